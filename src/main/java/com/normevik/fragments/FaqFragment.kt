/*
 * Shows the FAQ as a RecyclerView list fed by FaqFragmentViewModel, with the default toolbar shown
 * while the view exists. Choosing an item shows its value as a message. subscribe observes two
 * LiveData of the view model on the view lifecycle: state drives the first load, errors and the
 * loading indicator, and faq replaces the adapter's items.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.AccountConfigAdapter
import com.normevik.databinding.FragmentFaqBinding
import com.normevik.viewmodels.FaqFragmentViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Lists the FAQ questions; choosing one shows its answer.
 */
class FaqFragment : FragmentBase<FragmentFaqBinding>() {

    private lateinit var viewAdapter: AccountConfigAdapter
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<FaqFragmentViewModel>() }

    companion object {
        fun newInstance(): FaqFragment {
            return FaqFragment()
        }
    }

    override fun bindViewModel() {
        binding.apply {
            vm = viewModel
            lifecycleOwner = this@FaqFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showViewDefaultToolbar(R.string.FAQ)
        // The faq observer writes into this lateinit adapter, so it must be set before the first
        // faq value arrives.
        viewAdapter = AccountConfigAdapter { showMessage(it.value) }
        view.findViewById<RecyclerView>(R.id.faq_layout).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = viewAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }

    override fun subscribe() {
        // The safe calls on vm skip both observers if bindViewModel has not yet set it.
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.IDLE -> viewModel.loadFaq()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {}
            }

            // Every state except LOADING hides the indicator, including IDLE and ERROR.
            if (it !is ViewState.LOADING) hideLoading()
        })

        binding.vm?.faq?.observe(viewLifecycleOwner, Observer {
            // A null value is ignored. Each emission replaces the whole item list with a fresh
            // mutable copy.
            it?.apply { viewAdapter.items = sections.toMutableList() }
        })
    }

    override fun getResourceLayout() = R.layout.fragment_faq
}
