/*
 * Lists IMA as the only ad client type.
 */
package com.bitmovin.player.config.advertising;

/**
 * The ad client that plays an ad.
 */
public enum AdSourceType {
    IMA
}
