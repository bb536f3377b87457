package com.bitmovin.player.ads;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.component.timeline.TimelineModule;
import com.bitmovin.player.component.playback.PlaybackModule;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.bitmovin.player.util.cast.CastSessionUtil;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the playback of {@link com.google.ads.interactivemedia.v3.api.Ad}s.
 */
class AdPlaybackManager implements AdLoadCallback {
    private static final Logger logger = LoggerFactory.getLogger(AdPlaybackManager.class);

    /**
     * Filled by onAdReady and AD_BREAK_READY, drained one item at a time by playNextAd; at most
     * one item is taken off it while currentAd is set.
     */
    private Queue<AdBreakItem> adQueue;
    private Handler handler;
    private ServiceLocator player;
    private AdBreakPolicy adEventHandler;
    /**
     * Flipped by TAPPED and set by STARTED, RESUMED and PAUSED, so a tap pauses or resumes
     * according to the last known state.
     */
    private boolean adPlaying;
    /**
     * While true, resumeContent does nothing, so content that has already ended is never restarted
     * after a post-roll.
     */
    private boolean contentFinished = false;
    private AdBreakItem currentAd;
    /**
     * Set on CONTENT_PAUSE_REQUESTED and cleared once the matching resume has reported the ad
     * break as finished, so each break is finished at most once.
     */
    private boolean contentPauseRequested = false;

    /**
     * Set when a cue point has been reached before its ad break was ready. Keeps the ads pending
     * until the ad break becomes ready.
     */
    private boolean midrollPending = false;
    private AdComponent adStarter;

    /**
     * Listens for load state changes of the current ad.
     */
    private AdLoadListener adStateListener = new AdLoadListener() {
        @Override
        public void onLoadStateChanged(AdBreakItem item, AdLoadState newState) {
            // Listeners are removed before acting, so a later state change cannot handle the same
            // item twice.
            if (newState == AdLoadState.LOADED) {
                item.removeStateListener(this);
                registerAdListeners(item);
                playAdBreakIfReady();
                // nothing left to play, so resume the content
                if (!hasPendingAds()) {
                    resumeContent();
                }
            } else if (newState == AdLoadState.ERROR) {
                item.removeStateListener(this);
                // Clearing currentAd first lets playNextAd take the next queued item instead of
                // returning early.
                currentAd = null;
                playNextAd();
                // nothing left to play, so resume the content
                if (!hasPendingAds()) {
                    resumeContent();
                }
            }
        }
    };

