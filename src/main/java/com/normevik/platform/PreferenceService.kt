/*
 * Contract for a string key-value store; the companion holds shared key names, though
 * NavigatorImpl also uses literal keys.
 */
package com.normevik.platform

interface PreferenceService {
    fun savePreference(key: String, value: String?)
    fun getPreference(key: String): String?
    fun removePreference(key: String)

    companion object {
        val TOKEN = "token"
        val USERNAME = "username"
        val PASSWORD = "password"
        val CUSTOMER_ID = "customerId"
        val GUEST_MODE = "guestMode"
    }
}
