package com.velvevel.im.ui;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view and the requests it started; detaching cancels the requests. The view stays set,
 * since IM callbacks can still arrive after the screen closed.
 */
public abstract class BasePresenter<V extends BaseView> implements Presenter {
    protected V mView;
    protected CompositeDisposable mCompositeDisposable;

    public void attachView(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
}
