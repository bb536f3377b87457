/*
 * Has nothing to bind because HomeFragmentNavigationModel declares no fields; bind returns without
 * touching the target.
 */
package com.normevik.fragments;

import dart.Dart;

/**
 * Extra binding code for {@link HomeFragmentNavigationModel}
 */
@SuppressWarnings({
    "unchecked", "deprecation"
}) public class HomeFragmentNavigationModel__ExtraBinder {
  public static void bind(final Dart.Finder finder, final HomeFragmentNavigationModel target,
      final Object source) {
  }
}
