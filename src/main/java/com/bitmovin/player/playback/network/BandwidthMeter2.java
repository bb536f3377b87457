/*
 * Wraps a DefaultBandwidthMeter and forwards every call to it. It returns itself as the transfer
 * listener, so it sees each transfer end. That is how it decides between the fixed startup bitrate
 * and the measured estimate.
 */
package com.bitmovin.player.playback.network;

import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Measures the bandwidth of the media transfers. Until the first transfer has ended, the startup
 * bitrate stands in for the estimate when one is set.
 */
public class BandwidthMeter2 implements BandwidthMeter, TransferListener {
    private final DefaultBandwidthMeter meter = new DefaultBandwidthMeter.Builder(null).build();
    /**
     * -1 means unset. Any negative value leaves the meter's estimate in use from the start.
     */
    private long startupBitrate = -1;
    private boolean measured;

    public void setStartupBitrate(long startupBitrate) {
        this.startupBitrate = startupBitrate;
    }

    @Override
    public long getBitrateEstimate() {
        // With a startup bitrate of 500000, the method returns 500000 until the first network
        // transfer ends, and the meter's estimate after that.
        return measured || startupBitrate < 0 ? meter.getBitrateEstimate() : startupBitrate;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        meter.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        meter.removeEventListener(eventListener);
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferInitializing(source, dataSpec, isNetwork);
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferStart(source, dataSpec, isNetwork);
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        meter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferEnd(source, dataSpec, isNetwork);
        // Only network transfers end the startup phase, and the flag is never reset. After that,
        // setStartupBitrate no longer changes the estimate.
        if (isNetwork) {
            measured = true;
        }
    }
}
