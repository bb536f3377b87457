/*
 * Turns numeric error and warning codes into ErrorEvent and WarningEvent objects and sends them to
 * OnErrorListener or OnWarningListener subscribers through the component's event module. The
 * message text comes from MessageFormatter, which uses the Android context held here. The report
 * methods build the message and the event, then hand it to the dispatch methods, which also accept
 * prebuilt events. Both paths drop events while the component is not ready.
 */
package com.bitmovin.player.errors;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.component.BasePlayerComponent;
import com.bitmovin.player.component.ServiceLocator;

public class PlayerErrorReporter extends BasePlayerComponent implements ErrorEmitter {
    private Context context;

    public PlayerErrorReporter(ServiceLocator services, Context context) {
        super(ErrorEmitter.class, services);
        this.context = context;
    }

    /**
     * While the component is disabled or has no event module, events are discarded, not queued.
     */
    private boolean isReady() {
        return isEnabled() && getEventModule() != null;
    }

    @Override
    public void reportError(int code, Object source, String ... details) {
        dispatchError(new ErrorEvent(code, formatErrorMessage(code, details), source));
    }

    @Override
    public String formatErrorMessage(int code, String ... details) {
        return MessageFormatter.format(context, code, details);
    }

    @Override
    public void dispatchError(ErrorEvent event) {
        if (!isReady()) {
            return;
        }

        getEventModule().dispatch(OnErrorListener.class, event);
    }

    @Override
    public void reportWarning(int code, String ... details) {
        dispatchWarning(new WarningEvent(code, formatErrorMessage(code, details)));
    }

    @Override
    public void dispatchWarning(WarningEvent event) {
        if (!isReady()) {
            return;
        }

        getEventModule().dispatch(OnWarningListener.class, event);
    }
}
