/*
 * Keeps scheduled ad items in a list sorted by their resolved position and drives them from player
 * events: on time, play, first-frame and playback-finished events it asks the requester to load
 * items that are within 10 seconds, then hands items whose position has been reached to the ready
 * callback and drops them from the list. Items that enter the ERROR state are removed through a
 * state listener that each item gets when scheduled. The constructor registers the four player
 * listeners and dispose removes them and empties the list. Positions depend on the content
 * duration, so the shared comparator's duration is refreshed and the list re-sorted whenever the
 * duration changes.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.AdScheduledEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnAdScheduledListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.component.timeline.TimelineModule;
import com.bitmovin.player.component.playback.PlaybackModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Buffers and registers scheduled {@link com.google.ads.interactivemedia.v3.api.Ad}s.
 */
class AdBreakScheduler {
    private ServiceLocator player;
    private List<AdBreakItem> scheduledAds;
    private AdLoadCallback readyListener;
    private AdTimeComparator timeComparator;
    private AdRequester adLoader;
    /**
     * Running total of every item ever scheduled; nothing decrements it, so removals do not lower
     * the count sent with AdScheduledEvent.
     */
    private int adCount = 0;

    /**
     * Handles ad state changes. If an ad enters the error state it will be removed from this scheduler.
     */
    private AdLoadListener errorListener = new AdLoadListener() {
        @Override
        public void onLoadStateChanged(AdBreakItem adItem, AdLoadState state) {
            // Only ERROR is acted on; every other state leaves the item scheduled.
            switch (state) {
                case ERROR:
                    removeAd(adItem);
                    break;
                default:
            }
        }
    };

