/*
 * Streams live playing information by passing the filter's serial number and channel external id,
 * in that order, to the channel repository and returning its flow.
 */
package com.normevik.usecases

import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.LiveInfoFilter
import com.normevik.repository.ChannelRepository

import kotlinx.coroutines.flow.Flow

class GetLiveInfoUseCase(
    private val channelRepository: ChannelRepository,
) : FlowUseCase<LiveInfo, LiveInfoFilter>() {

    override suspend fun execute(params: LiveInfoFilter): Flow<LiveInfo> {
        return channelRepository.getLivePlayingInfo(params.serialNumber, params.channelExternalId)
    }
}
