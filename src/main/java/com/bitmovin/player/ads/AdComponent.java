/*
 * Plays ads for the player on top of the Google IMA SDK. Listeners registered in start react to
 * source load and unload. A load reads the configured ad schedule and, if needed, builds the ad
 * stack: a black aspect-ratio layout holding a SurfaceView, an ad player adapter, an IMA display
 * container, the IMA loader, the playback manager and the scheduler. It then hands one AdBreakItem
 * per schedule entry to the scheduler. An unload or stop releases the whole stack, and callbacks
 * from the adapter toggle the ad view and tell the playback manager when a break starts or
 * finishes.
 */
package com.bitmovin.player.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.component.BasePlayerComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * Uses Google IMA (Interactive Media Ads) SDK as a back-end for implementing advertisements.
 */
public class AdComponent extends BasePlayerComponent implements AdPlayer {

    /**
     * Android context used to build the views, the ad player adapter and the IMA loader.
     */
    private Context context;

    /**
     * Black container around the ad surface; it is null whenever no ad stack exists, which the
     * view helpers and the size listener check for.
     */
    private AspectRatioFrameLayout aspectRatioLayout;
    /**
     * Host view group from setAdViewGroup; while it is null the ad layout is not attached and the
     * IMA container gets no ad container.
     */
    private ViewGroup adViewGroup;

    private SurfaceView surfaceView;

    /**
     * Set on source load and cleared on unload; scheduleAd drops requests while it is false.
     */
    private boolean sourceLoaded = false;

    /**
     * Slot consulted by the ad callbacks; only setCurrentAdSlot assigns it.
     */
    private AdBreakItem currentAdSlot;

    /**
     * Ad player adapter; together with adScheduler its presence is what isReady treats as an
     * existing stack.
     */
    private com.bitmovin.player.VideoAdPlayerAdapter player;
    private AdBreakScheduler adScheduler;

    private AdDisplayContainer adDisplayContainer;
    private ImaAdLoader adLoader;

