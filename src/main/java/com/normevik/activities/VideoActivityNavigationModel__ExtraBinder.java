/*
 * Reads three required extras through the Dart finder and stores them on a
 * VideoActivityNavigationModel, checking each key for null before casting it.
 */
package com.normevik.activities;

import android.os.Parcelable;

import dart.Dart;

public class VideoActivityNavigationModel__ExtraBinder {

  public static void bind(Dart.Finder finder, VideoActivityNavigationModel target, Object source) {
    Object position = finder.getExtra(source, "position");
    // The null check comes before the cast because unboxing null into the int field would throw
    // NullPointerException instead of this named error.
    if (position == null) {
      throw new IllegalStateException("Required extra with key 'position' for field 'position' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // Fields are written one by one. If only isLive is absent, position and channelsList are
    // already assigned on the target when the exception is thrown.
    target.position = (int) position;
    Object channelsList = finder.getExtra(source, "channelsList");
    if (channelsList == null) {
      throw new IllegalStateException("Required extra with key 'channelsList' for field 'channelsList' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.channelsList = (Parcelable) channelsList;
    Object isLive = finder.getExtra(source, "isLive");
    if (isLive == null) {
      throw new IllegalStateException("Required extra with key 'isLive' for field 'isLive' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.isLive = (boolean) isLive;
  }
}
