/*
 * Holds a string per language and picks one by the app's current locale on each read.
 */
package com.normevik.database.model

import android.content.Context
import com.normevik.App
import com.normevik.utils.LocaleHelper

class RLanguage(var por: String, var es: String, var en: String) {

    val value: String get() {
        // Unrecognized codes fall back to por, like the explicit por case.
        return when(LocaleHelper.getLanguage(App.get() as Context)) {
            "es" -> {
                es
            }
            "en" -> {
                en
            }
            "por" -> {
                por
            }
            else -> por
        }
    }
}
