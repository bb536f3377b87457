/*
 * Carries out navigation by one of two routes. Activity screens start through
 * context.startActivity with their getIntent, and in-app sections go through showFragment, which
 * swaps the content of frame_layout. goToVideo is the only path with checks: it reads the token,
 * Wi-Fi mode and parental level from PreferenceService and asks NetworkService about Wi-Fi. It
 * then plays, asks for a PIN, warns, or sends the user to login. The same context starts
 * activities and, cast to FragmentActivity, reaches the fragment manager.
 */
package com.normevik.platform

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.AppBarLayout
import com.normevik.R
import com.normevik.activities.LoginActivity
import com.normevik.activities.MainActivity
import com.normevik.activities.NewPasswordActivity
import com.normevik.activities.RememberActivity
import com.normevik.activities.VideoActivity
import com.normevik.activities.WebViewActivity
import com.normevik.chromecast.ChromecastUtils
import com.normevik.dialogs.NoWifiDialog
import com.normevik.dialogs.ParentalPinDialog
import com.normevik.domain.channel.Channel
import com.normevik.fragments.AccountSettingsFragment
import com.normevik.fragments.DevicesFragment
import com.normevik.fragments.EpgFragment
import com.normevik.fragments.FaqFragment
import com.normevik.fragments.HelpSettingsFragment
import com.normevik.fragments.HomeFragment
import com.normevik.fragments.LanguageFragment
import com.normevik.fragments.LiveFragment
import com.normevik.fragments.ParentalRatingFragment
import com.normevik.fragments.ProfileFragment
import com.normevik.fragments.SearchFragment
import com.normevik.fragments.SettingsFragment
import com.normevik.fragments.TermsAndConditionsFragment
import timber.log.Timber

/**
 * context must be a FragmentActivity for the fragment methods; otherwise showFragment logs the
 * failed cast and nothing changes.
 */
