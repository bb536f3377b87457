/*
 * Channel use case that takes a filter string and returns a Single of ChannelResponse. Its
 * ApiService is obtained from the shared Retrofit singleton when it is constructed.
 */
package com.normevik.usecases;

import android.content.Context;

import androidx.annotation.Keep;

import com.normevik.domain.services.ApiService;
import com.normevik.domain.services.SingletonRetrofit;
import com.normevik.repository.datasources.remote.model.ChannelResponse;

import io.reactivex.rxjava3.core.Single;

@Keep
public class GetFilteredChannelUseCase {

    protected ApiService apiService;

    public GetFilteredChannelUseCase(Context context) {
        this.apiService = SingletonRetrofit.getInstance(
                context).getApiservice();
    }


    public Single<ChannelResponse> execute(String filter) {
        return null;

    }

}
