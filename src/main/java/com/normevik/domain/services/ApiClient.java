/*
 * Builds the app's HTTP stack: an OkHttp client with a 10 MiB disk cache and two cache-rewriting
 * interceptors, wrapped in Retrofit with Gson parsing and RxJava3 call adapters. Callers go
 * through ApiClient.Builder(url, context), may add withInterceptor or withCookies, then call
 * build() to get an ApiService. Interceptors run in the order they are added. buildRequest then
 * subscribes a returned Single on the IO scheduler and delivers its result on the Android main
 * thread. The NotApplyOfflineCache and NotApplyResponseCache request headers let single calls opt
 * out of the cache rewriting.
 */
package com.normevik.domain.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.normevik.services.interceptors.CustomInterceptor;

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API service with caching and runs requests off the main thread.
 */
@SuppressWarnings("ConstantConditions")
public class ApiClient {

  /**
   * subscribeWith returns the same observer it receives, so the caller cancels by disposing that
   * observer.
   */
  @SuppressLint("CheckResult")
  public static void buildRequest(@NonNull Single<?> singleton, DisposableSingleObserver observor) {
    singleton.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(observor);

  }

  /**
   * Creating the Builder already installs the interceptors and the cache, so every client built
   * from it gets them.
   */
  public static Builder Builder(String baseUrl, Context context) {
    return new Builder(baseUrl, context);
  }

  public static class Builder {
    private String baseUrl;
    private OkHttpClient.Builder okhttpBuilder;
    /**
     * Read on every request by the offline interceptor, so the built client keeps this context
     * alive.
     */
    private Context baseContext;

    private Builder(String baseUrl, Context context) {
      this.baseUrl = baseUrl;
      this.okhttpBuilder = new OkHttpClient.Builder();
      // Added first, so it sees each request before the offline interceptor and before anything
      // added through withInterceptor.
      this.okhttpBuilder.addInterceptor(new com.normevik.remote.BackendHostInterceptor());
      this.baseContext = context;

      // Turns "no-cache" responses into short-lived cacheable ones
      this.okhttpBuilder.addNetworkInterceptor(new Interceptor() {
        // A network interceptor runs only when a request reaches the network, after the cache
        // lookup, so the rewritten headers decide what the Cache stores.
        @Override public okhttp3.Response intercept(Chain chain) throws IOException {
          Response response = chain.proceed(chain.request());

          // Boolean.valueOf is true only for the text "true", ignoring case; a missing header
          // gives false, so the rewrite applies by default.
          if (Boolean.valueOf(chain.request().header("NotApplyResponseCache")))
            return response;

          String pragma = response.header("Pragma");
          String cacheControl = response.header("cache-control");

          // Header names are case-insensitive, but contentEquals needs the exact value, so
          // "no-cache, no-store" is left as it is.
          if ((pragma != null && pragma.contentEquals("no-cache"))
              || (cacheControl != null && cacheControl.contentEquals("no-cache"))) {

            // 60 * 2 = 120 seconds of freshness before the cached copy must be fetched again.
            long maxAge = 60 * 2;
            return response.newBuilder()
                .removeHeader("Cache-Control")
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + maxAge)
                .build();
          } else {
            return response;
          }
        }
      });

      // Serves cached responses while offline
      this.okhttpBuilder.addInterceptor(new Interceptor() {
        @Override public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
          Request originalRequest = chain.request();
          Request request = originalRequest;
          // Rewrites only when the device is offline and the caller has not opted out; online
          // requests pass through unchanged.
          if (!Boolean.valueOf(originalRequest.header("NotApplyOfflineCache"))
              && !isNetworkAvailable(baseContext)) {
            // only-if-cached forbids the network; max-stale=2592000 accepts entries up to 30 days
            // (2592000 / 86400) past expiry. With no usable entry, OkHttp answers 504 instead of
            // connecting.
            request = originalRequest.newBuilder()
                .removeHeader("Cache-Control")
                .header("Cache-Control",
                    "public, only-if-cached, max-stale=" + 2592000)
                .build();
          }
          return chain.proceed(request);
        }
      });

      // 10 * 1024 * 1024 = 10,485,760 bytes.
      int cacheSize = 10 * 1024 * 1024;
      Cache cache = new Cache(baseContext.getCacheDir(), cacheSize);
      this.okhttpBuilder.cache(cache);
    }

    /**
     * Counts a network that is connecting as available and returns false when there is no active
     * network; reachability itself is not tested.
     */
    public static boolean isNetworkAvailable(Context context){
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Appended after the built-in interceptors, so it sees requests already rewritten for offline
     * use.
     */
    public Builder withInterceptor(Interceptor interceptor) {
      this.okhttpBuilder.addInterceptor(interceptor);
      return this;
    }

    /**
     * A second call replaces the earlier cookie jar.
     */
    public Builder withCookies() {
      this.okhttpBuilder.cookieJar(
          new CustomInterceptor(new SetCookieCache(), new SharedPrefsCookiePersistor(baseContext),
              baseContext));
      return this;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit. Retrofit rejects a base URL that does not
     * end in '/'.
     */
    public ApiService build() {

      OkHttpClient client = this.okhttpBuilder.build();
      Retrofit retrofit =
          new Retrofit.Builder().baseUrl(this.baseUrl).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(client).build();

      return retrofit.create(ApiService.class);
    }

    public Builder withAdapter(Object adapter) {
      return this;
    }
  }
}
