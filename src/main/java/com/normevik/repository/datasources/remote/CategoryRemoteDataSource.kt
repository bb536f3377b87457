/*
 * Contract for fetching home menu category items as a coroutine Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.repository.datasources.remote.model.SectionItem
import kotlinx.coroutines.flow.Flow

interface CategoryRemoteDataSource {
    suspend fun getCategories(): Flow<List<SectionItem>>
}
