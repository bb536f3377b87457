/*
 * Builds a SettingItem by Gson's default mapping, then replaces values with the contents of a
 * "value" key when that key holds a non-empty primitive or an array. When any step throws, the
 * error is logged and a SettingItem with empty title variants, an empty settingId and an empty
 * values list is returned, so the enclosing parse goes on.
 */
package com.normevik.repository.datasources.remote.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import timber.log.Timber
import java.lang.reflect.Type

class SettingItemsDeserilizer : JsonDeserializer<SettingItem> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SettingItem {
        return try {
            // A new Gson is used instead of context, which would call this deserializer again if
            // it is registered for SettingItem.
            val item = Gson().fromJson(json, SettingItem::class.java)
            val jsonObject = json.asJsonObject
            if (jsonObject.has("value")) {
                val element = jsonObject.get("value")
                when {
                    // Each array element is read with asString, so an element that is an object
                    // throws and ends in the catch below.
                    element == null || element.isJsonNull || !element.isJsonPrimitive ->
                        if (element == null || element.isJsonNull || !element.isJsonArray) Unit
                        else {
                            val list = mutableListOf<String>()
                            for (e in element.asJsonArray) {
                                list.add(e.asString)
                            }
                            item.values = list.toList()
                        }
                    else -> {
                        val s = element.asString
                        if (!TextUtils.isEmpty(s)) {
                            item.values = listOf(s)
                        }
                    }
                }
            }
            item
        } catch (e: Exception) {
            Timber.e(e)
            SettingItem(LanguageVariants("", "", ""), "", emptyList())
        }
    }
}
