/*
 * An activity that, after the base class setup, binds itself with Dart.
 */
package com.normevik.activities;

import android.os.Bundle;

import dart.Dart;

public class DetailActivity extends SpecificBaseActivity {

    DetailActivityNavigationModel navigationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dart.bind(this);
    }
}
