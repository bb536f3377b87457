/*
 * Implements PreferenceService on SharedPreferences, with one editor per call.
 */
package com.normevik.platform

import android.content.SharedPreferences

class PreferenceServiceImpl(private val sharedPreferences: SharedPreferences) : PreferenceService {

    override fun savePreference(key: String, value: String?) {
        val editor = sharedPreferences.edit()
        // A null value removes the key; apply updates memory at once, so the next getPreference
        // sees it, and writes to disk later.
        editor.putString(key, value)
        editor.apply()
    }

    override fun getPreference(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    override fun removePreference(key: String) {
        val editor = sharedPreferences.edit()
        editor.remove(key)
        editor.apply()
    }
}
