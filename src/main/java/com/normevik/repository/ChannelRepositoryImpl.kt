/*
 * Serves channel lists, subscriptions and live playback info by reading channels from local
 * sources and starting background remote fetches that write their results back into those sources.
 * getChannels and getChannelsSubscribed start a fetch when the local list is empty or fetchAlways
 * is set, then return the local list. getChannelsUserSubscribed combines the two to set each
 * channel's status. Playback info comes from the remote source, with a retry that uses the first
 * device's id when no URL comes back.
 */
package com.normevik.repository

import android.util.Log
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.ChannelStatus
import com.normevik.domain.channel.LiveInfo
import com.normevik.platform.PreferenceService
import com.normevik.platform.PreferenceService.Companion.TOKEN
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.remote.ChannelRemoteDataSourceImpl
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class ChannelRepositoryImpl(
    private val local: ChannelLocalDataSource,
    private val localSubscribed: ChannelSubscribedLocalDataSource,
    private val remote: ChannelRemoteDataSourceImpl,
    private val preferenceService: PreferenceService,
    private val deviceRepository: DeviceRepository
) : ChannelRepository {


    /**
     * Fixed argument passed to remote.getChannels on every remote channel fetch.
     */
    private val param = "PC"


    override suspend fun getChannels(fetchAlways: Boolean): Flow<List<Channel>> =
        local.getChannels().flowFlatMap {
            // An empty local list or fetchAlways starts a remote refresh, but the current local
            // list is still returned as-is, so fresh data shows only once the local source emits
            // again after updateChannels.
            if (it.isEmpty() || fetchAlways)
                fetchRemote()
            it
        }

    /**
     * Vai até o servidor para atualizar os dados locais.
     *
     * @return unit
     * */
    private suspend fun fetchRemote(){
        // The fetch runs in GlobalScope, so fetchRemote returns without waiting for it, and errors
        // in the remote flow are only logged through Timber, never passed to callers.
        GlobalScope.async {
            remote.getChannels(param)
                .flowFlatMap {
                    updateChannels(it)
                }.catch {
                    Timber.d(it)
                }.collect()
        }
    }

    private fun updateChannels(channels: List<Channel>) =
        local.updateChannels(channels)


    override suspend fun getChannelsSubscribed(fetchAlways: Boolean): Flow<List<ChannelReference>> =
        localSubscribed.getChannelsSubscribed().flowFlatMap {
            if (it.isEmpty() || fetchAlways)
                fetchRemoteSubscribed()
            it
        }


    private fun updateChannelsSubscribed(channels: List<ChannelReference>) =
        localSubscribed.updateChannelsSubscribed(channels)

    /**
     * Vai até o servidor para atualizar os dados locais.
     *
     * @return unit
     * */
    private suspend fun fetchRemoteSubscribed() {
        GlobalScope.async {
            // Needs a stored TOKEN preference, since the subscribed list is fetched for that
            // token.
            remote.getChannelsSubscribed(preferenceService.getPreference(TOKEN)!!)
                .flowFlatMap {
                    updateChannelsSubscribed(it)
                }.catch {
                    Timber.d(it)
                }.collect()
        }
    }


    override suspend fun getChannelsUserSubscribed(fetchAlways: Boolean): Flow<List<Channel>> {
        // With no token there are no subscriptions to match, so channels come back with their
        // status untouched.
        if (preferenceService.getPreference(TOKEN) == null)
            return getChannels(fetchAlways)

        // combine emits whenever either flow emits, using the latest value of each. Example:
        // channels with ids 1 and 2 plus one reference with channelId 2 give channel 1
        // LOGGED_NOT_ALLOWED and channel 2 LOGGED_ALLOWED. The channel objects are changed in
        // place.
        return getChannels(fetchAlways).combine(getChannelsSubscribed(fetchAlways)) { channels, channelsReference ->
            channels.forEach { channel ->
                val idEquals = channelsReference.any { cr -> cr.channelId == channel.id }
                channel.channelStatus = if (idEquals) ChannelStatus.LOGGED_ALLOWED else ChannelStatus.LOGGED_NOT_ALLOWED
            }

            return@combine channels
        }
    }

    override suspend fun removeAllChannelsSubscribed() = localSubscribed.removeAllChannelsSubscribed()


    override suspend fun getLivePlayingInfo(serialNumber: String, channelExternalId:String): Flow<LiveInfo> {
        return getRemoteLivePlayingInfo(serialNumber, channelExternalId)
    }

    private suspend fun getRemoteLivePlayingInfo(serialNumber: String, channelExternalId:String): Flow<LiveInfo> {
        // The first request uses serialNumber. A null or empty playingUrl triggers a second
        // request that uses the first device's id in its place.
        return remote.getLivePlayingInfo(serialNumber, channelExternalId, preferenceService.getPreference(TOKEN)!!).flatMapConcat { liveInfo ->
            if (liveInfo.playingUrl.isNullOrEmpty()) {
                deviceRepository.getDevices().flowFlatMap {
                    it.firstOrNull()
                }.filter { it != null }.flatMapConcat {
                    remote.getLivePlayingInfo(it!!.id, channelExternalId, preferenceService.getPreference(TOKEN)!!)
                }
            } else {
                flow { emit(liveInfo) }
            }
        }.catch {
            // An error from either request ends the flow after it is logged, without emitting a
            // LiveInfo.
            Log.d("Error", it.toString())
        }
    }
}
