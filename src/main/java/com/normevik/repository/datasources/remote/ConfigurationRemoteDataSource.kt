/*
 * Declares one suspending call that supplies configuration items through a flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.cms.ConfigurationItem
import kotlinx.coroutines.flow.Flow

interface ConfigurationRemoteDataSource {
    suspend fun getConfiguration(): Flow<List<ConfigurationItem>>
}
