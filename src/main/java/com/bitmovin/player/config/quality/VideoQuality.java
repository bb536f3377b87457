package com.bitmovin.player.config.quality;

/**
 * One selectable video quality of the loaded source.
 */
public class VideoQuality {
}
