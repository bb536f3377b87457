/*
 * Plain holder for the three values bound from a video intent's extras.
 */
package com.normevik.activities;

import android.os.Parcelable;

public class VideoActivityNavigationModel {

  public int position;

  public Parcelable channelsList;

  public boolean isLive;
}
