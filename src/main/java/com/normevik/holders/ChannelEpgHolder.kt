/*
 * Shows a channel's logo in the EPG column and dims channels the viewer cannot watch. bind stores
 * the item, loads its image with Picasso without the fade animation, and then sets or clears an
 * overlay foreground based on the channel status.
 */
package com.normevik.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.normevik.R
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelStatus
import com.normevik.platform.BaseViewHolder
import com.squareup.picasso.Picasso

class ChannelEpgHolder constructor(containerView: View) : BaseViewHolder<Channel>(containerView) {


    lateinit var channel: Channel

    override fun bind(item: Channel) {
        channel = item

        containerView.findViewById<ImageView>(R.id.epgChannelImg)?.let {
            Picasso.get().load(item.image).noFade()
                .into(it)
        }

        if(item.channelStatus == ChannelStatus.LOGGED_ALLOWED || item.channelStatus == ChannelStatus.GUEST) {
            // Clearing the foreground matters because a recycled holder would otherwise keep the
            // overlay from an earlier locked channel.
            containerView.findViewById<FrameLayout>(R.id.cardView_epg)?.foreground = null
        }else {
            containerView.findViewById<FrameLayout>(R.id.cardView_epg)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
        }
    }
}
