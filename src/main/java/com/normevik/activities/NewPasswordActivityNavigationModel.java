package com.normevik.activities;

/**
 * This is a model class which represents extras received by the {@link com.normevik.activities.NewPasswordActivity}
 */
public class NewPasswordActivityNavigationModel {
	

}
