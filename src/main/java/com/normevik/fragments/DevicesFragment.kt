/*
 * Lists devices in a RecyclerView and lets the user delete one after confirming in a dialog. The
 * base class inflates the binding and calls bindViewModel and then subscribe, and only after that
 * does onViewCreated build the adapter. LiveData hands values to observers only once the view
 * lifecycle has started, and by then the adapter exists. Each onResume resets the view model state
 * to IDLE, and the state observer answers IDLE by fetching, so the list reloads every time the
 * screen returns.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.DevicesAdapter
import com.normevik.databinding.FragmentDevicesBinding
import com.normevik.dialogs.GenericDialog
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

class DevicesFragment: FragmentBase<FragmentDevicesBinding>() {

    override fun getResourceLayout() = R.layout.fragment_devices
    private val viewModel: DevicesViewModel by viewModel()
    /**
     * Both are assigned in configureRecycler, and subscribe's device observer writes to
     * viewAdapter.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: DevicesAdapter

    companion object {
        fun newInstance(): DevicesFragment {
            return DevicesFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showViewDefaultToolbar(R.string.DEVICES)
        configureRecycler()
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }

    private fun configureRecycler(){
        viewManager = LinearLayoutManager(context)
        // A row click opens a confirmation dialog, and only its accept button deletes, passing
        // that row's id to the view model before closing the dialog.
        viewAdapter =
            DevicesAdapter { item ->
                val dialog = GenericDialog().createDialog(
                    context,
                    resources.getString(R.string.device_title_delete),
                    resources.getString(R.string.device_text_delete)
                )
                dialog.show()
                dialog.findViewById<Button>(com.guigo.guigotvbox.R.id.btAccept).setOnClickListener {
                    viewModel.delDevice(item.id)
                    dialog.dismiss()
                }
            }

        requireView().findViewById<RecyclerView>(R.id.layout_devices).apply {
            // The list size does not change the RecyclerView's own size, so item updates need no
            // full relayout.
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = viewManager

            adapter = viewAdapter

        }
    }

    override fun onResume() {
        // Setting IDLE here is what starts the fetch, because the state observer calls
        // fetchDevices on IDLE.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer { state ->
            if (state == ViewState.IDLE){
                viewModel.fetchDevices()
            }else if (state == ViewState.ERROR){
                showErrorMessage(R.string.process_error)
            }else if (state == ViewState.LOADING){
                showLoading()
            }

            // Every state except LOADING, IDLE and ERROR included, clears a spinner left by an
            // earlier LOADING.
            if (state !is ViewState.LOADING){
                hideLoading()
            }
        })

        binding.vm?.devices?.observe(viewLifecycleOwner, Observer { devices ->
            viewAdapter.items = devices.toMutableList()
        })

        binding.vm?.stateDel?.observe(viewLifecycleOwner, Observer { message ->
            showMessage(resources.getString(resources.getIdentifier(message, "string", context!!.packageName)))
        })
    }
}
