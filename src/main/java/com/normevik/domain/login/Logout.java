/*
 * Gson fills the metadata and response wrappers of a logout reply. Getters expose the timestamp,
 * the message and a success flag.
 */
package com.normevik.domain.login;

import com.google.gson.annotations.SerializedName;

public class Logout {

    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("response")
    private Response response;

    public long getTimestamp() {
        return metadata.timestamp;
    }

    public boolean isSuccess() {
        // Success only on an exact, case-sensitive "SUCCESS". A missing response or status throws
        // NullPointerException rather than returning false.
        return response.status.equals("SUCCESS");
    }

    public String getMsg() {
        return response.msg;
    }


    //Wrapper class to prevent name clash
    private static class Metadata {

        @SerializedName("timestamp")
        long timestamp;

    }

    //Wrapper class to prevent name clash
    private static class Response {

        @SerializedName("status")
        String status;
        @SerializedName("message")
        String msg;
    }
}
