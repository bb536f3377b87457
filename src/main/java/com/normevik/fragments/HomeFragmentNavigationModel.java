package com.normevik.fragments;

/**
 * Model class to facilitate navigation to {@link HomeFragment}.
 */
public class HomeFragmentNavigationModel {}
