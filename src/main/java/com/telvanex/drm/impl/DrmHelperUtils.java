/*
 * Never returns normally: every call throws a VOException carrying the status, with the constant's
 * name as its message.
 */
package com.telvanex.drm.impl;

import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

public final class DrmHelperUtils {
    private DrmHelperUtils() {
    }

    public static void throwVOException(VOStatusCode status) throws VOException {
        throw new VOException(status, status.name());
    }
}
