/*
 * Carries the click-through URL that AdBreakPolicy receives with an ad click, passed on unchanged.
 */
package com.bitmovin.player.api.event.data;

public class AdClickedEvent {
    private final String clickThroughUrl;

    public AdClickedEvent(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
}
