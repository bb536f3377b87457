/*
 * Copies the required channels extra from a source into LiveFragmentNavigationModel and stops with
 * an error when the extra is absent.
 */
package com.normevik.fragments;

import android.os.Parcelable;

import dart.Dart;

/**
 * Extra binding code for {@link LiveFragmentNavigationModel}
 */
@SuppressWarnings({
    "unchecked", "deprecation"
}) public class LiveFragmentNavigationModel__ExtraBinder {
  public static void bind(final Dart.Finder finder, final LiveFragmentNavigationModel target,
      final Object source) {
    // A null result throws IllegalStateException. A non-null value that is not Parcelable fails
    // with ClassCastException at the cast.
    Object channelsValue = finder.getExtra(source, "channels");
    if(channelsValue == null) {
        throw new IllegalStateException("Required extra with key 'channels' for field 'channels' was not found. If this extra is optional add '@Nullable' annotation.");
    } else {
        target.channels = (Parcelable) channelsValue;
    }

  }
}
