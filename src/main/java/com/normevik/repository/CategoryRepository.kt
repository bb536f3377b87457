package com.normevik.repository

import com.normevik.domain.home.categories.Category
import kotlinx.coroutines.flow.Flow

/**
 * Supplies categories as a flow, with optional forced refresh.
 */
interface CategoryRepository {

  // fetchAlways will override cached data and fetch from server if true
  suspend fun getCategories(fetchAlways: Boolean = false): Flow<List<Category>>
}
