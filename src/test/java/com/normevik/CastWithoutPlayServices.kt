package com.normevik

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.zzal
import com.google.android.gms.internal.cast.zzaj
import androidx.mediarouter.media.MediaRouteSelector
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * Robolectric has no Google Play services, so the Cast framework can't load its module: these shadows give
 * a cast context whose session manager never holds a session. Use with
 * `@Config(shadows = [NoCastContext::class, NoCastSessions::class], instrumentedPackages = ["com.google.android.gms.cast.framework."])`.
 */
@Implements(CastContext::class)
class NoCastContext {
    @Implementation
    fun __constructor__(context: Context, options: CastOptions?, providers: List<SessionProvider>?, service: zzaj?) {}

    @Implementation
    fun getSessionManager() = SessionManager(null, RuntimeEnvironment.getApplication())

    @Implementation
    fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.EMPTY

    companion object {
        @JvmStatic @Implementation
        fun getSharedInstance(): CastContext = getSharedInstance(RuntimeEnvironment.getApplication())

        @JvmStatic @Implementation
        fun getSharedInstance(context: Context): CastContext = ReflectionHelpers.callConstructor(CastContext::class.java,
            from(Context::class.java, context), from(CastOptions::class.java, null), from(List::class.java, null), from(zzaj::class.java, null))
    }
}

@Implements(SessionManager::class)
class NoCastSessions {
    @Implementation
    fun __constructor__(service: zzal?, context: Context) {}

    @Implementation
    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {}

    @Implementation
    fun getCurrentCastSession(): CastSession? = null
}
