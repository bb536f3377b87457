/*
 * Resolves the registration URL from the CMS configuration. It requests a list of configuration
 * items on the io scheduler and maps it to the register URI of the first item's login section.
 */
package com.normevik.usecases;

import com.normevik.domain.services.ApiService;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GetRegisterUseCase {

    private ApiService apiService;

    public GetRegisterUseCase(ApiService apiService) {
        this.apiService = apiService;
    }

    public Single<String> execute() {
        // An empty list makes get(0) throw inside flatMap, and RxJava delivers that as an error to
        // the subscriber.
        return apiService.getCMSConfig("https://staging-webapp.example/configuration.json").subscribeOn(Schedulers.io())
                .flatMap(configItemJSONS -> Single.just(configItemJSONS.get(0).getLogin().getRegisterUri()));
    }
}
