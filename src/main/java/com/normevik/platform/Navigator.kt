/*
 * Lists the screen changes callers can ask for without touching activities or fragments;
 * NavigatorImpl does them by starting activities or swapping fragments. The cleanStack parameter
 * of goToLogin defaults to false.
 */
package com.normevik.platform

import com.normevik.domain.channel.Channel

interface Navigator {
    fun goToDeepLink(url: String)
    fun goToHome()
    fun goToTvLive()
    fun goToSearch()
    fun goToEpg()
    fun goToAccountConfig()
    fun goToFaq()
    fun goToSettings()
    fun goToHelp()
    fun goToLanguages()
    fun goToDevices()
    fun goToProfile()
    fun goToLogin(channel: Channel?, cleanStack: Boolean = false)
    fun goToVideo(channel: Channel)
    fun goToTermsAndConditions()
    fun goToParentalRating()
    fun gotToMain()
    fun goToRememberPassword()
    fun goToNewPassword()
    fun goToWebView()
}