    /**
     * Handles the case where the video starts playing.
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            contentFinished = false;
            playNextAd();
        }
    };

    /**
     * Handles the case where the video has finished playing.
     */
    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            contentFinished = true;
            playNextAd();
        }
    };

    public AdPlaybackManager(ServiceLocator player, AdBreakPolicy adEventHandler, AdComponent adStarter) {
        this.player = player;
        // Player and ads manager calls are posted to the main looper, so events arriving on other
        // threads still drive playback on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.adEventHandler = adEventHandler;
        this.adStarter = adStarter;
        this.adQueue = new LinkedBlockingQueue<>();
        this.currentAd = null;

        addPlayListeners();
    }

    /**
     * Handles a request to resume the content: skips the content replaced by the ad, reports the ad
     * break as finished when a content pause was requested, and continues with the next queued ad or
     * resumes the content.
     */
    private void handleContentResumeRequested() {
        // Without a current ad there is nothing to adjust or clear, and the dereferences below
        // would fail.
        if (currentAd == null) {
            return;
        }
        adjustContentForReplace();
        if (contentPauseRequested) {
            contentPauseRequested = false;
            AdBreak adBreak = currentAd != null ? currentAd.getAdBreak() : null;
            adEventHandler.onAdBreakFinished(adBreak);
        }

        // Dropping the ad break before the next item starts keeps later converted ads from being
        // added to a break that has finished.
        currentAd.setAdBreak(null);
        currentAd = null;
        playNextAd();

        if (!hasPendingAds()) {
            resumeContent();
        }
    }

    /**
     * When the ad break starts, we should notify the ad break listeners.
     */
    private void notifyAdBreakStarted() {
        AdBreak adBreak = currentAd != null ? currentAd.getAdBreak() : null;
        adEventHandler.onAdBreakStarted(adBreak);
    }

    /**
     * Listens for play and playback finished events to start waiting ads.
     */
    private void addPlayListeners() {
        getEventEmitter().addEventListener(playListener);
        getEventEmitter().addEventListener(playbackFinishedListener);
    }

    private EventDispatcher getEventEmitter() {
        return player.getService(EventDispatcher.class);
    }

    private TimelineModule getPlaybackController() {
        return player.getService(TimelineModule.class);
    }

    private PlaybackModule getTimeModule() {
        return player.getService(PlaybackModule.class);
    }

    /**
     * Moves the content past the part replaced by the current ad. Does nothing when the ad replaces
     * no content.
     */
    private void adjustContentForReplace() {
        PlaybackModule timeModule = getTimeModule();
        TimelineModule playbackController = getPlaybackController();
        if (timeModule == null || playbackController == null) {
            logger.error("Invalid state of internal services");
            return;
        }
        // A value of zero or less means the ad plays over the content without replacing any of it.
        double replaceContentDuration = currentAd.getAdItem().getReplaceContentDuration();
        if (replaceContentDuration <= 0) {
            return;
        }

        if (playbackController.isLive()) {
            // Live time shift is zero or negative; capping at 0.0 keeps the jump from passing the
            // live edge. Example: shift -30 with 20 replaced gives -10, with 40 replaced gives 0.
            double max = Math.min(timeModule.getTimeShift() + replaceContentDuration, 0.0);
            playbackController.timeShift(max, false);
        } else {
            double replaceEnd = currentAd.getPosition(timeModule.getDuration()) + replaceContentDuration;
            // Seeks only forward, so content already played past the replaced range is not
            // rewound.
            if (replaceEnd > timeModule.getCurrentTime()) {
                getPlaybackController().seek(replaceEnd, false);
            }
        }
    }

    /**
     * Pauses video playback.
     */
    private void pauseContent() {
        if (getPlaybackController() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getPlaybackController().pause();
                }
            });
        }
    }

    /**
     * Resumes video playback.
     */
    private void resumeContent() {
        // Skipped once content has finished, so a finished stream is not restarted after a
        // post-roll.
        if (getPlaybackController() != null && !contentFinished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getPlaybackController().play();
                }
            });
        }
    }

    /**
     * Takes the next ad from the queue when no ad is current and handles it by its load state.
     */
    private void playNextAd() {
        if (currentAd != null) {
            return;
        }
        // Peeking first leaves the queue untouched when it is empty.
        AdBreakItem queued = adQueue.peek();
        if (queued == null) {
            return;
        }
        currentAd = adQueue.poll();
        switch (currentAd.getState()) {
            case LOADED:
                // Content is paused only when the ad can start now; a midroll still waiting for
                // its cue point lets content keep playing.
                if (currentAd.hasNoCuePoints() || currentAd.isAdBreakReady()) {
                    pauseContent();
                }
                playAdBreakIfReady();
                break;
            case NOT_LOADED:
            case LOADING:
                currentAd.addStateListener(adStateListener);
                // Content stays paused while the ad loads, and adStateListener starts or skips it
                // once loading ends.
                pauseContent();
                break;
            case ERROR:
                // just skip this ad
                currentAd = null;
                // The recursion skips failed items one by one until a playable item is found or
                // the queue is empty.
                playNextAd();
                break;
            default:
                logger.error("playNextAd: The ads current status is not explicitly handled: " + (currentAd.getState() != null ? currentAd.getState().toString() : "null"));
        }
    }

    private void removePlayListeners() {
        getEventEmitter().removeEventListener(playListener);
        getEventEmitter().removeEventListener(playbackFinishedListener);
    }

    private void clearCurrentAd() {
        AdBreakItem ad = currentAd;
        if (ad != null) {
            // Clears only the converted ad; the item stays current until the content resume
            // request.
            ad.setAd(null);
        }
    }

    /**
     * Starts the current ad when it has no cue points or its ad break is ready.
     */
    private void playAdBreakIfReady() {
        if (currentAd.hasNoCuePoints()) {
            startAdPlayback(currentAd);
        } else if (currentAd.isAdBreakReady()) {
            // The ready flag is consumed so the same break is not started again on a later call.
            currentAd.markAdBreakConsumed();
            startAdPlayback(currentAd);
        } else {
            List<Float> cuePoints = currentAd.getAdsManager().getAdCuePoints();
            PlaybackModule timeModule = getTimeModule();
            double currentTime = timeModule != null ? getTimeModule().getCurrentTime() : 0;
            double duration = getTimeModule() != null ? getTimeModule().getDuration() : 0;
            for (Float point : cuePoints) {
                // A negative cue point stands for a post-roll and is compared at the content
                // duration.
                if (point < 0) {
                    point = (float) duration;
                }
                if (point <= currentTime) {
                    // a cue point has been reached; wait until its ad break is ready
                    midrollPending = true;
                    currentAd = null;
                    return;
                }
            }
            // No cue point has been reached yet, so the slot is freed for other queued ads.
            currentAd = null;
            playNextAd();
        }
    }

    /**
     * Resumes the currently playing ad.
     */
    public void resumeAd() {
        if (currentAd != null && currentAd.getAdsManager() != null) {
            currentAd.getAdsManager().resume();
        }
    }

    /**
     * Removes the play listeners and destroys the ads managers of the current and all queued ads.
     */
    public void destroy() {
        removePlayListeners();
        if (currentAd != null && currentAd.getAdsManager() != null) {
            currentAd.getAdsManager().destroy();
            currentAd.setAdsManager(null);
        }
        currentAd = null;
        while (true) {
            AdBreakItem queued = adQueue.poll();
            if (queued == null) {
                break;
            }

            if (queued.getAdsManager() != null) {
                queued.getAdsManager().destroy();
                queued.setAdsManager(null);
            }
        }
    }

    /**
     * Skips the currently playing ad.
     */
    public void skipAd() {
        if (currentAd != null && currentAd.getAdsManager() != null) {
            currentAd.getAdsManager().skip();
            // Only linear ads are cleared here; non-linear ads keep their ad data after a skip.
            if (currentAd.getAd() != null && currentAd.getAd().isLinear()) {
                clearCurrentAd();
            }
        }
    }

    /**
     * Returns true when an ad is current, queued or waiting for its ad break.
     *
     * @return true if ads are pending.
     */
    public boolean hasPendingAds() {
        // midrollPending counts as pending, so content is not resumed while a reached cue point
        // waits for its break.
        return midrollPending || currentAd != null || adQueue.size() > 0;
    }

    /**
     * Pauses the currently playing ad.
     */
    public void pauseAd() {
        if (currentAd != null && currentAd.getAdsManager() != null) {
            currentAd.getAdsManager().pause();
        }
    }

    private void toggleAdPlayback(AdBreakItem ad) {
        if (adPlaying) {
            // Assumes the ads manager is still present; TAPPED arrives only from an item with a
            // registered manager.
            ad.getAdsManager().pause();
        } else {
            ad.getAdsManager().resume();
        }
        adPlaying = !adPlaying;
    }

    /**
     * Marks that a content pause has been requested, so that the ad break is reported as finished
     * when the content resume is requested.
     */
    public void markContentPauseRequested() {
        contentPauseRequested = true;
    }

    private void enqueueAd(AdBreakItem ad) {
        adQueue.add(ad);
    }

    /**
     * Starts playback of the ad.
     *
     * @param item the ad to play
     */
    private void startAdPlayback(AdBreakItem item) {
        final AdsManager manager = item.getAdsManager();
        adStarter.setCurrentAdSlot(item);
        // manager is captured before posting, so a later setAdsManager(null) on the item does not
        // change which manager starts.
        CastSessionUtil.runOnHandler(handler, manager::start);
    }

    private void registerAdListeners(final AdBreakItem slot) {
        slot.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent event) {
                handleAdError(slot, event);
            }
        });
        slot.addAdEventListener(new AdEvent.AdEventListener() {
            @Override
            public void onAdEvent(AdEvent event) {
                handleAdEvent(slot, event);
            }
        });
    }

    /**
     * Queues the given ad for playback unless it failed to load.
     *
     * @param ad the ad to be queued
     */
    @Override
    public void onAdReady(AdBreakItem ad) {
        // Failed items are dropped and never queued.
        if (ad.getState() == AdLoadState.ERROR) {
            return;
        }

        if (ad.getState() == AdLoadState.LOADED) {
            // Items still loading get their listeners in adStateListener once LOADED, so each item
            // is registered once.
            registerAdListeners(ad);
        }
        enqueueAd(ad);
        playNextAd();
    }

    /**
     * Forwards an ad error of the given ad to the ad event handler.
     *
     * @param event the event fired by the ads loader.
     */
    private void handleAdError(final AdBreakItem ad, AdErrorEvent event) {
        com.bitmovin.player.api.event.data.AdErrorEvent adErrorEvent = createAdErrorEvent(ad.getAdItem(), event.getError(), ad.getAdBreak());
        adEventHandler.onAdError(adErrorEvent);
    }

    /**
     * Handles all ad-events by forwarding them to the interested listeners
     *
     * @param event the ad event that has been fired by the ads loader.
     */
    private void handleAdEvent(final AdBreakItem ad, AdEvent event) {
        AdsManager adsManager = ad.getAdsManager();
        Ad clickedAd = null;
        switch (event.getType()) {
            case CONTENT_PAUSE_REQUESTED:
                notifyAdBreakStarted();
                contentPauseRequested = true;
                break;
            case CONTENT_RESUME_REQUESTED:
                handleContentResumeRequested();
                break;
            case AD_BREAK_READY:
                // the ad break waited for is ready now
                midrollPending = false;
                // The same item can be queued again here after playAdBreakIfReady released it
                // while waiting for its break.
                enqueueAd(ad);
                playNextAd();
                break;
            case STARTED:
                adPlaying = true;
                com.google.ads.interactivemedia.v3.api.Ad adData = event.getAd();
                updateCurrentAd(event);
                // currentAd is read after updateCurrentAd, so the handler receives the item
                // already holding the converted ad.
                adEventHandler.onAdStarted(adData.getDuration(), adData.getSkipTimeOffset(), currentAd);
                break;
            case COMPLETED:
                adEventHandler.onAdFinished(currentAd);
                clearCurrentAd();
                break;
            case SKIPPED:
                adEventHandler.onAdSkipped(currentAd);
                clearCurrentAd();
                break;
            case CLICKED:
                if (this.currentAd != null && this.currentAd.getAd() != null) {
                    clickedAd = this.currentAd.getAd();
                }
                String clickThroughUrl = null;
                if (clickedAd != null) {
                    clickThroughUrl = clickedAd.getClickThroughUrl();
                }
                adEventHandler.onAdClicked(clickThroughUrl);
                break;
            case TAPPED:
                toggleAdPlayback(ad);
                break;
            case RESUMED:
                adPlaying = true;
                break;
            case PAUSED:
                adPlaying = false;
                break;
            case ALL_ADS_COMPLETED:
                // The manager is released when all its ads have played; later calls on this item
                // see null and skip their work.
                if (adsManager != null) {
                    adsManager.destroy();
                    ad.setAdsManager(null);
                }
                break;
            case MIDPOINT:
                adEventHandler.onAdQuartile(AdQuartile.MIDPOINT);
                break;
            case FIRST_QUARTILE:
                adEventHandler.onAdQuartile(AdQuartile.FIRST_QUARTILE);
                break;
            case THIRD_QUARTILE:
                adEventHandler.onAdQuartile(AdQuartile.THIRD_QUARTILE);
                break;

            default:
                break;
        }
    }

    private void updateCurrentAd(AdEvent event) {
        SourceItem source = currentAd != null ? currentAd.getSourceItem() : null;
        com.bitmovin.player.model.advertising.Ad ad = null;
        if (event.getAd() != null) {
            ad = AdConverter.convert(event.getAd(), source);
        }
        if (currentAd != null) {
            currentAd.setAd(ad);
        }
    }

    /**
     * Handled like a content resume request, so the current break is finished and the next queued
     * ad or the content continues.
     */
    public void onContentComplete() {
        handleContentResumeRequested();
    }

    private com.bitmovin.player.api.event.data.AdErrorEvent createAdErrorEvent(AdItem adItem, AdError error, AdConfiguration config) {
        return new com.bitmovin.player.api.event.data.AdErrorEvent(
                adItem,
                error.getErrorCodeNumber(),
                error.getMessage(),
                config
        );
    }
}
