/*
 * Shows one channel's row in an EPG grid. Binding a Channel sets up a horizontal list of its
 * programs and then runs search, which loads that channel's schedule for the current day offset
 * and hands it to the list on the main thread. setDay only stores a new offset, so a following
 * search call is what reloads the row. clear detaches the scroll listener and disposes the latest
 * schedule subscription.
 */
package com.normevik.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.App
import com.normevik.R
import com.normevik.adapters.EventEpgAdapter
import com.normevik.domain.channel.Channel
import com.normevik.platform.BaseViewHolder
import com.normevik.repository.datasources.remote.model.Program
import com.normevik.serviceLocator.ServiceLocator
import com.normevik.usecases.GetChannelScheduleFormattedUseCase
import com.normevik.utils.DateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

/**
 * dayDifference is the day offset passed to DateUtils.getCalendarFromCurrent. scheduler runs the
 * schedule query, and results are observed on the Android main thread.
 */
class EpgViewHolder(val view: View,
                    private var dayDifference: Int,
                    val onItemClick: (Channel) -> Unit,
                    private var scheduler: Scheduler,
                    private val listener: RecyclerView.OnScrollListener,
                    private val touchListener: RecyclerView.SimpleOnItemTouchListener,
                    private val onFocusChange: (Int, Int) -> Unit,
                    private val onRowAppearing: (RecyclerView) -> Unit)
    : BaseViewHolder<Channel>(view) {

    /**
     * This adapter is recreated on every bind. search only touches it after channel is non-null,
     * and bind sets both together.
     */
    private lateinit var adapters: EventEpgAdapter
    private val getChannelScheduleFormattedUseCase: GetChannelScheduleFormattedUseCase = ServiceLocator.getGetChannelScheduleFormattedUseCase()
    /**
     * Holds only the most recent schedule subscription, and clear disposes it.
     */
    private var disposable: Disposable? = null
    /**
     * Null until the first bind, and search does nothing while it is null.
     */
    private var channel: Channel? = null

    /**
     * No reload happens here. The new offset is read the next time search builds its time window.
     */
    fun setDay(newDay: Int){
        dayDifference = newDay
    }

    override fun bind(item: Channel) {

        this.channel = item

        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)

        // The focus callback drops the event and reports this holder's adapterPosition together
        // with the adapter's row value. A click on any program reports the whole channel.
        adapters = EventEpgAdapter(
            onFocusChange = { event, row -> onFocusChange(adapterPosition, row) },
            onItemClick = { onItemClick(item) },
        )

        // This is a safe call, so if the layout has no epgChannelPrograms view nothing is
        // configured here, but search still runs.
        view.findViewById<RecyclerView>(R.id.epgChannelPrograms)?.apply {
            removeOnScrollListener(listener)
            this.layoutManager = layoutManager
            this.adapter = adapters
            addOnItemTouchListener(touchListener)
            // Keeps two offscreen program views cached in this row.
            setItemViewCacheSize(2)
        }

        search()
    }

    fun search() {
        channel?.let {
            // The window runs from the start to the last moment of the day given by dayDifference,
            // in epoch millis. It is computed at call time, so a setDay before search moves it.
            disposable = getChannelScheduleFormattedUseCase
                .execute(it.id,
                    DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis,
                    DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis,
                    dayDifference
                )
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { content ->
                        adapters.items = content.toMutableList()
                        // The program list is looked up again when the result arrives. On error
                        // the throwable is only logged, so the previous items stay shown.
                        onRowAppearing(view.findViewById<RecyclerView>(R.id.epgChannelPrograms))
                    },
                    { throwable -> Timber.e(throwable) }
                )
        }
    }

    // Placeholder schedule of 48 half-hour slots covering the selected day
    private fun buildEmptyList(): List<Program> {
        val dayStart = DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis / 1000
        val items = mutableListOf<Program>()
        for (index in 0 until 48) {
            val empty = App.get()?.applicationContext?.resources?.getString(R.string.no_info) ?: ""
            items.add(Program("", empty, "cocacola",
                dayStart + (index * 1800000 / 1000),
                dayStart + ((index + 1) * 1800000 / 1000),
                "", emptyList()))
        }
        return items
    }

    fun clear() {
        view.findViewById<RecyclerView>(R.id.epgChannelPrograms)?.run {
            removeOnScrollListener(listener)
        }

        // Disposing keeps a late schedule result from replacing the items after this holder has
        // been cleared.
        disposable?.dispose()
    }

}
