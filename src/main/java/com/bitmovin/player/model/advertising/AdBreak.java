/*
 * A single ad break: an ad configuration that also lists its ads.
 */
package com.bitmovin.player.model.advertising;

import java.util.List;

public interface AdBreak extends AdConfiguration {
    /** The ads played in this break so far; callers add to it. */
    List<Ad> getAds();
}
