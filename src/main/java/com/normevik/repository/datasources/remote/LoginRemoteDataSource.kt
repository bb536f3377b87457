/*
 * Declares the remote login operations, authenticating with credentials and fetching the household
 * for a token, each delivered as a Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.login.Household

import kotlinx.coroutines.flow.Flow

interface LoginRemoteDataSource {
    suspend fun doLogin(username: String, password: String): Flow<BaseResponseApi>
    suspend fun getHouseHold(token: String): Flow<Household>
}
