package com.velvevel.im.ui;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view while it is attached and the requests it started; detaching cancels them.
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
        this.mView = null;
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
}
