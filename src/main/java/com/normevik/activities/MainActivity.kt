/*
 * Hosts the main screen and its bottom navigation bar, which routes to home, live TV, EPG, search
 * and settings through the inherited navigator. A default five-item menu is built when the view is
 * initialized. When the view model's state becomes IDLE, the activity navigates home and asks for
 * menu elements, and their arrival rebuilds the menu. The same state observer shows errors and
 * toggles the loading indicator. Key-up handling for D-pad input collapses or expands the app bar
 * and moves focus when it seems stuck, using counters that persist across presses.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.R
import com.normevik.databinding.ActivityMainBinding
import com.normevik.domain.home.menu.MenuElement
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.viewmodels.MainActivityViewModel
import com.normevik.viewmodels.ViewState
import io.intercom.android.sdk.Intercom
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

class MainActivity : ActivityBase<ActivityMainBinding>() {
    /**
     * Counts D-pad up presses since the app bar was last expanded, and goes back to 0 when an
     * expansion happens.
     */
    private var upkeyPress = 0
    /**
     * Focused view recorded at the end of the previous key-up, compared with the current focus to
     * detect presses that did not move focus.
     */
    private var lastFocus: View? = null
    /**
     * Number of consecutive key-ups in which focus stayed on the same view that is not a text
     * field.
     */
    private var sameFocus = 0
    /**
     * Created on first access without locking, which relies on it being read from a single thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<MainActivityViewModel>()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    override fun initializeView() {
        buildDefaultBottomNavigationMenu()
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    /**
     * All items share order 0, so they appear in insertion order.
     */
    private fun buildDefaultBottomNavigationMenu() {
        bottom_navigation.menu
                .add(0, R.id.home, 0, R.string.home)
                .setIcon(R.drawable.ic_portada)

        bottom_navigation.menu
                .add(0, R.id.live, 0, R.string.live)
                .setIcon(R.drawable.ic_tv_directo)

        bottom_navigation.menu
                .add(0, R.id.epg, 0, R.string.epg)
                .setIcon(R.drawable.ic_epg)

        bottom_navigation.menu
                .add(0, R.id.search, 0, R.string.search)
                .setIcon(R.drawable.ic_search)

        bottom_navigation.menu
                .add(0, R.id.settings, 0, R.string.settings)
                .setIcon(R.drawable.ic_settings)


        // The item is selected before the listener below is attached, so this initial selection
        // does not call navigator.goToHome.
        bottom_navigation.selectedItemId = R.id.home


        // Returning true marks the tapped item as selected; an unknown id returns false and leaves
        // the selection unchanged.
        bottom_navigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.home -> {
                        navigator.goToHome()
                        return true
                    }
                    R.id.live -> {
                        navigator.goToTvLive()
                        return true
                    }
                    R.id.epg -> {
                        navigator.goToEpg()
                        return true
                    }
                    R.id.search -> {
                        navigator.goToSearch()
                        return true
                    }
                    R.id.settings -> {
                        navigator.goToSettings()
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Clears the menu and rebuilds it from the sections. A HOME section adds home, live, EPG and
     * search together, SETTINGS adds settings, and any other type adds nothing. The size check
     * runs before each section, so once five items exist the remaining sections are skipped: for
     * example, [SETTINGS, HOME, SETTINGS] gives 1, then 5 items, and the second SETTINGS is
     * ignored.
     */
    private fun buildDynamicBottomNavigationMenu(sections: List<MenuElement>) {

        bottom_navigation.menu.clear()
        sections.forEach {
            if (bottom_navigation.menu.size() < 5) {
                if (it.type == MenuSectionTypes.HOME.value) {
                    bottom_navigation.menu
                            .add(0, R.id.home, 0, R.string.home)
                            .setIcon(R.drawable.ic_portada)

                    bottom_navigation.menu
                            .add(0, R.id.live, 0, R.string.live)
                            .setIcon(R.drawable.ic_tv_directo)

                    bottom_navigation.menu
                            .add(0, R.id.epg, 0, R.string.epg)
                            .setIcon(R.drawable.ic_epg)

                    bottom_navigation.menu
                            .add(0, R.id.search, 0, R.string.search)
                            .setIcon(R.drawable.ic_search)
                }

                if (it.type == MenuSectionTypes.SETTINGS.value) {
                    bottom_navigation.menu
                            .add(0, R.id.settings, 0, R.string.settings)
                            .setIcon(R.drawable.ic_settings);

                }
            }

        }
    }

    override fun subscribe() {

        // IDLE navigates home and fetches menu elements, whose result arrives through the
        // menuElements observer below. ERROR shows a message and LOADING shows the indicator; the
        // final check hides the indicator for every state except LOADING, including IDLE and
        // ERROR.
        binding.vm?.state?.observe(this, Observer { selectedState ->

            if (selectedState == ViewState.IDLE) {
                navigator.goToHome()
                viewModel.getMenuElements()
            } else if (selectedState == ViewState.ERROR) {
                showErrorMessage(R.string.process_error)
            } else if (selectedState == ViewState.LOADING) {
                showLoading()
            }
            if (selectedState !is ViewState.LOADING) {
                hideLoading()
            }
        })

        binding.vm?.menuElements?.observe(this, Observer { menuElements ->
            buildDynamicBottomNavigationMenu(menuElements)
        })
        // Makes the Intercom launcher visible with a bottom padding of 150 on every subscribe.
        // NewPasswordActivity hides it and restores these same settings on back.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
        Intercom.client().setBottomPadding(150)


    }

    /**
     * Re-applies the titles to whatever items the menu holds, matched by id, so it works for both
     * the default and the dynamic menu. The ?. skips the loop when the synthetic view lookup
     * returns null.
     */
    override fun loadTexts() {
        bottom_navigation?.apply {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                when (item.itemId) {
                    R.id.epg -> item.setTitle(R.string.epg)
                    R.id.home -> item.setTitle(R.string.home)
                    R.id.live -> item.setTitle(R.string.live)
                    R.id.search -> item.setTitle(R.string.search)
                    R.id.settings -> item.setTitle(R.string.settings)
                }
            }
        }

    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_main
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {

        Timber.i("$currentFocus")
        // A D-pad down press collapses the app bar with animation.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            findViewById<AppBarLayout>(com.guigo.guigotvbox.R.id.collapsableAppBar)?.setExpanded(false, true)
        }

        // The app bar is expanded again only after repeated up presses
        if (event != null && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Trace: the first and second up presses raise the counter to 1 and 2, and the third
            // sees 2, expands the bar and resets to 0.
            if (upkeyPress >= 2) {
                findViewById<AppBarLayout>(com.guigo.guigotvbox.R.id.collapsableAppBar)?.setExpanded(true, true)
                upkeyPress = 0
            } else {
                upkeyPress++
            }
        }
        if (event != null && event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // The center key also clicks the focused view, in addition to the default key handling
            // done by super.
            currentFocus?.performClick();
        }


        // When focus stays on the same view for several key presses, move it to the app bar
        val check = (currentFocus == lastFocus) && (currentFocus !is AppCompatEditText)

        // Trace: on press 1, focus is on view A and lastFocus differs, so the counter is 0.
        // Presses 2 and 3 stay on A and raise it to 1 and 2. Press 4 still on A moves focus to the
        // app bar. lastFocus is then set to the navigation bar, so the next comparison starts
        // fresh.
        if (check && sameFocus >= 2) {
            findViewById<AppBarLayout>(com.guigo.guigotvbox.R.id.collapsableAppBar)?.requestFocus()
            lastFocus = bottom_navigation
            sameFocus = 0
        } else {
            sameFocus = if (check) sameFocus + 1 else 0
            lastFocus = currentFocus
        }




        // The default handling still runs after the custom steps, and its result is returned.
        return super.onKeyUp(keyCode, event)
    }

}
