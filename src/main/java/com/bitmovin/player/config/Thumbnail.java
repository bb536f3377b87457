package com.bitmovin.player.config;

/**
 * A preview image for a playback position.
 */
public class Thumbnail {
}
