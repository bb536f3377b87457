package com.bitmovin.player.config.quality;

/**
 * One selectable audio quality of the loaded source.
 */
public class AudioQuality {
}
