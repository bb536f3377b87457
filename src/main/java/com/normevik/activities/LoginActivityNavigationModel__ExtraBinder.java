package com.normevik.activities;

import dart.Dart;

/**
 * This class supports Dart's internal code.
 * Binds the value of the extra of the Intent to the respective property of the {@link com.normevik.activities.LoginActivityNavigationModel}
 */
public class LoginActivityNavigationModel__ExtraBinder {

    public static void bind(Dart.Finder finder, com.normevik.activities.LoginActivityNavigationModel target, Object source) {
        Object value;
        // None of these extras are required, so a missing key is skipped and the field keeps its
        // previous value.
        if ((value = finder.getExtra(source, "position")) != null)
            target.position = (int) value;
        if ((value = finder.getExtra(source, "channelsList")) != null)
            target.channelsList = (android.os.Parcelable) value;
        if ((value = finder.getExtra(source, "isLive")) != null)
            target.isLive = (boolean) value;
    }

}
