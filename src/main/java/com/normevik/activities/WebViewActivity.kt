/*
 * Shows a web page. onCreate builds a presenter around the register use case and this screen, then
 * asks it for the register URL. setUrl() loads whatever URL it is given into the layout's WebView,
 * and onDestroy() clears the presenter before the activity goes away.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.normevik.R
import com.normevik.presenters.WebPresenterImpl
import com.normevik.screens.IWebScreen
import com.normevik.serviceLocator.ServiceLocator

/**
 * Shows the register page, whose URL the presenter reads from the CMS configuration.
 */
class WebViewActivity : AppCompatActivity(), IWebScreen {

    private lateinit var presenter: WebPresenterImpl

    companion object {
        /**
         * A plain explicit intent with no extras.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, WebViewActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Created after setContentView(), so the WebView exists if the presenter calls setUrl()
        // straight away.
        presenter = WebPresenterImpl(ServiceLocator.getRegisterUseCase(), this)
        presenter.getRegisterUrl()
    }

    override fun setUrl(url: String) {
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun onDestroy() {
        presenter.clear()
        super.onDestroy()
    }
}
