/*
 * Does no binding: LanguageFragmentNavigationModel has no fields, so bind ignores the finder and
 * source.
 */
package com.normevik.fragments;

import dart.Dart;

/**
 * Extra binding code for {@link LanguageFragmentNavigationModel}
 */
@SuppressWarnings({
    "unchecked", "deprecation"
}) public class LanguageFragmentNavigationModel__ExtraBinder {
  public static void bind(final Dart.Finder finder, final LanguageFragmentNavigationModel target,
      final Object source) {
  }
}
