package com.normevik.repository

import com.normevik.domain.home.carousel.CarouselElement
import kotlinx.coroutines.flow.Flow

/**
 * Supplies carousel elements as a flow, backed by a local cache.
 */
interface CarouselRepository {

  // fetchAlways will override cached data and fetch from server if true
  suspend fun getCarouselItems(fetchAlways: Boolean = false): Flow<List<CarouselElement>>

}
