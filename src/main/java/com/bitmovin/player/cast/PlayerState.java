/*
 * Holder for two buffer lengths, filled from receiver JSON by CastMediaComponent; the fields are
 * boxed Doubles, so either one may be null and callers must check before unboxing.
 */
package com.bitmovin.player.cast;

/**
 * The state the cast receiver reports for its player; buffer lengths in seconds.
 */
public class PlayerState {
    private Double audioBufferLength;
    private Double videoBufferLength;

    public PlayerState(Double audioBufferLength, Double videoBufferLength) {
        this.audioBufferLength = audioBufferLength;
        this.videoBufferLength = videoBufferLength;
    }

    public Double getAudioBufferLength() {
        return audioBufferLength;
    }

    public Double getVideoBufferLength() {
        return videoBufferLength;
    }
}
