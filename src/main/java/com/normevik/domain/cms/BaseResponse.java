/*
 * Gson fills the three private fields from the JSON keys id, name and type. A missing key leaves
 * its field null, and no code here assigns them.
 */
package com.normevik.domain.cms;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every CMS element carries.
 */
public class BaseResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
