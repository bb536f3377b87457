package com.normevik;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.acme.acmetvbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "acmetvbox";
  public static final int VERSION_CODE = 100009;
  public static final String VERSION_NAME = "10.0.9";
  public static final String BASE_URL = "https://api-prod.acme.example/";
  public static final String CMS_URL = "https://staging-webapp.acme.example/";
  public static final boolean GUEST_MODE = true;
  public static final boolean INTERCOM = true;
  public static final String SECURE_URL = "https://api-prod.acme.example/";
  public static final String YOUBORA_CODE = "YOUR_YOUBORA_ACCOUNT_CODE";
}
