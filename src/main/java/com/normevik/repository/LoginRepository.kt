/*
 * Declares login as two suspend calls that return Flows: one authenticates with credentials, and
 * the other looks up the household by token.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.login.Household
import kotlinx.coroutines.flow.Flow

interface LoginRepository {
    suspend fun doLogin(username: String, password: String): Flow<BaseResponseApi>
    suspend fun getHouseHold(token:String): Flow<Household>
}
