/*
 * Wraps Retrofit channel calls in cold flows that map response bodies to domain types. Each
 * request runs only when the flow is collected, blocking on execute() in the collector's context
 * because no flowOn is applied. Non-success codes throw, and the trailing catch logs every
 * upstream failure and ends the flow without emitting, so callers see an empty completion rather
 * than an error.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.LiveInfo
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.ChannelsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class ChannelRemoteDataSourceImpl(private val channelsApi: ChannelsApi) :
    ChannelRemoteDataSource {
    override suspend fun getChannels(param: String): Flow<List<Channel>> {
        return flow {
            val response = channelsApi.getChannels(param).execute()
            if (response.isSuccessful) {
                // A null body or null response field emits nothing, so the flow completes empty.
                response.body()?.response?.let { list ->
                    emit(list.map { it.toDomain() })
                }
            } else {
                // Thrown only to reach the catch below, so collectors never receive it.
                throw Exception("NetworkCall error")
            }
        }.catch {
            // Catches only upstream errors, including IO failures from execute(), while exceptions
            // thrown by the collector still propagate.
            Timber.d(it)
        }
    }

    override suspend fun getChannelsSubscribed(token: String): Flow<List<ChannelReference>> {
        return flow {
            val response = channelsApi.getChannelsSubscribed(token).execute()
            if (response.isSuccessful) {
                response.body()?.response?.let { list ->
                    emit(list.map { it.toDomain() })
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.catch {
            Timber.d(it)
        }
    }

    override suspend fun getLivePlayingInfo(
        serialNumber: String,
        channelExternalId: String,
        identity: String
    ): Flow<LiveInfo> {
        return flow {
            val response =
                channelsApi.getLivePlayingInfo(serialNumber, channelExternalId, identity).execute()
            // A null body emits nothing, unlike a null response field.
            if (response.isSuccessful) {
                // A body without playing info still emits, with an empty url
                response.body()?.let { result ->
                    emit(result.response?.toDomain() ?: LiveInfo())
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.catch {
            Timber.d(it)
        }
    }
}
