package com.normevik.activities;

import android.os.Parcelable;

/**
 * This is a model class which represents extras received by the {@link com.normevik.activities.DetailActivity}
 */
public class DetailActivityNavigationModel {

    /**
     * Must be non-null when the activity is started, because the extra binder throws if the
     * "detail" extra is missing.
     */
    public Parcelable detail;

}
