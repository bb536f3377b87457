/*
 * Shows one program in the EPG grid and marks whether it is on air now. bind records the program,
 * works out isCurrent from the current time, picks the highlighted background for it, and installs
 * a focus listener that reports the holder's position. onClick forwards to onItemClick only for
 * the program that is airing.
 */
package com.normevik.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.normevik.R
import com.normevik.platform.BaseViewHolder
import com.normevik.repository.datasources.remote.model.Program
import com.normevik.utils.DateUtils
import timber.log.Timber

class EpgEventViewHolder(
    val onItemClick: () -> Unit,
    val onFocusChange: (position: Int, toPosition: Int) -> Unit,
    val v: View
) : BaseViewHolder<Program>(v) {

    private var isCurrent = false
    private var program : Program? = null

    override fun bind(event: Program) {
        this.program = event
        v.findViewById<TextView>(R.id.eventTitle).text = event.title
        v.findViewById<TextView>(R.id.eventTime).text = event.formattedStartAndEnd

        //Color diferente para el event
        val layout = v.findViewById<FrameLayout>(com.guigo.guigotvbox.R.id.eventLayout)

        // Milliseconds are divided by 1000, so start and end are compared as seconds. Both bounds
        // are strict: with start 1000 and end 2000 the program is current at 1500 but not at 1000,
        // and a null start or end throws.
        val time = DateUtils.getCalendarFromCurrent(0).timeInMillis/1000
        isCurrent = (event.start!! < time && time < event.end!!)

        if(isCurrent) {
            layout.background = v.resources.getDrawable(R.drawable.epg_event_background_highlighted)
        }
        else {
            layout.background = v.resources.getDrawable(R.drawable.epg_event_background)
        }

        v.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){

                val coordinates = IntArray(2)
                v.getLocationInWindow(coordinates)
                v.getLocationOnScreen(coordinates)

                onFocusChange(0, adapterPosition)
                Timber.d("coordinadas : "+coordinates[0]+", "+coordinates[1])
            }

        }
    }

    fun onClick(){
        if(isCurrent)
            onItemClick()
    }
}
