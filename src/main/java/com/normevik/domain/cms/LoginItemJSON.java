/*
 * Gson reads the login settings of the configuration into this class: a register URI and a toggle
 * flag.
 */
package com.normevik.domain.cms;

import com.google.gson.annotations.SerializedName;

public class LoginItemJSON {

    @SerializedName("registerUri")
    private String registerUri;
    /**
     * Boxed Boolean, so an absent "toggle" key stays null, not false. Unboxing it without a null
     * check throws.
     */
    @SerializedName("toggle")
    private Boolean toggle;

    public String getRegisterUri() {
        return registerUri;
    }

    public void setRegisterUri(String registerUri) {
        this.registerUri = registerUri;
    }

    public Boolean getToggle() {
        return toggle;
    }

    public void setToggle(Boolean toggle) {
        this.toggle = toggle;
    }


}
