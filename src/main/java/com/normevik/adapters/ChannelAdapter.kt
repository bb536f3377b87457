/*
 * Adapter that shows Channel items in ProgramViewHolder rows and picks one of three layouts from
 * its constructor flags. It forwards window attach and detach events to each holder, so the holder
 * learns when its row enters and leaves the window.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.Channel
import com.normevik.holders.ProgramViewHolder

class ChannelAdapter(private val onItemClick: (Channel) -> Unit,
                     private val isFastChannel: Boolean,
                     private val isHomeCarousel: Boolean = false): KeyboardAdapter<Channel, ProgramViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        // The carousel flag wins: isHomeCarousel=true with isFastChannel=true still gives
        // holder_channel_home, and the fast layout is used only outside the carousel.
        val layout: Int = if(isHomeCarousel){
            R.layout.holder_channel_home
        } else if(!isFastChannel){
            R.layout.holder_channel
        } else {
            R.layout.holder_fast_channel
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ProgramViewHolder(onItemClick , view)
    }

    override fun onViewAttachedToWindow(holder: ProgramViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: ProgramViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }

}
