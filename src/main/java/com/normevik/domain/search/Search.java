package com.normevik.domain.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The search result will be:
 *   {
 *   "metadata": {
 *     "method": "GET",
 *     "timestamp": 1601886632948,
 *     "params": {
 *       "q": "all",
 *       "profileId": "8429112"
 *     }
 *   },
 *   "response": [
 *     { //Array
 *       "name": "NOS Journaal",
 *       "channelName": "NPO 1",
 *       "broadcastStartTime": 1601022000,
 *       "broadcastEndTime": 1601022900,
 *       "entityType": "programs",
 *       "externalId": "idsetnpo",
 *       "imageUrl": "/getProgramImage?id=idsetnpo&referenceTime=1601022000"
 *     },
 *     { //Array
 *       "name": "Nederland in Bewegin",
 *       "channelName": "NPO 2",
 *       "uri": "/images/epg_no_image.jpg",
 *       "broadcastStartTime": 1601022900,
 *       "broadcastEndTime": 1601023800,
 *       "filmId": 86785329,
 *       "entityType": "vod",
 *       "externalId": "86785329",
 *       "imageUrl": "/resize?width=400&url=getVODBoxImage%3fvodId%3d86785329"
 *     },
 *   ...
 *  ]
 * }
 */
public class Search {

    /**
     * Only the timestamp is read from the metadata; the echoed params are ignored.
     */
    @SerializedName("metadata")
    private Metadata metadata;

    /**
     * Mixed list where programs and vod items share one shape.
     */
    @SerializedName("response")
    private List<SearchItemClient> response;

    /**
     * Null when the "response" key is absent, which would throw in the mapper loop.
     */
    public List<SearchItemClient> getResponse() {
        return response;
    }

    //Wrapper class to prevent name clash
    private static class Metadata {

        @SerializedName("timestamp")
        long timestamp;

    }
}
