/*
 * Base RecyclerView adapter that keeps the items, reports their count and binds each row with the
 * holder's bind, then the customOnBindViewHolder hook.
 */
package com.normevik.platform

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<Type, ViewHolder : BaseViewHolder<in Type>>(
        list: List<Type> = mutableListOf()
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Assigning a new list triggers a full refresh; editing items in place sends no notification.
     */
    var items: MutableList<Type> = list.toMutableList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
        customOnBindViewHolder(holder, position)
    }

    open fun customOnBindViewHolder(holder: ViewHolder, position: Int) {}
}
