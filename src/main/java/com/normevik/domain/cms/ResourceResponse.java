/*
 * Gson maps the JSON key uri onto the only field, leaving it null if the key is absent.
 */
package com.normevik.domain.cms;

import com.google.gson.annotations.SerializedName;

/**
 * An image of a CMS element.
 */
public class ResourceResponse {

    @SerializedName("uri")
    private String uri;

    public String getUri() {
        return uri;
    }
}