    /**
     * Recreated with every stack, while adBreakPolicy is built once in the constructor and
     * outlives releaseAds.
     */
    private AdPlaybackManager adBreakController;
    private AdBreakPolicy adBreakPolicy;

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            // Events arriving while the component is stopped are ignored; every listener here
            // except onSourceItemChanged repeats this guard.
            if (!isEnabled()) {
                return;
            }
            sourceLoaded = true;
            // Returns early on an empty schedule, so no ad views are created when there are no
            // configured ads.
            loadAdSchedule();
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
            if (!isEnabled()) {
                return;
            }
            sourceLoaded = false;
            // Tears down the stack so that the next source load builds a fresh one.
            releaseAds();
        }
    };

    private OnAdBreakFinishedListener adBreakFinishedListener = new OnAdBreakFinishedListener() {
        @Override
        public void onAdBreakFinished(AdBreakFinishedEvent adBreakFinishedEvent) {
            if (!isEnabled()) {
                return;
            }
            // A finished ad break stops the adapter's ad playback.
            player.stopAd();
        }
    };

    private OnRenderFirstFrameListener renderFirstFrameListener = new OnRenderFirstFrameListener() {
        @Override
        public void onRenderFirstFrame(RenderFirstFrameEvent renderFirstFrameEvent) {
            if (!isEnabled()) {
                return;
            }
            // The ad layout is revealed only once a frame has actually rendered, or when the
            // adapter reports loaded or resumed.
            showAdView();
        }
    };

    /**
     * Registered on the adapter in createAdViews, so it only fires while a stack exists.
     */
    private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback = new AdPlayerCallbackAdapter() {
        @Override
        public void onLoaded() {
            if (!isEnabled()) {
                return;
            }
            showAdView();
        }

        @Override
        public void onEnded() {
            if (!isEnabled()) {
                return;
            }
            hideAdView();

            // The field is read once so that the policy check sees a single slot value.
            final AdBreakItem currentSlot = currentAdSlot;
            if (adBreakPolicy.isAdBreakFinished(currentSlot)) {
                // The playback manager is told content is complete only when the policy reports
                // the slot's break as finished, not after every single ad.
                adBreakController.onContentComplete();
            }
        }

        @Override
        public void onError() {
            if (!isEnabled()) {
                return;
            }
            hideAdView();
        }

        @Override
        public void onPlay() {
            if (!isEnabled()) {
                return;
            }

            // The policy receives the adapter's duration, -1 and the current slot; when it reports
            // a break starting, the manager records a content pause request.
            if (adBreakPolicy.isAdBreakStarting(player.getDuration(), -1, currentAdSlot)) {
                adBreakController.markContentPauseRequested();
            }
        }

        @Override
        public void onResume() {
            if (!isEnabled()) {
                return;
            }
            showAdView();

        }

        @Override
        public void onAdQuartile(AdQuartile adQuartile) {
            if (!isEnabled()) {
                return;
            }
            // Quartile progress is forwarded to the policy for tracking.
            adBreakPolicy.trackQuartile(adQuartile);
        }

        @Override
        public void onSourceItemChanged(SourceItem sourceItem) {
            // Runs even while disabled; with no current slot the change is dropped.
            AdBreakItem adSlot = currentAdSlot;
            if (adSlot != null) {
                adSlot.setSourceItem(sourceItem);
            }
        }
    };

    private OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(VideoSizeChangedEvent videoSizeChangedEvent) {
            if (!isEnabled()) {
                return;
            }
            if (aspectRatioLayout != null) {
                aspectRatioLayout.setAspectRatio(videoSizeChangedEvent.getAspectRatio());
            }
        }
    };

    /**
     * Only the policy is built here; the event listeners are added in start and the ad stack on
     * demand.
     */
    public AdComponent(ServiceLocator host, Context context) {
        super(AdPlayer.class, host);
        this.context = context;
        this.adBreakPolicy = new AdBreakPolicy(host);

        new Handler(Looper.getMainLooper());
    }

    /**
     * Visibility changes are posted to the layout's UI thread; the runnable re-checks the fields
     * because releaseAds may have cleared them before it runs.
     */
    private void hideAdView() {
        if (aspectRatioLayout == null)
            return;

        aspectRatioLayout.post(new Runnable() {
            @Override
            public void run() {
                if (aspectRatioLayout == null || surfaceView == null) {
                    return;
                }

                aspectRatioLayout.setVisibility(View.INVISIBLE);
                // Switch the surface format back and forth to reset the surface
                surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
            }
        });
    }

    /**
     * Builds the stack in dependency order: views, then the adapter wired to the surface and
     * listeners, then the IMA display container, then the loader, manager and scheduler. The
     * layout starts invisible until a load or first frame shows it, and is inserted at index 0 so
     * that it sits beneath the group's existing children.
     */
    private void createAdViews() {
        // Create AspectRatio layout
        FrameLayout.LayoutParams aspectLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        aspectRatioLayout = new AspectRatioFrameLayout(context);
        aspectRatioLayout.setBackgroundColor(Color.BLACK);
        aspectRatioLayout.setLayoutParams(aspectLayoutParams);

        // Create surface view
        surfaceView = new SurfaceView(context);
        // Places this surface above regular surface views in the window, so the ad renders over
        // the content video.
        surfaceView.setZOrderMediaOverlay(true);

        aspectRatioLayout.setVisibility(View.INVISIBLE);
        aspectRatioLayout.addView(surfaceView);

        // Create player and adapter
        player = new com.bitmovin.player.VideoAdPlayerAdapter(context);
        player.setSurface(surfaceView.getHolder());

        player.addCallback(videoAdPlayerCallback);
        player.addEventListener(videoSizeChangedListener);
        player.addEventListener(renderFirstFrameListener);

        // Add the display into the container
        if (adViewGroup != null) {
            adViewGroup.addView(aspectRatioLayout, 0);
        }

        // Now create the actual ad playback stack
        adDisplayContainer = ImaSdkFactory.getInstance().createAdDisplayContainer();
        if (adViewGroup != null) {
            adDisplayContainer.setAdContainer(adViewGroup);
        }
        adDisplayContainer.setPlayer(player);

        // The scheduler is created last because it needs both the loader and the manager, and the
        // manager gets this component as its ad player.
        adLoader = new ImaAdLoader(host, adDisplayContainer, context);
        this.adBreakController = new AdPlaybackManager(host, this.adBreakPolicy, this);
        this.adScheduler = new AdBreakScheduler(this.host, this.adLoader, this.adBreakController);
    }

    /**
     * createAdViews sets both fields and releaseAds clears both, so this decides whether a stack
     * must be built.
     */
    private boolean isReady() {
        return player != null && adScheduler != null;
    }

    /**
     * Tests whether IMA is available, currently checks the IMA SDK on the classpath
     */
    public static boolean isImaAvailable() {
        // Class.forName either returns the class or throws, so the result is true whenever the IMA
        // loader class can be loaded.
        try {
            return Class.forName( "com.google.ads.interactivemedia.v3.api.AdsLoader" ) != null;
        }
        catch( ClassNotFoundException e ) {
            return false;
        }
    }

    /**
     * Each step is null-guarded, so this also runs when nothing was built, such as an unload
     * before any schedule. Afterwards every stack field is null, so isReady is false and the next
     * load rebuilds. The IMA container drops its player before the adapter is destroyed.
     */
    private void releaseAds() {
        if (adLoader != null) {
            adLoader.release();
        }

        adLoader = null;

        if (adScheduler != null) {
            adScheduler.clearAds();
            adScheduler.dispose();
        }

        adScheduler = null;

        if (adBreakController != null) {
            adBreakController.destroy();
        }

        adBreakController = null;

        if (adDisplayContainer != null) {
            adDisplayContainer.setPlayer(null);
        }

        adDisplayContainer = null;

        if (player != null) {
            player.destroy();
        }

        player = null;

        if (adViewGroup != null) {
            adViewGroup.removeView(aspectRatioLayout);
        }

        aspectRatioLayout = null;
        surfaceView = null;
    }

    private void loadAdSchedule() {
        // The schedule comes from the player's advertising configuration each time a source loads.
        AdItem[] schedule = getConfigModule().getPlayerConfiguration().getAdvertisingConfiguration().getSchedule();
        if (schedule.length == 0) {
            return;
        }

        // The stack is built only if it is missing, so a second load reuses the existing one.
        if (!isReady()) {
            createAdViews();
        }

        // Each configured item becomes its own slot; a schedule of three items schedules three
        // slots.
        for (AdItem item: schedule) {
            AdBreakItem adSlot = new AdBreakItem(item);
            adScheduler.scheduleAd(adSlot);
        }
    }

    private void showAdView() {
        if (aspectRatioLayout == null) {
            return;
        }

        aspectRatioLayout.post(new Runnable() {
            @Override
            public void run() {
                if (aspectRatioLayout == null || surfaceView == null) {
                    return;
                }

                aspectRatioLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public double getAudioBufferLength() {
        // While no stack exists, these getters report 0 or false instead of touching the adapter.
        return player != null ? player.getAudioBufferLength() : 0;
    }

    @Override
    public double getVideoBufferLength() {
        return player != null ? player.getVideoBufferLength() : 0;
    }

    @Override
    public int getVolume() {
        return player != null ? player.getVolume() : 0;
    }

    @Override
    public boolean isAd() {
        // Ad state comes from the manager's pending ads, not from the adapter's playback state.
        return adBreakController != null ? adBreakController.hasPendingAds() : false;
    }

    @Override
    public boolean isMuted() {
        return player != null ? player.isMuted() : false;
    }

    @Override
    public boolean isPaused() {
        return player != null ? player.isPaused() : false;
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void mute() {
        if (player != null) {
            player.mute();
        }
    }

    @Override
    public void pause() {
        // Pause and play act on the ad break through the manager rather than on the adapter
        // directly.
        if (adBreakController != null) {
            adBreakController.pauseAd();
        }
    }

    @Override
    public void play() {
        if (adBreakController != null) {
            adBreakController.resumeAd();
        }
    }

    /**
     * Requests made before a source has loaded are dropped silently; otherwise even a single item
     * builds the stack if it is missing.
     */
    @Override
    public void scheduleAd(final AdItem adItem) {
        if (!sourceLoaded) {
            return;
        }

        if (!isReady()) {
            createAdViews();
        }

        AdBreakItem adSlot = new AdBreakItem(adItem);
        adScheduler.scheduleAd(adSlot);
    }

    /**
     * Moves the ad layout from the old group to the new one and repoints the IMA container; here
     * the layout is appended as the last child, while createAdViews inserts it at index 0. Passing
     * null detaches the layout.
     */
    @Override
    public void setAdViewGroup(ViewGroup viewGroup) {
        if (adViewGroup != null && aspectRatioLayout != null) {
            adViewGroup.removeView(aspectRatioLayout);
        }

        adViewGroup = viewGroup;
        if (adDisplayContainer != null) {
            adDisplayContainer.setAdContainer(adViewGroup);
        }

        if (adViewGroup != null && aspectRatioLayout != null) {
            adViewGroup.addView(aspectRatioLayout);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void skipAd() {
        if (adBreakController != null) {
            adBreakController.skipAd();
        }
    }

    /**
     * Listeners are removed before releasing so that no source event can rebuild the stack
     * mid-teardown; super.stop then marks the component disabled.
     */
    @Override
    public void stop() {
        getEventModule().removeEventListener(sourceLoadedListener);
        getEventModule().removeEventListener(sourceUnloadedListener);
        getEventModule().removeEventListener(adBreakFinishedListener);

        releaseAds();
        super.stop();
    }

    @Override
    public void unmute() {
        if (player != null) {
            player.unmute();
        }
    }

    @Override
    public void start() {
        // Enabled first, so events delivered right after registration already pass the isEnabled
        // guards.
        super.start();
        getEventModule().addEventListener(sourceLoadedListener);
        getEventModule().addEventListener(sourceUnloadedListener);
        getEventModule().addEventListener(adBreakFinishedListener);
    }

    /**
     * Package-private; nothing in this class calls it.
     */
    void setCurrentAdSlot(final AdBreakItem adSlot) {
        this.currentAdSlot = adSlot;
    }
}
