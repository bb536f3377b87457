/*
 * One ad's click-through URL and whether the ad is linear, both fixed at construction and only
 * read afterwards.
 */
package com.bitmovin.player.model.advertising;

public class Ad {
    private final String clickThroughUrl;
    private final boolean linear;

    public Ad(String clickThroughUrl, boolean linear) {
        this.clickThroughUrl = clickThroughUrl;
        this.linear = linear;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public boolean isLinear() {
        return linear;
    }
}
