/*
 * View contract that receives the search result items to display.
 */
package com.normevik.screens;

import androidx.annotation.Keep;

import com.normevik.domain.search.SearchItem;

import java.util.List;

@Keep
public interface ISearchScreen {
    void setSearchResults(List<SearchItem>  results);
}
