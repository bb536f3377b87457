/*
 * Serves carousel elements from the local source as a flow, and when the cached list is empty or
 * fetchAlways is true, starts a background server fetch whose section items are written into the
 * local source. Errors in either flow are logged instead of reaching the collector.
 */
package com.normevik.repository

import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.repository.datasources.local.CarouselElementLocalDataSource
import com.normevik.repository.datasources.remote.CarouselElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class CarouselRepositoryImpl(
  private val local: CarouselElementLocalDataSource,
  private val remote: CarouselElementsRemoteDataSourceImpl
) : CarouselRepository {
  override suspend fun getCarouselItems(fetchAlways: Boolean): Flow<List<CarouselElement>> {
    return local.getCarouselElements().flowFlatMap {
      if (it.isEmpty() || fetchAlways)
        // The fetch is launched in GlobalScope and not awaited, so the cached list, possibly
        // empty, is returned from this block at once.
        fetchRemote()

      it
    }.catch {
      Timber.d(it)
    }
  }

  // Refreshes the local cache from the server in the background
  private suspend fun fetchRemote() {
    GlobalScope.async {
      val flow = remote.getCarouselElements().flowFlatMap {
        updateChannels(it)
      }.catch {
        Timber.d(it)
      }

      flow.collect()
    }
  }

  private fun updateChannels(secItems: List<SectionItem>) {
    local.updateCarousel(secItems)
  }
}
