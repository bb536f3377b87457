/*
 * Binds one search result into a row: image with placeholder, name, progress, time range and click
 * handler. The progress bar shows only for an item in progress, though its value is always set.
 * Each view is looked up without a null check, so the layout must contain all of them.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.normevik.R
import com.normevik.domain.search.SearchItem
import com.normevik.platform.BaseViewHolder
import com.squareup.picasso.Picasso

class SearchElementsHolder(private val onItemClick: (SearchItem) -> Unit,
                           containerView: View) : BaseViewHolder<SearchItem>(containerView) {
    override fun bind(event: SearchItem) {
        Picasso.get()
                .load(event.imageUrl)
                .placeholder(R.drawable.thumbnail_default)
                .fit()
                .centerCrop()
                .into(containerView.findViewById<ImageView>(R.id.event_image_view))

        containerView.findViewById<TextView>(R.id.channel_text_view).text = event.name

        // Visible only strictly between 0 and 100, so 0 and 100 hide it while 45 shows it.
        if (event.getProgressPercentage() > 0 && event.getProgressPercentage() < 100) {
            containerView.findViewById<ProgressBar>(R.id.channel_progress).visibility = View.VISIBLE
        } else {
            containerView.findViewById<ProgressBar>(R.id.channel_progress).visibility = View.GONE
        }
        containerView.findViewById<ProgressBar>(R.id.channel_progress).progress = event.getProgressPercentage()

        containerView.findViewById<TextView>(R.id.channel_time_view).text = event.getFormattedStartAndEnd()
        containerView.setOnClickListener { onItemClick(event) }
    }
}
