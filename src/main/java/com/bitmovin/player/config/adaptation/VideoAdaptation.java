package com.bitmovin.player.config.adaptation;

/**
 * Hook for the app to take part in choosing the video quality during adaptation.
 */
public interface VideoAdaptation {
}
