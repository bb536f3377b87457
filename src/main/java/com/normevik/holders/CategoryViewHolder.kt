/*
 * Renders a category as a titled horizontal row of channels. bind sets the title, then
 * configureRecycler builds a new horizontal layout manager and a ChannelAdapter wired to the same
 * onItemClick, and only after that are the category's channels handed to the adapter.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.App
import com.normevik.R
import com.normevik.adapters.ChannelAdapter
import com.normevik.domain.channel.Channel
import com.normevik.domain.home.categories.Category
import com.normevik.platform.BaseViewHolder

class CategoryViewHolder constructor(
    private val onItemClick: (Channel) -> Unit, containerView: View
) : BaseViewHolder<Category>(containerView) {


    /**
     * Both fields are lateinit and are assigned in configureRecycler, so bind must call it before
     * it touches viewAdapter.
     */
    private lateinit var viewAdapter : ChannelAdapter
    private lateinit var viewManager : RecyclerView.LayoutManager

    private fun configureRecycler(){
        viewManager = LinearLayoutManager(App.get(), LinearLayoutManager.HORIZONTAL, false)
        // Channels in a category row use the home card layout.
        viewAdapter = ChannelAdapter(onItemClick = onItemClick, isFastChannel = false, isHomeCarousel = true)
        val nestedView = containerView.findViewById<RecyclerView>(R.id.nested_view)
        nestedView.setHasFixedSize(true)
        nestedView.layoutManager = viewManager
        nestedView.adapter = viewAdapter
    }

    override fun bind(item: Category) {
        containerView.findViewById<TextView>(R.id.nested_title).text = item.title
        configureRecycler()


        // The adapter gets a new mutable copy, so its list is separate from the Category's own
        // list.
        viewAdapter.items = item.channels.toMutableList()

    }
}
