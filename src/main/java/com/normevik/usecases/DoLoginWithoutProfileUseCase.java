/*
 * Performs a login without a profile by returning the ApiService loginWithoutProfileId call. The
 * service comes from the shared Retrofit singleton at construction, and no scheduler is set, so
 * the subscriber chooses the threads.
 */
package com.normevik.usecases;

import android.content.Context;

import androidx.annotation.Keep;

import com.normevik.domain.login.Login;
import com.normevik.domain.services.ApiService;
import com.normevik.domain.services.SingletonRetrofit;

import io.reactivex.rxjava3.core.Single;

@Keep
public class DoLoginWithoutProfileUseCase {

    protected ApiService apiService;

    public DoLoginWithoutProfileUseCase(Context context) {
        this.apiService = SingletonRetrofit.getInstance(
                context).getApiservice();
    }


    public Single<Login> execute() {
        return apiService.loginWithoutProfileId(true, true);

    }

}
