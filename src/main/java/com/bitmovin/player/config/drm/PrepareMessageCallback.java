/*
 * Implemented by the app and held by WidevineConfiguration; it takes one byte array and returns
 * another.
 */
package com.bitmovin.player.config.drm;

/**
 * Turns the DRM system's license request into the body sent to the license server.
 */
public interface PrepareMessageCallback {
    byte[] prepareMessage(byte[] keyMessage);
}
