/*
 * Holds one channel id and, unlike the other records, has no expiry.
 */
package com.normevik.database.model

data class RChannelSubscribed(
    var channelId: String
) {

    constructor() : this("")
}
