/*
 * Displays terms and conditions fetched by the view model in a WebView under the default toolbar.
 * Resuming resets the state to IDLE, and the state observer answers that by requesting the terms.
 * ERROR shows a message and LOADING shows a loader. The toolbar shown in onViewCreated is hidden
 * again in onDestroyView.
 */
package com.normevik.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.databinding.FragmentTermsAndConditionsBinding
import com.normevik.viewmodels.TermsAndConditionsFragmentViewModel
import com.normevik.viewmodels.ViewState
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TermsAndConditionsFragment : FragmentBase<FragmentTermsAndConditionsBinding>() {

    private val viewModel: TermsAndConditionsFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<TermsAndConditionsFragmentViewModel>()
    }

    override fun getResourceLayout(): Int {
        return R.layout.fragment_terms_and_conditions
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.IDLE -> {
                    viewModel.getTermsAndConditions()
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
                else -> {}
            }

            // Any state besides LOADING clears the loader, including IDLE right before the terms
            // request starts.
            if (it !is ViewState.LOADING) {
                hideLoading()
            }
        })

        binding.vm?.termsAndConditions?.observe(viewLifecycleOwner, Observer {
            // A null value is skipped, leaving whatever the WebView already shows.
            if (it != null) {
                // Only the first section's title is rendered, and it is treated as the whole HTML
                // document; an empty section list loads an empty document.
                requireView().findViewById<WebView>(R.id.textConditions)
                    .loadDataWithBaseURL(
                        "",
                        it.sections.firstOrNull()?.title ?: "",
                        "text/html",
                        "utf-8",
                        ""
                    )
                // A transparent background lets the fragment's own background show behind the
                // HTML.
                requireView().findViewById<WebView>(R.id.textConditions)
                    .setBackgroundColor(Color.TRANSPARENT)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showViewDefaultToolbar(R.string.TERMS_AND_CONDITIONS)
    }

    override fun onResume() {
        // Set before super.onResume so the terms are fetched again each time the screen resumes.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the call in onViewCreated so the toolbar does not stay visible after this
        // screen is left.
        hideViewDefaultToolbar()
    }

    companion object {
        fun newInstance() =
            TermsAndConditionsFragment()
    }
}
