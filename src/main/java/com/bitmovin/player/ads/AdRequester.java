package com.bitmovin.player.ads;

/**
 * Issues the load for one ad slot's current source.
 */
interface AdRequester {
    /**
     * Request an advertisement for the current ad slot.
     * @param adSlot The current slot.
     */
    void request(AdBreakItem adSlot);
}
