/*
 * Holds the server roots and the relative endpoint paths, with their fixed query strings, from
 * which ApiService and SingletonRetrofit build requests. Fields used in annotations must stay
 * compile-time constants, since Java accepts only constant expressions there.
 */
package com.normevik.domain.services;

/**
 * API CONSTANTS
 */
public class ApiConstants {
  /**
   * Root for every relative endpoint. It must end with '/' so Retrofit accepts it and resolves
   * paths after it.
   */
  public static final String BASE_URL = "https://backend.tv-service.example/";
  /**
   * Same value as BASE_URL. ApiService prefixes it to REGISTER_DEVICE, which makes an absolute URL
   * that Retrofit uses as it is.
   */
  public static final String SECURE_URL = "https://backend.tv-service.example/";
  public static final String CMS_URL = "https://webapp.tv-service.example/";
  public static final String REGISTER_DEVICE = "RTEFacade/RegisterTerminal?client=json&model_external_id=AndroidSmartphone";
  public static final String REMOVE_DEVICES_ENDPOINT = "RTEFacade/UnregisterTerminal?client=json";
  public static final String CHANNELS_SUBSCRIBED_ENDPOINT = "RTEFacade/GetHouseholdSubscribedChannelList?client=json";
  public static final String SESSION_ENDPOINT = "RTEFacade/Login?client=json&language_code=en";
  public static final String UPDATE_PASSWORD_ENDPOINT =
      "RTEFacade/UpdatePassword?client=json";
  public static final String LOGIN_ENDPOINT = "compass/Login?client=json";
  public static final String SEARCH = "search/compass/SearchSuggest?client=json";
  public static final String DEVICES_ENDPOINT = "RTEFacade/GetTerminalList?client=json";
  public static final String MENU_ENDPOINT = "apps/conf/VO_config.json";
  public static final String CHANNELS_ENDPOINT =
      "RTEFacade/GetChannelList?client=json&filter_unsupported_channels=false";

  public static final String CMS_CONFIG_ENDPOINT = "configuration.json";
  public static final String CMS_MENU_ENDPOINT = "views.json";


  public static final String LOGOUT_ENDPOINT = "RTEFacade/Logout?client=json";
  public static final String SCHEDULES_ENDPOINT =
      "RTEFacade/GetProgramLists?client=json&gaps=true&language_code=en";
  /**
   * Categories, max_results=10 and the other filters are fixed here, so a caller cannot change
   * them.
   */
  public static final String CONTENT_ENDPOINT =
      "compass/GetVideoRecommendationList?categories=Movies,TV+Shows,SVOD+Services,VOD+Packages&client=json&language_code=en&max_pr_level=9998&max_results=10&random=false&subscription=false";
  public static final String HOUSEHOLD_ENDPOINT = "RTEFacade/GetHousehold?client=json";
  /**
   * The leading slash makes Retrofit resolve from the host root, not after BASE_URL's path; the
   * two give the same URL only while BASE_URL has no path.
   */
  public static final String PARENTAL_RATINGS = "/RTEFacade/GetParentalRatingList?client=json";

  public static final String REMEMBER_PASSWORD =
      "RTEFacade/ResetPassword?client=json&language_code=en";
  public static final String LIVE_PLAYING_INFO_ENDPOINT =
      "RTEFacade/GetLivePlayingInfo?client=json";

  public static final String IMAGE = "RTEFacade/images";

  public static final int TIMEOUT = 60;
  public static final int RETRY_COUNT = 3;
  public static final String DETAIL_ENDPOINT =
      "RTEFacade/GetVideoAsset?client=json&language_code=en";
}
