/*
 * Shows the registration layout. All other behaviour comes from SpecificBaseActivity.
 */
package com.normevik.activities;

import android.os.Bundle;

import com.normevik.R;

public class RegisterActivity extends SpecificBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
