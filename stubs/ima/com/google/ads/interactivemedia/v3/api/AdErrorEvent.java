// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    private final AdError error;
    private final Object userRequestContext;

    public AdErrorEvent(AdError error, Object userRequestContext) {
        this.error = error;
        this.userRequestContext = userRequestContext;
    }

    public AdError getError() {
        return error;
    }

    public Object getUserRequestContext() {
        return userRequestContext;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
