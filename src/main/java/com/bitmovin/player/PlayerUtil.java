/*
 * Static helpers for teardown and failure. The release methods empty a service locator or release
 * an ExoPlayer wrapper. createErrorEvent turns any exception into an ErrorEvent: it passes through
 * the event carried by an ErrorEventException, and otherwise builds a new one with
 * ERROR_CODE_GENERAL.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.errors.ErrorEmitter;
import com.bitmovin.player.playback.ExoPlayerWrapper;

public final class PlayerUtil {
    /** Code of an error the player raised from an exception it did not expect. */
    public static final int ERROR_CODE_GENERAL = 3000;

    private PlayerUtil() {
    }

    public static void release(ServiceLocator serviceLocator) {
        serviceLocator.unregisterAll();
    }

    public static void release(ExoPlayerWrapper exoPlayer) {
        exoPlayer.release();
    }

    public static ErrorEvent createErrorEvent(Exception exception, ErrorEmitter errorEmitter) {
        // An exception that already carries an event keeps that event's own code and message.
        if (exception instanceof ErrorEventException) {
            return ((ErrorEventException) exception).getErrorEvent();
        }
        // String.valueOf turns a null message into the text "null" instead of failing; with no
        // emitter, this detail alone becomes the message.
        String detail = String.valueOf(exception.getMessage());
        String message = errorEmitter != null
                ? errorEmitter.formatErrorMessage(ERROR_CODE_GENERAL, detail)
                : detail;
        return new ErrorEvent(ERROR_CODE_GENERAL, message, exception);
    }
}
