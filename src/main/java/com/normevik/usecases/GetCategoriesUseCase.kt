/*
 * Streams the category list straight from the category repository; it needs no parameters and
 * returns the flow unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.home.categories.Category
import com.normevik.repository.CategoryRepository

import kotlinx.coroutines.flow.Flow

class GetCategoriesUseCase(
    private val categoryRepository: CategoryRepository
) : FlowUseCase<List<Category>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<Category>> {
        return categoryRepository.getCategories()
    }
}
