/*
 * Gson fills the "login" configuration object into this class, which exposes it as LoginItemJSON;
 * it stays null when the key is absent.
 */
package com.normevik.domain.cms;

import com.google.gson.annotations.SerializedName;

public class ConfigItemJSON {

    @SerializedName("login")
    private LoginItemJSON loginItemJSON;

    public LoginItemJSON getLogin() {
        return loginItemJSON;
    }

    public void setLogin(LoginItemJSON loginItemJSON) {
        this.loginItemJSON = loginItemJSON;
    }

}
