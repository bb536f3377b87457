package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.normevik.App
import com.normevik.R
import com.normevik.holders.EpgEventViewHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.repository.datasources.remote.model.Program
import kotlin.math.roundToInt

class EventEpgAdapter(
    val onFocusChange: (Int, Int) -> Unit,
    val onItemClick: () -> Unit
) : BaseRecyclerAdapter<Program, EpgEventViewHolder>() {

    /**
     * Seconds per hour, so a duration in seconds divided by this gives hours; start and end are
     * taken to be in seconds.
     */
    private val hourTimeS: Float = 60 * 60f
    private var hourWidth: Float = 0f

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgEventViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.epg_event_layout, parent, false)
        val eventLayout = rootView.findViewById<FrameLayout>(R.id.eventLayout)
        // viewType is the pixel width computed in getItemViewType, so each distinct duration gets
        // its own holder pool.
        eventLayout?.layoutParams = ViewGroup.LayoutParams(viewType, ViewGroup.LayoutParams.MATCH_PARENT)
        return EpgEventViewHolder(onItemClick, onFocusChange, rootView)
    }

    // The view type carries the item width in pixels, derived from the program duration.
    override fun getItemViewType(position: Int): Int {
        App.get()?.applicationContext?.resources?.run {
            hourWidth = this.getDimension(R.dimen.hour_width)
        }
        val item = items[position]
        // Worked example: a 30-minute program (1800 s) with a 200 px hour width yields 100, used
        // both as view type and width; rounded, so float error (251.99998 for 63 minutes) does
        // not cut a pixel off and shift the cells after it from the hour ruler. Null start or end throws.
        return (hourWidth * ((item.end!! - item.start!!) / hourTimeS)).roundToInt()
    }
}