    /**
     * Handles time changes by updating max duration and checking for ads to prefetch and play.
     */
    private OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimeChangedEvent event) {
            double newTime = event.getTime();
            double duration = getTimeModule().getDuration();
            // With a zero duration, positions such as "post" or "50%" resolve to 0 and would count
            // as reached at once, e.g. parseTime("50%", 0) is 0 and any time of 0 or more passes
            // isReached.
            if (duration == 0) {
                return;
            }
            updateDuration(duration);

            // Loading is requested before hand-over, so an item that is reached within the preload
            // window in the same tick is asked to load before it goes to the ready callback.
            triggerReadyAds(newTime, duration);
            triggerPlayedAds(newTime, duration);
        }
    };

    /**
     * Handles a playback finished event by checking for ads to prefetch and play at the end.
     */
    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            double duration = getTimeModule().getDuration();
            // The duration is passed as the current time, so every remaining item, "post" items
            // included, counts as reached; unlike the other handlers there is no zero-duration
            // check.
            triggerReadyAds(duration, duration);
            triggerPlayedAds(duration, duration);
        }
    };

    /**
     * Handles a play event by checking for ads to prefetch and play.
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            double newTime = event.getTime();
            double duration = getTimeModule().getDuration();
            if (duration == 0) {
                return;
            }
            updateDuration(duration);

            triggerReadyAds(newTime, duration);
            triggerPlayedAds(newTime, duration);
        }
    };

    private OnRenderFirstFrameListener renderFirstFrameListener = new OnRenderFirstFrameListener() {
        @Override
        public void onRenderFirstFrame(RenderFirstFrameEvent event) {
            double currentTime = getTimeModule().getCurrentTime();
            double duration = getTimeModule().getDuration();
            if (duration == 0) {
                return;
            }
            updateDuration(duration);

            triggerReadyAds(currentTime, duration);
            // Nearby items may start loading on the first frame, but items are only handed over
            // while content is playing.
            if (getPlaybackController().isPlaying()) {
                triggerPlayedAds(currentTime, duration);
            }
        }
    };

    public AdBreakScheduler(ServiceLocator player, AdRequester adLoader, AdLoadCallback readyListener) {
        this.player = player;
        // The duration may still be 0 here; updateDuration corrects it and re-sorts on the first
        // event with a non-zero duration.
        this.timeComparator = new AdTimeComparator(getTimeModule().getDuration());
        // triggerPlayedAds holds this list's lock while it iterates, as a synchronized list's
        // iterator requires.
        this.scheduledAds = Collections.synchronizedList(new ArrayList<AdBreakItem>());
        this.readyListener = readyListener;
        this.adLoader = adLoader;

        getEventEmitter().addEventListener(timeChangedListener);
        getEventEmitter().addEventListener(playbackFinishedListener);
        getEventEmitter().addEventListener(playListener);
        getEventEmitter().addEventListener(renderFirstFrameListener);
    }

    private void removeAd(AdBreakItem item) {
        item.removeStateListener(errorListener);
        scheduledAds.remove(item);
    }

    private TimelineModule getPlaybackController() {
        return player.getService(TimelineModule.class);
    }

    private PlaybackModule getTimeModule() {
        return player.getService(PlaybackModule.class);
    }

    private EventDispatcher getEventEmitter() {
        return player.getService(EventDispatcher.class);
    }

    public void dispose() {
        getEventEmitter().removeEventListener(timeChangedListener);
        getEventEmitter().removeEventListener(playbackFinishedListener);
        getEventEmitter().removeEventListener(playListener);
        getEventEmitter().removeEventListener(renderFirstFrameListener);
        // Runs after the listeners are removed, so no event can reach the list once it is emptied.
        clearAds();
    }

    /**
     * Schedules an {@link AdBreakItem}
     *
     * @param ad the ad time item that should be scheduled
     */
    public void scheduleAd(AdBreakItem ad) {
        addAdEntry(ad);
    }

    public void clearAds() {
        if (scheduledAds != null) {
            scheduledAds.clear();
        }
    }

    private void updateDuration(double duration) {
        // Re-sorting is needed only when the duration changes, because duration-relative positions
        // move: "50%" is 300 s at a 600 s duration but 600 s at 1200 s.
        if (duration != timeComparator.getDuration()) {
            updateAndSort(duration);
        }
    }

    private void updateAndSort(double duration) {
        this.timeComparator.setDuration(duration);
        Collections.sort(scheduledAds, timeComparator);
    }

    private void triggerReadyAds(double currentTime, double maxTime) {
        // Iterates a copy, so the errorListener removing an item from scheduledAds while a request
        // runs does not disturb the loop.
        for (AdBreakItem item : new ArrayList<AdBreakItem>(scheduledAds)) {
            // Only NOT_LOADED items are requested, so repeated events do not request an item again
            // once its state has moved on.
            if (item.getState() == AdLoadState.NOT_LOADED && isWithinPreload(item, currentTime, maxTime)) {
                adLoader.request(item);
            }
        }
    }

    private void triggerPlayedAds(double currentTime, double maxTime) {
        synchronized (scheduledAds) {
            Iterator<AdBreakItem> iter = scheduledAds.iterator();
            while (iter.hasNext()) {
                AdBreakItem item = iter.next();
                // Every item is checked, not just the head of the sorted list, so all reached
                // items are handed over in one pass.
                if (isReached(item, currentTime, maxTime)) {
                    // The error listener is detached and the item removed before the callback, so
                    // a later ERROR on a handed-over item does not touch this list.
                    item.removeStateListener(errorListener);
                    iter.remove();
                    readyListener.onAdReady(item);
                }
            }
        }
    }

    private boolean isWithinPreload(AdBreakItem item, double currentTime, double duration) {
        if (item == null) {
            return false;
        }

        // Preload window of 10 seconds: an item at 120 s is requested once the current time
        // reaches 110 s.
        if (currentTime + 10 >= item.getPosition(duration)) {
            return true;
        }
        return false;
    }

    private boolean isReached(AdBreakItem item, double currentTime, double duration) {
        if (item == null) {
            return false;
        }

        if (currentTime >= item.getPosition(duration)) {
            return true;
        }
        return false;
    }

    private void addAdEntry(AdBreakItem entry) {
        entry.addStateListener(errorListener);
        scheduledAds.add(entry);
        // Sorted with the comparator's current duration, which may be stale until the next
        // duration update.
        Collections.sort(scheduledAds, timeComparator);
        adCount++;
        getEventEmitter().emit(OnAdScheduledListener.class, new AdScheduledEvent(adCount));
    }
}
