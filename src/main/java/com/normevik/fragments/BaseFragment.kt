/*
 * Gives fragments typed access to their host activity and to the current Cast session.
 */
package com.normevik.fragments

import androidx.fragment.app.Fragment

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.normevik.activities.BaseActivity

open class BaseFragment: Fragment() {
    /**
     * Null when detached, and a host that is not a BaseActivity throws ClassCastException.
     */
    protected val baseActivity: BaseActivity? get() = activity as BaseActivity?

    protected val session: CastSession?
        get() {
            // The session is looked up on every access and is null when none is connected.
            val castContext = CastContext.getSharedInstance()!!
            val sessionManager = castContext.sessionManager
            return sessionManager.currentCastSession
        }
}
