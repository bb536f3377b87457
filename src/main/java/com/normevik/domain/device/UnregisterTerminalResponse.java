/*
 * Gson fills the metadata and response wrappers of a terminal unregister reply, and the getters
 * expose the timestamp, status, code and message. Every getter dereferences its wrapper, so it
 * throws NullPointerException when that object is absent.
 */
package com.normevik.domain.device;

import com.google.gson.annotations.SerializedName;

public class UnregisterTerminalResponse {

    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("response")
    private Response response;

    public long getTimestamp() {
        return metadata.timestamp;
    }

    public boolean isSuccess() {
        // Exact, case-sensitive match: "SUCCESS" gives true, "success" gives false, and a null
        // status throws.
        return response.status.equals("SUCCESS");
    }

    public String getMsg() {
        return response.msg;
    }

    public String getCode() {
        return response.code;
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
        @SerializedName("code")
        String code;
        /**
         * The JSON "message" key lands in msg, and getMsg returns it.
         */
        @SerializedName("message")
        String msg;
    }
}
