/*
 * Gives one static entry point per screen: each method passes the caller's Context to the matching
 * builder's static getInitialState and returns that builder's InitialState unchanged. The caller
 * then continues with the returned object, so any further setup happens in the builders and not
 * here. All fourteen methods follow the same one-line pattern, with no checks and no extra steps.
 */
package com.jalraria;

import android.content.Context;

import com.normevik.activities.DetailActivity__IntentBuilder;
import com.normevik.activities.LoginActivity__IntentBuilder;
import com.normevik.activities.MainActivity__IntentBuilder;
import com.normevik.activities.NewPasswordActivity__IntentBuilder;
import com.normevik.activities.RememberActivity__IntentBuilder;
import com.normevik.activities.ResponseNotification__IntentBuilder;
import com.normevik.activities.VideoActivity__IntentBuilder;
import com.normevik.activities.WebViewActivity__IntentBuilder;
import com.normevik.fragments.EpgFragment__IntentBuilder;
import com.normevik.fragments.HomeFragment__IntentBuilder;
import com.normevik.fragments.LanguageFragment__IntentBuilder;
import com.normevik.fragments.LiveFragment__IntentBuilder;
import com.normevik.fragments.SearchFragment__IntentBuilder;
import com.normevik.fragments.SettingsFragment__IntentBuilder;

/**
 * Declares no fields and creates no instances of its own, so its methods share no state and do not
 * depend on the order in which they are called.
 */
public class HensonNavigator {

    /**
     * Fragment and activity destinations are reached the same way: the Context goes through
     * untouched, and whatever getInitialState returns, including null, is handed straight back to
     * the caller.
     */
    public static HomeFragment__IntentBuilder.InitialState gotoHomeFragment(Context context) {
        return HomeFragment__IntentBuilder.getInitialState(context);
    }

    public static NewPasswordActivity__IntentBuilder.InitialState gotoNewPasswordActivity(Context context) {
        return NewPasswordActivity__IntentBuilder.getInitialState(context);
    }

    public static VideoActivity__IntentBuilder.InitialState gotoVideoActivity(Context context) {
        return VideoActivity__IntentBuilder.getInitialState(context);
    }

    public static MainActivity__IntentBuilder.InitialState gotoMainActivity(Context context) {
        return MainActivity__IntentBuilder.getInitialState(context);
    }

    /**
     * Although named differently, ResponseNotification is imported from the activities package and
     * is handled exactly like the activity entries.
     */
    public static ResponseNotification__IntentBuilder.InitialState gotoResponseNotification(Context context) {
        return ResponseNotification__IntentBuilder.getInitialState(context);
    }

    public static SettingsFragment__IntentBuilder.InitialState gotoSettingsFragment(Context context) {
        return SettingsFragment__IntentBuilder.getInitialState(context);
    }

    public static LoginActivity__IntentBuilder.InitialState gotoLoginActivity(Context context) {
        return LoginActivity__IntentBuilder.getInitialState(context);
    }

    public static LiveFragment__IntentBuilder.InitialState gotoLiveFragment(Context context) {
        return LiveFragment__IntentBuilder.getInitialState(context);
    }

    public static SearchFragment__IntentBuilder.InitialState gotoSearchFragment(Context context) {
        return SearchFragment__IntentBuilder.getInitialState(context);
    }

    public static RememberActivity__IntentBuilder.InitialState gotoRememberActivity(Context context) {
        return RememberActivity__IntentBuilder.getInitialState(context);
    }

    public static LanguageFragment__IntentBuilder.InitialState gotoLanguageFragment(Context context) {
        return LanguageFragment__IntentBuilder.getInitialState(context);
    }

    public static WebViewActivity__IntentBuilder.InitialState gotoWebViewActivity(Context context) {
        return WebViewActivity__IntentBuilder.getInitialState(context);
    }

    public static DetailActivity__IntentBuilder.InitialState gotoDetailActivity(Context context) {
        return DetailActivity__IntentBuilder.getInitialState(context);
    }

    /**
     * To add a destination, import its builder and add a method of this same shape; this class
     * keeps no separate list of destinations to update.
     */
    public static EpgFragment__IntentBuilder.InitialState gotoEpgFragment(Context context) {
        return EpgFragment__IntentBuilder.getInitialState(context);
    }
}
