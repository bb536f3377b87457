/*
 * Adapter over SessionManagerListener<CastSession> in which every callback does nothing, so a
 * subclass overrides only the session transitions it reacts to. Because the class is abstract, it
 * is only ever used through a subclass or an anonymous class.
 */
package com.bitmovin.player.cast.session;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * A cast session listener with empty defaults.
 */
public abstract class SessionListener implements SessionManagerListener<CastSession> {
    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
    }

    /**
     * Like the other failure and suspension callbacks, this ignores its error or reason code
     * unless a subclass overrides it.
     */
    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }
}
