package com.normevik.activities;

import dart.Dart;

/**
 * This class supports Dart's internal code.
 * Binds the value of the extra of the Intent to the respective property of the {@link com.normevik.activities.DetailActivityNavigationModel}
 */
public class DetailActivityNavigationModel__ExtraBinder {

    public static void bind(Dart.Finder finder, com.normevik.activities.DetailActivityNavigationModel target, Object source) {
        Object value;
        // A missing or null "detail" extra fails fast with IllegalStateException instead of
        // leaving the field null.
        if ((value = finder.getExtra(source, "detail")) != null)
            target.detail = (android.os.Parcelable) value;
        else
            throw new java.lang.IllegalStateException("Required extra with key 'detail' for field 'detail' was not found. If this extra is optional add '@Nullable' annotation.");
    }

}
