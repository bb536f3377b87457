/*
 * Logs the user out: the stored token goes to the logout repository, and when that flow answers,
 * the stored token, username and password and all subscribed channels are removed before the
 * response is emitted.
 */
package com.normevik.usecases

import com.normevik.domain.api.BaseResponseApi
import com.normevik.platform.PreferenceService
import com.normevik.repository.ChannelRepository
import com.normevik.repository.LogoutRepository
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class DoLogoutUseCase(
    private val logoutRepository: LogoutRepository,
    private val channelRepository: ChannelRepository,
    private val preferenceService: PreferenceService
) : FlowUseCase<BaseResponseApi, Unit>() {

    override suspend fun execute(params: Unit): Flow<BaseResponseApi> {
        // Without a stored token this throws before any flow exists, so the catch in invoke never
        // sees it and the exception reaches the caller.
        val token = preferenceService.getPreference(
            PreferenceService.TOKEN
        ) ?: throw NullPointerException()

        // Once the server answers, drop the local session before passing the response on
        return logoutRepository.doLogout(token).flowFlatMap {
            clear()
            it
        }
    }

    /**
     * Can also be called on its own, because it never calls the logout repository.
     */
    suspend fun clear() {
        removeToken()
        channelRepository.removeAllChannelsSubscribed()
    }

    private fun removeToken() = preferenceService.run {
        removePreference(PreferenceService.TOKEN)
        removePreference(PreferenceService.USERNAME)
        removePreference(PreferenceService.PASSWORD)
    }
}
