/*
 * Declares remote lookups for channels, subscribed channel references and live playback info, each
 * returned as a Flow for the caller to collect.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.LiveInfo
import kotlinx.coroutines.flow.Flow

interface ChannelRemoteDataSource {
    suspend fun getChannels(param: String): Flow<List<Channel>>
    suspend fun getChannelsSubscribed(token: String): Flow<List<ChannelReference>>
    suspend fun getLivePlayingInfo(
        serialNumber: String,
        channelExternalId: String,
        identity: String
    ): Flow<LiveInfo>
}
