/*
 * Gson fills the include and exclude string lists from a filter JSON object. Only getters exist,
 * so deserialization alone sets the lists, and a missing key leaves its list null.
 */
package com.normevik.domain.cms;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Filter response class
 * {
 * "include": [
 * "content",
 * "links",
 * "languageId"
 * ],
 * "exclude": [
 * "values"
 * ]
 * }
 */
public class FilterResponse {

    @SerializedName("include")
    private List<String> include;
    @SerializedName("exclude")
    private List<String> exclude;

    public List<String> getExclude() {
        return exclude;
    }

    public List<String> getInclude() {
        return include;
    }
}
