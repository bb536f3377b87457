/*
 * Copies up to four string extras from a source into a ResponseNotificationNavigationModel,
 * reading each key through the Dart finder.
 */
package com.normevik.activities;

import dart.Dart;

public class ResponseNotificationNavigationModel__ExtraBinder {

  public static void bind(Dart.Finder finder, ResponseNotificationNavigationModel target, Object source) {
    Object mainText = finder.getExtra(source, "mainText");
    // A missing extra leaves the field's current value untouched instead of clearing it, and a
    // value that is not a String fails the cast with ClassCastException.
    if (mainText != null) {
      target.mainText = (String) mainText;
    }
    Object secondaryText = finder.getExtra(source, "secondaryText");
    if (secondaryText != null) {
      target.secondaryText = (String) secondaryText;
    }
    Object buttonText = finder.getExtra(source, "buttonText");
    if (buttonText != null) {
      target.buttonText = (String) buttonText;
    }
    Object image = finder.getExtra(source, "image");
    if (image != null) {
      target.image = (String) image;
    }
  }
}
