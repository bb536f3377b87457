/*
 * Model part of a terminal entry, where only categoryExternalId is read. ClientMapper uses that
 * value as the device type.
 */
package com.normevik.domain.device;

import com.google.gson.annotations.SerializedName;

public class ModelTerminal {

    @SerializedName("categoryExternalId")
    private String categoryExternalId;

    public String getCategoryExternalId() {
        return categoryExternalId;
    }
}
