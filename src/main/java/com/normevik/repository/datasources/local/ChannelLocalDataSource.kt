/*
 * Bridges the channel DAO and domain channels: reads come back as flows of converted domain lists,
 * and writes convert to database rows first.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ChannelDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.channel.Channel
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class ChannelLocalDataSource(private val channelDao: ChannelDao) {

    /**
     * The current time is read once, when this method is called, and is not refreshed for later
     * emissions of the returned flow.
     */
    fun getChannels(): Flow<List<Channel>> = channelDao.getChannels(DateUtils.getCurrentDateInMillis()).flowFlatMap {
        it.map { channel -> channel.toDomain() }
    }

    fun searchChannels(searchValue: String): Flow<List<Channel>> = channelDao.searchChannel(searchValue).flowFlatMap {
        it.map { channel -> channel.toDomain() }
    }

    fun updateChannels(channels: List<Channel>) = channelDao.insertAll(*channels.map { it.toDBModel() }.toTypedArray())
}
