/*
 * Component interface for reading the current audio and video buffer lengths, querying a level per
 * buffer type and media type, and setting a target for a buffer type.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

/**
 * Buffer lengths in seconds and the forward and backward buffer targets.
 */
public interface BufferControl extends Component {
    double getAudioBufferLength();

    double getVideoBufferLength();

    BufferLevel getLevel(BufferType type, MediaType media);

    void setTargetLevel(BufferType type, double value);
}
