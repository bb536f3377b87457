/*
 * Tracks one ad break at a time with two flags and turns each report into an event emitted through
 * the host's EventDispatcher. A break that IMA reports is opened by onAdBreakStarted and closed by
 * onAdBreakFinished. When an ad starts with no break open, isAdBreakStarting opens one for the ad
 * player, and isAdBreakFinished later tells the caller it may close that break. Quartiles are
 * counted once per ad: onAdStarted clears the set, and onAdQuartile and trackQuartile share it.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdClickedEvent;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.AdFinishedEvent;
import com.bitmovin.player.api.event.data.AdQuartileEvent;
import com.bitmovin.player.api.event.data.AdSkippedEvent;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdClickedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdQuartileListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdQuartile;

import java.util.EnumSet;
import java.util.Set;

/**
 * Turns what IMA and the ad player report into the player's ad events, and decides when the ad
 * player alone has to open or close a break: a break IMA opened (content pause requested) is closed
 * by IMA, one the ad player opened is closed when its ad ends.
 */
class AdBreakPolicy {
    private final ServiceLocator host;
    /**
     * Set by either kind of break start and cleared only by onAdBreakFinished.
     */
    private boolean breakActive;
    /**
     * Set only through isAdBreakStarting; an IMA break start clears it.
     */
    private boolean openedByPlayer;
    /** Quartiles already reported for the current ad; IMA and the ad player both report them. */
    private final Set<AdQuartile> reachedQuartiles = EnumSet.noneOf(AdQuartile.class);

    AdBreakPolicy(ServiceLocator host) {
        this.host = host;
    }

    /**
     * Looks the dispatcher up on every emit, so one registered later is used; when the host has
     * none, the event is dropped silently.
     */
    private <L, E> void emit(Class<L> listenerType, E event) {
        EventDispatcher dispatcher = host.get(EventDispatcher.class);
        if (dispatcher != null) {
            dispatcher.emit(listenerType, event);
        }
    }

    void onAdBreakStarted(AdBreak adBreak) {
        breakActive = true;
        // Clearing the flag means isAdBreakFinished never closes a break that IMA opened, even if
        // the ad player had opened one just before.
        openedByPlayer = false;
    }

    void onAdBreakFinished(AdBreak adBreak) {
        // openedByPlayer keeps its value, but isAdBreakFinished still returns false afterwards
        // because it also requires breakActive.
        breakActive = false;
        emit(OnAdBreakFinishedListener.class, new AdBreakFinishedEvent());
    }

    /**
     * @return true when the ad player starts an ad outside any open break, which opens one
     */
    boolean isAdBreakStarting(double adDuration, double skipTimeOffset, AdBreakItem adSlot) {
        // A null slot or an already open break changes nothing and returns false; for example, two
        // calls in a row with a slot give true and then false.
        if (breakActive || adSlot == null) {
            return false;
        }
        breakActive = true;
        openedByPlayer = true;
        return true;
    }

    /**
     * @return true when the ad that ended closes a break the ad player opened
     */
    boolean isAdBreakFinished(AdBreakItem adSlot) {
        // Changes no flag; the break stays open until onAdBreakFinished clears breakActive.
        return breakActive && openedByPlayer && adSlot != null;
    }

    void onAdStarted(double duration, double skipTimeOffset, AdBreakItem adSlot) {
        // Cleared first so a quartile the previous ad reached can be reported again for this ad.
        reachedQuartiles.clear();
        String position = null;
        if (adSlot != null) {
            // Uses the position stored on the slot's AdBreakImpl, and falls back to the AdItem's
            // own position for any other break type or a null break; with no slot, the event
            // carries null.
            position = adSlot.getAdBreak() instanceof AdBreakImpl
                    ? ((AdBreakImpl) adSlot.getAdBreak()).getPosition() : adSlot.getAdItem().getPosition();
        }
        // The source type is always IMA here, whichever side reported the start.
        emit(OnAdStartedListener.class, new AdStartedEvent(AdSourceType.IMA, position));
    }

    void onAdFinished(AdBreakItem adSlot) {
        emit(OnAdFinishedListener.class, new AdFinishedEvent());
    }

    void onAdSkipped(AdBreakItem adSlot) {
        emit(OnAdSkippedListener.class, new AdSkippedEvent());
    }

    void onAdClicked(String clickThroughUrl) {
        emit(OnAdClickedListener.class, new AdClickedEvent(clickThroughUrl));
    }

    void onAdError(AdErrorEvent event) {
        emit(OnAdErrorListener.class, event);
    }

    void onAdQuartile(AdQuartile quartile) {
        // EnumSet.add returns false for a quartile already present, so a second report of the same
        // quartile, from either side, emits nothing.
        if (reachedQuartiles.add(quartile)) {
            emit(OnAdQuartileListener.class, new AdQuartileEvent(quartile));
        }
    }

    /**
     * Takes the same path as onAdQuartile, so both entry points share one deduplication set.
     */
    void trackQuartile(AdQuartile quartile) {
        onAdQuartile(quartile);
    }
}
