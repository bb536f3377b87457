/*
 * Points to a channel by its id alone; the default id is empty.
 */
package com.normevik.domain.channel

data class ChannelReference (
    var channelId: String
){
    constructor(): this("")
}
