package com.normevik.fragments;

/**
 * Model class to facilitate navigation to {@link SearchFragment}.
 */
public class SearchFragmentNavigationModel {}
