/*
 * Base screen for changing a password. onCreate inflates the layout, wires the reset button to the
 * subclass's resetPassword(), binds extras with Dart, puts one text watcher on the old, new and
 * confirm fields, runs the validity check once and then calls the subclass's init(). After every
 * edit the watcher re-checks, so the reset button stays enabled only while all three fields are
 * filled and the new and confirm values match exactly. setErrorColor and setSuccessColor repaint
 * the three fields red or white, for subclasses to call after a request.
 */
package com.normevik.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.google.common.base.Strings;
import com.normevik.R;
import com.normevik.domain.services.ApiService;

import dart.Dart;

public abstract class NewPasswordActivityBase extends SpecificBaseActivity {

    NewPasswordActivityNavigationModel navigationModel;

    EditText etOldPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;

    Button btResetPassword;

    protected ApiService apiService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword= findViewById(R.id.etConfirmPassword);
        btResetPassword = findViewById(R.id.btResetPassword);
        btResetPassword.setOnClickListener(v -> resetPassword());
        Dart.bind(this);

        etOldPassword.addTextChangedListener(mTextWatcher);
        etNewPassword.addTextChangedListener(mTextWatcher);
        etConfirmPassword.addTextChangedListener(mTextWatcher);
        checkFieldsForEmptyValues();
        // init() runs last. By then the views are found, the watcher is attached and the button
        // state is set, so subclass setup can rely on them.
        init();




    }

    protected abstract void init();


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
     * Worked cases: old "abc", new "xyz", confirm "xyz" enables the button. Confirm "xyZ" disables
     * it, because equals is case-sensitive. An empty old password disables it whatever the other
     * two fields hold.
     */
    protected void checkFieldsForEmptyValues() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();

        if (!Strings.isNullOrEmpty(oldPassword) && !Strings.isNullOrEmpty(newPassword) && !Strings.isNullOrEmpty(confirmPassword)
                && newPassword.equals(confirmPassword)) {
            btResetPassword.setEnabled(true);
        } else {
            btResetPassword.setEnabled(false);

        }
    }



    protected abstract void resetPassword();

    protected void setErrorColor() {
        int red = getResources().getColor(R.color.red);
        etOldPassword.setHintTextColor(red);
        etNewPassword.setHintTextColor(red);
        etConfirmPassword.setHintTextColor(red);
        etOldPassword.setTextColor(red);
        etNewPassword.setTextColor(red);
        etConfirmPassword.setTextColor(red);
    }

    /**
     * Undoes setErrorColor on text and hint colors. Neither method changes the field backgrounds.
     */
    protected void setSuccessColor() {
        int white = getResources().getColor(R.color.white);
        etOldPassword.setHintTextColor(white);
        etNewPassword.setHintTextColor(white);
        etConfirmPassword.setHintTextColor(white);
        etOldPassword.setTextColor(white);
        etNewPassword.setTextColor(white);
        etConfirmPassword.setTextColor(white);
    }

}
