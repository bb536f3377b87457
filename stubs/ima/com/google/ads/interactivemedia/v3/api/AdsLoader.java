// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Fetches each requested ad tag off the main thread and answers with an ads manager or an error. */
public class AdsLoader {
    private final AdDisplayContainer container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsManager> managers = new CopyOnWriteArrayList<>();

    /**
     * The settings are ignored in this stub, while IMA applies them to its requests.
     */
    AdsLoader(ImaSdkSettings settings, AdDisplayContainer container) {
        this.container = container;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(() -> {
            try {
                Element root = VastParser.fetch(request.getAdTagUrl(), (int) request.getVastLoadTimeout());
                final AdsManager manager = VastParser.isVmap(root)
                        ? new AdsManager(container, request, VastParser.readBreaks(root), null)
                        : new AdsManager(container, request, null, VastParser.readAds(root));
                handler.post(() -> {
                    managers.add(manager);
                    for (AdsLoadedListener listener : loadedListeners) {
                        listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(manager, request.getUserRequestContext()));
                    }
                });
            } catch (final AdError error) {
                handler.post(() -> {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(new AdErrorEvent(error, request.getUserRequestContext()));
                    }
                });
            }
        }, "ima-ads-loader").start();
    }

    /** The content ended: post-roll breaks become ready. */
    public void contentComplete() {
        for (AdsManager manager : managers) {
            manager.contentComplete();
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
