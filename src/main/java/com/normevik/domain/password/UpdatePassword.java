package com.normevik.domain.password;

import com.google.gson.annotations.SerializedName;

/**
 *  "metadata": {
 *    "method": "PUT",
 *    "timestamp": 1601649202996
 *   },
 *   "response": {
 *     "status": "success",
 *     "message": "Changed password successfully"
 *    }
 */
public class UpdatePassword {



    /**
     * Reply to a password change, with metadata and response status.
     */
    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("response")
    private Response response;

    public long getTimestamp() {
        return metadata.timestamp;
    }

    public String getMessage() {
        return response.message;
    }

    /**
     * Compares case-insensitively against "SUCCESS"; a missing response or status throws.
     */
    public boolean isSuccess() {
        return response.status.equalsIgnoreCase("SUCCESS");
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
        /**
         * Human-readable result text.
         */
        @SerializedName("message")
        String message;
    }
}
