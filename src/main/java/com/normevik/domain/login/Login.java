/*
 * Gson fills the metadata and response objects of a login reply. Getters return the timestamp, the
 * token and whether the status is "SUCCESS".
 */
package com.normevik.domain.login;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("response")
    private Response response;

    public long getTimestamp() {
        return metadata.timestamp;
    }

    public String getToken() {
        return response.token;
    }


    public boolean isSuccess() {
        // Case-sensitive match; a missing response or status throws NullPointerException.
        return response.status.equals("SUCCESS");
    }

    private static class Response{

        @SerializedName("status")
        String status;
        /**
         * The token comes from the "message" key, so getToken returns whatever text the service
         * put there.
         */
        @SerializedName("message")
        String token;
    }

    private static class Metadata{

        @SerializedName("timestamp")
        long timestamp;

    }
}
