/*
 * Gson model holding one text per language, with getCurrentLanguage picking the variant for a
 * language code.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class LanguageVariants(
    @SerializedName("pt")
    var por: String,

    @SerializedName("es")
    var es: String,

    @SerializedName("en")
    var en: String
) {
    constructor() : this("", "", "")

    fun getCurrentLanguage(languageCode: String): String {
        // Codes other than pt, es and en fall back to the Spanish text.
        return when (languageCode) {
            "pt" -> por
            "es" -> es
            "en" -> en
            else -> es
        }
    }
}
