/*
 * Logs a user in and, on SUCCESS, stores the credentials, posts this device to DeviceRepository,
 * and caches the household ID and parental PIN. Other statuses are re-emitted untouched. On
 * success, the emitted value is still the original login response.
 */
package com.normevik.usecases

import android.os.Build
import android.provider.Settings
import com.normevik.App
import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.login.LoginFilter
import com.normevik.platform.PreferenceService
import com.normevik.repository.DeviceRepository
import com.normevik.repository.LoginRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.zip

class DoLoginUseCase constructor(
    private val loginRepository: LoginRepository,
    private val devicesRepository: DeviceRepository,
    private val preferenceService: PreferenceService
) :
    FlowUseCase<BaseResponseApi, LoginFilter>() {

    override suspend fun execute(params: LoginFilter): Flow<BaseResponseApi> {
        // flatMapConcat handles login emissions one at a time and finishes each inner flow before
        // the next.
        return loginRepository.doLogin(params.username, params.password).flatMapConcat {
            when (it.response.status) {
                "SUCCESS" -> {
                    saveUserPass(params.username, params.password)
                    // ANDROID_ID serves as the serial number; App.get()!! throws if no application
                    // instance is set.
                    val id = Settings.Secure.getString(
                        App.get()!!.contentResolver,
                        Settings.Secure.ANDROID_ID
                    );
                    // The device name joins maker, model and id, e.g. Acme, X1 and ab12 give
                    // Acme-X1_ab12. TOKEN must already be stored, or !! throws.
                    val flow1 = devicesRepository.postDevice(
                        id,
                        Build.MANUFACTURER + "-" + Build.MODEL + "_" + id,
                        preferenceService.getPreference(PreferenceService.TOKEN)!!
                    );
                    val flow2 = loginRepository.getHouseHold(
                        preferenceService.getPreference(
                            PreferenceService.TOKEN
                        )!!
                    );

                    // zip emits once both flows yield and stops when either ends. It ignores the
                    // registration result and passes on the login response.
                    flow1.zip(flow2, { response1, response2 ->
                        preferenceService.savePreference("ID", response2.id.toString())
                        preferenceService.savePreference("PARENTAL_PIN", response2.parentalPin)

                        return@zip it
                    })
                }
                else -> flowOf(it)
            }

        }
    }

    private fun saveUserPass(username: String, pass: String) {
        preferenceService.savePreference(PreferenceService.USERNAME, username)
        preferenceService.savePreference(PreferenceService.PASSWORD, pass)
    }
}
