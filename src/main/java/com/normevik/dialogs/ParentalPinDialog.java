/*
 * Shows a four-box PIN entry dialog. onCreate inflates dialog_pin, finds the boxes and calls
 * setListeners, which moves focus to the next empty box when one fills and back when one empties
 * or Delete is pressed in an empty box. It also swaps each box's background between empty and
 * filled. Callers read the joined digits with getCode, attach an accept handler with
 * setAcceptListener and mark a rejected PIN with setKoBackground. Those three methods rely on
 * views found in onCreate, so they only work once the dialog has been created.
 */
package com.normevik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normevik.R;
import com.normevik.utils.DotPasswordTransformation;

public class ParentalPinDialog extends Dialog {
    private Button crossAlert;

    /**
     * The boxes are ordered 1 to 4, and the watchers treat a text length of 1 as a filled box;
     * getCode joins the boxes in this same order.
     */
    private EditText parentalPin1, parentalPin2, parentalPin3, parentalPin4;


    public ParentalPinDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which search the
        // inflated dialog_pin tree.
        setContentView(R.layout.dialog_pin);

        crossAlert = findViewById(R.id.dialog_pin_close);

        parentalPin1 = findViewById(R.id.alert_pin_digit1);
        parentalPin2 = findViewById(R.id.alert_pin_digit2);
        parentalPin3 = findViewById(R.id.alert_pin_digit3);
        parentalPin4 = findViewById(R.id.alert_pin_digit4);

        setListeners();
    }


    private void setListeners(){


        parentalPin1.setTransformationMethod(new DotPasswordTransformation());
        parentalPin2.setTransformationMethod(new DotPasswordTransformation());
        parentalPin3.setTransformationMethod(new DotPasswordTransformation());
        parentalPin4.setTransformationMethod(new DotPasswordTransformation());


        crossAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here dismisses the dialog without running the accept handler.
                dismiss();
            }
        });


        parentalPin1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int position, int i1, int i2) {
                // Length 1 means this box was just filled, so focus goes to the first empty box
                // among 2, 3 and 4, in that order; for example, with box 2 filled and box 3 empty,
                // typing in box 1 jumps to box 3. If every other box is filled, focus stays put.
                if (charSequence.length() == 1){
                    parentalPin1.setBackgroundResource(R.drawable.pin_input_background_filled);
                    if (parentalPin2.getText().toString().equals("")){
                        parentalPin2.requestFocus();
                    }else if (parentalPin3.getText().toString().equals("")){
                        parentalPin3.requestFocus();
                    }else if (parentalPin4.getText().toString().equals("")){
                        parentalPin4.requestFocus();
                    }
                }else if (charSequence.length() == 0){
                    parentalPin1.setBackgroundResource(R.drawable.pin_input_background);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Pressing Delete in an already-empty box changes no text, so no TextWatcher fires; this
        // key listener steps focus back instead. Returning false lets the EditText still handle
        // the key.
        parentalPin2.setOnKeyListener((view, i, keyEvent) -> {
            if(i == KeyEvent.KEYCODE_DEL && parentalPin2.getText().length() == 0){
                parentalPin1.requestFocus();
            }
            return false;
        });

        parentalPin2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Box 2 searches forward and wraps around: 3, then 4, then 1. For example, with
                // boxes 1 and 3 filled and box 4 empty, typing in box 2 moves focus to box 4.
                if (charSequence.length() == 1){
                    parentalPin2.setBackgroundResource(R.drawable.pin_input_background_filled);
                    if (parentalPin3.getText().toString().equals("")){
                        parentalPin3.requestFocus();
                    }else if (parentalPin4.getText().toString().equals("")){
                        parentalPin4.requestFocus();
                    }else if (parentalPin1.getText().toString().equals("")) {
                        parentalPin1.requestFocus();
                    }
                }else if (charSequence.length() == 0){
                    parentalPin2.setBackgroundResource(R.drawable.pin_input_background);
                    parentalPin1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        parentalPin3.setOnKeyListener((view, i, keyEvent) -> {
            if(i == KeyEvent.KEYCODE_DEL && parentalPin3.getText().length() == 0){
                parentalPin2.requestFocus();
            }
            return false;
        });

        parentalPin3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Box 3 searches in the order 4, 1, 2.
                if (charSequence.length() == 1){
                    parentalPin3.setBackgroundResource(R.drawable.pin_input_background_filled);
                    if (parentalPin4.getText().toString().equals("")){
                        parentalPin4.requestFocus();
                    }else if (parentalPin1.getText().toString().equals("")){
                        parentalPin1.requestFocus();
                    }else if (parentalPin2.getText().toString().equals("")) {
                        parentalPin2.requestFocus();
                    }
                }else if (charSequence.length() == 0){
                    parentalPin3.setBackgroundResource(R.drawable.pin_input_background);
                    parentalPin2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        parentalPin4.setOnKeyListener((view, i, keyEvent) -> {
            if(i == KeyEvent.KEYCODE_DEL && parentalPin4.getText().length() == 0){
                parentalPin3.requestFocus();
            }
            return false;
        });

        parentalPin4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last box wraps to the start and checks 1, 2, then 3; once all four are
                // filled, focus stays here.
                if (charSequence.length() == 1){
                    parentalPin4.setBackgroundResource(R.drawable.pin_input_background_filled);
                    if (parentalPin1.getText().toString().equals("")){
                        parentalPin1.requestFocus();
                    }else if (parentalPin2.getText().toString().equals("")){
                        parentalPin2.requestFocus();
                    }else if (parentalPin3.getText().toString().equals("")) {
                        parentalPin3.requestFocus();
                    }
                }else if (charSequence.length() == 0){
                    parentalPin4.setBackgroundResource(R.drawable.pin_input_background);
                    parentalPin3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }



    /**
     * Empty boxes add nothing to the result, so a partly filled PIN gives a shorter string: "1",
     * "", "3", "4" yields "134". Callers that need four digits must check the length.
     */
    public String getCode() {
        String code01 = parentalPin1.getText().toString();
        String code02 = parentalPin2.getText().toString();
        String code03 = parentalPin3.getText().toString();
        String code04 = parentalPin4.getText().toString();

        return (code01 + code02 + code03 + code04);
    }




    public void setAcceptListener(View.OnClickListener onClick){
        // The accept button is looked up on every call, which only finds it after onCreate has set
        // the content view.
        Button acceptAlert = findViewById(R.id.dialog_pin_accept);
        acceptAlert.setOnClickListener(onClick);
    }

    public void setKoBackground (){
        // The error background stays on a box until that box's watcher replaces it on its next
        // fill or clear.
        parentalPin1.setBackgroundResource(R.drawable.pin_input_background_ko);
        parentalPin2.setBackgroundResource(R.drawable.pin_input_background_ko);
        parentalPin3.setBackgroundResource(R.drawable.pin_input_background_ko);
        parentalPin4.setBackgroundResource(R.drawable.pin_input_background_ko);
    }

}
