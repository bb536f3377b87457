/*
 * Supplies the carousel items as a flow straight from the carousel repository, with no parameters
 * and no filtering or mapping of its own.
 */
package com.normevik.usecases

import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.repository.CarouselRepository

import kotlinx.coroutines.flow.Flow

class GetCarouselElementsUseCase(
    private val carouselRepository: CarouselRepository
) : FlowUseCase<List<CarouselElement>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<CarouselElement>> {
        return carouselRepository.getCarouselItems()
    }
}
