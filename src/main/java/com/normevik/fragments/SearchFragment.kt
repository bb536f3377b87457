/*
 * Runs a search screen driven by a text box: input of three or more characters asks
 * SearchViewModel for matching events and channels, while shorter input clears both result lists.
 * Two horizontal lists show event results and channel results. Observers on the view model's live
 * data fill those lists and toggle the section titles and an empty-results message. Tapping a
 * result opens video directly for guest channels; other channels first request live info, and its
 * observer opens the video only when a URL came back.
 */
package com.normevik.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.ChannelAdapter
import com.normevik.adapters.SearchAdapter
import com.normevik.databinding.FragmentSearchBinding
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelStatus
import com.normevik.viewmodels.SearchViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : FragmentBase<FragmentSearchBinding>() {
    private val viewModel: SearchViewModel by viewModel()
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: SearchAdapter
    private lateinit var channelViewManager: RecyclerView.LayoutManager
    private lateinit var channelViewAdapter: ChannelAdapter
    /**
     * Latest list from the view model's channels live data, used only to map event results back to
     * a channel by title; while empty, event taps do nothing.
     */
    private var channels: List<Channel> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the watcher below is used, because it initialises the lateinit adapters
        // that the watcher clears; touching them earlier throws
        // UninitializedPropertyAccessException.
        configureRecycler()



        requireView().findViewById<EditText>(R.id.search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // Non-empty text only reveals the cancel button; empty text also hides the
                // no-result message and both section titles.
                if (text.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.cancel_button).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.cancel_button).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.channels_title).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.events_title).visibility = View.GONE
                }

                // Searching starts from three characters; shorter input clears the results
                if (text.length >= 3) {
                    viewModel.getSearchEvents(text)
                    viewModel.searchChannels(text)
                } else {
                    requireView().findViewById<TextView>(R.id.events_title).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.channels_title).visibility = View.GONE
                    // Clearing works in place because the observers store results as mutable
                    // copies; notifyDataSetChanged then redraws the emptied lists.
                    channelViewAdapter.items.clear()
                    viewAdapter.items.clear()
                    channelViewAdapter.notifyDataSetChanged()
                    viewAdapter.notifyDataSetChanged()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Setting empty text fires onTextChanged above, which hides the controls and clears both
        // lists.
        requireView().findViewById<LinearLayout>(R.id.cancel_button).setOnClickListener {
            requireView().findViewById<EditText>(R.id.search_input).setText("")
        }

        // Only the search action hides the keyboard, since results already update while typing;
        // returning false leaves the event to the default handling.
        requireView().findViewById<EditText>(R.id.search_input).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requireView().findViewById<EditText>(R.id.search_input).clearFocus()
                // activity!! throws if the fragment is no longer attached.
                val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.search_input).windowToken, 0)
            }

            false
        }

        setCheckedBottomNavigation(R.id.search)
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Event results carry a channel name that is matched against channel titles; the first
        // match wins and an unmatched result is ignored.
        viewAdapter = SearchAdapter { search ->
            val channel = channels.find { it.title == search.channel }
            if (channel != null) {
                // Guest channels play at once; any other status waits for the live-info answer
                // handled in subscribe.
                if (channel.channelStatus == ChannelStatus.GUEST) {
                    navigator.goToVideo(channel)
                } else {
                    viewModel.getLiveInfo(channel)
                }
            }
        }

        channelViewManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Channel taps follow the same guest-or-live-info branching as event taps, without needing
        // a title lookup.
        channelViewAdapter = ChannelAdapter(onItemClick = {
            if (it.channelStatus == ChannelStatus.GUEST) {
                navigator.goToVideo(it)
            } else {
                viewModel.getLiveInfo(it)
            }
        }, isFastChannel = false, isHomeCarousel = true)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_test).apply {
            setHasFixedSize(true)

            layoutManager = viewManager
            adapter = viewAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.channel_recycler).apply {
            setHasFixedSize(true)

            layoutManager = channelViewManager
            adapter = channelViewAdapter
        }
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        // IDLE triggers loading of the channel list used for title matching; every state other
        // than LOADING hides the spinner.
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.IDLE -> viewModel.getChannels()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {}
            }

            val loading = it is ViewState.LOADING

            if (!loading) {
                hideLoading()
            }

            // The empty-results message appears only when loading has finished and both lists are
            // empty.
            if (!loading && viewAdapter.items.isEmpty() && channelViewAdapter.items.isEmpty()) {
                requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.GONE
            }
        })

        binding.vm?.searchEvent?.observe(viewLifecycleOwner, Observer {
            // The result replaces the adapter list with a mutable copy, so the text watcher can
            // later clear it in place.
            viewAdapter.items = it.toMutableList()

            // Events and channels arrive through separate observers, so each one checks the other
            // list before showing the empty-results message.
            if (viewAdapter.items.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.events_title).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.events_title).visibility = View.GONE
                if (channelViewAdapter.items.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.VISIBLE
                }
            }
        })

        binding.vm?.searchChannel?.observe(viewLifecycleOwner, Observer {
            channelViewAdapter.items = it.toMutableList()

            // Mirrors the event observer: a non-empty list shows the channels title, and an empty
            // one shows the message only if no events are listed.
            if (channelViewAdapter.items.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.channels_title).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.channels_title).visibility = View.GONE

                if (viewAdapter.items.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.no_result_message).visibility = View.VISIBLE
                }
            }
        })


        // A null or empty URL means the channel cannot be played, so a message is shown instead of
        // navigating.
        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner, Observer { channel ->
            if (!channel.url.isNullOrEmpty()) {
                navigator.goToVideo(channel)
            } else {
                showMessage(R.string.not_allowed_content)
            }
        })

        // Keeps the list current for the title lookup in the event click handler.
        binding.vm?.channels?.observe(viewLifecycleOwner, Observer {
            channels = it
        })
    }

    /**
     * Layout that FragmentBase inflates for this screen.
     */
    override fun getResourceLayout(): Int = R.layout.fragment_search

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle setup.
         */
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
