package com.normevik.fragments;

/**
 * Model class to facilitate navigation to {@link LanguageFragment}.
 */
public class LanguageFragmentNavigationModel {}
