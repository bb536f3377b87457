/*
 * Tells which ad client started an ad and where it sits in the content. AdBreakPolicy always sets
 * IMA as the client and passes a null position when the ad has no slot.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdSourceType;

public class AdStartedEvent {
    private final AdSourceType clientType;
    /** "pre", "post" or the position of a mid-roll. */
    private final String position;

    public AdStartedEvent(AdSourceType clientType, String position) {
        this.clientType = clientType;
        this.position = position;
    }

    public AdSourceType getClientType() {
        return clientType;
    }

    public String getPosition() {
        return position;
    }
}
