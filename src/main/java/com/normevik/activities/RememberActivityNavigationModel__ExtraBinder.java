package com.normevik.activities;

import dart.Dart;

/**
 * This class supports Dart's internal code.
 * Binds the value of the extra of the Intent to the respective property of the {@link com.normevik.activities.RememberActivityNavigationModel}
 */
public class RememberActivityNavigationModel__ExtraBinder {

    public static void bind(Dart.Finder finder, com.normevik.activities.RememberActivityNavigationModel target, Object source) {
    }

}
