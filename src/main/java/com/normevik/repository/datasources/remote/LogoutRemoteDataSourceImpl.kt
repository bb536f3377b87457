/*
 * Runs the logout call synchronously inside a cold flow on the IO dispatcher. On a successful
 * response with a body, it logs the user out of Intercom and emits the mapped domain response. An
 * error status throws, and an empty body completes the flow without emitting.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.LogoutApi
import io.intercom.android.sdk.Intercom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LogoutRemoteDataSourceImpl(private val logoutApi: LogoutApi): LogoutRemoteDataSource {
    override suspend fun doLogout(token: String): Flow<BaseResponseApi> = flow {
        val response = logoutApi.doLogout(token).execute()
        if (response.isSuccessful) {
            response.body()?.let {
                Intercom.client().logout()
                emit(it.toDomain())
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
}
