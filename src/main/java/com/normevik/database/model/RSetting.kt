/*
 * Setting record that passes its expiresIn value to the Expirable base class.
 */
package com.normevik.database.model

data class RSetting(var id: String, val title: RLanguage, var name: String, var profile: Int, val expiresIn: Long) :
        Expirable(expiresIn) {
    constructor():this("", RLanguage("", "", ""), "", 0, 0)
    companion object {
        // Evaluates to 1440.
        val TIME_TO_LIVE: Long = 60 * 24
    }
}
