/*
 * Declares logout: a token goes in and a flow of API responses comes back.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import kotlinx.coroutines.flow.Flow

interface LogoutRepository {
    suspend fun doLogout(token: String): Flow<BaseResponseApi>
}
