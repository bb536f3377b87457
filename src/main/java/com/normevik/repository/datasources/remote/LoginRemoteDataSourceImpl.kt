/*
 * Implements login calls as flows that run blocking Retrofit requests on the IO dispatcher. Each
 * throws on a non-success status and emits a mapped domain value only when the body is non-null.
 * Fetching the household also registers the user with the Intercom SDK before emitting, so
 * collecting that flow has side effects beyond the network call.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.login.Household
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.LoginApi

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoginRemoteDataSourceImpl(private val loginApi: LoginApi): LoginRemoteDataSource {

    override suspend fun doLogin(username: String, password: String): Flow<BaseResponseApi> {
        return flow {
            val response = loginApi.doLogin(username,password).execute()

            if (!response.isSuccessful)
                throw Exception("NetworkCall error")

            response.body()?.let {it ->

                emit(it.toDomain())

            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun getHouseHold(token: String): Flow<Household> {
        return flow {
            val response = loginApi.getHouseHold(token).execute()

            if (!response.isSuccessful)
                throw Exception("NetworkCall error")

            response.body()?.let { body ->

                val user = Registration.create().withUserId(body.response.id.toString())
                Intercom.client().registerIdentifiedUser(user)
                val userAttributes = UserAttributes.Builder()
                        .withEmail(body.response.username).build()
                Intercom.client().updateUser(userAttributes)
                Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
                Intercom.client().setBottomPadding(150)

                emit(body.toDomain())

            }

        }.flowOn(Dispatchers.IO)
    }
}
