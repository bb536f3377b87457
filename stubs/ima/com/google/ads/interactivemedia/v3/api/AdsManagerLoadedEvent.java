// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {
    private final AdsManager adsManager;
    private final Object userRequestContext;

    public AdsManagerLoadedEvent(AdsManager adsManager, Object userRequestContext) {
        this.adsManager = adsManager;
        this.userRequestContext = userRequestContext;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public Object getUserRequestContext() {
        return userRequestContext;
    }
}
