/*
 * Agent whose only behaviour is fixing its type to DRM_TYPE_VODRM. All settings and helpers come
 * from DrmAgent.
 */
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.voplayer.VOPlayer;

/**
 * VODRM (Viaccess) agent: licence settings handed to the native layer.
 */
public class DrmEventReceiver extends DrmAgent implements VOViaccessAgent {
    public DrmEventReceiver(Context context, VOPlayer player) {
        super(context, EDrmType.DRM_TYPE_VODRM, player);
    }
}
