/*
 * Binds nothing, because SearchFragmentNavigationModel has no fields; the target is returned to
 * the caller unchanged.
 */
package com.normevik.fragments;

import dart.Dart;

/**
 * Extra binding code for {@link SearchFragmentNavigationModel}
 */
@SuppressWarnings({
    "unchecked", "deprecation"
}) public class SearchFragmentNavigationModel__ExtraBinder {
  public static void bind(final Dart.Finder finder, final SearchFragmentNavigationModel target,
      final Object source) {
  }
}
