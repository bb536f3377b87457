/*
 * Adapter for a column of channel rows. Holders are built without the callback. Instead, every
 * time a row is attached to the window, the adapter calls OnAppears with that holder's channel, so
 * scrolling a row back into view triggers it again.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.Channel
import com.normevik.holders.ChannelEpgHolder
import com.normevik.platform.BaseRecyclerAdapter

class ChannelEpgAdapter(private val OnAppears: (Channel) -> Unit): BaseRecyclerAdapter<Channel, ChannelEpgHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelEpgHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_epg_channel, parent, false)
        return ChannelEpgHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ChannelEpgHolder) {
        super.onViewAttachedToWindow(holder)
        OnAppears.invoke(holder.channel)
    }
}
