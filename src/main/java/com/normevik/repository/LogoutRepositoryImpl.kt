/*
 * Hands the token straight to the remote data source and returns its flow unchanged, with no
 * caching, logging or catching of errors.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.repository.datasources.remote.LogoutRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow

class LogoutRepositoryImpl(
    private val remote: LogoutRemoteDataSourceImpl
) : LogoutRepository {

    /**
     * Remote errors reach the collector uncaught.
     */
    override suspend fun doLogout(token: String): Flow<BaseResponseApi> = fetchRemote(token)

    private suspend fun fetchRemote(token: String): Flow<BaseResponseApi> {
        return remote.doLogout(token)
    }
}
