/*
 * Calls VOSurfaceView.addSubtitle directly with the codes and VOSubtitle objects the message loop
 * would send, then inspects the children of its playerLayout. Text, WebVTT and TTML cues are
 * checked through the HTML last loaded into the SubtitleView, which is read from Robolectric's
 * WebView shadow. Bitmap cues are checked through an ImageView's visibility and the pixel array
 * passed in. engineSubtitle sets VOSubtitle's private fields by reflection.
 */
package com.telvanex.voplayer

import android.app.Application
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Subtitle events reaching the video view, as the player's message loop sends them (job: subtitles). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubtitleViewsTest {
    private val view = VOSurfaceView(RuntimeEnvironment.getApplication())
    private val layout get() = view.playerLayout
    /**
     * Matches the exact runtime class, not subclasses, and throws NoSuchElementException if no
     * such child exists.
     */
    private fun child(type: Class<*>) = (0 until layout.childCount).map { layout.getChildAt(it) }.first { it.javaClass == type }
    private fun page() = shadowOf(child(SubtitleView::class.java) as SubtitleView).lastLoadDataWithBaseURL.data

    private fun engineSubtitle(text: String, vararg fields: Pair<String, Any?>) =
        VOSubtitle(text).apply {
            // the engine fills these fields
            for ((name, value) in fields) {
                // getDeclaredField sees only fields VOSubtitle declares itself, so a misspelt or
                // inherited name throws NoSuchFieldException.
                VOSubtitle::class.java.getDeclaredField(name).apply { isAccessible = true }.set(this, value)
            }
        }

    @Test
    fun textCueShownAsHtmlUntilHidden() {
        view.setUIOnTop(true)
        view.addSubtitle(2100, 7, VOSubtitle("Hello\nworld"))
        assertEquals(View.VISIBLE, child(SubtitleView::class.java).visibility)
        // A line break in the cue text becomes a <br> inside a single paragraph.
        assertTrue(page().contains("<p>Hello<br>world</p>"))

        // A null subtitle replaces the earlier page, so the old text is gone.
        view.addSubtitle(2200, 7, null)
        assertFalse(page().contains("Hello"))
    }

    @Test
    fun webVttCueKeepsItsLinePosition() {
        view.setUIOnTop(true)
        val settings = VOSubtitleSettingsAttributes(0, 0, 0, 0, 50, 50, 1, false, 80)
        view.addSubtitle(2100, 3, engineSubtitle("Line", "type" to 3, "settingsAttributes" to settings))
        // The last constructor argument, 80, is what appears as top:80% in the page.
        assertTrue(page().contains("top:80%;"))
    }

    @Test
    fun ttmlStylesBecomeCssClasses() {
        view.setUIOnTop(true)
        val styling = "<styling><style xml:id=\"s1\" tts:color=\"yellow\" tts:fontSize=\"80%\"/></styling>"
        view.addSubtitle(2100, 4, engineSubtitle("<p style=\"s1\">Hi</p>", "type" to 6, "ttmlStylingBuffer" to styling))
        // The tts attributes of style s1 become one CSS rule, and style="s1" on the paragraph
        // becomes class="s1".
        assertTrue(page().contains(".s1{color:yellow;font-size:80%;}"))
        assertTrue(page().contains("<p class=\"s1\">Hi</p>"))
    }

    @Test
    fun bitmapCueClearsMarkedPixelsAndRejectsShortData() {
        val settings = VOSubtitleSettingsAttributes(0, 0, 2, 1, 100, 50, 1, true, 0)
        val pixels = byteArrayOf(0, -120, 1, 2, 9, 9, 9, 9)
        view.addSubtitle(2100, 1, engineSubtitle("", "type" to 5, "settingsAttributes" to settings, "rawText" to pixels))
        assertEquals(View.VISIBLE, child(ImageView::class.java).visibility)
        // The array is changed in place: the first four bytes come back as zeros and the last four
        // are untouched.
        assertEquals(listOf<Byte>(0, 0, 0, 0, 9, 9, 9, 9), pixels.toList())

        // Four bytes, half of the eight accepted above, leave the ImageView hidden.
        view.addSubtitle(2100, 2, engineSubtitle("", "type" to 5, "settingsAttributes" to settings, "rawText" to ByteArray(4)))
        assertEquals(View.GONE, child(ImageView::class.java).visibility)
    }
}
