package com.normevik.repository

import com.normevik.domain.cms.ConfigurationItem
import com.normevik.repository.datasources.local.ConfigurationLocalDataSource
import com.normevik.repository.datasources.remote.ConfigurationRemoteDataSourceImpl
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Implementation of [ConfigurationRepository], that stores results in
 * a [ConfigurationLocalDataSource] and tries to fetch new results
 * stored remotely.
 */
class ConfigurationRepositoryImpl(
    private val local: ConfigurationLocalDataSource,
    private val remote: ConfigurationRemoteDataSourceImpl
) : ConfigurationRepository {

    /**
     * Returns the local flow without waiting for the remote fetch, so early emissions may hold
     * stale data; fresh items reach callers only once they are written to the local store.
     */
    override suspend fun getConfiguration(): Flow<List<ConfigurationItem>> {
        fetchRemote()
        return local.getConfigurations()
    }

    private suspend fun fetchRemote() {
        // Fire-and-forget: remote results are written into the local store
        GlobalScope.async {
            // collect() only drives the flow, with each remote list passed to the local store.
            remote.getConfiguration().flowFlatMap { updateConfiguration(it) }.collect()
        }
    }

    private fun updateConfiguration(elements: List<ConfigurationItem>) {
        local.updateConfigurations(elements)
    }
}
