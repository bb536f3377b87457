/*
 * Kind of VR content; NONE is the only value and VRConfiguration's default.
 */
package com.bitmovin.player.config.vr;

public enum VRContentType {
    NONE
}
