/*
 * Adapter for program rows, one row per Channel. Every holder receives the same listeners and
 * callbacks, a scheduler backed by one shared pool of four threads, and the day offset current
 * when it is created. Holders are marked non-recyclable and are cleared whenever their row leaves
 * the window.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.domain.channel.Channel
import com.normevik.holders.EpgViewHolder
import com.normevik.platform.BaseRecyclerAdapter
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors

class EpgChannelProgramAdapter(private var dayDifference: Int,
                               private val onItemClick: (Channel) -> Unit,
                               private val listener: RecyclerView.OnScrollListener,
                               private val touchListener: RecyclerView.SimpleOnItemTouchListener,
                               private val onRowAppearing: (recyclerView: RecyclerView) -> Unit,
                               val onFocusChange: (position: Int, size: Int) -> Unit): BaseRecyclerAdapter<Channel, EpgViewHolder>() {
    private val secuencial: Scheduler = Schedulers.from(Executors.newFixedThreadPool(4))
    /**
     * Only holders created after this call get the new offset. Existing holders keep the value
     * they were built with.
     */
    fun setDay(dayDifference: Int){
        this.dayDifference = dayDifference
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_epg_programs, parent, false)
        val holder = EpgViewHolder(view, dayDifference, onItemClick, secuencial, listener, touchListener, onFocusChange, onRowAppearing)
        holder.setDay(dayDifference)
        // Turns off recycling, so a detached holder is not put back into the pool for reuse with
        // another channel.
        holder.setIsRecyclable(false)
        return holder
    }

    override fun onViewDetachedFromWindow(holder: EpgViewHolder) {
        holder.clear()
        super.onViewDetachedFromWindow(holder)
    }

}
