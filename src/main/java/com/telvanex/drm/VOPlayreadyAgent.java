/*
 * Empty marker interface that does not extend VOCommonDrmAgent.
 */
package com.telvanex.drm;

public interface VOPlayreadyAgent {
}
