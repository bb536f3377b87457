package com.normevik.activities;

import dart.Dart;

/**
 * This class supports Dart's internal code.
 * Binds the value of the extra of the Intent to the respective property of the {@link com.normevik.activities.NewPasswordActivityNavigationModel}
 */
public class NewPasswordActivityNavigationModel__ExtraBinder {

    /**
     * No extras are declared, so binding does nothing.
     */
    public static void bind(Dart.Finder finder, com.normevik.activities.NewPasswordActivityNavigationModel target, Object source) {
    }

}
