/*
 * Implemented by DrmEventReceiver and declares no members of its own.
 */
package com.telvanex.drm;

public interface VOViaccessAgent {
}
