package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RProgram
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgramDao : BaseDao<RProgram> {

    /**
     * Both bounds are strict, so a program starting exactly at startDate or ending exactly at
     * endDate is left out. The ORDER BY sorts by channel_id, then
     * by start_time.
     */
    @Query(
        "SELECT * FROM programs where start_time > :startDate AND end_time < :endDate AND channel_id=:id ORDER BY " +
                "channel_id, start_time ASC"
    )
    fun getChannelPrograms(startDate: Long, endDate: Long, id: String): Flow<List<RProgram>>

    /**
     * Deletes every stored program of one channel before its guide is reloaded.
     */
    @Query("DELETE FROM programs WHERE channel_id=:channelId")
    fun nukeChannel(channelId: String)
}
