/*
 * Package-private callback that receives an ad slot once its ad is ready.
 */
package com.bitmovin.player.ads;

interface AdLoadCallback {
    void onAdReady(AdBreakItem adSlot);
}
