/*
 * Shows a program guide: a vertical channel list, a horizontal hour header, a vertical column of
 * per-channel horizontal program rows, and a day picker. One shared scroll listener copies each
 * scroll onto the other lists. While a drag runs, it detaches itself from the following lists so
 * their mirrored scrollBy calls don't echo back, and it reattaches when scrolling stops. mCurX
 * sums the horizontal offset so that newly bound rows can be lined up and the now marker placed.
 * View model live data fills the adapters, and picking a day or pressing the now button reloads
 * the rows for that day offset.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.R
import com.normevik.adapters.ChannelEpgAdapter
import com.normevik.adapters.DaysAdapter
import com.normevik.adapters.EpgChannelProgramAdapter
import com.normevik.adapters.EventEpgAdapter
import com.normevik.adapters.HoursAdapter
import com.normevik.databinding.FragmentEpgBinding
import com.normevik.domain.channel.ChannelStatus
import com.normevik.holders.EpgEventViewHolder
import com.normevik.layoutManager.CenterLayoutManager
import com.normevik.utils.DateUtils
import com.normevik.viewmodels.EpgViewModel
import com.normevik.viewmodels.ViewState

import kotlinx.android.synthetic.main.fragment_epg.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class EpgFragment : FragmentBase<FragmentEpgBinding>() {

    private val viewModel by viewModel<EpgViewModel>()

    /**
     * Position of the current day in the days list; days[today] is relabelled, and currentDay is
     * stored as position minus 7, so 0 means the current day.
     */
    private val today = 7
    /**
     * Seconds per hour, used to turn elapsed seconds into multiples of the hour width.
     */
    private val hourTimeS = 3600F
    /**
     * Pixels left before the now position when jumping to it, so the marker lands 250 px in from
     * the start rather than at the edge.
     */
    private val barOffset = 250
    /**
     * Pixel x of the current time measured from the day start, set by initTopBar.
     */
    var barPosition = 0F
    /**
     * Running sum of every dx seen by onScrolled, i.e. the grid's horizontal offset; newly bound
     * rows are scrolled by it.
     */
    var mCurX = 0
    var currentDay = 0
    var currentChannelPosition = 0
    /**
     * Last scroll state seen by the shared listener; touchInterceptor and row binding read it.
     */
    var scrollerState = 0
    /**
     * The list driving the current scroll; null after the scroll goes idle.
     */
    var masterRecyclerView: RecyclerView? = null

    private lateinit var channelsAdapter: ChannelEpgAdapter
    private lateinit var channelProgramsAdapter: EpgChannelProgramAdapter
    private lateinit var hoursAdapter: HoursAdapter
    private lateinit var daysAdapter: DaysAdapter

    private lateinit var channelsManager: LinearLayoutManager
    private lateinit var channelProgramsViewManager: LinearLayoutManager
    private lateinit var hourViewManager: LinearLayoutManager
    private lateinit var dayViewManager: LinearLayoutManager

    override fun getResourceLayout() = R.layout.fragment_epg

    companion object {
        fun newInstance() = EpgFragment()
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nowButton.setOnClickListener(nowClick)
        initTopBar()
        configureRecyclers()
        // The screen opens on the current day, so the now button starts in its focused look.
        focusNowButton(true)
        nowButton.setOnClickListener(nowClick)
        setCheckedBottomNavigation(R.id.epg)

    }

    /**
     * Reattaches the shared listener to each program row that currently has a bound holder,
     * clearing first so a row never holds it twice; positions without a laid-out holder return
     * null and are skipped.
     */
    private fun addListeners() {
        (0..channelProgramsAdapter.itemCount).forEach {
            eventsLayout.findViewHolderForAdapterPosition(it)?.itemView?.let { v ->
                v as RecyclerView
                v.clearOnScrollListeners()
                v.addOnScrollListener(masterOnScrollListener)
            }
        }
    }

    /**
     * Handles taps on events and blocks touches on lists that are only following another list's
     * scroll.
     */
    var touchInterceptor: RecyclerView.SimpleOnItemTouchListener =
        object : RecyclerView.SimpleOnItemTouchListener() {

            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                // An EventEpgAdapter marks an inner program row; a finger lift while nothing
                // scrolls is passed to the event holder under the touch as a click.
                if (rv.adapter is EventEpgAdapter && (e.action == MotionEvent.ACTION_UP && scrollerState == RecyclerView.SCROLL_STATE_IDLE)) {
                    val child = rv.findChildViewUnder(e.x, e.y)
                    child?.apply {
                        (rv.findContainingViewHolder(child) as EpgEventViewHolder).onClick()
                    }
                }
                // Steals the gesture only when some other list is the master and scrolling is not
                // idle, so a follower can't be grabbed mid-fling.
                return if (masterRecyclerView == null || masterRecyclerView == rv || scrollerState == RecyclerView.SCROLL_STATE_IDLE) false else true
            }
        }

    // Keeps the channel list, the hour header and the program rows scrolling together.
    val masterOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            super.onScrollStateChanged(rv, newState)
            when (newState) {
                // On idle, the master is released and the listener is put back on every list
                // except rv, which never lost it.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    scrollerState = RecyclerView.SCROLL_STATE_IDLE
                    if (masterRecyclerView != null) {
                        masterRecyclerView = null
                        (0..channelProgramsAdapter.itemCount).forEach {
                            eventsLayout.findViewHolderForAdapterPosition(it)?.itemView?.let { v ->
                                v as RecyclerView
                                if (v != rv) {
                                    v.clearOnScrollListeners()
                                    v.addOnScrollListener(this)
                                }
                            }
                        }
                        if (rv != channelsView) {
                            channelsView?.clearOnScrollListeners()
                            channelsView?.addOnScrollListener(this)
                        }
                        if (rv != hoursView) {
                            hoursView?.clearOnScrollListeners()
                            hoursView?.addOnScrollListener(this)
                        }
                        if (rv != eventsLayout) {
                            eventsLayout?.clearOnScrollListeners()
                            eventsLayout?.addOnScrollListener(this)
                        }
                    }
                }
                // The first list to drag becomes master; the listener is stripped from all others
                // so their mirrored scrollBy calls don't re-enter onScrolled and propagate again.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrollerState = RecyclerView.SCROLL_STATE_DRAGGING
                    if (masterRecyclerView == null) {
                        masterRecyclerView = rv
                    }
                    (0..channelProgramsAdapter.itemCount).forEach {
                        eventsLayout.findViewHolderForAdapterPosition(it)?.itemView?.let { v ->
                            v as RecyclerView
                            if (v != rv) {
                                v.clearOnScrollListeners()
                            }
                        }
                    }
                    if (rv != hoursView) {
                        hoursView.clearOnScrollListeners()
                    }
                    if (rv != channelsView) {
                        channelsView.clearOnScrollListeners()
                    }
                    if (rv != eventsLayout) {
                        eventsLayout.clearOnScrollListeners()
                    }
                }
                // Settling only records the state; listeners stay as the drag left them.
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    scrollerState = RecyclerView.SCROLL_STATE_SETTLING
                }
            }
        }

        // Only the driving list still has the listener, so each dx is added to mCurX once.
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)

            try {
                masterRecyclerView = rv
                mCurX += dx

                if (rv != hoursView) {
                    hoursView?.clearOnScrollListeners()
                    hoursView?.scrollBy(dx, dy)
                }
                // A channel list scroll is copied only to the events column; any other scroll goes
                // to the channel list and every other visible row.
                if (rv == channelsView) {
                    eventsLayout?.clearOnScrollListeners()
                    eventsLayout?.scrollBy(dx, dy)
                } else {
                    channelsView?.clearOnScrollListeners()
                    channelsView?.scrollBy(dx, dy)
                    (0..channelProgramsAdapter.itemCount).forEach {
                        eventsLayout.findViewHolderForAdapterPosition(it)?.itemView?.let { v ->
                            v as RecyclerView
                            if (v != rv) {
                                v.clearOnScrollListeners()
                                v.scrollBy(dx, dy)
                            }
                        }
                    }
                }
                // Marker x on screen is barPosition minus mCurX; for example 1300 − 1050 = 250 px.
                // Once scrolled past the marker (value ≤ 0), or on another day, it is hidden.
                val value = ((barPosition - mCurX)).toInt()
                if (value > 0 && currentDay == 0) {
                    verticalBar.visibility = View.VISIBLE
                } else {
                    verticalBar.visibility = View.GONE
                }
                val params = verticalBar.layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = value
                verticalBar?.layoutParams = params
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Every list except the days list shares masterOnScrollListener and touchInterceptor, so any
     * of them can drive the others.
     */
    private fun configureRecyclers() {
        channelsManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        channelsAdapter = ChannelEpgAdapter {

        }
        channelsView?.apply {
            addOnScrollListener(masterOnScrollListener)
            layoutManager = channelsManager
            adapter = channelsAdapter
            addOnItemTouchListener(touchInterceptor)
        }

        channelProgramsViewManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        channelProgramsAdapter = EpgChannelProgramAdapter(
            currentDay,
            {
                // Guest channels open video directly; others ask the view model for live info,
                // whose answer arrives through stateLiveInfo.
                if (it.channelStatus == ChannelStatus.GUEST) {
                    navigator.goToVideo(it)
                } else {
                    viewModel.getLiveInfo(it)
                }
            },
            masterOnScrollListener,
            touchInterceptor,
            {
                // A freshly bound row is scrolled by mCurX to match the grid. It only joins the
                // shared listener when idle, so it doesn't become a source during someone else's
                // scroll.
                it.clearOnScrollListeners()
                it.scrollBy(mCurX, 0)
                if (scrollerState == RecyclerView.SCROLL_STATE_IDLE)
                    it.addOnScrollListener(masterOnScrollListener)
            },
            { x, y ->
                Timber.i("$x , $y")
            }
        )
        eventsLayout?.apply {
            addOnScrollListener(masterOnScrollListener)
            layoutManager = channelProgramsViewManager
            adapter = channelProgramsAdapter
            addOnItemTouchListener(touchInterceptor)
            setItemViewCacheSize(2)
        }

        hourViewManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        hoursAdapter = HoursAdapter()
        hoursView?.apply {
            layoutManager = hourViewManager
            adapter = hoursAdapter
            addOnScrollListener(masterOnScrollListener)
            addOnItemTouchListener(touchInterceptor)
        }
        dayViewManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)

        daysAdapter = DaysAdapter(swapDay)
        daysView?.apply {
            layoutManager = dayViewManager
            adapter = daysAdapter
            // Brings the focused day into view at start.
            smoothScrollToPosition(daysAdapter.getFocusPosition())
        }
    }

    /**
     * Sets barPosition from the milliseconds since DateUtils.restartDay of now; e.g. 06:30 gives
     * 23400 s / 3600 = 6.5 hour widths, or 1300 px with a 200 px hour_width.
     */
    private fun initTopBar() {
        val now = DateUtils.getCalendarFromCurrent(0).timeInMillis.toFloat()
        val init = DateUtils.getCalendarFromCurrent(0).run { DateUtils.restartDay(this) }.timeInMillis
        val between = now - init
        barPosition = (between / 1000) / hourTimeS * resources.getDimension(R.dimen.hour_width)
    }

    /**
     * The clicked item's position in the days list selects the day; a click on the already
     * selected day (currentDay + today) does nothing.
     */
    private val swapDay = View.OnClickListener {
        if (daysView == null || daysView.getChildLayoutPosition(it) != currentDay + today) {
            focusNowButton(daysView.getChildLayoutPosition(it) == today)
            changeDay(daysView.getChildLayoutPosition(it))
        }
    }

    /**
     * Returns to the current day if needed, then rewinds the header by mCurX and moves it forward
     * to barPosition − barOffset. For example, mCurX 3000 and barPosition 1300 give −3000 then
     * +1050. The header's listener mirrors both onto the rows and leaves mCurX at 1050.
     */
    private val nowClick = View.OnClickListener {
        if (currentDay != 0) {
            changeDay(today)
            verticalBar.visibility = View.VISIBLE
        }

        focusNowButton(true)
        hoursView.scrollBy((-mCurX), 0)
        hoursView.scrollBy((barPosition.toInt() - barOffset), 0)
        // Rows may have lost the listener during the jump, so it is restored on each bound row.
        addListeners()
    }

    /**
     * day is a days-list position. The marker is shown by alpha only for the current day, and
     * onScrolled also toggles its visibility. Reassigning the channel items makes the rows reload
     * for the new day.
     */
    private fun changeDay(day: Int) {
        currentDay = day - today
        channelProgramsAdapter.setDay(currentDay)
        if (currentDay == 0) {
            verticalBar.alpha = 1.0f
            verticalBar.visibility = View.VISIBLE
        } else {
            verticalBar.alpha = 0.0f
        }
        daysAdapter.setFocusPosition(day, daysView)
        daysView.smoothScrollToPosition(daysAdapter.getFocusPosition())
        daysAdapter.notifyDataSetChanged()
        currentChannelPosition = 0
        channelProgramsAdapter.items = channelsAdapter.items.toMutableList()
        addListeners()
    }

    private fun focusNowButton(focus: Boolean) {
        nowButton.alpha = if (focus) 0.8f else 1.0f
    }

    /**
     * IDLE starts loading days, hours and channels; the loading indicator is hidden for any state
     * other than LOADING.
     */
    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                ViewState.IDLE -> {
                    viewModel.loadDays()
                    viewModel.loadHours()
                    viewModel.loadChannels()
                }
                else -> {}
            }
            if (state !is ViewState.LOADING)
                hideLoading()
        })

        // Both adapters get their own copy of the channel list, then the header is rewound and
        // moved to now, as in nowClick.
        binding.vm?.channels?.observe(viewLifecycleOwner, Observer {
            focusNowButton(true)
            channelProgramsAdapter.items = it.toMutableList()
            channelsAdapter.items = it.toMutableList()
            addListeners()
            hoursView.scrollBy(-mCurX, 0)
            hoursView.scrollBy(barPosition.toInt() - barOffset, 0)
            focusNowButton(true)
        })

        binding.vm?.days?.observe(viewLifecycleOwner, Observer {
            val days = it.toMutableList()
            // Needs at least eight days, or indexing position 7 throws.
            days[today] = resources.getString(R.string.today)
            daysAdapter.items = days
            daysView.layoutManager?.scrollToPosition(today - 1)
        })

        binding.vm?.hours?.observe(viewLifecycleOwner, Observer {
            hoursAdapter.items = it.toMutableList()
        })

        // A null or empty url shows a not-allowed message; otherwise the video opens.
        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner, Observer {
            if (it.url.isNullOrEmpty()) {
                showMessage(R.string.not_allowed_content)
            } else {
                navigator.goToVideo(it)
            }
        })
    }
}
