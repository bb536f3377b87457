/*
 * Opens a SQLite database file for use as the player library's DatabaseProvider, creating no
 * tables itself and leaving upgrades alone. On a downgrade, every object listed in sqlite_master
 * except sqlite_sequence is dropped, so the file is left without schema.
 */
package com.bitmovin.player.playback.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.util.Log

internal class BitmovinDatabaseProvider(context: Context) : SQLiteOpenHelper(
    context.applicationContext,
    DATABASE_NAME,
    null,
    DATABASE_VERSION,
), DatabaseProvider {
    override fun onCreate(db: SQLiteDatabase) {
        // no need to create anything.
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Do nothing.
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop all schema objects when downgrading
        dropAllTables(db)
    }

    private fun dropAllTables(db: SQLiteDatabase) {
        val cursor = db.query(
            "sqlite_master",
            arrayOf("type", "name"),
            null,
            null,
            null,
            null,
            null
        )

        cursor.use {
            while (it.moveToNext()) {
                val type = it.getString(0)
                val name = it.getString(1)

                // Skip sqlite's internal sequence table
                if ("sqlite_sequence" == name) continue

                // Builds statements such as "DROP table IF EXISTS cache". IF EXISTS lets later
                // rows pass when an earlier table drop has already removed that table's indexes or
                // triggers.
                val dropQuery = "DROP $type IF EXISTS $name"
                try {
                    db.execSQL(dropQuery)
                } catch (e: SQLException) {
                    // A failed drop is logged, and the loop moves on to the next object.
                    Log.e("BitmovinDatabaseProvider", "Error executing $dropQuery", e)
                }
            }
        }
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "bitmovin_internal.db"
    }
}
