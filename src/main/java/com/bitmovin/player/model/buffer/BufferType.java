/*
 * Which side of the playhead a buffer level measures: ahead of it or behind it.
 */
package com.bitmovin.player.model.buffer;

public enum BufferType {
    FORWARD_DURATION,
    BACKWARD_DURATION
}
