/*
 * Result screen shown after an action. onCreate binds four text extras with Dart, fills the main
 * text, secondary text and button label, and picks an image from the image key. The same key
 * decides where the return button leads, so that one value drives both the picture and the
 * navigation.
 */
package com.normevik.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.R;

import dart.Dart;

public abstract class ResponseNotificationBase extends SpecificBaseActivity {

    ResponseNotificationNavigationModel navigationModel;

    TextView mainText, secondaryText;
    Button btReturn;
    ImageView responseImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.response_notification);

        mainText = findViewById(R.id.mainText);
        secondaryText = findViewById(R.id.secondaryText);
        responseImage = findViewById(R.id.responseImage);

        btReturn = findViewById(R.id.btReturn);
        btReturn.setOnClickListener(v -> goBack());
        // Must run before the lines below, which all read navigationModel. image must be set,
        // since equals is called on it.
        Dart.bind(this);

        mainText.setText(navigationModel.mainText);
        secondaryText.setText(navigationModel.secondaryText);
        btReturn.setText(navigationModel.buttonText);
        // Only "email_sent" and "error_occured" set a drawable. Any other value leaves the image
        // view as the layout defines it.
        if (navigationModel.image.equals("email_sent")) {
            responseImage.setBackground(getResources().getDrawable(R.drawable.email_sent));
        } else if (navigationModel.image.equals("error_occured")) {
            responseImage.setBackground(getResources().getDrawable(R.drawable.error_occured));
        }

    }

    /**
     * "error_occured" leads back to the remember-password screen. "email_sent" and every other
     * value go to login.
     */
    protected void goBack() {
        switch (navigationModel.image) {
            case "email_sent":
                goToLogin();
                break;
            case "error_occured":
                goToRememberPassword();
                break;
            default:
                goToLogin();
        }
    }


}
