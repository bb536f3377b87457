/*
 * Offers two channel reads as Flows: the full list filtered by an expiry cutoff, and a substring
 * search on id or title. In the search, SQLite LIKE ignores ASCII case, and any % or _ in the
 * search text acts as a wildcard.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RChannel
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao : BaseDao<RChannel> {
    /**
     * The rows come in no set order because the query has no ORDER BY.
     */
    @Query("SELECT * FROM channels where expires_in > :expiresIn")
    fun getChannels(expiresIn: Long = Long.MIN_VALUE): Flow<List<RChannel>>

    /**
     * Matches channels whose id or title contains the search text.
     */
    @Query("SELECT * FROM channels WHERE id LIKE '%'||:searchValue||'%' OR title LIKE '%'||:searchValue||'%'")
    fun searchChannel(searchValue: String): Flow<List<RChannel>>

}
