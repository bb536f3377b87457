package com.bitmovin.player.model.advertising;

/**
 * What an ad request produced: an ad break (VAST) or an ad tag holding several breaks (VMAP).
 */
public interface AdConfiguration {
}
