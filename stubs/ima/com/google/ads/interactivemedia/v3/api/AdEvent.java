// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public class AdEvent {
    private final AdEventType type;
    private final Ad ad;
    private final Map<String, String> adData;

    public AdEvent(AdEventType type, Ad ad, Map<String, String> adData) {
        this.type = type;
        this.ad = ad;
        this.adData = adData;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }

    public Map<String, String> getAdData() {
        return adData;
    }

    public enum AdEventType {
        /**
         * IMA's enum has more types, such as LOADED, LOG and AD_PROGRESS.
         */
        AD_BREAK_READY, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, FIRST_QUARTILE, MIDPOINT,
        THIRD_QUARTILE, COMPLETED, SKIPPED, CLICKED, TAPPED, PAUSED, RESUMED, ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
