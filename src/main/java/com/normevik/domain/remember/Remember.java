package com.normevik.domain.remember;

import com.google.gson.annotations.SerializedName;

/**
 * "metadata": {
 *     "method": "POST",
 *     "timestamp": 1600708183849
 *   },
 *   "response": {
 *     "status": "success",
 *     "message": "..."
 *   }
 */
public class Remember {

    /**
     * Reply to a remember request; only the timestamp and status are exposed.
     */
    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("response")
    private Response response;

    public long getTimestamp() {
        return metadata.timestamp;
    }

    /**
     * Case-insensitive match on "success"; a missing response or status throws
     * NullPointerException.
     */
    public boolean isSuccess() {
        return response.status.equalsIgnoreCase("success");
    }

    //Wrapper class to prevent name clash
    private static class Metadata{

        @SerializedName("timestamp")
        long timestamp;

    }

    //Wrapper class to prevent name clash
    private static class Response{

        @SerializedName("status")
        String status;
        /**
         * Parsed but not exposed by any getter.
         */
        @SerializedName("message")
        String message;
    }


}
