/*
 * Takes the channels the user is subscribed to from the repository and passes them through three
 * stages in order: keep only included ids, drop excluded ids, then reorder. Each stage works on
 * the list the one before it produced.
 */
package com.normevik.usecases

import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelFilter
import com.normevik.repository.ChannelRepository
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

/**
 * This use case gets a channel list from the repository
 *
 * @return a flow with a list of channels filtered by includes and excludes list
 */
class GetChannelUseCase(
    private val channelRepository: ChannelRepository
) : FlowUseCase<List<Channel>, ChannelFilter>() {
    override suspend fun execute(params: ChannelFilter): Flow<List<Channel>> {
        return channelRepository.getChannelsUserSubscribed()
            .flowFlatMap {
                // An empty includes list lets every channel through; otherwise a channel must have
                // its id listed.
                it.filter { element ->
                    params.includes.isEmpty() || params.includes.contains(element.id)
                }
            }
            .flowFlatMap {
                // An empty excludes list removes nothing.
                it.filter { element ->
                    params.excludes.isEmpty() || !params.excludes.contains(element.id)
                }
            }
            .flowFlatMap { channels ->
                if (params.includes.isNotEmpty()) {
                    // Output follows includes order, and ids with no matching channel are dropped:
                    // includes [b, a, z] with channels a, b gives [b, a]. A duplicated id yields
                    // that channel twice.
                    val sortedChannels = params.includes.map { includeId ->
                        channels.find { it.id == includeId }
                    }.filterNotNull().toMutableList()
                    sortedChannels
                } else {
                    // Without includes, repository order is kept.
                    channels.toMutableList()
                }
            }
    }
}
