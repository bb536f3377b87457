package com.normevik.activities;

import android.os.Parcelable;

/**
 * This is a model class which represents extras received by the {@link com.normevik.activities.LoginActivity}
 */
public class LoginActivityNavigationModel {
	
	/**
	 * Optional extras: if absent, they keep the Java defaults of 0, null and false.
	 */
	public int position;

	public Parcelable channelsList;

	public boolean isLive;
}
