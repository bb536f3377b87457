// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    /** Codes of the failures this stand-in can meet. */
    public static final int VAST_LOAD_TIMEOUT = 301;
    public static final int VAST_EMPTY_RESPONSE = 1009;
    public static final int FAILED_TO_REQUEST_ADS = 1005;
    public static final int VIDEO_PLAY_ERROR = 400;

    /**
     * A plain int in this stub; IMA's AdError carries AdErrorCode and AdErrorType enums.
     */
    private final int errorCode;

    public AdError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode;
    }
}
