// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

/** One linear ad of a VAST response. */
public class Ad {
    private final String mediaUrl;
    private final double duration;
    private final double skipTimeOffset;
    private final String clickThroughUrl;

    Ad(String mediaUrl, double duration, double skipTimeOffset, String clickThroughUrl) {
        this.mediaUrl = mediaUrl;
        this.duration = duration;
        this.skipTimeOffset = skipTimeOffset;
        this.clickThroughUrl = clickThroughUrl;
    }

    String getMediaUrl() {
        return mediaUrl;
    }

    public double getDuration() {
        return duration;
    }

    /** -1 when the ad can't be skipped. */
    public double getSkipTimeOffset() {
        return skipTimeOffset;
    }

    /**
     * Always true in this stub; IMA reports false for nonlinear ads.
     */
    public boolean isLinear() {
        return true;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
}
