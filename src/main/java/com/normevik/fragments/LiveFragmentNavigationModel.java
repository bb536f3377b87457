package com.normevik.fragments;

import android.os.Parcelable;

/**
 * Model class to facilitate navigation to {@link LiveFragment}.
 */
public class LiveFragmentNavigationModel {
  /**
  * Required field for {@link LiveFragment}
  */
  public Parcelable channels;
}
