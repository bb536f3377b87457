/*
 * Immutable error payload holding a numeric code, a message and the object that raised it; getters
 * expose the code and the message.
 */
package com.bitmovin.player.api.event.data;

public class ErrorEvent {
    private final int code;
    private final String message;
    private final Object source;

    public ErrorEvent(int code, String message, Object source) {
        this.code = code;
        this.message = message;
        this.source = source;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
