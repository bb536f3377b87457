package com.bitmovin.player.vr;

/**
 * Draws VR content; handed to the player and its VR module.
 */
public interface VrRenderer {
}
