/*
 * Exposes the configuration item list as a Flow from a suspend call.
 */
package com.normevik.repository

import com.normevik.domain.cms.ConfigurationItem
import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {
    suspend fun getConfiguration(): Flow<List<ConfigurationItem>>
}
