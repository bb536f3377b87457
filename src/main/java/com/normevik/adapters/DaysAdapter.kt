/*
 * Adapter for a list of day labels that keeps one focused index, starting at 7. Each bound row
 * focuses or unfocuses by comparing its position with that index. All row views share one click
 * listener, which must work out for itself which day was tapped.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.holders.DaysHolder
import com.normevik.platform.BaseRecyclerAdapter

class DaysAdapter(private val onDayClick: View.OnClickListener): BaseRecyclerAdapter<String, DaysHolder>() {
    private var position = 7
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaysHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_days, parent, false)
        view.setOnClickListener(onDayClick)
        return DaysHolder(view)
    }

    override fun customOnBindViewHolder(holder: DaysHolder, position: Int) {
        if(this.position == position){
            holder.focus()
        } else {
            holder.unfocus()
        }
    }

    /**
     * Only rows that are currently laid out are found. For other positions the lookup returns
     * null, and those rows get their state when they are next bound.
     */
    fun setFocusPosition(position: Int, recyclerView: RecyclerView){
        (recyclerView.findViewHolderForAdapterPosition(this.position) as DaysHolder?)?.unfocus()
        this.position = position
        (recyclerView.findViewHolderForAdapterPosition(this.position) as DaysHolder?)?.focus()
    }

    fun getFocusPosition(): Int {
        return position
    }
}
