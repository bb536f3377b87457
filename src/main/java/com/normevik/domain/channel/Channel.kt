/*
 * Channel data with its program events, a prLevel number and a ChannelStatus; the no-argument
 * constructor gives empty strings, no events, level 0 and GUEST status.
 */
package com.normevik.domain.channel

import com.normevik.domain.AbstractItem
import com.normevik.repository.datasources.remote.model.Program

data class Channel (
    var title: String ,
    var url: String,
    var image: String,
    var carouselImage: String? = null,
    private var id: String ,
    var events: List<Program>,
    var prLevel: Int,
    var channelStatus: ChannelStatus
) : AbstractItem() {
    constructor(): this( "","","", null, "", emptyList(), 0, ChannelStatus.GUEST)

    /**
     * Because id is private, only this getId override and setId read or write it.
     */
    override fun getId(): String = id

    fun setId(id: String) {
        this.id = id
    }
}
