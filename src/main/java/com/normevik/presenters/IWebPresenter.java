/*
 * Presenter contract for fetching the registration URL that a web screen then shows.
 */
package com.normevik.presenters;

public interface IWebPresenter {
    void getRegisterUrl();
}
