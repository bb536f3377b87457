/*
 * Category with a localized title, channel include and exclude id lists, and an expiry for
 * Expirable.
 */
package com.normevik.database.model

data class RCategory(
    var id: String, val title: RLanguage,
    var url: String, var type: String,
    val includeChannelIds: List<String>,
    val excludeChannelIds: List<String>,
    val expiresIn: Long
) :
    Expirable(expiresIn) {

    companion object {
        /**
         * Evaluates to 1440.
         */
        var TIME_TO_LIVE = 60 * 24L
            private set
    }

    constructor() : this("", RLanguage("", "", ""), "", "", listOf(), listOf(), 0L)
}
