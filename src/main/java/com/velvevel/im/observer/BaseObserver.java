/*
 * Base RxJava subscriber that reports request failures to a BaseView; subclasses supply onNext.
 * onComplete only logs, and onError chooses one message for the view.
 */
package com.velvevel.im.observer;

import android.text.TextUtils;

import com.velvevel.im.ui.BaseView;
import com.orhanobut.logger.Logger;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * 基础类
 */
public abstract class BaseObserver<T> extends ResourceSubscriber<T> {
    private BaseView mView;
    private String mErrorMsg;

    protected BaseObserver(BaseView view) {
        this.mView = view;
    }

    /**
     * A non-empty errorMsg given here replaces every built-in error message in onError.
     */
    protected BaseObserver(BaseView view, String errorMsg) {
        this.mView = view;
        this.mErrorMsg=errorMsg;
    }

    @Override
    public void onComplete() {
        Logger.i("onComplete:请求成功");
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // With no view, the error is only printed. The order of checks is: custom message first,
        // then a network hint for HTTP errors or socket timeouts, and a generic retry message for
        // anything else.
        if (mView != null) {
            if (!TextUtils.isEmpty(mErrorMsg)) {
                mView.showError(mErrorMsg);
            }else if ((e instanceof HttpException) || (e instanceof SocketTimeoutException)) {
                mView.showError("网络异常,请检查网络!");
            }  else {
                Logger.w("请求失败:"+e.toString());
                mView.showError("请求失败,请稍后重试!");
            }
        }
    }
}
