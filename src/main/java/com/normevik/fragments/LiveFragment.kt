/*
 * Lists channels and opens playback for the one tapped. onResume sets the view model state to
 * IDLE, and the state observer answers that by fetching channels, so the list reloads on every
 * resume. Guest channels go straight to the video screen, while others request live info first.
 * The live-info observer opens the video only when the channel it receives has a non-empty url,
 * and otherwise shows a not-allowed message.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.R
import com.normevik.adapters.ChannelAdapter
import com.normevik.databinding.FragmentLiveBinding
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelStatus
import com.normevik.viewmodels.LiveFragmentViewModel
import com.normevik.viewmodels.ViewState

import org.koin.androidx.viewmodel.ext.android.viewModel

class LiveFragment : FragmentBase<FragmentLiveBinding>() {

    /**
     * Koin provides this view model; it is bound to the layout in bindViewModel and observed in
     * subscribe.
     */
    private val viewModel: LiveFragmentViewModel by viewModel()
    private lateinit var viewAdapter: ChannelAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    companion object {
        fun newInstance() = LiveFragment()
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecycler()
        // Marks the live entry as checked in the bottom navigation.
        setCheckedBottomNavigation(R.id.live)
    }

    override fun subscribe() {
        binding.run {
            vm?.apply {
                // IDLE triggers getChannels, ERROR shows a message and LOADING shows the spinner.
                // Every state other than LOADING hides the spinner.
                state.observe(viewLifecycleOwner, Observer<ViewState> {
                    when (it) {
                        ViewState.IDLE -> {
                            viewModel.getChannels()
                        }
                        ViewState.ERROR -> {
                            showErrorMessage(R.string.process_error)
                        }
                        ViewState.LOADING -> {
                            showLoading()
                        }
                        else -> {}
                    }
                    if (it !is ViewState.LOADING) hideLoading()
                })

                // Each emission replaces the adapter's items with a mutable copy of the list.
                channels.observe(viewLifecycleOwner, Observer<List<Channel>> { channels ->
                    viewAdapter.items = channels.toMutableList()
                })

                stateLiveInfo.observe(viewLifecycleOwner, Observer<Channel> {
                    // For example, a channel whose url is null or empty shows not_allowed_content
                    // instead of navigating.
                    if (!it.url.isNullOrEmpty()) {
                        navigator.goToVideo(it)
                    } else {
                        showMessage(R.string.not_allowed_content)
                    }
                })
            }
        }
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        viewAdapter = ChannelAdapter({
            // Guest channels play directly; others need their live info first
            if (it.channelStatus == ChannelStatus.GUEST) {
                navigator.goToVideo(it)
            } else {
                // The result comes back through stateLiveInfo, which subscribe observes.
                viewModel.getLiveInfo(it)
            }
        }, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            setHasFixedSize(true)
            // Keeps the recycler itself from taking focus.
            isFocusable = false
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun getResourceLayout() = R.layout.fragment_live

    override fun onResume() {
        // Setting IDLE before super.onResume makes the state observer fetch channels again, so the
        // list refreshes on every resume and not only the first.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }


}
