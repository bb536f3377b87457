/*
 * Base splash activity that, on creation, shows the splash layout, copies the stored customerId
 * preference onto the App instance and then hands over to the subclass.
 */
package com.normevik.activities

import android.os.Bundle
import com.normevik.App
import com.normevik.R
import com.normevik.domain.services.ApiService

/**
 * Actividad encargada de preparar la app al iniciar
 */
abstract class SplashActivityBase : SpecificBaseActivity() {

    protected var apiService: ApiService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        loadPreferences()
        // Runs after loadPreferences, so init can already read customerId from App.
        init()
    }

    protected abstract fun init()

    private fun loadPreferences() {
        val customerId = preferenceService.getPreference("customerId")
        App.get()!!.customerId = customerId
    }
}
