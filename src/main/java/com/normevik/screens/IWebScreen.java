/*
 * View contract receiving the URL that WebPresenterImpl delivers on the main thread.
 */
package com.normevik.screens;

public interface IWebScreen {
    void setUrl(String url);
}
