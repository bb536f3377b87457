/*
 * Fetches the registration URL through GetRegisterUseCase and passes it to an IWebScreen on the
 * main thread. getRegisterUrl starts the request and stores its subscription, and clear disposes
 * it. Because the subscription field is only set by getRegisterUrl, clear has to come after it.
 */
package com.normevik.presenters;

import com.normevik.screens.IWebScreen;
import com.normevik.usecases.GetRegisterUseCase;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class WebPresenterImpl extends BasePresenter implements IWebPresenter {

    IWebScreen view;
    private GetRegisterUseCase getRegisterUseCase;
    private Disposable disposable;

    public WebPresenterImpl(GetRegisterUseCase getRegisterUseCase, IWebScreen view) {
        this.view = view;
        this.getRegisterUseCase = getRegisterUseCase;
    }

    @Override
    public void clear() {
        // Disposing stops pending delivery, so the view is not called after the screen goes away.
        disposable.dispose();
    }

    @Override
    public void getRegisterUrl() {
        // Network work runs on the io scheduler and the result arrives on the main thread, where
        // the view may be touched. Errors are only printed, and the view gets no call then.
        disposable = getRegisterUseCase.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> view.setUrl(s), Throwable::printStackTrace);
    }

}
