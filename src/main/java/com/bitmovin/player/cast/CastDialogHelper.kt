/*
 * Opens the media route dialog for a cast button: the chooser when no usable route is selected,
 * and otherwise the controller for the selected route. The dialog is shown through the support
 * FragmentManager of the Activity found by unwrapping the given context. Each dialog kind is
 * looked up by its fragment tag so that a second copy is not stacked. setSelector keeps a router
 * callback registered for the current selector, and that same selector decides in showDialog
 * whether the selected route counts as matching. The callback holds the helper only weakly and
 * unregisters itself after the helper is collected.
 */
package com.bitmovin.player.cast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import java.lang.ref.WeakReference

internal class CastDialogHelper(
    private val context: Context,
) {
    private val mediaRouter = MediaRouter.getInstance(context)

    /**
     * Created once and reused, so that setSelector removes the same callback instance it added.
     */
    private val callback = WeakRouteCallback(this)

    private var routeSelector = MediaRouteSelector.EMPTY
    private var dialogFactory = MediaRouteDialogFactory.getDefault()

    /**
     * Walks the baseContext chain of wrappers until an Activity turns up. A chain that ends in a
     * non-wrapper context gives null, which showDialog reports as an IllegalStateException.
     */
    private fun findActivity(): Activity? {
        var appContext: Context? = context
        while (appContext is ContextWrapper) {
            if (appContext is Activity) {
                return appContext
            }
            appContext = appContext.baseContext
        }
        return null
    }

    private fun findFragmentManager(): FragmentManager? {
        val activity = findActivity()
        return (activity as? FragmentActivity)?.supportFragmentManager
    }

    /*
        Shows the media route chooser dialog, or the controller dialog if a matching
        non-default route is already selected. Returns false if that dialog is already shown.
     */
    fun showDialog(): Boolean {
        // e.g. The hosting activity is no longer alive, so the media route dialog won't be shown.
        if (context is Activity && context.isFinishing) {
            throw IllegalStateException(
                "Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(\u2026) before",
            )
        }

        val fragmentManager = findFragmentManager()
            ?: throw IllegalStateException("The activity must be a subclass of FragmentActivity")

        val selectedRoute = mediaRouter.selectedRoute
        // A default or Bluetooth route, or a route outside the current selector, means nothing
        // castable is selected, so the chooser is offered; otherwise the controller for the
        // connected route is shown.
        if (selectedRoute.isDefaultOrBluetooth || !selectedRoute.matchesSelector(routeSelector)) {
            // A fragment already registered under this tag means the dialog is up, so false is
            // returned instead of adding another.
            if (fragmentManager.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null) {
                return false
            }
            val newFragment = dialogFactory.onCreateChooserDialogFragment()
            newFragment.routeSelector = routeSelector
            newFragment.show(fragmentManager, CHOOSER_FRAGMENT_TAG)
        } else {
            if (fragmentManager.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
                return false
            }
            val newFragment = dialogFactory.onCreateControllerDialogFragment()
            newFragment.show(fragmentManager, CONTROLLER_FRAGMENT_TAG)
        }
        return true
    }

    /*
        Replaces the route selector and moves the router callback registration to the new selector.
     */
    fun setSelector(selector: MediaRouteSelector) {
        if (routeSelector != selector) {
            // The callback is registered only while the selector is non-empty, so only then is
            // there a registration to remove.
            if (!routeSelector.isEmpty) {
                mediaRouter.removeCallback(callback)
            }
            if (!selector.isEmpty) {
                mediaRouter.addCallback(selector, callback)
            }
            routeSelector = selector
        }
    }

    /*
        Holds the helper only weakly and unregisters itself from the router
        once the helper has been garbage collected.
    */
    private class WeakRouteCallback(manager: CastDialogHelper) : MediaRouter.Callback() {
        private val managerRef: WeakReference<CastDialogHelper> = WeakReference(manager)

        /**
         * Runs on every router event. Because the reference is weak, unregistering happens at the
         * first event after the helper is collected.
         */
        private fun removeIfReleased(router: MediaRouter) {
            if (managerRef.get() == null) {
                router.removeCallback(this)
            }
        }

        override fun onProviderAdded(router: MediaRouter, provider: MediaRouter.ProviderInfo) = removeIfReleased(router)

        override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) =
            removeIfReleased(router)

        override fun onProviderRemoved(router: MediaRouter, provider: MediaRouter.ProviderInfo) =
            removeIfReleased(router)

        override fun onRouteAdded(router: MediaRouter, info: MediaRouter.RouteInfo) = removeIfReleased(router)

        override fun onRouteChanged(router: MediaRouter, info: MediaRouter.RouteInfo) = removeIfReleased(router)

        override fun onRouteRemoved(router: MediaRouter, info: MediaRouter.RouteInfo) = removeIfReleased(router)
    }

    companion object {
        private const val CHOOSER_FRAGMENT_TAG = "MediaRouteChooserDialogFragment"
        private const val CONTROLLER_FRAGMENT_TAG = "MediaRouteControllerDialogFragment"
    }
}
