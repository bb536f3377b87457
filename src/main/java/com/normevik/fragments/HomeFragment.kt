/*
 * Builds the home screen, with an image carousel at the top and a list of channel categories below
 * it. On every resume the view model state is reset to IDLE, and the state observer answers that
 * by requesting both the carousel and the categories. Their LiveData then set the carousel page
 * count and the adapter items. Tapping a channel either plays it at once or first fetches its live
 * info, whose URL decides between playback and a not-allowed message.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.normevik.R
import com.normevik.adapters.CategoryAdapter
import com.normevik.databinding.FragmentHomeBinding
import com.normevik.domain.channel.ChannelStatus
import com.normevik.viewmodels.HomeFragmentViewModel
import com.normevik.viewmodels.ViewState
import com.squareup.picasso.Picasso
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ViewListener
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : FragmentBase<FragmentHomeBinding>() {

    private lateinit var viewAdapter: CategoryAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<HomeFragmentViewModel>() }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun bindViewModel() {
        binding.apply {
            vm = viewModel
            lifecycleOwner = this@HomeFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureCarousel()
        configureRecycler()
        // Marks the home item as selected in the bottom navigation.
        setCheckedBottomNavigation(R.id.home)

        // Expands the collapsing app bar without animation each time the view is created, so a bar
        // collapsed earlier does not stay collapsed.
        this.view!!.findViewById<AppBarLayout>(R.id.collapsableAppBar)?.setExpanded(true, false)
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            when (it) {
                // Both requests start together, and each one reports through its own LiveData that
                // is observed below.
                ViewState.IDLE -> {
                    viewModel.getCarousel()
                    viewModel.fetchCategories()
                }
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {}
            }

            // IDLE also hides the spinner, because only LOADING keeps it visible.
            if (it !is ViewState.LOADING) hideLoading()
        })

        binding.vm?.carouselElements?.observe(viewLifecycleOwner, Observer { list ->
            view!!.findViewById<CarouselView>(R.id.carouselView).pageCount = list.size
        })

        binding.vm?.categories?.observe(viewLifecycleOwner, Observer {
            // Categories with no channels are dropped before they reach the adapter. For example,
            // three categories of which one is empty give two rows.
            it.filter { category -> category.channels.isNotEmpty() }.apply { viewAdapter.items = this.toMutableList() }
        })

        // A live info with a non-empty url opens the video; a null or empty url shows the
        // not-allowed message instead.
        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner, Observer {
            if (!it.url.isNullOrEmpty()) { navigator.goToVideo(it) }
            else showMessage(R.string.not_allowed_content)
        })
    }

    private fun configureCarousel() {
        view!!.findViewById<CarouselView>(R.id.carouselView).apply {
            setViewListener(ViewListener { position ->
                val customView = layoutInflater.inflate(R.layout.holder_carousel, null)

                // The page's title and image are filled only when the carousel list is loaded;
                // otherwise the freshly inflated holder is returned as it is.
                viewModel.carouselElements.value?.get(position)?.apply {

                    customView.findViewById<TextView>(R.id.carousel_text).text = title

                    // The default thumbnail shows while the image loads; fit() scales it to the
                    // ImageView and noFade() skips the fade-in.
                    Picasso.get()
                        .load(uri)
                        .placeholder(R.drawable.thumbnail_default)
                        .fit()
                        .noFade()
                        .into(customView.findViewById<ImageView>(R.id.carousel_image))
                }

                return@ViewListener customView
            })
        }
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        viewAdapter = CategoryAdapter {
            // GUEST channels go straight to playback. Any other status first asks the view model
            // for live info, and the answer arrives through stateLiveInfo.
            if (it.channelStatus == ChannelStatus.GUEST)
                navigator.goToVideo(it)
            else
                viewModel.getLiveInfo(it)
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerview).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onResume() {
        // The state is reset before super.onResume, so returning to this screen reloads the
        // carousel and the categories.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun getResourceLayout() = R.layout.fragment_home
}
