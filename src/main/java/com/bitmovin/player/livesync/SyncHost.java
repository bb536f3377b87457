/*
 * Source of synchronized time for live sync, given as one offset added to the time since boot.
 */
package com.bitmovin.player.livesync;

import com.bitmovin.player.component.Component;

public interface SyncHost extends Component {
    /**
     * Wall-clock time at boot in ms: add SystemClock.elapsedRealtime() for the synchronized time.
     */
    long getTimeOffset();
}
