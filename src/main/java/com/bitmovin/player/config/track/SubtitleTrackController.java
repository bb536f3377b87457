package com.bitmovin.player.config.track;

/**
 * Handle on a side-loaded subtitle track once it has been added to the player.
 */
public class SubtitleTrackController {
}
