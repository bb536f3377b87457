/*
 * Shows a list of languages and applies the one the user picks. When the view is created it shows
 * the default toolbar and builds the recycler. The view model's state then drives fetching,
 * loading and error display, and its languages feed the adapter. A selected language triggers
 * reloadText, which resets the visible strings, and the toolbar is hidden again when the view is
 * destroyed.
 */
package com.normevik.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.App
import com.normevik.R
import com.normevik.adapters.LanguageAdapter
import com.normevik.databinding.FragmentLanguageBinding
import com.normevik.domain.settings.Settings
import com.normevik.utils.LocaleHelper
import com.normevik.viewmodels.LanguageFragmentViewModel
import com.normevik.viewmodels.ViewState

import org.koin.androidx.viewmodel.ext.android.viewModel

class LanguageFragment : FragmentBase<FragmentLanguageBinding>() {
    /**
     * Koin supplies this view model, and bindViewModel sets it on the binding, so the layout and
     * subscribe observe the same instance.
     */
    private val viewModel: LanguageFragmentViewModel by viewModel()
    private lateinit var viewAdapter: LanguageAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    companion object {
        fun newInstance() = LanguageFragment()
    }

    override fun getResourceLayout() = R.layout.fragment_language

    override fun bindViewModel() {
        binding.run {
            vm = viewModel
            // The lifecycle owner lets LiveData bound in the layout update while this fragment is
            // active.
            lifecycleOwner = this@LanguageFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showViewDefaultToolbar(R.string.LANGUAGES)
        configureRecycler()
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        // The handler gets the picked language. The locale is changed only when App.get() is
        // non-null, but the view model is refreshed either way.
        viewAdapter = LanguageAdapter {
            if (App.get() != null) {
                LocaleHelper.setNewLocale(activity as Context, it)
            }
            viewModel.refresh(it)
        }

        // The recycler is looked up from the inflated view, so this must run after the view
        // exists, as it does from onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.languageRecycler).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun subscribe() {
        binding.run {
            vm?.apply {
                // IDLE starts a fetch, so languages are requested each time the state returns to
                // IDLE. Every state except LOADING hides the spinner, so ERROR shows its message
                // and then hides loading.
                state.observe(viewLifecycleOwner, Observer<ViewState> {
                    when (it) {
                        ViewState.IDLE -> {
                            viewModel.getLanguages()
                        }
                        ViewState.ERROR -> {
                            showErrorMessage(R.string.process_error)
                        }
                        ViewState.LOADING -> {
                            showLoading()
                        }
                        else -> {}
                    }
                    if (it !is ViewState.LOADING) hideLoading()
                })

                languages.observe(viewLifecycleOwner, Observer<Settings> {
                    // Null settings are ignored. Otherwise the sections are copied into a mutable
                    // list that replaces the adapter's items.
                    it?.let {
                        viewAdapter.items = it.sections.toMutableList()
                    }
                })

                // The emitted value is not used; any selection simply reloads the texts.
                languageSelected.observe(viewLifecycleOwner, Observer<String> {
                    reloadText()
                })
            }
        }
    }

    /**
     * Resources were read under the old locale, so the title and toolbar text are set again here.
     */
    override fun reloadText() {
        super.reloadText()
        requireView().findViewById<TextView>(R.id.titleLanguage).setText(R.string.select_language)
        showViewDefaultToolbar(R.string.LANGUAGES)
    }
}
