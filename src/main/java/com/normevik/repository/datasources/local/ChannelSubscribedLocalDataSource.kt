/*
 * Stores references to subscribed channels in the local database and exposes them as a flow of
 * domain ChannelReference lists.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ChannelSubscribedDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.channel.ChannelReference
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class ChannelSubscribedLocalDataSource(private val channelSubscribedDao: ChannelSubscribedDao) {

    fun getChannelsSubscribed(): Flow<List<ChannelReference>> = channelSubscribedDao.getChannelsSubscribed().flowFlatMap {
        it.map { channelSubscribed -> channelSubscribed.toDomain() }
    }

    /**
     * This method deletes nothing itself; to drop references absent from channels, call
     * removeAllChannelsSubscribed before it.
     */
    fun updateChannelsSubscribed(channels: List<ChannelReference>) = channelSubscribedDao.insertAll(*channels.map { it.toDBModel() }.toTypedArray())

    fun removeAllChannelsSubscribed() = channelSubscribedDao.deleteAll()
}
