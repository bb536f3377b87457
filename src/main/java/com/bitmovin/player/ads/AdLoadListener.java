/*
 * Package-private listener that is told an ad slot's new load state whenever it changes.
 */
package com.bitmovin.player.ads;

interface AdLoadListener {
    void onLoadStateChanged(AdBreakItem adSlot, AdLoadState state);
}
