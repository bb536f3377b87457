/*
 * Carousel entry whose expiresIn is handed to Expirable.
 */
package com.normevik.database.model

data class RCarouselElement(val id: String, val uri: String, val title: RLanguage, val expiresIn: Long) :
    Expirable(expiresIn) {

    companion object {
        /**
         * Evaluates to 720, and only this class may reassign it.
         */
        var TIME_TO_LIVE = 60 * 12L
            private set
    }

    constructor() : this("", "", RLanguage("", "", ""), 0L)
}
