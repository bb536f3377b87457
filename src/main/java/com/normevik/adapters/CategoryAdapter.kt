/*
 * Adapter whose items are categories, each row inflated from the nested-list layout. Its click
 * callback takes a Channel, not a Category, and is passed unchanged to every CategoryViewHolder,
 * so a click from a row supplies a Channel.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.Channel
import com.normevik.domain.home.categories.Category
import com.normevik.holders.CategoryViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class CategoryAdapter(private val onItemClick: (Channel) -> Unit): BaseRecyclerAdapter<Category, CategoryViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.holder_nested, parent, false)
        return CategoryViewHolder(onItemClick, view)
    }
}
