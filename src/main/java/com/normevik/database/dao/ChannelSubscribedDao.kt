/*
 * Reads and clears the table of subscribed channels, one row per channel_id. Reads come as a Flow
 * sorted by channel_id.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RChannelSubscribed
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelSubscribedDao : BaseDao<RChannelSubscribed> {
    @Query("SELECT * FROM channels_subscribed ORDER BY channel_id ASC")
    fun getChannelsSubscribed(): Flow<List<RChannelSubscribed>>

    /**
     * Deletes every row, so any Flow observing getChannelsSubscribed then emits an empty list.
     */
    @Query("DELETE FROM channels_subscribed")
    fun deleteAll()
}
