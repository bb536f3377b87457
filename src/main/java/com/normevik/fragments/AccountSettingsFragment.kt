/*
 * Shows the account settings entries in a RecyclerView, backed by a view model injected through
 * Koin. Each resume resets the view model state to IDLE. The state observer answers IDLE by
 * requesting settings, LOADING by showing loading and ERROR with a message. A second observer
 * pushes the returned sections into the adapter. Tapping the entry whose value is CHANGE_PASSWORD
 * opens the new-password screen.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.R
import com.normevik.adapters.AccountConfigAdapter
import com.normevik.databinding.FragmentAccountBinding
import com.normevik.viewmodels.AccountSettingsViewModel
import com.normevik.viewmodels.ViewState

import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountSettingsFragment: FragmentBase<FragmentAccountBinding>() {
    companion object {
        fun newInstance(): AccountSettingsFragment {
            return AccountSettingsFragment()
        }
    }

    /**
     * Setting the fragment as lifecycle owner lets LiveData expressions in the layout update.
     */
    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    private val viewModel: AccountSettingsViewModel by viewModel()

    private lateinit var viewAdapter: AccountConfigAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showViewDefaultToolbar(R.string.ACCOUNT_CONFIG)
        configureRecycler()
    }

    private fun configureRecycler(){
        viewManager = LinearLayoutManager(context)
        // Only the CHANGE_PASSWORD value triggers navigation, and taps on other entries do
        // nothing.
        viewAdapter = AccountConfigAdapter{
            when(it.value){
                "CHANGE_PASSWORD" -> navigator.goToNewPassword()
            }
        }

        // The view!! call requires the view to exist, which holds when this runs from
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.account_layout).apply {
            // improve performance if RecyclerView's layout_height is set
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    /**
     * Resetting to IDLE makes the state observer fetch the settings again each time the fragment
     * resumes.
     */
    override fun onResume() {
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun subscribe(){
        binding?.vm?.state?.observe(viewLifecycleOwner, Observer {
            when(it){
                ViewState.IDLE -> viewModel.getSettings()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {}
            }
            // Every state except LOADING hides the loading indicator, including IDLE right after
            // the new request starts.
            if (it !is ViewState.LOADING) {
                hideLoading()
            }
        })
        binding?.vm?.config?.observe(viewLifecycleOwner, Observer {
            // The sections are copied into a new mutable list for the adapter.
            viewAdapter.items = it.sections.toMutableList()
        })
    }

    override fun getResourceLayout() = R.layout.fragment_account


}
