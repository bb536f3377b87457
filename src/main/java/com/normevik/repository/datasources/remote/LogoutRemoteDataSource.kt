/*
 * Declares logout for a token, returning the server's base response as a Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi

import kotlinx.coroutines.flow.Flow

interface LogoutRemoteDataSource {
    suspend fun doLogout(token: String): Flow<BaseResponseApi>
}
