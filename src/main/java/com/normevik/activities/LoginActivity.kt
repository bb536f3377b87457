/*
 * Drives a login screen: the login button passes the trimmed user name and the raw password to the
 * view model, and two LiveData streams then steer the screen. The general state stream shows a
 * loading indicator or an error and hides the indicator for every other state. The login stream
 * navigates on success and styles both fields red on failure. A shared text watcher re-runs the
 * empty-field check after each edit, so the button is enabled only while both fields hold text. On
 * success, the url and id extras of the launching intent choose between a video and the main
 * screen.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.google.common.base.Strings
import com.normevik.R
import com.normevik.chromecast.ChromecastUtils
import com.normevik.databinding.ActivityLoginBinding
import com.normevik.domain.channel.Channel
import com.normevik.viewmodels.LoginActivityViewModel
import com.normevik.viewmodels.ViewState

import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : ActivityBase<ActivityLoginBinding>() {

    private val viewModel: LoginActivityViewModel by viewModel()

    override fun getResourceLayout() = R.layout.activity_login

    override fun loadTexts() {}

    /**
     * Runs the empty-field check once so the button state matches the fields before any edit fires
     * the watcher.
     */
    override fun initializeView() {
        configureClickListeners()
        checkFieldsForEmptyValues()
    }

    private fun configureClickListeners() {
        // Only the user name is trimmed; the password reaches doLogin exactly as typed, spaces
        // included.
        findViewById<Button>(R.id.btLogin).setOnClickListener { viewModel.doLogin(findViewById<EditText>(R.id.etUser).text.toString().trim(), 
                findViewById<TextInputEditText>(R.id.etPassword).text.toString()) }

        findViewById<TextView>(R.id.tvLoginForgot).setOnClickListener { remember() }
        findViewById<Button>(R.id.btRegister).setOnClickListener { register() }

        // Both fields share one watcher, so an edit in either re-evaluates the button.
        findViewById<EditText>(R.id.etUser).addTextChangedListener(mTextWatcher)
        findViewById<TextInputEditText>(R.id.etPassword).addTextChangedListener(mTextWatcher)
    }

    override fun bindViewModel() {
        binding.vm = this.viewModel
        // Giving the binding a lifecycle owner lets layout expressions on vm refresh when its
        // LiveData changes.
        binding.setLifecycleOwner(this)
    }

    override fun subscribe() {
        binding.vm?.state?.observe(this, Observer { state ->
            when (state) {
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
                else -> {
                }
            }

            // ERROR and any non-loading state also hide the indicator, so each showLoading is
            // matched by a later hideLoading.
            if (state !is ViewState.LOADING) {
                hideLoading()
            }
        })

        binding.vm?.stateLogin?.observe(this, Observer { state ->

            if (state) {
                val extras = intent.extras
                // Empty defaults send a launch without extras to the main screen.
                var url: String? = "";
                var id: String? = ""

                if (extras != null) {
                    url = extras.getString("url")
                    id = extras.getString("id")
                }

                // Launched with a channel to open: go straight to the video
                if (url != null && url.isNotEmpty() && id != null && id.isNotEmpty()) {
                    
                    val channel = Channel()
                    channel.url = url
                    channel.setId(id)
                    
                    navigator.goToVideo(channel)

                    // The login screen is finished only while a Chromecast session exists;
                    // otherwise it stays beneath the video in the back stack.
                    if (ChromecastUtils.getSession() != null) {
                        finish()
                    }
                } else {
                    navigator.gotToMain()
                }
            } else {
                // The red styling stays after this; the text watcher only toggles the button and
                // does not restore the colors.
                showErrorMessage(R.string.user_error)
                setErrorColor()

            }
        })
    }

    protected fun setErrorColor() {
        val color = resources.getColor(R.color.red)

        findViewById<EditText>(R.id.etUser).setHintTextColor(color)
        findViewById<TextInputEditText>(R.id.etPassword).setHintTextColor(color)
        findViewById<EditText>(R.id.etUser).setTextColor(color)
        findViewById<TextInputEditText>(R.id.etPassword).setTextColor(color)
        findViewById<EditText>(R.id.etUser).setBackgroundResource(R.drawable.edittext_background_ko)
        findViewById<TextInputEditText>(R.id.etPassword).setBackgroundResource(R.drawable.edittext_background_ko)
    }

    private fun register() {
        navigator.goToWebView()
    }

    private fun remember() {
        navigator.goToRememberPassword()
    }

    /**
     * Example: user "ana" with an empty password disables the button; a user of two spaces counts
     * as filled here, while the click handler trims it to empty before doLogin.
     */
    protected fun checkFieldsForEmptyValues() {

        val etUser = findViewById<EditText>(R.id.etUser).text.toString()
        val etPassword = findViewById<TextInputEditText>(R.id.etPassword).text.toString()
        val btLogin = findViewById<Button>(R.id.btLogin)

        btLogin.setEnabled(!Strings.isNullOrEmpty(etUser)
                && !Strings.isNullOrEmpty(etPassword))
    }

    /**
     * Only afterTextChanged acts, once per completed edit of either field.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            checkFieldsForEmptyValues()
        }
    }

    companion object {
        /**
         * The intent carries no url or id extras, so a successful login started this way opens the
         * main screen.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
