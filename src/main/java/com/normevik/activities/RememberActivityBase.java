/*
 * Base screen for asking for a password reminder. onCreate inflates the layout, wires the send
 * button to the subclass's sendEmail() and keeps that button enabled only while the email field
 * has text. Subclasses call setErrorColor to mark the field red after a failed request.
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

public abstract class RememberActivityBase extends SpecificBaseActivity {

    RememberActivityNavigationModel navigationModel;

    EditText etEmail;
    Button btSend;

    /**
     * Not assigned in this class. Subclasses must set it before they use it.
     */
    protected ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember);

        etEmail = findViewById(R.id.etEmail);
        btSend = findViewById(R.id.btSend);
        btSend.setOnClickListener(v -> sendEmail());
        // Runs before the watcher is attached, so the button starts disabled on an empty field.
        // Later edits re-check through the watcher.
        checkFieldsForEmptyValues();


        etEmail.addTextChangedListener(mTextWatcher);


    }

    protected abstract void sendEmail();

    protected void setErrorColor() {
        int red = getResources().getColor(R.color.red);
        etEmail.setHintTextColor(red);
        etEmail.setTextColor(red);
    }

    /**
     * Only emptiness is tested. The text is not trimmed or checked for format, so a single space
     * enables sending.
     */
    protected void checkFieldsForEmptyValues() {
        if (!Strings.isNullOrEmpty(etEmail.getText().toString())) {
            btSend.setEnabled(true);

        } else {
            btSend.setEnabled(false);

        }
    }



    /**
     * Only afterTextChanged acts. It re-evaluates the send button after each change.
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

}
