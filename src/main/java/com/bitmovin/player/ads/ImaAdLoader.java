/*
 * Sends IMA ad requests for AdBreakItem slots and turns the SDK's answers into slot state and
 * player events. request tags each IMA request with an AdRequestContext, so the loaded and error
 * listeners can recover the slot and the request time. A loaded response initialises the
 * AdsManager, builds a VAST break or a VMAP tag configuration depending on cue points, emits a
 * manifest event and marks the slot LOADED. An error moves the slot to its next source and
 * requests again until the sources run out, then marks ERROR and emits an ad error event.
 */
package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.api.event.data.AdManifestLoadedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdManifestLoadedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.component.playback.PlaybackModule;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdTagType;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads advertisements using the Google IMA SDK.
 */
class ImaAdLoader implements AdRequester {
    private final static Logger logger = LoggerFactory.getLogger(ImaAdLoader.class);

    /**
     * Created once in the constructor; release detaches the listeners but keeps this reference.
     */
    private AdsLoader adsLoader;

    /**
     * Modules are looked up through this locator on every use rather than cached.
     */
    private ServiceLocator playerContext;

    private ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            // Progress is not ready without a playback module or while the duration is 0;
            // otherwise seconds become milliseconds, so 12.5 s of a 30 s source gives 12500 and
            // 30000.
            if (getPlaybackModule() == null || getPlaybackModule().getDuration() == 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            return new VideoProgressUpdate((long) (getPlaybackModule().getCurrentTime() * 1000.0), (long) (getPlaybackModule().getDuration() * 1000));
        }
    };

    private AdsLoader.AdsLoadedListener adsLoadedListener =  new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // The cast holds for requests made by request, which always attaches an
            // AdRequestContext.
            AdRequestContext context = (AdRequestContext) adsManagerLoadedEvent.getUserRequestContext();
            AdBreakItem adSlot = context.getAdSlot();
            // Load time is measured from when the context was created in request; a request at
            // 1000 ms that loads at 1350 ms gives 350.
            long loadTime = System.currentTimeMillis() - context.getRequestTimeMillis();
            AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
            // The manager is initialised before it is stored on the slot.
            adsManager.init();

            adSlot.setAdsManager(adsManager);

            // The VAST break starts at the content duration, or at 0.0 without a playback module,
            // and the same AdBreakImpl serves as both the configuration and the break.
            if (adSlot.hasNoCuePoints()) {
                // Without cue points the advertisement is treated as VAST
                double startTime = getPlaybackModule() != null ? getPlaybackModule().getDuration() : 0.0;

                AdBreakImpl adBreak = new AdBreakImpl(adSlot, startTime, AdTagType.VAST);
                adSlot.setAdConfiguration(adBreak);
                adSlot.setAdBreak(adBreak);
            } else {
                // VMAP cue points were parsed.
                AdTagConfiguration tagConfiguration = new AdTagConfiguration(adSlot, AdTagType.VMAP);
                adSlot.setAdConfiguration(tagConfiguration);
            }

            // The manifest event is emitted before the slot is marked LOADED, so listeners run
            // while the state is still LOADING.
            AdManifestLoadedEvent configEvent = new AdManifestLoadedEvent(adSlot.getAdConfiguration(), adSlot.getAdBreak(), loadTime);
            getEventModule().emit(OnAdManifestLoadedListener.class, configEvent);

            logger.debug("loaded ad: " + adSlot.getAdItem().getSources()[adSlot.getSourceIndex()].getTag());
            adSlot.setState(AdLoadState.LOADED);
        }
    };

    private AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener()
    {
        @Override
        public void onAdError(AdErrorEvent event)
        {
            AdItem adItem = null;
            AdConfiguration adConfig = null;
            // Without a request context no retry happens, and the error event carries a null item
            // and configuration.
            Object context = event.getUserRequestContext();
            if (context != null)
            {
                AdBreakItem adSlot = ((AdRequestContext)event.getUserRequestContext()).getAdSlot();
                adItem = adSlot.getAdItem();

                // On success the index already points at the next source, so the log shows the tag
                // that is about to be requested.
                if (adSlot.advanceSource())
                {
                    logger.debug("failed to load ad, try waterfalling: " + adSlot.getAdItem().getSources()[adSlot.getSourceIndex()].getTag());

                    // try to load the next one
                    request(adSlot);
                    return;
                }

                // this is the last one and it failed
                adConfig = new AdTagConfiguration(adSlot, AdTagType.UNKNOWN);

                adSlot.setState(AdLoadState.ERROR);
            }

            com.bitmovin.player.api.event.data.AdErrorEvent adErrorEvent = createAdErrorEvent(adItem, event.getError(), adConfig);
            dispatchAdError(adErrorEvent);
        }
    };

    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
            if (adsLoader != null) {
                // Tells the SDK that the content has finished playing.
                adsLoader.contentComplete();
            }
        }
    };


    /**
     * Creates an ImaAdLoader to load ads.
     * @param playerContext The player context.
     * @param adDisplayContainer The container which will hold the ad view.
     * @param context Android context passed into SDK.
     */
    public ImaAdLoader(ServiceLocator playerContext, AdDisplayContainer adDisplayContainer, Context context) {
        this.playerContext = playerContext;

        // Setup the actual ad loader from IMA SDK
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        settings.setPlayerType("bitmovin-player-android");
        settings.setPlayerVersion("2.42.0");
        // IMA does not start ad breaks on its own; starting them is left to the player.
        settings.setAutoPlayAdBreaks(false);
        settings.setDebugMode(false);

        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, settings, adDisplayContainer);
        adsLoader.addAdErrorListener(adErrorListener);
        adsLoader.addAdsLoadedListener(adsLoadedListener);

        // Removed again in release.
        getEventModule().addEventListener(playbackFinishedListener);
    }

    private PlaybackModule getPlaybackModule() {
        return playerContext.get(PlaybackModule.class);
    }

    private EventDispatcher getEventModule() {
        return playerContext.get(EventDispatcher.class);
    }

    /**
     * Detaches the listeners from the underlying ads loader.
     */
    public void release() {
        // Notify the SDK that the content is complete.
        getEventModule().removeEventListener(playbackFinishedListener);
        // The loader object survives release but no longer routes loaded or error events to this
        // class.
        adsLoader.contentComplete();
        adsLoader.removeAdErrorListener(adErrorListener);
        adsLoader.removeAdsLoadedListener(adsLoadedListener);
    }

    /**
     * Request an advertisement with the specified ad waterfall.
     * @param adSlot the current ad slot to execute the request into
     */
    @Override
    public void request(AdBreakItem adSlot) {
        // The slot is LOADING before the request is sent, so a synchronous SDK answer still sees
        // the right order of states.
        adSlot.setState(AdLoadState.LOADING);

        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        // The current waterfall index picks the tag; an index of 1 requests the second source.
        int index = adSlot.getSourceIndex();
        request.setAdTagUrl(adSlot.getAdItem().getSources()[index].getTag());

        // Attach context to the request.
        request.setUserRequestContext(new AdRequestContext(adSlot));
        request.setContentProgressProvider(contentProgressProvider);
        // VAST responses have 8000 ms to load.
        request.setVastLoadTimeout(8000);

        adsLoader.requestAds(request);

        logger.debug("Requested an ad: " + request.getAdTagUrl());
    }

    private void dispatchAdError(com.bitmovin.player.api.event.data.AdErrorEvent adErrorEvent)
    {
        // Without an event dispatcher the error is dropped.
        if (getEventModule() == null) {
            return;
        }

        getEventModule().emit(OnAdErrorListener.class, adErrorEvent);
    }

    private com.bitmovin.player.api.event.data.AdErrorEvent createAdErrorEvent(AdItem adItem, AdError error, AdConfiguration adConfig)
    {
        // The IMA numeric error code and message are copied into the player's own error event.
        int errorCode = error.getErrorCodeNumber();
        return new com.bitmovin.player.api.event.data.AdErrorEvent(adItem, errorCode, error.getMessage(), adConfig);
    }
}
