package com.normevik.domain.search;

import com.google.gson.annotations.SerializedName;

/**
 * From JSON:
 * {
 * "name": "NOS Journaal",
 * "channelName": "NPO 1",
 * "broadcastStartTime": 1601022000,
 * "broadcastEndTime": 1601022900,
 * "entityType": "programs",
 * "externalId": "idsetnpo",
 * "imageUrl": "/getProgramImage?id=idsetnpo&referenceTime=1601022000"
 * }
 *
 * or
 * on other item from Array
 *{
 * "name": "Nederland in Bewegin",
 * "channelName": "NPO 2",
 * "uri": "/images/epg_no_image.jpg",
 * "broadcastStartTime": 1601022900,
 * "broadcastEndTime": 1601023800,
 * "filmId": 86785329,
 * "entityType": "vod",
 * "externalId": "86785329",
 * "imageUrl": "/resize?width=400&url=getVODBoxImage%3fvodId%3d86785329"
 * },
 *
 */
public class SearchItemClient {

    /**
     * One search hit, either a program or a vod item.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("channelName")
    private String channel;///TV stations that broadcasted the event. "channelName": "NPO 1"

    /**
     * Kept as a string; the mapper converts it with Long.valueOf and drops the item if that fails.
     */
    @SerializedName("broadcastStartTime")
    private String start;

    @SerializedName("broadcastEndTime")
    private String end;

    /**
     * For example "programs" or "vod".
     */
    @SerializedName("entityType")
    private String entityType;

    /**
     * A relative path that getImageUrl turns into a full address.
     */
    @SerializedName("imageUrl")
    private String imageUrl;


    public String getStart() {
        return start;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Prefixes the relative path with the fixed media base, and keeps null when there is no image.
     */
    public String getImageUrl() {
        String url = null;
        if (imageUrl != null) {
            url = "https://media-prod.example/RTEFacade/images" + imageUrl;
        }
        return url;
    }
}
