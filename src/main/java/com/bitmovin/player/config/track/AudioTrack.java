package com.bitmovin.player.config.track;

/**
 * One selectable audio track of the loaded source.
 */
public class AudioTrack {
}
