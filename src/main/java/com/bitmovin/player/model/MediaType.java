/*
 * Which media a value, such as a buffer level, concerns: video or audio.
 */
package com.bitmovin.player.model;

public enum MediaType {
    VIDEO,
    AUDIO
}
