package com.normevik.fragments;

/**
 * Model class to facilitate navigation to {@link SettingsFragment}.
 */
public class SettingsFragmentNavigationModel {}
