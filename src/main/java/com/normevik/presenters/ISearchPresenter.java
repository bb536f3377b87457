/*
 * Presenter contract that starts a search for the given text.
 */
package com.normevik.presenters;

import androidx.annotation.Keep;

@Keep
public interface ISearchPresenter {
    void search(String searchText);
}
