/*
 * Holds the generic write operations that each table DAO inherits by extending it with its entity
 * type. Both inserts use REPLACE, so a row whose primary key already exists is deleted and written
 * again. Update and delete find rows by primary key.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg obj: T)

    @Update
    fun update(obj: T)

    @Delete
    fun delete(obj: T)
}
