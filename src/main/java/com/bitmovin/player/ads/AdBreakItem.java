package com.bitmovin.player.ads;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a {@link AdsManager} and an {@link AdConfiguration}.
 */
class AdBreakItem {
    private static Logger logger = LoggerFactory.getLogger(AdBreakItem.class);

    /**
     * Index into the ad item's sources; advanceSource moves it forward and never past the last
     * one.
     */
    private int sourceIndex;
    /**
     * Double.MIN_VALUE is positive and unlikely as a real duration, so the first getPosition call
     * always parses.
     */
    private double lastTime;
    private double adPosition;
    private SourceItem sourceItem;
    private AdsManager adsManager;
    private AdItem adItem;
    private Set<AdLoadListener> stateListeners;
    private Set<AdEvent.AdEventListener> adEventListeners;
    private Set<AdErrorEvent.AdErrorListener> adErrorListeners;
    private AdLoadState state;

    /** Tracks if the current ad  break is ready for playback */
    private boolean adBreakReady;
    private AdBreak adBreak;
    private AdConfiguration adConfiguration;
    private Ad ad;

    /**
     * Listens for {@link com.google.ads.interactivemedia.v3.api.AdEvent}s fired by the {@link AdsManager}
     * that indicate when the ad is ready for playback. If the ad is ready for playback this state
     * gets set on this instance.
     */
    private AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event) {
            switch (event.getType()) {
                case AD_BREAK_READY:
                    createAdBreakFromParams(event.getAdData());
                    // The break is built before the flag is set and listeners run, so handlers of
                    // AD_BREAK_READY already see it.
                    adBreakReady = true;
                    break;
            }

            // The item's own listener runs first, then every registered listener receives every
            // event.
            for (AdEvent.AdEventListener l : adEventListeners) {
                l.onAdEvent(event);
            }
        }
    };

    private com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener adErrorListener = new com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(com.google.ads.interactivemedia.v3.api.AdErrorEvent event) {
            for (AdErrorEvent.AdErrorListener l : adErrorListeners) {
                l.onAdError(event);
            }
        }
    };

    public AdBreakItem(AdItem adItem) {
        this.adItem = adItem;
        this.sourceIndex = 0;
        this.lastTime = Double.MIN_VALUE;
        this.state = AdLoadState.NOT_LOADED;
        this.stateListeners = new HashSet<>();
        this.adEventListeners = new HashSet<>();
        this.adErrorListeners = new HashSet<>();
        this.adBreak = null;
        this.adConfiguration = null;
        this.ad = null;
    }

    private void notifyStateChanged() {
        for (AdLoadListener l : stateListeners) {
            l.onLoadStateChanged(this, state);
        }
    }

    /**
     * @return the ad configuration set for this item.
     */
    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    /**
     * @return the ad item.
     * The {@link AdItem} instance that has been set when creating this instance.
     */
    public AdItem getAdItem() {
        return this.adItem;
    }

    /**
     * @return the state of this item.
     */
    public AdLoadState getState() {
        return state;
    }

    /**
     * @return the manager of the ad item, this could be null.
     */
    public AdsManager getAdsManager() {
        return adsManager;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    /**
     * @return the amount of sources.
     * Simple retrieves the length of the sources that are set in the currently loaded {@link AdItem}.
     */
    public int getSourceCount() {
        return this.adItem.getSources().length;
    }

    /**
     * Advances to the next source item if possible.
     *
     * @return true when there was another source item we could advance to.
     */
    public boolean advanceSource() {
        // Example: with 3 sources, index 0 and 1 can advance; index 2 returns false.
        if (getSourceIndex() < getSourceCount() - 1) {
            sourceIndex ++;
            return true;
        }

        return false;
    }

    /**
     * @return if this instance has no cue points and false if it does have them.
     *
     * Checks whether this AdItem has no cue points that can be fetched from the AdsManager
     */
    public boolean hasNoCuePoints() {
        // Without a manager the item is treated as having cue points, so it is not started right
        // away.
        if (getAdsManager() == null) {
            return false;
        }

        return getAdsManager().getAdCuePoints().size() == 0;
    }

    /**
     * @return if the instance has a ready ad-break.
     * Returns whether this {@link AdBreakItem} instance has and ad-break and if it's ready for playback.
     */
    public boolean isAdBreakReady() {
        return adBreakReady;
    }

    public void markAdBreakConsumed() {
        adBreakReady = false;
    }

    /**
     * Removes a state listener from the list of state listeners
     *
     * @param listener the state listener that should be removed from the list.
     */
    public void removeStateListener(AdLoadListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * @return the ad break for the current ad item.
     */
    public AdBreak getAdBreak() {
        return adBreak;
    }

    /**
     * Adds a state listener to the internal list of ad load listeners.
     *
     * @param listener the ad load listener that should be added to the list.
     */
    public void addStateListener(AdLoadListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Adds an ad event listener to the internal list of {@link com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener}.
     *
     * @param listener the event listener.
     */
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    /**
     * Adds an ad error listener to the internal list of {@link com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener}
     *
     * @param listener the error listener that should be added to the list.
     */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    /**
     * Sets the ad break for this item.
     *
     * @param adBreak the new ad break instance.
     */
    public void setAdBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public Ad getAd() {
        return this.ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
        if (ad != null && this.adBreak != null) {
            List<Ad> ads = this.adBreak.getAds();
            // Skips an ad the break already holds, so calling setAd again adds no duplicates.
            if (!ads.contains(ad)) {
                ads.add(ad);
            }
        }
    }


    /**
     * Sets the value for the {@link AdConfiguration}
     *
     * @param adConfig the instance of ad configuration to set.
     */
    public void setAdConfiguration(AdConfiguration adConfig) {
        this.adConfiguration = adConfig;
    }

    /**
     * Sets the Source item for which the given Ad was returned.
     */
    public void setSourceItem(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * Sets a new ads manager, and registers and unregisters listeners when an existing manager will
     * be replaced.
     *
     * @param manager the ads manager that should be set.
     */
    public void setAdsManager(AdsManager manager) {
        if (this.adsManager != null) {
            this.adsManager.removeAdEventListener(adEventListener);
            this.adsManager.removeAdErrorListener(adErrorListener);
        }
        this.adsManager = manager;
        // A new manager has not reported its break yet, so the ready flag from the old one is
        // dropped.
        this.adBreakReady = false;
        if (this.adsManager != null) {
            this.adsManager.addAdEventListener(adEventListener);
            this.adsManager.addAdErrorListener(adErrorListener);
        }
    }

    public double getPosition(double maxTime) {
        // The parsed position is cached per duration and recomputed only when a different duration
        // is passed.
        if (lastTime != maxTime) {
            lastTime = maxTime;
            adPosition = TimeParser.parseTime(adItem.getPosition(), maxTime);
        }
        return adPosition;
    }

    public void setState(AdLoadState state) {
        if (this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    private void createAdBreakFromParams(Map<String, String> adData) {
        double adBreakPosition = 0.0D;
        if (adData != null && adData.containsKey("adBreakTime")) {
            String adBreakTimeSeconds = adData.get("adBreakTime");
            if (adBreakTimeSeconds != null) {
                try {
                    adBreakPosition = Double.parseDouble(adBreakTimeSeconds);
                } catch (NumberFormatException e) {
                    logger.debug("Couldn't convert adBreakTime string to double. Value: {}", adBreakTimeSeconds);
                }
            }
        }
        String adBreakPos;
        // An ad break time of 0, or a missing or unparsable one, is treated as pre-roll.
        if (adBreakPosition == 0.0D) {
            adBreakPos = "pre";
        } else if (adBreakPosition == -1.0D) {
            // -1 marks a post-roll; its position is taken from the last duration passed to
            // getPosition.
            adBreakPosition = lastTime;
            adBreakPos = "post";
        } else {
            adBreakPos = String.format(Locale.ROOT, "%f", adBreakPosition);
        }
        this.setAdBreak(new AdBreakImpl(UUID.randomUUID().toString(), adBreakPosition, adBreakPos, new AdTag("", AdTagType.VAST)));
    }
}
