/*
 * Defines string keys for settings sections, where each value is spelled exactly like its constant
 * name. The keys come in blank-line-separated groups: account items, login and account actions,
 * support entries, and social or sharing channels.
 */
package com.normevik.domain.cms

object SettingsSectionTypes {

    const val FAVOURITE_CHANNELS: String = "FAVOURITE_CHANNELS"
    const val DEVICES: String = "DEVICES"
    const val PROFILE: String = "PROFILE"
    const val LANGUAGES: String = "LANGUAGES"
    const val ACCOUNT_CONFIG: String = "ACCOUNT_CONFIG"

    /**
     * Account session actions.
     */
    const val LOGIN: String = "LOGIN"
    const val REGISTER: String = "REGISTER"
    const val CHANGE_PASSWORD: String = "CHANGE_PASSWORD"
    const val LOGOUT: String = "LOGOUT"

    /**
     * Support and information entries.
     */
    const val CHAT: String = "CHAT"
    const val FAQ: String = "FAQ"
    const val HELP: String = "HELP"
    const val WIFI: String = "WIFI"
    const val INFO: String = "INFO"

    /**
     * Social network and sharing channels, including email.
     */
    const val FACEBOOK: String = "FACEBOOK"
    const val INSTAGRAM: String = "INSTAGRAM"
    const val TWITTER: String = "TWITTER"
    const val WHATSAPP: String = "WHATSAPP"
    const val EMAIL: String = "EMAIL"
}
