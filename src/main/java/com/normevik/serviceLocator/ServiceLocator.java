/*
 * Lazily creates and caches application-wide use cases and the ApiService in static fields, using
 * the application context from App.get(). The first call to a getter builds the object, and later
 * calls return the same instance. GetRegisterUseCase gets its ApiService from getApiService, so
 * both share one service object. The schedule use case is built from the context alone. App.get()
 * must already return the running application before any getter is first called.
 */
package com.normevik.serviceLocator;

import com.normevik.App;
import com.normevik.domain.services.ApiService;
import com.normevik.domain.services.SingletonRetrofit;
import com.normevik.usecases.GetChannelScheduleFormattedUseCase;
import com.normevik.usecases.GetRegisterUseCase;

public class ServiceLocator {

    private static GetChannelScheduleFormattedUseCase getChannelScheduleFormattedUseCase;
    private static GetRegisterUseCase getRegisterUseCase;
    private static ApiService apiService;

    public static GetChannelScheduleFormattedUseCase getGetChannelScheduleFormattedUseCase() {
        if(getChannelScheduleFormattedUseCase == null){
            getChannelScheduleFormattedUseCase = new GetChannelScheduleFormattedUseCase(App.get().getApplicationContext());
        }
        return getChannelScheduleFormattedUseCase;
    }

    public static GetRegisterUseCase getRegisterUseCase() {
        if (getRegisterUseCase != null) {
            return getRegisterUseCase;
        } else {
            getRegisterUseCase = new GetRegisterUseCase(getApiService());
            return getRegisterUseCase;
        }
    }

    protected static ApiService getApiService() {
        if (apiService != null) {
            return apiService;
        } else {
            // The service comes from the Retrofit singleton's own ApiService and is then kept
            // here, so later calls skip the singleton lookup.
            apiService = SingletonRetrofit.getInstance(App.get()
                    .getApplicationContext()).getApiservice();
            return apiService;
        }
    }
}
