/*
 * Marker type with no members and no parent interface.
 */
package com.telvanex.drm;

public interface VOVerimatrixAgent {
}
