/*
 * Routes video playback. A logged-in user either opens the video activity locally or, when a cast
 * session exists, sends the selected channel to Chromecast; a user who is not logged in goes to
 * login with the same arguments.
 */
package com.normevik.activities

import android.content.SharedPreferences
import android.os.Parcelable
import com.normevik.chromecast.ChromecastUtils
import com.normevik.domain.channel.Channel
import com.jalraria.HensonNavigator
import org.parceler.Parcels

open class SpecificBaseActivity : BaseActivity() {
    private var pref: SharedPreferences? = null

    override fun goToVideo(channels: Parcelable, position: Int, isLive: Boolean) {


        // The !! throws if isLogged returns null.
        if (isLogged()!!) {
            if (ChromecastUtils.getSession() == null) {
                startActivity(HensonNavigator.gotoVideoActivity(this).channelsList(channels).isLive(isLive).position(position).build())
            } else {
                // channels must wrap a List<Channel> and position must be a valid index, otherwise
                // the lookup throws.
                val list = Parcels.unwrap<List<Channel>>(channels)
                ChromecastUtils.loadChannel(list[position])
            }
        } else {
            goToLogin(channels, position, isLive)
        }

    }

    /**
     * Left empty, so calling login here does nothing.
     */
    override fun login(username: String, password: String) {
    }

}
