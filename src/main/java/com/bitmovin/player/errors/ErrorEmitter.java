/*
 * Errors carry a code, the object they arose from and detail strings, while warnings carry only a
 * code and details. Either can also be dispatched as a ready-made event.
 */
package com.bitmovin.player.errors;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.component.Component;

/**
 * Formats and reports the player's errors and warnings as events.
 */
public interface ErrorEmitter extends Component {
    void reportError(int code, Object source, String... details);

    String formatErrorMessage(int code, String... details);

    void dispatchError(ErrorEvent event);

    void reportWarning(int code, String... details);

    void dispatchWarning(WarningEvent event);

    /**
     * Every emit overload takes the warning path and never reaches reportError or dispatchError.
     */
    default void emit(int code, String[] details) {
        reportWarning(code, details);
    }

    default void emit(int code, String detail) {
        reportWarning(code, detail);
    }

    default void emit(WarningEvent event) {
        dispatchWarning(event);
    }
}
