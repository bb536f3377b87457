package com.normevik.repository

import android.util.Log
import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.login.Household
import com.normevik.repository.datasources.remote.LoginRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class LoginRepositoryImpl(
    private val remote: LoginRemoteDataSourceImpl
) : LoginRepository {

    override suspend fun doLogin(username: String, password: String): Flow<BaseResponseApi> =
        fetchRemote(username, password)

    private suspend fun fetchRemote(username: String, password: String): Flow<BaseResponseApi> {
        // Errors from the remote flow are logged under the tag "Error" and then rethrown,
        // so collectors see the exception.
        return remote.doLogin(username, password)
            .catch { t -> Log.d("Error", t.toString()); throw t }
    }

    override suspend fun getHouseHold(token: String): Flow<Household> =
        fetchRemoteHouseHold(token)

    private suspend fun fetchRemoteHouseHold(token: String): Flow<Household> {
        // Same handling as login: a failure is logged and rethrown to the collector.
        return remote.getHouseHold(token)
            .catch { t -> Log.d("Error", t.toString()); throw t }
    }
}
