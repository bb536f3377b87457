/*
 * Holds the single previousState string bound from a web view intent's extras.
 */
package com.normevik.activities;

public class WebViewActivityNavigationModel {

  public String previousState;
}
