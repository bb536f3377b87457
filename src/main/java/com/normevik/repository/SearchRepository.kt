/*
 * Contract for searching items remotely and for finding channels by name.
 */
package com.normevik.repository

import com.normevik.domain.channel.Channel
import com.normevik.domain.search.SearchItem
import kotlinx.coroutines.flow.Flow

interface SearchRepository {
    suspend fun getSearch(value: String): Flow<List<SearchItem>>
    suspend fun getChannelsByName(searchValue: String): Flow<List<Channel>>
}
