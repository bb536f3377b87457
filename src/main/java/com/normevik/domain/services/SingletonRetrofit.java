/*
 * Keeps one ApiService per process, built on first use with BASE_URL and persisted cookies.
 */
package com.normevik.domain.services;

import android.content.Context;

@SuppressWarnings("ALL")
public class SingletonRetrofit {
  private static SingletonRetrofit instance;
  private ApiService apiService;

  private SingletonRetrofit(Context context) {
    apiService = ApiClient.Builder(ApiConstants.BASE_URL, context).withCookies().build();
  }

  /**
   * Synchronized so that racing first calls build one client; later calls ignore their context.
   */
  public static synchronized SingletonRetrofit getInstance(Context context) {
    if (instance == null) {
      instance = new SingletonRetrofit(context);
    }
    return instance;
  }

  public ApiService getApiservice() {
    return apiService;
  }
}
