/*
 * Shows the settings list, where tapping a row opens another screen, opens a logout dialog or
 * stores the Wi-Fi switch value, depending on the row's name. Each resume sets the view model back
 * to IDLE, and the state observer answers IDLE by calling getSettings, so the list reloads every
 * time the screen returns. Settings emitted by the view model replace the adapter's items.
 * Confirming logout leads to the LOG_OUT state, which routes to home or login based on the stored
 * guest-mode flag.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.SettingsAdapter
import com.normevik.dialogs.LogoutDialog
import com.normevik.databinding.FragmentSettingsBinding
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.SettingsFragmentViewModel
import com.normevik.viewmodels.ViewState
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class SettingsFragment : FragmentBase<FragmentSettingsBinding>() {

    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Assigned in configureRecycler during onViewCreated; the settings observer can write to it
     * safely because LiveData only delivers once the view lifecycle is started, which is after
     * onViewCreated.
     */
    private lateinit var viewAdapter: SettingsAdapter

    override fun getResourceLayout(): Int {
        return R.layout.fragment_settings
    }

    /**
     * Built on first use without synchronization, so it must only be read from the main thread.
     */
    private val viewModel: SettingsFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<SettingsFragmentViewModel>()
    }

    private val preferences: PreferenceService by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved from the Koin root scope with the host activity as a parameter; because the
        // delegate is lazy, the activity is captured on first access, which must happen while the
        // fragment is attached.
        getKoin()._scopeRegistry.rootScope.get<PreferenceService> { parametersOf(activity) }
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.IDLE -> {
                    viewModel.getSettings()
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
                ViewState.LOG_OUT -> {
                    // Guest mode is stored as the string "true"; any other value, including a
                    // missing one, is treated as a signed-in session and goes to login with the
                    // back stack cleared.
                    if (preferences.getPreference(PreferenceService.GUEST_MODE) == "true") {
                        setCheckedBottomNavigation(R.id.home)
                        navigator.goToHome()
                    } else {
                        navigator.goToLogin(null, cleanStack = true)
                    }
                    showMessage(R.string.logout_success)
                }
                else -> {}
            }

            // Every state except LOADING hides the loader, including IDLE, LOG_OUT and states that
            // fall into the empty branch.
            if (it !is ViewState.LOADING) {
                hideLoading()
            }
        })

        binding.vm?.settings?.observe(viewLifecycleOwner, Observer {
            // Copies the list so the adapter gets its own mutable instance.
            viewAdapter.items = it.toMutableList()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecycler()

        requireView().findViewById<TextView>(R.id.versionDisplay).text = resources.getString(R.string.version) + " 10.0.9"
        setCheckedBottomNavigation(R.id.settings)
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(this.context)

        // The first lambda handles a row tap by the item's name, and names not listed do nothing;
        // the second gives the adapter the stored Wi-Fi value.
        viewAdapter = SettingsAdapter(
            { item ->
                when (item.name) {
                    "LOGOUT" -> {
                        val dialog = LogoutDialog().createDialog(context)
                        dialog?.show()

                        dialog.findViewById<Button>(R.id.btCancel).setOnClickListener {
                            dialog.dismiss()
                        }

                        // Accept only asks the view model to log out; the navigation happens
                        // later, when the resulting LOG_OUT state reaches the observer in
                        // subscribe.
                        dialog.findViewById<Button>(R.id.btAccept).setOnClickListener {
                            viewModel.doLogout()
                            dialog.dismiss()
                        }
                    }
                    "HELP" -> {
                        navigator.goToHelp()
                    }
                    "LANGUAGES" -> {
                        navigator.goToLanguages()
                    }
                    "FAQ" -> {
                        navigator.goToFaq()
                    }
                    "INFO" -> {
                        navigator.goToTermsAndConditions()
                    }
                    "WIFI" -> {
                        // Stores the switch state as "true" or "false"; the same key is read back
                        // below each time the row is bound.
                        preferences.savePreference(
                            "WIFI_MODE",
                            requireView().findViewById<Switch>(R.id.setting_switch)?.isChecked.toString()
                        )
                    }
                    "LOGIN" -> {
                        navigator.goToLogin(null)
                    }
                    "REGISTER" -> {
                        navigator.goToWebView()
                    }
                    "PROFILE" -> {
                        navigator.goToProfile()
                    }
                    "DEVICES" -> {
                        navigator.goToDevices()
                    }
                    "ACCOUNT_CONFIG" -> {
                        navigator.goToAccountConfig()
                    }
                }
            }, { preferences.getPreference("WIFI_MODE") }
        )

        requireView().findViewById<RecyclerView>(R.id.settings_container).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onResume() {
        // Set before super.onResume so the observer sees IDLE and calls getSettings, reloading the
        // list each time the screen resumes.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    companion object {
        fun newInstance() =
            SettingsFragment()
    }
}
