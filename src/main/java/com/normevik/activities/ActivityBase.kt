/*
 * Base activity that inflates a data-binding layout and runs the subclass setup hooks in a fixed
 * order. It then wires up the shared toolbar, cast button, loading overlay, snackbar messages and
 * bottom navigation. Most view lookups use safe calls, so a layout lacking a view simply skips
 * that step. changeTopBar and setCheckedBottomNavigation instead expect their views to exist.
 */
package com.normevik.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.normevik.R
import com.normevik.platform.Navigator
import com.normevik.utils.LocaleHelper
import com.normevik.utils.hide
import com.normevik.utils.setMaxLines
import com.normevik.utils.show
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class ActivityBase<T : ViewDataBinding> : AppCompatActivity() {

    protected abstract fun getResourceLayout(): Int
    protected abstract fun initializeView()
    protected abstract fun bindViewModel()
    protected abstract fun subscribe()
    abstract fun loadTexts()

    lateinit var binding: T
    /**
     * Resolved lazily by Koin on first access, with this activity passed as the construction
     * parameter.
     */
    val navigator: Navigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because each hook below may read binding, and reading the lateinit
        // before this would throw. loadTexts runs last, so it sees the views prepared by the
        // earlier hooks and the toolbar.
        binding = DataBindingUtil.setContentView(this, getResourceLayout())
        bindViewModel()
        initializeView()
        subscribe()
        setTopBar()
        loadTexts()
    }

    private fun setTopBar() {
        if(findViewById<Toolbar>(R.id.topbar) != null){
            // Cleared so the action bar shows no default activity label on the custom toolbar.
            setTitle("")
            setSupportActionBar(findViewById(R.id.topbar))
        }
    }

    protected fun initializeFragmentContainer(containerId: Int, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container; commit is asynchronous, so the
        // fragment is not yet attached when this returns.
        transaction.replace(containerId, fragment)
        transaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.setLocale(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.topbar, menu)
        CastButtonFactory.setUpMediaRouteButton(
                applicationContext,
                menu,
                R.id.media_route_menu_item
        )
        // Returning true makes the inflated menu visible.
        return true
    }

    protected open fun changeTopBar(tag: String?) {
        // A null tag leaves the current menu untouched.
        tag ?: return
        // Clearing first keeps repeated calls from stacking duplicate menu items; the topbar
        // toolbar must be in the layout or this throws.
        findViewById<Toolbar>(R.id.topbar).menu.clear()
        when(tag){
            "menu_home", "menu_live", "menu_settings" -> {
                menuInflater.inflate(R.menu.topbar, findViewById<Toolbar>(R.id.topbar).menu)
            }
            else -> {
                menuInflater.inflate(R.menu.topbar, findViewById<Toolbar>(R.id.topbar).menu)
            }
        }
        // The cast button is hooked up again because the menu items were recreated above.
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            findViewById<Toolbar>(R.id.topbar).menu,
            R.id.media_route_menu_item
        )
    }

    /**
     * title is a string resource id; the back button simply calls onBackPressed.
     */
    open fun showViewDefaultToolbar(title: Int) {
        findViewById<ImageButton>(R.id.backButtonToolbar)?.run {
            visibility = View.VISIBLE
            setOnClickListener { onBackPressed() }
        }

        findViewById<TextView>(R.id.toolbar_title)?.run {
            this.visibility = View.VISIBLE
            this.setText(title)
        }
    }

    open fun hideViewDefaultToolbar() {
        findViewById<ImageButton>(R.id.backButtonToolbar)?.run {
            visibility = View.GONE
        }

        findViewById<TextView>(R.id.toolbar_title)?.run {
            this.visibility = View.GONE
        }
    }

    fun showLoading() {
        findViewById<FrameLayout>(R.id.progress_overlay)?.show()
    }

    fun hideLoading() {
        findViewById<FrameLayout>(R.id.progress_overlay)?.hide()
    }

    fun hideKeyboard() {
        currentFocus?.let { iv ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
                hideSoftInputFromWindow(iv.windowToken, 0)
            }
        }
    }

    fun showMessage(stringRes: Int) {
        // Success style, with a four-line cap and the success background; the error and plain-text
        // variants below skip the line cap.
        findViewById<View>(android.R.id.content)?.also {
            Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG)
                .setMaxLines(4)
                .apply { view.setBackgroundColor(resources.getColor(R.color.colorSuccess)) }
                .show()
        }
    }

    fun showErrorMessage(stringRes: Int) {
        findViewById<View>(android.R.id.content)?.also {
            Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG)
                .apply {
                    view.setBackgroundColor(resources.getColor(R.color.red))
                }
                .show()
        }
    }


    fun showMessage(message: String) {
        findViewById<View>(android.R.id.content)?.also {
            Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
        }
    }

    fun setCheckedBottomNavigation(itemId: Int){
        // Assigning selectedItemId behaves like tapping the item and fires its selection listener,
        // so the current item is skipped to avoid re-running it. Requires bottom_navigation in the
        // layout.
        if(itemId != findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId){
            findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = itemId
        }
    }
}
