package com.bitmovin.player.playback.track.bandwidth

import com.bitmovin.player.playback.network.BandwidthMeter2

/**
 * The name track selection uses for the player's [BandwidthMeter2].
 */
class BandwidthMeter : BandwidthMeter2()
