/*
 * Gson maps the "response" array of profile objects into a list, and getList returns it as is. The
 * list is null when the key is absent.
 */
package com.normevik.domain.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//[{"id":{"id":"...","type":"PROFILE"},"title":"...","activated":true}, ...]

public class ProfileList {

    @SerializedName("response")
    private List<Profile> profiles;

    public List<Profile> getList() {
        return profiles;
    }
}
