package com.normevik.utils;

/*
* This interface provides a method which is called on back button
*/
public interface IOnBackPressed {
    /**
     * Returns a result to the caller that handles the back button; the caller decides what true or
     * false means.
     */
    boolean onBackPressed();
}
