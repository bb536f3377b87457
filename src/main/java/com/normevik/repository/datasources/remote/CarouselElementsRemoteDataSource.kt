/*
 * Contract for fetching the home carousel's section items as a coroutine Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.repository.datasources.remote.model.SectionItem
import kotlinx.coroutines.flow.Flow

interface CarouselElementsRemoteDataSource {
    suspend fun getCarouselElements(): Flow<List<SectionItem>>
}
