/*
 * Reads categories from the database as domain objects and stores remote section items as category
 * rows.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.CategoryDao
import com.normevik.database.model.toCategoryDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.home.categories.Category
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class CategoryLocalDataSource constructor(
    private val categoryDao: CategoryDao,
) {
    /**
     * The current time is taken once per call, when the flow is built.
     */
    fun getCategories(): Flow<List<Category>> = categoryDao.getCategories(
        DateUtils.getCurrentDateInMillis()
    ).flowFlatMap {
        it.map { category -> category.toDomain() }
    }

    /**
     * Writes categories through CategoryDao in a single vararg insert of converted rows.
     */
    fun updateCarousel(channels: List<SectionItem>) {
        categoryDao.insertAll(*channels.map { it.toCategoryDBModel() }.toTypedArray())
    }
}
