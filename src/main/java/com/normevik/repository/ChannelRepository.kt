/*
 * Declares channel data operations that return Flows: all channels, subscribed references and
 * user-subscribed channels, each with fetchAlways defaulting to false. It also covers live playing
 * info looked up by serial number and external id, and clearing subscriptions.
 */
package com.normevik.repository

import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.LiveInfo
import kotlinx.coroutines.flow.Flow

interface ChannelRepository {
    suspend fun getChannels(fetchAlways: Boolean = false): Flow<List<Channel>>
    suspend fun getChannelsSubscribed(fetchAlways: Boolean = false): Flow<List<ChannelReference>>
    suspend fun getChannelsUserSubscribed(fetchAlways: Boolean = false): Flow<List<Channel>>
    suspend fun getLivePlayingInfo(serialNumber:String,channelExternalId:String): Flow<LiveInfo>
    suspend fun removeAllChannelsSubscribed()
}
