/*
 * Every IMA callback is an empty method, so a subclass overrides only the ones it needs. The two
 * report methods, onAdQuartileReached and onAdSourceLoading, forward to the overridable hooks
 * onAdQuartile and onSourceItemChanged. A subclass therefore changes behaviour through the hooks
 * while callers use the report methods.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * An IMA player callback with empty defaults, plus the ad player's own reports: the source it loads,
 * the quartiles it reaches and the start of playing.
 */
public abstract class AdPlayerCallbackAdapter implements VideoAdPlayer.VideoAdPlayerCallback {
    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onEnded() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onLoaded() {
    }

    public void onAdPlaying() {
    }

    public void onAdQuartile(AdQuartile adQuartile) {
    }

    public void onSourceItemChanged(SourceItem sourceItem) {
    }

    public void onAdQuartileReached(AdQuartile adQuartile) {
        onAdQuartile(adQuartile);
    }

    public void onAdSourceLoading(SourceItem sourceItem) {
        onSourceItemChanged(sourceItem);
    }
}
