package com.normevik.fragments;

/**
 * Model class to facilitate navigation to {@link EpgFragment}.
 */
public class EpgFragmentNavigationModel {}
