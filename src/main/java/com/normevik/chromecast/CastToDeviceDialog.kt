/*
 * Builds two plain dialogs for the cast button: a picker listing Cast devices from the
 * MediaRouter's current routes, and a control dialog for the active session. Tapping a picker row
 * selects that route through the MediaRouter. The control dialog shows the session device's name
 * and, when media is loaded, its title, a play/pause toggle and a seek bar. The seek bar follows
 * playback through a progress listener tied to the dialog's window attachment. Both methods return
 * null for a null context.
 */
package com.normevik.chromecast

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.normevik.R

class CastToDeviceDialog: DialogFragment() {
    /**
     * Every route whose extras carry a CastDevice gets one row and other routes are skipped; with
     * no such routes the dialog still opens with an empty list.
     */
    fun createDialog(context: Context?): Dialog? {
        if(context != null){
            val mMediaRouter = MediaRouter.getInstance(context)
            val availableDevices = mMediaRouter.routes
            lateinit var deviceList: LinearLayout
            var dilogText: TextView
            val deviceSet = mutableListOf<String?>()
            val exitDialog = Dialog(context)
            deviceList = LayoutInflater.from(context).inflate(R.layout.device_discovery_window, null) as LinearLayout
            for (route in availableDevices) {
                @Suppress("DEPRECATION") val device = CastDevice.getFromBundle(route.extras)
                // Rows are de-duplicated by friendly name, so when two routes share a name only
                // the first in route order is listed.
                if(device != null && !deviceSet.contains(device.friendlyName)){
                    val item = View.inflate(context, R.layout.device_discovery_element, null) as LinearLayout
                    dilogText = item.findViewById(R.id.castText)
                    dilogText.text = device.friendlyName
                    deviceSet.add(device.friendlyName)
                    dilogText = item.findViewById(R.id.castingToText)
                    // When the route's description differs from the device model name, it follows
                    // the casting_to string after a space; otherwise the row shows the available
                    // string.
                    if(route.description != device.modelName){
                        val castForText  = context.resources.getString(R.string.casting_to) + " " + route.description
                        dilogText.text = castForText
                    }
                    else dilogText.setText(R.string.available)
                    // Each row's listener captures its own route, so the tap selects exactly that
                    // route before closing the picker.
                    item.setOnClickListener{
                        mMediaRouter.selectRoute(route)
                        exitDialog.dismiss()
                    }
                    deviceList.addView(item)
                }
            }
            exitDialog.setContentView(deviceList)
            // A fixed 380 dp width is converted to pixels for this screen and rounded; at density
            // 2.0 that is 760 px.
            val windowWidthDp = 380f
            val pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, windowWidthDp, context.resources.displayMetrics)
            val windowWidthPixels = Math.round(pixels)
            exitDialog.window!!.setLayout(windowWidthPixels, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            return exitDialog
        }
        return null
    }

    /**
     * Requires an active session with a cast device, since both are dereferenced with !! and throw
     * otherwise; CastButton calls this only when a session is present.
     */
    fun createExitDialog(context: Context?): Dialog?{
        if(context != null){
            val exitDialog = Dialog(context)
            val deviceExit = LayoutInflater.from(context).inflate(R.layout.device_exit, null) as LinearLayout
            val remoteMediaClient = ChromecastUtils.getRemoteMediaClient()
            val chromecastContent: TextView = deviceExit.findViewById(R.id.ChromecastContentTitle)
            val chromecastContentSubtitle: TextView = deviceExit.findViewById(R.id.ChromecastContentSubtitle)
            val playToggle: ImageView = deviceExit.findViewById(R.id.ChromecastPlayButton)
            val seekBar: SeekBar = deviceExit.findViewById(R.id.seekBar)
            val chromecastDeviceTitle: TextView = deviceExit.findViewById(R.id.ChromecastDeviceTitle)
            val CastDevice = ChromecastUtils.getSession()!!.castDevice
            chromecastDeviceTitle.text = CastDevice!!.friendlyName
            // Playback controls are wired only when a remote media client exists and has media
            // loaded; otherwise the else branch strips them from the layout.
            if (remoteMediaClient != null && remoteMediaClient.mediaInfo != null) {
                val title = ChromecastUtils.getTitle()
                val subtitle = ChromecastUtils.getSubtitle()
                chromecastContent.text = title
                chromecastContentSubtitle.text = subtitle
                // The initial icon mirrors the current state: pause while playing, play otherwise.
                if(remoteMediaClient.isPlaying) playToggle.setImageDrawable(context.getDrawable(R.drawable.ic_pause))
                else playToggle.setImageDrawable(context.getDrawable(R.drawable.ic_play))
                playToggle.setOnClickListener {
                    // The playing state is read at tap time and the icon is flipped at once,
                    // without waiting for the receiver to confirm the change.
                    if(remoteMediaClient.isPlaying){
                        remoteMediaClient.pause()
                        playToggle.setImageDrawable(context.getDrawable(R.drawable.ic_play))
                    }
                    else{
                        remoteMediaClient.play()
                        playToggle.setImageDrawable(context.getDrawable(R.drawable.ic_pause))
                    }
                }
                val currentTime = 0f
                // Seeds the bar from getCurrentTime with a 0f input; toInt truncates, so 42.9f
                // would show as 42.
                val currentSeekTime = ChromecastUtils.getCurrentTime(currentTime)
                seekBar.progress = currentSeekTime.toInt()
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    // A seek is sent only when the user releases the thumb, not on every progress
                    // change during a drag.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        ChromecastUtils.seek(seekBar.progress)
                    }
                })
                // Refreshes the bar about every 1000 ms while the dialog is shown; the listener is
                // removed when the dialog's view leaves the window.
                val progressListener = RemoteMediaClient.ProgressListener{ progressMs, _ -> seekBar.progress = ChromecastUtils.getCurrentTime(progressMs.toFloat()).toInt() }
                deviceExit.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) { remoteMediaClient.addProgressListener(progressListener, 1000) }
                    override fun onViewDetachedFromWindow(v: View) { remoteMediaClient.removeProgressListener(progressListener) }
                })
            }
            else{
                // Without media, the title/button group and the seek bar are removed from their
                // parents.
                val layout = deviceExit.findViewById<ConstraintLayout>(R.id.ChromecastTitleAndButton)
                val parent = layout.parent as ViewGroup
                parent.removeView(layout)
                val parent1 = seekBar.parent as ViewGroup
                parent1.removeView(seekBar)
            }
            val button = deviceExit.findViewById<Button>(R.id.btStopCast)
            // The stop button is wired in both branches; it ends the session through
            // ChromecastUtils and closes the dialog.
            button.setOnClickListener{
                ChromecastUtils.endSession()
                exitDialog.dismiss()
            }
            exitDialog.setContentView(deviceExit)
            // Unlike the picker's fixed width, this dialog spans the full window width.
            exitDialog.window!!.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            return exitDialog
        }
        return null
    }
}
