/*
 * Performs no binding: SettingsFragmentNavigationModel declares no fields, so nothing is read from
 * the source.
 */
package com.normevik.fragments;

import dart.Dart;

/**
 * Extra binding code for {@link SettingsFragmentNavigationModel}
 */
@SuppressWarnings({
    "unchecked", "deprecation"
}) public class SettingsFragmentNavigationModel__ExtraBinder {
  public static void bind(final Dart.Finder finder, final SettingsFragmentNavigationModel target,
      final Object source) {
  }
}
