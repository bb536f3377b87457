/*
 * Fetches the household for an account id by delegating to ApiService.getHousehold. The service
 * comes from the shared Retrofit singleton built from the given context, and no scheduler is
 * applied here.
 */
package com.normevik.usecases;

import android.content.Context;

import com.normevik.domain.login.Household;
import com.normevik.domain.services.ApiService;
import com.normevik.domain.services.SingletonRetrofit;

import io.reactivex.rxjava3.core.Single;

public class GetHouseholdUseCase {

    protected ApiService apiService;

    public GetHouseholdUseCase(Context context) {
        this.apiService = SingletonRetrofit.getInstance(
                context).getApiservice();
    }


    public Single<Household> execute(long accountId) {
        return apiService.getHousehold(accountId);

    }

}
