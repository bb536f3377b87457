/*
 * Splash screen driven by its view model's LiveData: IDLE requests the configuration, ERROR and
 * LOADING show feedback, and the boolean configuration result picks the next screen. Observers are
 * reached through binding.vm, which stays null until bindViewModel sets it, so if subscribe runs
 * first it registers nothing.
 */
package com.normevik.activities

import android.os.Handler
import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.databinding.ActivitySplashBinding
import com.normevik.viewmodels.SplashActivityViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity: ActivityBase<ActivitySplashBinding>() {

    private val viewModel : SplashActivityViewModel by viewModel()

    override fun getResourceLayout() = R.layout.activity_splash

    override fun initializeView() {

    }

    override fun loadTexts() {

    }

    override fun subscribe() {
        binding.vm?.state?.observe(this, Observer { viewState ->
            when(viewState){
                ViewState.IDLE -> viewModel.getConfiguration()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {}
            }
        })

        binding.vm?.stateConfigurations?.observe(this, Observer { loggedOrGuest ->
            val handler = Handler()
            if(loggedOrGuest){
                handler.postDelayed({navigator.gotToMain()}, 1000L)
            } else {
                handler.postDelayed({navigator.goToLogin(null)}, 1000L)
            }
        })
    }

    override fun bindViewModel() = with(binding){
        vm = viewModel
        lifecycleOwner = this@SplashActivity
    }
}
