/*
 * Binds the one required previousState extra into a WebViewActivityNavigationModel. It throws
 * IllegalStateException when the finder returns null for that key, and a value that is not a
 * String fails the cast.
 */
package com.normevik.activities;

import dart.Dart;

public class WebViewActivityNavigationModel__ExtraBinder {

  public static void bind(Dart.Finder finder, WebViewActivityNavigationModel target, Object source) {
    Object previousState = finder.getExtra(source, "previousState");
    if (previousState == null) {
      throw new IllegalStateException("Required extra with key 'previousState' for field 'previousState' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.previousState = (String) previousState;
  }
}
