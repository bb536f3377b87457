/*
 * Submits a password change through the API service and reports the outcome. init takes the API
 * service from the Retrofit singleton and hides the Intercom launcher, and onBackPressed shows it
 * again before leaving. resetPassword sends the old, new and confirm fields with the stored token,
 * and ChangePassword handles the single reply.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import com.normevik.R
import com.normevik.domain.password.UpdatePassword
import com.normevik.domain.services.SingletonRetrofit
import com.normevik.platform.PreferenceService
import io.intercom.android.sdk.Intercom
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import timber.log.Timber

class NewPasswordActivity : NewPasswordActivityBase() {

    override fun init() {
        val instance = SingletonRetrofit.getInstance(applicationContext)

        apiService = instance.apiservice

        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
    }



    override fun resetPassword() {

        // Field values are read when the request is built. A fresh ChangePassword observer is
        // created for each submission and passed with the observable to buildRequest.
        val observable = apiService.updatePassword(true, true, etOldPassword.text.toString(), etNewPassword.text.toString(), etConfirmPassword.text.toString(), preferenceService.getPreference(PreferenceService.TOKEN))
        buildRequest(observable, ChangePassword(), true)
    }

    override fun onBackPressed() {
        // Restores the launcher visibility and padding that MainActivity sets, before the default
        // back handling finishes the screen.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
        Intercom.client().setBottomPadding(150)
        super.onBackPressed()
    }

    companion object {
        fun getIntent(context: Context?): Intent {
            return Intent(context, NewPasswordActivity::class.java)
        }
    }

    /**
     * Success only when isSuccess is true: the new password text is saved under the "password" key
     * and the fields get the success color. A false or null flag shows password_error, and a
     * request failure is logged and shows user_error.
     */
    private inner class ChangePassword : DisposableSingleObserver<UpdatePassword>(){
        override fun onSuccess(updatePassword: UpdatePassword) {

            if (updatePassword?.isSuccess == true) {
                showSuccessToast(resources.getString(R.string.password_udapted))
                preferenceService.savePreference("password", etNewPassword.text.toString())
                setSuccessColor()
            } else {
                showErrorToast(resources.getString(R.string.password_error))
                setErrorColor()
            }
        }

        override fun onError(error: Throwable) {
            Timber.e(error)
            showErrorToast(resources.getString(R.string.user_error))
            setErrorColor()
        }
    }


}
