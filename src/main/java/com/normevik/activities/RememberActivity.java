/*
 * Sends a password-reminder request for the typed email and reacts to the result. sendEmail builds
 * an observer and hands it, with the request Single, to buildRequest. A success response shows a
 * toast and returns to login two seconds later. A failed response or an error shows an error toast
 * and paints the email field red. Back also goes to login, with a slide-right animation.
 */
package com.normevik.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.normevik.R;
import com.normevik.domain.remember.Remember;
import com.normevik.domain.services.SingletonRetrofit;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

public class RememberActivity extends RememberActivityBase {

    @Override
    protected void sendEmail() {
        // Assigned here on each send, because the base class never sets apiService.
        apiService = SingletonRetrofit.getInstance(getApplicationContext()).getApiservice();
        DisposableSingleObserver<Remember> observable = new DisposableSingleObserver<Remember>() {
            @Override
            public void onSuccess(Remember remember) {
                Handler handler = new Handler();
                if (remember.isSuccess()) {
                    showSuccessToast(getResources().getString(R.string.email_sent));
                    // goToLogin is posted to run 2000 ms later instead of at once.
                    handler.postDelayed(() -> goToLogin(), 2000);
                } else {
                    showErrorToast(getResources().getString(R.string.email_error));
                    setErrorColor();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport or parsing failures use the user_error message, not email_error.
                showErrorToast(getResources().getString(R.string.user_error));
                setErrorColor();
            }
        };
        // The email is trimmed, so surrounding spaces are not sent.
        Single<Remember> observableRemember = apiService.getRemember(true, true, etEmail.getText().toString().trim(), "PC");
        buildRequest(observableRemember, observable, true);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, RememberActivity.class);
    }

    @Override
    public void onBackPressed() {
        goToLogin();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
    }

}
