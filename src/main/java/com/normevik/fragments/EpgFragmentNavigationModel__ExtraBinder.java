/*
 * Binds nothing: the model has no fields, so the target is left unchanged for any finder or
 * source.
 */
package com.normevik.fragments;

import dart.Dart;

/**
 * Extra binding code for {@link EpgFragmentNavigationModel}
 */
@SuppressWarnings({
    "unchecked", "deprecation"
}) public class EpgFragmentNavigationModel__ExtraBinder {
  public static void bind(final Dart.Finder finder, final EpgFragmentNavigationModel target,
      final Object source) {
  }
}
