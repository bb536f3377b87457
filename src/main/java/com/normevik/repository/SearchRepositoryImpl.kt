/*
 * Serves search results in two ways: item search comes straight from the remote source, while
 * channel search reads the local channel store. When a token preference is present, the channel
 * results are combined with the subscribed-channel flow, and each channel is marked allowed or not
 * allowed before the list is emitted.
 */
package com.normevik.repository

import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelStatus
import com.normevik.domain.search.SearchItem
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.remote.SearchRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class SearchRepositoryImpl(
    private val remote: SearchRemoteDataSourceImpl,
    private val local: ChannelLocalDataSource,
    private val localSubscribed: ChannelSubscribedLocalDataSource,
    private val preferenceService: PreferenceService,
) : SearchRepository {

    override suspend fun getSearch(value: String): Flow<List<SearchItem>> = remote.searchElements(value)

    override suspend fun getChannelsByName(searchValue: String): Flow<List<Channel>> {
        // Without a token, channels are emitted with whatever status the local source gave them.
        if (preferenceService.getPreference(PreferenceService.TOKEN) != null)
            // combine emits again whenever either the search results or the subscription list
            // changes, so statuses follow new subscriptions.
            return local.searchChannels(searchValue).combine(localSubscribed.getChannelsSubscribed()) { channels, channelsReference ->
                // a logged-in user may watch only the channels they are subscribed to
                channels.map { channel ->
                    if (channelsReference.any { it.channelId == channel.id }) {
                        channel.channelStatus = ChannelStatus.LOGGED_ALLOWED
                    } else {
                        channel.channelStatus = ChannelStatus.LOGGED_NOT_ALLOWED
                    }
                }
                channels
            }
        else return local.searchChannels(searchValue)
    }
}
