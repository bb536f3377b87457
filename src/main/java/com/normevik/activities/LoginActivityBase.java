/*
 * Base login screen. onCreate inflates the layout, wires the register, forgot-password and login
 * buttons, binds intent extras with Dart and installs the toolbar as the action bar. A single text
 * watcher on the user and password fields re-runs checkFieldsForEmptyValues after every edit, so
 * the login button is enabled only while both hold text. Subclasses supply login(), init() and
 * checkRememberUser(Login). apiService is taken from the shared Retrofit singleton as the last
 * step of onCreate and is null before that.
 */
package com.normevik.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.google.common.base.Strings;
import com.normevik.R;
import com.normevik.domain.login.Login;
import com.normevik.domain.services.ApiService;
import com.normevik.domain.services.SingletonRetrofit;

import dart.Dart;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

public abstract class LoginActivityBase extends SpecificBaseActivity {

    /**
     * Filled by Dart.bind(this). The generated binder skips any extra that is absent, so position,
     * channelsList and isLive then keep their Java defaults.
     */
    LoginActivityNavigationModel navigationModel;

    Button btLogin;
    EditText etUser, etPassword;
    Toolbar toolBar;
    protected ApiService apiService;

    Switch swRememberUser;

    private DisposableSingleObserver disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUser = findViewById(com.guigo.guigotvbox.R.id.etUser);
        etPassword = findViewById(com.guigo.guigotvbox.R.id.etPassword);
        toolBar = findViewById(R.id.login_toolbar);
        btLogin = findViewById(com.guigo.guigotvbox.R.id.btLogin);
        findViewById(com.guigo.guigotvbox.R.id.btRegister).setOnClickListener(v -> register());
        findViewById(com.guigo.guigotvbox.R.id.tvLoginForgot).setOnClickListener(v -> remember());
        findViewById(com.guigo.guigotvbox.R.id.btLogin).setOnClickListener(v -> login());
        Dart.bind(this);
        setSupportActionBar(toolBar);


        // The watcher goes on both fields before the first check. The check then runs at once so
        // the button starts disabled when the screen opens with empty fields.
        etUser.addTextChangedListener(mTextWatcher);
        etPassword.addTextChangedListener(mTextWatcher);
        checkFieldsForEmptyValues();


        checkFieldsForEmptyValues();

        apiService = SingletonRetrofit.getInstance(this).getApiservice();


    }


    /**
     * Only afterTextChanged acts. It fires for an edit in either field, and the check re-reads
     * both fields each time.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            checkFieldsForEmptyValues();
        }
    };

    /**
     * Text is not trimmed, so whitespace counts as content. For example, user "a" with password ""
     * gives disabled, and user " " with password "x" gives enabled.
     */
    protected void checkFieldsForEmptyValues() {
        String user = etUser.getText().toString();
        String password = etPassword.getText().toString();

        if (!Strings.isNullOrEmpty(user) && !Strings.isNullOrEmpty(password)) {
            btLogin.setEnabled(true);
        } else {
            btLogin.setEnabled(false);

        }
    }

    protected abstract void login();
    protected abstract void init();
    /**
     * Paints text, hints and backgrounds of both fields red. Nothing in this class restores the
     * normal look.
     */
    protected void setErrorColor() {
        int red = getResources().getColor(R.color.red);
        etUser.setHintTextColor(red);
        etPassword.setHintTextColor(red);
        etUser.setTextColor(red);
        etPassword.setTextColor(red);
        etUser.setBackgroundResource(R.drawable.edittext_background_ko);
        etPassword.setBackgroundResource(R.drawable.edittext_background_ko);
    }


    protected void register() {
        getNavigator().goToWebView();
    }

    protected void remember() {
        getNavigator().goToRememberPassword();
    }
    protected abstract void checkRememberUser(Login login);

    /**
     * Disposes the observer only if one was assigned. The null check lets cleanUp run when no
     * request was ever made.
     */
    @Override
    public void cleanUp() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
