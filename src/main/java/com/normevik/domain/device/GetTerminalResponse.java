package com.normevik.domain.device;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
{
    "response": {
        "terminals": [
            { terminals },
            { terminals },
            { terminals }
        ]
    }
}
 */

public class GetTerminalResponse {

    /**
     * Response is an object wrapping the "terminals" array.
     */
    @SerializedName("response")
    private Response response;//Wrapper class to prevent name clash

    /**
     * Requires the "response" key to be present; otherwise response is null and this call throws.
     */
    public List<DeviceItemClient> getTerminals() {
        return response.getTerminals();
    }


    //Wrapper class to prevent name clash
    private static class Response {
        @SerializedName("terminals")
        List<DeviceItemClient> terminals;

        public List<DeviceItemClient> getTerminals() {
            return terminals;
        }

    }
}
