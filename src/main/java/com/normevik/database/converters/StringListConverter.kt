/*
 * Stores a List<String> column as a Gson JSON array string and reads it back. The empty list and
 * the empty string map to each other, so an empty list is never written as "[]".
 */
package com.normevik.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {

    @TypeConverter
    fun toStringList(roomList: String): List<String> {
        // Gson is not called for an empty column, which gives an empty list.
        if (roomList == "") return emptyList()
        val listType = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(roomList, listType)
    }

    @TypeConverter
    fun fromStringList(list: List<String>): String {
        // An empty list is stored as "" rather than "[]", matching the check in toStringList.
        if (list.isEmpty()) return ""
        val listType = object : TypeToken<List<String>>() {}.type
        return Gson().toJson(list, listType)
    }
}
