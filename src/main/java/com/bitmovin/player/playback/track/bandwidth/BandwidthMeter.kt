package com.bitmovin.player.playback.track.bandwidth

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.BandwidthMeter as ExoBandwidthMeter

/**
 * The player's bandwidth estimate, fed by the transfers of the sources it loads.
 */
class BandwidthMeter private constructor(meter: DefaultBandwidthMeter) :
    ExoBandwidthMeter by meter, TransferListener by meter {
    @Suppress("DEPRECATION")
    constructor() : this(DefaultBandwidthMeter())
}
