/*
 * Reads carousel elements from the database as domain objects and stores remote section items as
 * carousel rows.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.CarouselElementsDao
import com.normevik.database.model.toCarouselDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class CarouselElementLocalDataSource constructor(
    private val carouselElementsDao: CarouselElementsDao,
) {

    /**
     * The current time is read once, when this method is called. The same cutoff value then
     * applies to every emission of the returned flow.
     */
    fun getCarouselElements(): Flow<List<CarouselElement>> = carouselElementsDao.getCarouselElements(
        DateUtils.getCurrentDateInMillis()
    ).flowFlatMap {
        it.map { element -> element.toDomain() }
    }

    fun updateCarousel(elements: List<SectionItem>) {
        // Converts every item first, then inserts all of them in one vararg call.
        carouselElementsDao.insertAll(*elements.map { it.toCarouselDBModel() }.toTypedArray())
    }

}
