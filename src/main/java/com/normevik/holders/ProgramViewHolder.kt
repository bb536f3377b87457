/*
 * Shows one channel as a card whose look depends on the channel status, and fills it with the
 * programme airing now. bind must run first, since it sets the channel, a fresh coroutine scope
 * handed to the view model and a new lifecycle registry, and it registers the programme observer.
 * onAttach asks the view model for the channel's programmes and resumes the lifecycle, which lets
 * the observer receive data. onDetach cancels the scope and destroys the lifecycle. Each programme
 * list that arrives picks the airing entry and writes it into the detail views, which init resets
 * to placeholders.
 */
package com.normevik.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.normevik.R
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelStatus
import com.normevik.domain.channel.Program
import com.normevik.platform.BaseViewHolder
import com.normevik.viewmodels.ProgramHolderViewModel
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.koin.core.KoinComponent
import org.koin.core.inject

class ProgramViewHolder(
        private val onItemClick: (Channel) -> Unit,
        containerView: View
) : BaseViewHolder<Channel>(containerView), KoinComponent, LifecycleOwner {
    /**
     * Koin resolves this lazily on first access, so the first bind triggers it through setScope.
     */
    private val viewModel: ProgramHolderViewModel by inject()

    /**
     * Returns the registry created by the latest bind; calling it before any bind throws because
     * the lateinit field is unset.
     */
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private lateinit var channel: Channel
    private lateinit var lifecycleRegistry: LifecycleRegistry
    private lateinit var mainScope: CoroutineScope

    /**
     * Needs a prior bind, because channel and lifecycleRegistry are lateinit.
     */
    fun onAttach() {
        viewModel.getProgram(channel.id)
        // Moving to RESUMED makes the observer added in subscribe active, so LiveData starts
        // delivering programme lists to it.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED)
        init()
    }

    /**
     * Destroying the lifecycle lets LiveData drop the observer, and cancelling stops work started
     * in the scope given to the view model.
     */
    fun onDetach() {
        mainScope.cancel()
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED)
    }

    override fun bind(item: Channel) {
        mainScope = MainScope()
        viewModel.setScope(mainScope)
        channel = item
        containerView.setOnClickListener { onItemClick(item) }
        // Only LOGGED_ALLOWED and GUEST channels get the focus selector; every other status gets
        // the overlay drawable. Safe calls cover layouts that hold only some of the three card
        // containers.
        if (channel.channelStatus == ChannelStatus.LOGGED_ALLOWED || channel.channelStatus == ChannelStatus.GUEST) {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = containerView.resources.getDrawable(R.drawable.focus_selector)
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = containerView.resources.getDrawable(R.drawable.focus_selector)
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = containerView.resources.getDrawable(R.drawable.focus_selector)
        } else {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
        }
        // A new registry at INITIALIZED on each bind keeps the observer inactive until onAttach
        // resumes it.
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        subscribe()
        // A blank or whitespace-only image skips loading, so the view keeps whatever it showed
        // before.
        if (channel.image.isNotEmpty() && channel.image.isNotBlank()) {
            Picasso.get()
                    .load(channel.image)
                    .noFade()
                    .into(containerView.findViewById<ImageView>(R.id.channel_image_view))
        }
    }

    fun subscribe() {
        // If programs is null no observer is added and the card stays in its reset state.
        viewModel.programs?.observe(this, Observer { programs ->
            // The day's program airing now is shown.
            programs.find { it.isAiringNow }?.let { loadEventInfo(it) }
        })
    }

    /**
     * Image and title are written only when present, so a missing one leaves the previous value in
     * place; time and description views are always made visible.
     */
    private fun loadEventInfo(event: Program) {
        if (event.image.isNullOrEmpty().not()) {
            Picasso.get()
                    .load(event.image)
                    .placeholder(R.drawable.thumbnail_default)
                    .noFade()
                    .into(containerView.findViewById<ImageView>(R.id.event_image_view))
        }
        containerView.findViewById<ProgressBar>(R.id.channel_progress)?.progress = event.progressPercentage

        if (event.title.isNullOrEmpty().not()) {
            containerView.findViewById<TextView>(R.id.channel_text_view)?.text = event.title
        }

        val timeView = containerView.findViewById<TextView>(R.id.channel_time_view)
        timeView?.text = event.formattedStartAndEnd
        timeView?.visibility = View.VISIBLE

        val descriptionView = containerView.findViewById<TextView>(R.id.channel_description_view)
        descriptionView?.visibility = View.VISIBLE
        descriptionView?.text = event.shortDescription
    }

    /**
     * Resets the detail area: default thumbnail, zero progress, the no_info text, and hidden time
     * and description views.
     */
    fun init() {
        Picasso.get()
                .load(R.drawable.thumbnail_default)
                .noFade()
                .into(containerView.findViewById<ImageView>(R.id.event_image_view))

        containerView.findViewById<ProgressBar>(R.id.channel_progress)?.progress = 0
        containerView.findViewById<TextView>(R.id.channel_text_view)?.setText(R.string.no_info)
        containerView.findViewById<TextView>(R.id.channel_time_view)?.visibility = View.GONE
        containerView.findViewById<TextView>(R.id.channel_description_view)?.visibility = View.GONE
    }


}
