/*
 * Shows SearchItem results with the holder_channel_home row layout; SearchElementsHolder gets each
 * row view and the click callback.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.search.SearchItem
import com.normevik.holders.SearchElementsHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.BaseViewHolder

class SearchAdapter(
    private val onItemClick: (SearchItem) -> Unit
) : BaseRecyclerAdapter<SearchItem, BaseViewHolder<in SearchItem>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<in SearchItem> {
        // Inflating with the parent's context applies the list's theme, and attachToRoot false
        // leaves adding the row to RecyclerView.
        val inflater = LayoutInflater.from((parent.context)).inflate(R.layout.holder_channel_home, parent, false)
        return SearchElementsHolder(onItemClick, inflater)
    }

}