class NavigatorImpl(
        private val context: Context,
        private val networkService: NetworkService,
        private val preferences: PreferenceService
) : Navigator {

    override fun goToHome() {
        showFragment(fragment = HomeFragment.newInstance())
    }

    /**
     * No intent flags are set, so earlier activities stay on the back stack.
     */
    override fun gotToMain() {
        context.startActivity(MainActivity.getIntent(context))
    }

    override fun goToAccountConfig() {
        showFragment(fragment = AccountSettingsFragment.newInstance())
    }

    override fun goToWebView() {
        context.startActivity(WebViewActivity.getIntent(context))

    }

    override fun goToSearch() {
        showFragment(fragment = SearchFragment.newInstance())
    }

    override fun goToEpg() {
        showFragment(fragment = EpgFragment.newInstance())
    }

    /**
     * The system chooses which app opens the parsed URI; no scheme or host check happens here.
     */
    override fun goToDeepLink(url: String) {
        val uri = Uri.parse(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun goToFaq() {
        showFragment(fragment = FaqFragment.newInstance())
    }

    override fun goToTvLive() {
        showFragment(fragment = LiveFragment.newInstance())
    }

    override fun goToSettings() {
        showFragment(fragment = SettingsFragment.newInstance())
    }

    override fun goToHelp() {
        showFragment(fragment = HelpSettingsFragment.newInstance())
    }

    override fun goToNewPassword() {
        context.startActivity(NewPasswordActivity.getIntent(context))
    }

    override fun goToParentalRating() {
        showFragment(fragment = ParentalRatingFragment.newInstance())
    }

    override fun goToTermsAndConditions() {
        showFragment(fragment = TermsAndConditionsFragment.newInstance())
    }

    /**
     * Checks run in a fixed order: login first, then the Wi-Fi-only mode, then the parental level;
     * the first that fails decides what happens.
     */
    override fun goToVideo(channel: Channel) {
        // Any stored token counts as logged in; its value is not checked.
        val isLoggedIn = preferences.getPreference(PreferenceService.TOKEN) != null
        val location = ChromecastUtils.getSession()
        // A missing rating counts as level 0, which never asks for the PIN.
        val level = preferences.getPreference("PARENTAL_RATING")?.toInt() ?: 0
        if (isLoggedIn) {
            // The warning shows only when WIFI_MODE is exactly "true"; a missing value compares as
            // false. It blocks both the cast and the local route.
            if (!networkService.isWifiConnected()
                    && preferences.getPreference("WIFI_MODE").equals("true")) {
                NoWifiDialog().createDialog(context).show()
            } else if ((level == 0 || level == 1 || level >= channel.prLevel) && level != 9999) {
                // Levels 0 and 1 never ask for the PIN, 9999 always does
                if (location != null) {
                    // When getSession returned a session, the channel goes to loadChannel instead
                    // of VideoActivity.
                    ChromecastUtils.loadChannel(channel)
                } else {
                    // Uses the same "url" and "id" extra keys as goToLogin.
                    val intent = VideoActivity.getIntent(context)
                    intent.putExtra("url", channel.url)
                    intent.putExtra("id", channel.id)
                    context.startActivity(intent)
                }
            } else {
                // Reached when the level is above 1 and below the channel's prLevel, or is 9999.
                // Example: level 12 with prLevel 16 fails 12 >= 16 and opens this dialog, while
                // level 18 plays at once.
                val dialog = ParentalPinDialog(context)
                dialog.window!!.setBackgroundDrawableResource(R.color.colorPrimaryTransparent)
                dialog.show()
                // The listener uses the session captured when goToVideo ran, so cast changes while
                // the dialog is open are not seen.
                dialog.setAcceptListener(View.OnClickListener {
                    // The PIN is read on every press; when none is saved, a fixed default is
                    // compared instead.
                    val savedPin = preferences.getPreference("PARENTAL_PIN")
                    val pin = savedPin ?: "0000"
                    if (dialog.getCode() == pin) {
                        dialog.dismiss()
                        if (location != null) {
                            ChromecastUtils.loadChannel(channel)
                        } else {
                            val intent2 = VideoActivity.getIntent(context)
                            intent2.putExtra("url", channel.url)
                            intent2.putExtra("id", channel.id)
                            context.startActivity(intent2)
                        }
                    } else {
                        // A wrong code leaves the dialog open for another try; this code sets no
                        // attempt limit.
                        dialog.setKoBackground()
                    }
                })
            }
        } else {
            // cleanStack stays false here, so the screens below login are kept.
            goToLogin(channel)
        }
    }

    override fun goToLanguages() {
        showFragment(fragment = LanguageFragment.newInstance())
    }

    override fun goToDevices() {
        showFragment(fragment = DevicesFragment.newInstance())
    }

    override fun goToProfile() {
        showFragment(fragment = ProfileFragment.newInstance())
    }

    /**
     * A null channel puts null extras, so login opens without a channel.
     */
    override fun goToLogin(channel: Channel?, cleanStack: Boolean) {
        val intent = LoginActivity.getIntent(context)
        intent.putExtra("url", channel?.url)
        intent.putExtra("id", channel?.id)

        if (cleanStack) {
            // The login activity starts a new task and every earlier activity in the task is
            // cleared.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    override fun goToRememberPassword() {
        context.startActivity(RememberActivity.getIntent(context))
    }

    /**
     * Replaces the container content with the fragment, tagged by its class name,
     * adds it to the back stack if backEnabled and collapses the app bar.
     */
    private fun showFragment(containerId: Int = R.id.frame_layout, fragment: Fragment, backEnabled: Boolean = true) {
        // The simple class name is both the tag and the back stack name, so all instances of one
        // fragment class share a tag.
        val fragmentTag = fragment::class.java.simpleName
        try {
            val fragmentTransaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(containerId, fragment, fragmentTag)
            if (backEnabled) {
                fragmentTransaction.addToBackStack(fragmentTag)
            }
            // Collapses the app bar without animation; the ?. call skips it when the layout has no
            // such view.
            val mCollapsable = (context as FragmentActivity).findViewById<AppBarLayout>(R.id.collapsableAppBar)
            mCollapsable?.setExpanded(false, false)
            // commit runs later on the main thread, and an IllegalStateException after the state
            // is saved lands in the catch below.
            fragmentTransaction.commit()
        } catch (e: Exception) {
            Timber.e(e, "Error showing fragment with tag:$fragmentTag")
        }
    }

    /**
     * Reuses a fragment already registered under the class name instead of the one passed in; the
     * new instance is only added when no match exists.
     */
    private fun addOrRestoreFragment(containerId: Int = R.id.frame_layout, fragment: Fragment, backEnable: Boolean,
                                     hidePreviousFragment: Boolean = true) {
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragmentName = fragment::class.java.simpleName
        if (hidePreviousFragment) {
            // Hides whatever fragment sits in the container, so it stays in memory instead of
            // being destroyed.
            val activeFragment = (context as FragmentActivity).supportFragmentManager.findFragmentById(containerId)
            activeFragment?.let { fragmentTransaction.hide(it) }
        }
        val foundFragment = fragmentManager.findFragmentByTag(fragmentName)
        if (foundFragment != null) {
            // Example: a second call for SearchFragment puts back the first instance and its
            // state, and the new instance is dropped.
            fragmentTransaction.replace(containerId, foundFragment, fragmentName)
            if (hidePreviousFragment) {
                fragmentTransaction.show(foundFragment)
            }
        } else {
            // add keeps the hidden fragment in the container alongside the new one.
            fragmentTransaction.add(containerId, fragment, fragmentName)
        }
        if (backEnable) {
            fragmentTransaction.addToBackStack(fragmentName)
        }
        try {
            // A commit after the activity saved its state throws; the transaction is then dropped
            // and only logged.
            fragmentTransaction.commit()
        } catch (e: IllegalStateException) {
            Timber.e("Can't commit fragment transaction, IllegalStateException is thrown")
        }
    }
}
