/*
 * Lists RRating levels as radio-button rows and marks the one that is the current default. Clicks
 * go to ParentalRatingViewHolder together with the row's RadioButton. After each normal bind, the
 * adapter checks the row against defaultValue and hands the matching RadioButton to
 * setDefaultButton.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import com.normevik.R
import com.normevik.database.model.RRating
import com.normevik.holders.ParentalRatingViewHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.BaseViewHolder

class ParentalRatingAdapter(
    private val onItemClick: (RRating, RadioButton) -> Unit,
    private val defaultValue: String?,
    private var setDefaultButton: (RadioButton) -> Unit
) : BaseRecyclerAdapter<RRating, BaseViewHolder<in RRating>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<in RRating> {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.radio_button_layout, parent, false)
        return ParentalRatingViewHolder(onItemClick, inflater)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in RRating>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Level is compared to defaultValue as text. With defaultValue "3", the row whose level is
        // 3 matches; with no defaultValue, level 0 is the default. This runs on every rebind, so
        // it may fire again for the same row.
        if ((defaultValue == null && items[position].level == 0) || items[position].level.toString() == defaultValue) {
            // The same allowed_L id is looked up inside whichever row matched.
            val button = holder.containerView.findViewById<RadioButton>(R.id.allowed_L)
            setDefaultButton.invoke(button)
        }
    }
}
