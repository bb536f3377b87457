package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.normevik.App
import com.normevik.R
import com.normevik.holders.HoursHolder
import com.normevik.platform.BaseRecyclerAdapter

/**
 * Hour ruler: the ruler starts where the event grid does, so the first (empty) cell and the
 * second's leading margin take no room (empty_hour, first_hour) and each label stands at the
 * start of its hour.
 */
class HoursAdapter : BaseRecyclerAdapter<String, HoursHolder>() {
    val FIRST = 0
    val SECOND = 1
    val NORMAL = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoursHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.holder_hours, parent, false)
        if (viewType == FIRST) {
            val layoutParams = inflater.findViewById<LinearLayout>(R.id.frameLayout).layoutParams
            // Width comes from the empty_hour dimension, replacing the layout's own width for
            // position 0 only.
            layoutParams.width = inflater.resources.getDimension(R.dimen.empty_hour).toInt()
            inflater.findViewById<LinearLayout>(R.id.frameLayout).layoutParams = layoutParams
        }
        if (viewType == SECOND) {

            (inflater.findViewById<TextView>(R.id.hourText).layoutParams as LinearLayout.LayoutParams).apply {
                // Throws if App.get() returns null.
                this.marginStart = App.get()!!.applicationContext.resources.getDimension(R.dimen.first_hour).toInt()
                inflater.findViewById<TextView>(R.id.hourText).layoutParams = this
            }
        }
        return HoursHolder(inflater)
    }

    /**
     * Only positions 0 and 1 get special types; every later position shares NORMAL holders.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = NORMAL
        if (position == 0) {
            viewType = FIRST
        }
        if (1 == position) {
            viewType = SECOND
        }

        return viewType
    }
}
