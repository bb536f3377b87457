/*
 * Shows a list of help entries in a RecyclerView and opens the deep link of whichever entry is
 * tapped. The view model's state LiveData drives loading: IDLE requests the help elements, LOADING
 * shows the spinner, ERROR shows an error message, and every state other than LOADING hides the
 * spinner. When helpOptions later emits, its sections replace the adapter's items.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.activities.MainActivity
import com.normevik.adapters.HelpAdapter
import com.normevik.databinding.FragmentHelpBinding
import com.normevik.viewmodels.HelpFragmentViewModel
import com.normevik.viewmodels.ViewState
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HelpSettingsFragment : FragmentBase<FragmentHelpBinding>() {

    private lateinit var viewAdapter: HelpAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<HelpFragmentViewModel>() }

    companion object {
        fun newInstance(): HelpSettingsFragment {
            return HelpSettingsFragment()
        }
    }

    override fun bindViewModel() {
        binding.apply {
            vm = viewModel
            lifecycleOwner = this@HelpSettingsFragment
        }
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        viewAdapter = HelpAdapter {
            // The tapped item's value is handed to the navigator as a deep link.
            navigator.goToDeepLink(it.value)
        }

        // This uses view!!, so it only works once the view exists; it is called from onViewCreated
        // for that reason.
        view!!.findViewById<RecyclerView>(R.id.help_layout).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity?)!!.showViewDefaultToolbar(R.string.HELP)
        configureRecycler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the default toolbar that onViewCreated showed with the help title.
        hideViewDefaultToolbar()
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            when (it) {
                // IDLE is the cue to load, so the fetch starts from this observer rather than from
                // onViewCreated.
                ViewState.IDLE -> viewModel.getHelpElements()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {}
            }

            if (it !is ViewState.LOADING) hideLoading()
        })

        binding.vm?.helpOptions?.observe(viewLifecycleOwner, Observer {
            // A null value is skipped; otherwise the adapter's items are replaced with a mutable
            // copy of the sections.
            it?.apply { viewAdapter.items = sections.toMutableList() }
        })
    }

    override fun getResourceLayout() = R.layout.fragment_help
}
