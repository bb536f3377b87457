/*
 * Acts as the base for data-binding fragments. onCreateView hides the host's default toolbar,
 * inflates the layout named by getResourceLayout, and then calls bindViewModel before subscribe,
 * so each subclass must set the binding's view model before observing it. The helper methods
 * forward loading, toolbar, text and bottom-navigation calls to the host activity, which must be
 * an ActivityBase or the cast throws. The snackbar helpers show nothing when the fragment has no
 * view.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.normevik.R
import com.normevik.activities.ActivityBase
import com.normevik.platform.Navigator
import com.normevik.utils.setMaxLines
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class FragmentBase<T : ViewDataBinding> : Fragment() {

    /**
     * Assigned in onCreateView, and reading it earlier throws because it is lateinit.
     */
    lateinit var binding: T
    abstract fun getResourceLayout(): Int
    abstract fun bindViewModel()
    abstract fun subscribe()

    /**
     * Koin resolves this lazily on first access and passes the activity attached at that moment as
     * the injection parameter.
     */
    val navigator: Navigator by inject { parametersOf(activity) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The toolbar is hidden before each view is built, and a subclass shows it again if it
        // wants one, as in onViewCreated.
        hideViewDefaultToolbar()
        binding = DataBindingUtil.inflate(inflater, getResourceLayout(), container, false)
        bindViewModel()
        subscribe()
        return binding.root
    }

    open fun showLoading() {
        (activity as ActivityBase<*>).showLoading()
    }

    open fun showViewDefaultToolbar(title: Int) {
        (activity as ActivityBase<*>).showViewDefaultToolbar(title)
    }

    open fun hideViewDefaultToolbar() {
        (activity as ActivityBase<*>).hideViewDefaultToolbar()
    }

    open fun hideLoading() {
        (activity as ActivityBase<*>).hideLoading()
    }

    open fun reloadText() {
        (activity as ActivityBase<*>).loadTexts()
    }


    /**
     * Success style, with up to four lines of text on the colorSuccess background.
     */
    fun showMessage(stringRes: Int) {
        view?.let {
            var snack = Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG)
             .setMaxLines(4)
                snack.view.setBackgroundColor(resources.getColor(R.color.colorSuccess))
                snack.show()
        }
    }

    /**
     * Error style, with a red background and the snackbar's default line limit.
     */
    fun showErrorMessage(stringRes: Int) {
        view?.let {
            val snack = Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG)
            snack.view.setBackgroundColor(resources.getColor(R.color.red))
            snack.show()
        }
    }
    /**
     * Takes text that is already resolved and shows it with default snackbar styling.
     */
    fun showMessage(message: String) {
        view?.let {
            Snackbar.make(
                it, message, Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Subclasses may override this, and by default it shows the generic process error.
     */
    open fun handleErrorMessage() {
        showMessage(R.string.process_error)
    }

    fun setCheckedBottomNavigation(id: Int){
        (activity as ActivityBase<*>).setCheckedBottomNavigation(id)
    }
}
