/*
 * Walks the app from a start activity under Robolectric and prints what each screen shows. It
 * starts BackendServer and builds the activity named by the launch.activity property,
 * SplashActivity by default. It then lets background work and the main looper run, prints the
 * visible view tree and saves a PNG of the window. The next activity the app started becomes the
 * following screen, up to three screens, and the server and Koin are stopped whatever happens.
 */
package com.normevik.launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Not a test (surefire leaves the launch package out): LaunchApp runs it to start the backend stand-in and the app, and print each screen it goes to. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = [ShadowCastContext::class, ShadowSessionManager::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework."])
class FirstScreen {
    @Test
    fun show() {
        val backend = BackendServer.start(0)
        System.setProperty("normevik.backend.url", backend.baseUrl())
        val name = System.getProperty("launch.activity", "com.normevik.activities.SplashActivity")
        @Suppress("UNCHECKED_CAST")
        var intent = Intent(RuntimeEnvironment.getApplication(), Class.forName(name) as Class<out Activity>)
        try {
            for (screen in 1..3) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                // Robolectric's setup runs the activity through create, start, post-create, resume
                // and visible.
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                // The 30 rounds give about 3 s of real time to background threads (30 × 100 ms)
                // and 6 s of looper time to delayed main-thread posts (30 × 200 ms).
                repeat(30) { // background IO (Dispatchers.IO, OkHttp) gets real time, the main looper 200 ms a round
                    Thread.sleep(100)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                }
                println("== ${activity.javaClass.name}")
                dump(activity.window.decorView, 0)
                shoot(activity, "target/screenshots/launch-$screen-${activity.javaClass.simpleName}.png")
                // nextStartedActivity gives the intent of the next activity the app started. It
                // gives null when there is none, which ends the walk before three screens.
                intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            }
        } finally {
            backend.stop()
            stopKoin()
        }
    }

    /**
     * Draws the decor view into an ARGB bitmap of its laid-out size, which needs native graphics
     * mode. A zero width or height would make createBitmap throw.
     */
    private fun shoot(activity: Activity, path: String) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File(path)
        // Creates target/screenshots on the first run.
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${out.path}")
    }

    private fun dump(v: View, depth: Int) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // An id with no resource entry name prints nothing.
        val id = if (v.id != View.NO_ID) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // A line is printed for views with text or an id, and for the first two levels. Deeper
        // plain wrappers show only through their children, whose depth still indents them.
        if (text.isNotEmpty() || depth < 2 || id.isNotEmpty()) {
            println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
