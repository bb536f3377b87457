package com.normevik.domain.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *{
 * "response":[
 *  {
 *    "channelExternalId":"idtodoen",
 *    "programs":[
 *        {
 *          "name":"...",
 *          "shortDescription": ".",
 *          "genre":[
 *              {
 *                  "name":"Nieuws en actualiteit",
 *                  "id":258
 *              }
 *              ],
 *              "broadcastStartTime":1601014500,
 *              "broadcastEndTime":1601014560,
 *              "entityType":"programs"
 *          },
 *      {
 *          "name":"...",
 *          "shortDescription": ".",
 *          "genre":[
 *              {
 *                  "name":"Informatie",
 *                  "id":262
 *              }
 *          ],
 *      "broadcastStartTime":1601014560,
 *      "broadcastEndTime":1601016300,
 *      "entityType":"programs"
 *      },
 *    ]
 *   }
 * ]
 * }
 */
public class EventItemList {

    /**
     * The response is an array, of which only the first channel entry is used.
     */
    @SerializedName("response")
    private List<Program> responseList;

    /**
     * Returns the programs of the first channel. Throws when the response array is empty or
     * missing.
     */
    public List<EventItem> getList() {
        return responseList.get(0).programs;
    }

    /**
     * The channel external id of the first entry.
     */
    public String getId() {
        return responseList.get(0).id;
    }

    //Wrapper class to prevent name clash
    private static class Program {
        /**
         * Named id here, but read from "channelExternalId".
         */
        @SerializedName("channelExternalId")
        private String id;

        @SerializedName("programs")
        private List<EventItem> programs;
    }
}
