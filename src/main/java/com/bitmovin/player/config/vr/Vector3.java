package com.bitmovin.player.config.vr;

/**
 * A movement of the viewing direction in VR playback.
 */
public class Vector3 {
}
