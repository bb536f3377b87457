/*
 * Shows one day label. bind writes the string, and focus and unfocus recolor that same text to the
 * accent color or to white to mark the selected day.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import com.normevik.R
import com.normevik.platform.BaseViewHolder

class DaysHolder constructor(containerView: View) : BaseViewHolder<String>(containerView) {

    override fun bind(item: String) {
        // Each lookup is null-safe, so in a layout without dayText these calls do nothing.
        containerView.findViewById<TextView>(R.id.dayText)?.let {
            it.text = item
        }
    }

    fun focus(){
        containerView.findViewById<TextView>(R.id.dayText)?.let {
            it.setTextColor(containerView.resources.getColor(R.color.colorAccent))
        }
    }

    fun unfocus(){
        containerView.findViewById<TextView>(R.id.dayText)?.let {
            it.setTextColor(containerView.resources.getColor(R.color.white))
        }
    }
}
