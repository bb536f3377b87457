/*
 * Reads the level of one buffer type for one media type, and sets a target per buffer type that
 * covers all media.
 */
package com.bitmovin.player.api;

import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

public interface BufferApi {
    BufferLevel getLevel(BufferType type, MediaType media);

    /** Sets the target level of the given buffer, in seconds. */
    void setTargetLevel(BufferType type, double targetLevel);
}
