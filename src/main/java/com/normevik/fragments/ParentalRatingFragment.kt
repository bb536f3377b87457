/*
 * Shows a parental content-rating picker as a radio list, with a text line that explains the
 * chosen level. configureRecycler builds the adapter and wires its click and default-button
 * callbacks. subscribe observes the view model's state and ratings, and onViewCreated pushes the
 * IDLE state that leads to the ratings load. A new level is only kept after pinRating accepts a
 * PIN. selectedBtn holds the button currently shown as checked across these steps.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.ParentalRatingAdapter
import com.normevik.databinding.FragmentParentalRatingBinding
import com.normevik.dialogs.ParentalPinDialog
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.RatingsFragmentViewModel
import com.normevik.viewmodels.ViewState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ParentalRatingFragment : FragmentBase<FragmentParentalRatingBinding>() {

    companion object {
        fun newInstance(): ParentalRatingFragment = ParentalRatingFragment()
    }

    private val viewModel: RatingsFragmentViewModel by viewModel()
    private val preferences: PreferenceService by inject { parametersOf(activity) }
    private lateinit var viewAdapter: ParentalRatingAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * The radio button now shown as checked; set by the adapter's default callback and replaced
     * only after a correct PIN.
     */
    var selectedBtn: RadioButton? = null

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(this.context)
        viewAdapter = ParentalRatingAdapter(
            onItemClick = { rating, btn ->
                if (btn.text != selectedBtn?.text){
                    // Undoes the tap's check so that the level stays unchanged until the PIN is
                    // accepted.
                    btn.isChecked = false
                    pinRating(rating.level, btn)
                }
            },
            defaultValue = viewModel.getDefaultRating(),
            setDefaultButton = { item ->
                selectedBtn = item
                selectedBtn?.isChecked = true
            }
        )
        requireView().findViewById<RecyclerView>(R.id.radio_button_wrapper).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

    }

    override fun subscribe() {
        if (binding.vm != null) {
            binding.vm!!.state.observe(viewLifecycleOwner, Observer { state ->
                when (state) {
                    // IDLE starts the ratings load; the resulting list reaches the adapter through
                    // the ratings observer below.
                    ViewState.IDLE -> viewModel.getRatings()
                    ViewState.ERROR -> showErrorMessage(R.string.process_error)
                    ViewState.LOADING -> showLoading()
                    else -> {}
                }
                // Every state other than LOADING, including IDLE and ERROR, hides the loading
                // indicator.
                if (state !is ViewState.LOADING) hideLoading()
            })
        }
        if (binding.vm != null) {
            binding.vm!!.ratings.observe(viewLifecycleOwner, Observer { ratings ->
                viewAdapter.items = ratings.toMutableList()
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configureRecycler()
        // Before any ratings arrive, the info text reflects the stored default rating, or level 0
        // when none is stored.
        if (viewModel.getDefaultRating()!=null)refreshRating(viewModel.getDefaultRating()!!.toInt(), null)
        else refreshRating(0, null)
        showViewDefaultToolbar(R.string.allowed_content)
        viewModel.refreshState(ViewState.IDLE)
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun getResourceLayout(): Int = R.layout.fragment_parental_rating

    private fun pinRating(actualRating: Int, btn: RadioButton) {
        // Throws if the fragment is no longer attached to a context.
        val pinDialog = ParentalPinDialog(context!!)
        pinDialog.show()
        pinDialog.setAcceptListener(View.OnClickListener {
            // Falls back to the default PIN when none has been stored
            val pin = preferences.getPreference("PARENTAL_PIN") ?: "0000"
            if (pinDialog.code == pin) {
                refreshRating(actualRating, btn)
                // Clears the previous button's check and records the new one, so only one level
                // shows as checked.
                selectedBtn?.isChecked = false
                selectedBtn = btn
                viewModel.setRating(actualRating)
                pinDialog.dismiss()
            } else {
                // On a wrong code the dialog stays open and nothing is saved, so the user can
                // retry.
                pinDialog.setKoBackground()
                showErrorMessage(R.string.wrong_pin)
            }
        })
    }

    private fun refreshRating(ratingSelected: Int, btn: RadioButton?) {
        btn?.isChecked = true
        // Levels 0 and 1 share the same text, and any level not listed falls through to the 18
        // text; for example, 15 shows the 18 text.
        when (ratingSelected) {
            0 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_L); }
            10 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_10); }
            12 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_12); }
            14 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_14); }
            16 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_16); }
            1 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_L); }
            18 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_18); }
            9999 -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.blocked_content); }
            else -> requireView().findViewById<TextView>(R.id.infoParental).apply { this.setText(R.string.allow_content_18); }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }
}
