package com.normevik.activities;

/**
 * This is a model class which represents extras received by the {@link com.normevik.activities.ResponseNotification}
 */
public class ResponseNotificationNavigationModel {

    public String mainText;

    public String secondaryText;

    public String buttonText;

    /**
     * A key, either "email_sent" or "error_occured", that selects both the drawable and the screen
     * the return button goes to.
     */
    public String image;

}
