/*
 * Declares the backend calls as a Retrofit interface. ApiClient.Builder.build() turns it into an
 * implementation whose methods each return a Single that performs one HTTP exchange when
 * subscribed. Paths come from ApiConstants and resolve against BASE_URL unless they are absolute.
 * Several calls take the NotApplyOfflineCache and NotApplyResponseCache booleans, which
 * ApiClient's interceptors read to skip offline cache substitution and the no-cache rewrite.
 */
package com.normevik.domain.services;

import com.normevik.domain.cms.ConfigItemJSON;
import com.normevik.domain.device.GetTerminalResponse;
import com.normevik.domain.device.UnregisterTerminalResponse;
import com.normevik.domain.home.menu.MenuItemList;
import com.normevik.domain.login.Household;
import com.normevik.domain.login.Login;
import com.normevik.domain.login.Logout;
import com.normevik.domain.password.UpdatePassword;
import com.normevik.domain.remember.Remember;
import com.normevik.domain.search.Search;
import com.normevik.repository.datasources.remote.model.ParentalRatingList;
import com.normevik.repository.datasources.remote.model.Schedule;
import com.normevik.repository.datasources.remote.model.Section;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * API SERVICE
 */
public interface ApiService {

  @FormUrlEncoded @POST(ApiConstants.LOGIN_ENDPOINT) Single<Login> login(

      @Header("NotApplyOfflineCache") boolean notApplyOfflineCache,
      @Header("NotApplyResponseCache") boolean notApplyResponseCache,
      @Field("profile_id") long profile_id);

  /**
   * Sends a POST with no body fields. OkHttp's cache stores only GET responses, so the headers
   * matter here only to the interceptors.
   */
  @POST(ApiConstants.LOGIN_ENDPOINT) Single<Login> loginWithoutProfileId(
      @Header("NotApplyOfflineCache") boolean notApplyOfflineCache,
      @Header("NotApplyResponseCache") boolean notApplyResponseCache);

  @GET Single<List<ConfigItemJSON>> getCMSConfig(
      @Url String config_name);

  /**
   * The literal equals MENU_ENDPOINT but is not bound to it, so editing the constant leaves this
   * call unchanged.
   */
  @GET("apps/conf/VO_config.json") Single<MenuItemList> getMenu();

  /**
   * An absolute URL, so this call goes to the CMS host instead of BASE_URL.
   */
  @GET("https://webapp.tv-service.example/views.json") Single<List<Section>> getCMSMenu();

  @GET(ApiConstants.DEVICES_ENDPOINT) Single<GetTerminalResponse> getDevices();

  /**
   * serial_number travels in the query string; the POST carries no body.
   */
  @POST(ApiConstants.REMOVE_DEVICES_ENDPOINT)
  Single<UnregisterTerminalResponse> deleteDevice(@Query("serial_number") String serial_number);

  /**
   * Absolute because SECURE_URL is prefixed. The fixed query from REGISTER_DEVICE comes before
   * serial_number and name.
   */
  @GET(ApiConstants.SECURE_URL + ApiConstants.REGISTER_DEVICE)
  Single<Login> setDevice(@Header("NotApplyOfflineCache") boolean notApplyOfflineCache,
      @Header("NotApplyResponseCache") boolean notApplyResponseCache,
      @Query("serial_number") String serial_number, @Query("name") String name);

  @GET(ApiConstants.UPDATE_PASSWORD_ENDPOINT)
  Single<UpdatePassword> updatePassword(
      @Header("NotApplyOfflineCache") boolean notApplyOfflineCache,
      @Header("NotApplyResponseCache") boolean notApplyResponseCache,
      @Query("old_password") String old_password, @Query("new_password") String new_password,
      @Query("new_password_retyped") String new_password_retyped,
      @Query("identity") String identity);

  @GET(ApiConstants.LOGOUT_ENDPOINT) Single<Logout> logout(@Query("identity") String identity);

  /**
   * Takes no opt-out headers, so ApiClient's cache rules apply to it as to any GET.
   */
  @GET(ApiConstants.SESSION_ENDPOINT)
  Single<Login> getSessionId(@Query("username") String user, @Query("password") String password);

  @GET(ApiConstants.PARENTAL_RATINGS) Single<ParentalRatingList> getParentalRatings();

  /**
   * Unlike getSessionId, it takes the opt-out headers, so callers can keep it out of the cache.
   */
  @GET(ApiConstants.REMEMBER_PASSWORD) Single<Remember> getRemember(
      @Header("NotApplyOfflineCache") boolean notApplyOfflineCache,
      @Header("NotApplyResponseCache") boolean notApplyResponseCache,
      @Query("username") String user, @Query("model_external_id") String modelExternalId);

  @GET(ApiConstants.HOUSEHOLD_ENDPOINT) Single<Household> getHousehold(
      @Query("url_session_id") long sessionId);

  @GET(ApiConstants.SCHEDULES_ENDPOINT) Single<Schedule> getSchedules(
      @Query("start_date") long startDate, @Query("end_date") long endDate,
      @Query("channel_external_ids") String channel_external_ids);

  @GET(ApiConstants.SEARCH) Single<Search> getSearch(@Query("image_name") String imageName,
      @Query("language_code") String languageCode, @Query("text") String query);
}
