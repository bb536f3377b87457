// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the ads of one response through the container's player: a VAST response is one break that
 * start() plays; a VMAP response reports each break ready (AD_BREAK_READY) once the content reaches
 * its cue point, and start() plays it.
 */
public class AdsManager {
    private static final long POLL_MS = 200;
    private static final AdEvent.AdEventType[] QUARTILES = {
            AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE};

    private final AdDisplayContainer container;
    private final AdsRequest request;
    private final List<VastParser.Break> breaks;
    private final List<Float> cuePoints = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    private VastParser.Break pending;
    private VastParser.Break current;
    private int adIndex;
    private int quartilesSent;
    private boolean skipping;
    private boolean destroyed;

    private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            fire(AdEvent.AdEventType.STARTED);
        }

        @Override
        public void onPause() {
            fire(AdEvent.AdEventType.PAUSED);
        }

        @Override
        public void onResume() {
            fire(AdEvent.AdEventType.RESUMED);
        }

        // the ad player is still telling its callbacks: the next step follows on the main thread, as IMA's do
        @Override
        public void onEnded() {
            handler.post(() -> {
                if (current == null) {
                    return;
                }
                if (!skipping) {
                    fire(AdEvent.AdEventType.COMPLETED);
                }
                skipping = false;
                playNext();
            });
        }

        @Override
        public void onError() {
            handler.post(() -> {
                if (current == null) {
                    return;
                }
                fireError(new AdError(AdError.VIDEO_PLAY_ERROR, "The ad media failed to play"));
                playNext();
            });
        }

        @Override
        public void onLoaded() {
        }
    };

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            if (current != null) {
                trackQuartiles();
            } else if (request.getContentProgressProvider() != null) {
                VideoProgressUpdate progress = request.getContentProgressProvider().getContentProgress();
                for (VastParser.Break adBreak : breaks) {
                    if (progress != VideoProgressUpdate.VIDEO_TIME_NOT_READY && adBreak.time >= 0
                            && adBreak.time <= progress.getCurrentTime() && !adBreak.ready) {
                        // A reached cue point only fires AD_BREAK_READY and waits for start(), as
                        // IMA does with autoPlayAdBreaks off; with IMA's default the break plays
                        // by itself.
                        prepare(adBreak);
                        break;
                    }
                }
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    /** A VAST response (vast set) plays as one break; VMAP breaks wait for their cue points. */
    AdsManager(AdDisplayContainer container, AdsRequest request, List<VastParser.Break> breaks, List<Ad> vast) {
        this.container = container;
        this.request = request;
        if (vast != null) {
            VastParser.Break single = new VastParser.Break(0, null, null);
            single.ads = vast;
            single.ready = true;
            this.breaks = Collections.singletonList(single);
            this.pending = single;
            return;
        }
        this.breaks = breaks;
        for (VastParser.Break adBreak : breaks) {
            cuePoints.add(adBreak.time);
        }
    }

    /**
     * Only starts the polling in this stub; IMA's init also loads the ads and fires LOADED, which
     * is never raised here.
     */
    public void init() {
        handler.postDelayed(poll, POLL_MS);
    }

    public List<Float> getAdCuePoints() {
        return cuePoints;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    /** Plays the break that is ready. */
    public void start() {
        if (pending == null || current != null || destroyed) {
            return;
        }
        current = pending;
        pending = null;
        adIndex = 0;
        container.getPlayer().addCallback(callback);
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        playAd();
    }

    public void pause() {
        if (current != null) {
            container.getPlayer().pauseAd();
        }
    }

    public void resume() {
        if (current != null) {
            container.getPlayer().resumeAd();
        }
    }

    /** Skips the playing ad once its skip offset is reached; the events follow on the main thread, as IMA's do. */
    public void skip() {
        Ad ad = currentAd();
        if (ad == null || ad.getSkipTimeOffset() < 0
                || container.getPlayer().getAdProgress().getCurrentTime() < ad.getSkipTimeOffset()) {
            return;
        }
        skipping = true;
        handler.post(() -> {
            fire(AdEvent.AdEventType.SKIPPED);
            container.getPlayer().stopAd();
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(poll);
        if (current != null && container.getPlayer() != null) {
            container.getPlayer().removeCallback(callback);
        }
        current = null;
    }

    void contentComplete() {
        for (VastParser.Break adBreak : breaks) {
            if (adBreak.time < 0 && !adBreak.ready) {
                prepare(adBreak);
            }
        }
    }

    private void prepare(final VastParser.Break adBreak) {
        adBreak.ready = true;
        new Thread(() -> {
            try {
                adBreak.ads = VastParser.readAds(adBreak.inlineVast != null ? adBreak.inlineVast
                        : VastParser.fetch(adBreak.tagUrl, (int) request.getVastLoadTimeout()));
                handler.post(() -> {
                    pending = adBreak;
                    fire(AdEvent.AdEventType.AD_BREAK_READY, null,
                            Collections.singletonMap("adBreakTime", String.valueOf(adBreak.time)));
                });
            } catch (final AdError error) {
                adBreak.done = true;
                handler.post(() -> fireError(error));
            }
        }, "ima-ad-break").start();
    }

    private Ad currentAd() {
        return current != null && adIndex < current.ads.size() ? current.ads.get(adIndex) : null;
    }

    /**
     * The media is just loaded and played; IMA also shows its own ad UI and reports taps as
     * CLICKED or TAPPED, which this stub never fires.
     */
    private void playAd() {
        quartilesSent = 0;
        container.getPlayer().loadAd(currentAd().getMediaUrl());
        container.getPlayer().playAd();
    }

    private void playNext() {
        adIndex++;
        if (currentAd() != null) {
            playAd();
            return;
        }
        current.done = true;
        current = null;
        container.getPlayer().removeCallback(callback);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        for (VastParser.Break adBreak : breaks) {
            if (!adBreak.done) {
                return;
            }
        }
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    private void trackQuartiles() {
        VideoProgressUpdate progress = container.getPlayer().getAdProgress();
        // Only the three quartile events are sent; IMA also fires AD_PROGRESS during playback.
        if (quartilesSent < QUARTILES.length && progress.getDuration() > 0
                && progress.getCurrentTime() >= progress.getDuration() * (quartilesSent + 1) / 4) {
            fire(QUARTILES[quartilesSent++]);
        }
    }

    private void fire(AdEvent.AdEventType type) {
        fire(type, currentAd(), null);
    }

    private void fire(AdEvent.AdEventType type, Ad ad, java.util.Map<String, String> adData) {
        AdEvent event = new AdEvent(type, ad, adData);
        for (AdEvent.AdEventListener listener : eventListeners) {
            listener.onAdEvent(event);
        }
    }

    private void fireError(AdError error) {
        AdErrorEvent event = new AdErrorEvent(error, request.getUserRequestContext());
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
    }
}
