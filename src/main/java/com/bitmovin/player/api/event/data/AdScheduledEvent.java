/*
 * Carries the number of scheduled ads, fixed when the event is built.
 */
package com.bitmovin.player.api.event.data;

public class AdScheduledEvent {
    private final int numberOfAds;

    public AdScheduledEvent(int numberOfAds) {
        this.numberOfAds = numberOfAds;
    }

    public int getNumberOfAds() {
        return numberOfAds;
    }
}
