package com.bitmovin.player.ads;

/**
 * Travels with an IMA request so the async callbacks can find their slot and measure load time.
 */
class AdRequestContext {
    private AdBreakItem adSlot;
    private long requestTimeMillis;

    AdRequestContext(final AdBreakItem adSlot) {
        this.adSlot = adSlot;
        // Captured at construction, so load time is measured from when the request was built.
        this.requestTimeMillis = System.currentTimeMillis();
    }

    /**
     * @return The time in milliseconds when the ad request was issued
     */
    public long getRequestTimeMillis() {
        return requestTimeMillis;
    }

    /**
     * @return The ad slot which was requested
     */
    public AdBreakItem getAdSlot() {
        return adSlot;
    }
}
