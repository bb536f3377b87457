/*
 * Shows the profile screen with its name and the current allowed-content label, both read once
 * from the view model when the view is created. Tapping the allowed-content row opens the parental
 * rating screen.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.normevik.R
import com.normevik.activities.MainActivity
import com.normevik.databinding.FragmentProfileBinding
import com.normevik.viewmodels.ProfileFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileFragment : FragmentBase<FragmentProfileBinding>() {

    companion object {
        fun newInstance(): ProfileFragment = ProfileFragment()
    }

    private val viewModel: ProfileFragmentViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity?)!!.showViewDefaultToolbar(R.string.PROFILE)

        requireView().findViewById<LinearLayout>(R.id.allowed_content).setOnClickListener {
            this.navigator.goToParentalRating()
        }
        requireView().findViewById<TextView>(R.id.allowed_type).apply {
            // The label is set once here and is not refreshed on return from the rating screen
            // while this view is kept.
            text = viewModel.getPr()
        }
        requireView().findViewById<EditText>(R.id.etProfile).apply {
            setText(viewModel.getProfileName())
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }

    /**
     * Nothing is observed; both displayed values are set directly in onViewCreated.
     */
    override fun subscribe() {}

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun getResourceLayout(): Int = R.layout.fragment_profile
}
