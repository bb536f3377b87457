/*
 * Binds a parental rating row that shows the rating name on a radio button. A tap passes the
 * rating and that button to the caller, and bind itself never sets isChecked.
 */
package com.normevik.holders

import android.view.View
import android.widget.RadioButton
import com.normevik.R
import com.normevik.database.model.RRating
import com.normevik.platform.BaseViewHolder

class ParentalRatingViewHolder(private val onItemClick: (RRating, RadioButton) -> Unit,
                               containerView: View)
    : BaseViewHolder<RRating>(containerView)  {

    override fun bind(parentalRating: RRating) {
        containerView.findViewById<RadioButton>(R.id.allowed_L).text = parentalRating.name
        containerView.setOnClickListener {
            // The click lands on containerView, so `it` is the whole row, and the button is found
            // inside it.
            onItemClick.invoke(parentalRating, it.findViewById<RadioButton>(R.id.allowed_L))
        }
    }
}
