/*
 * Sends a phone number to the API's requestAuthCode endpoint, together with a fixed "6" and the
 * caller's flag, after a local format check, and reports the outcome to the view. A dialog opens
 * when the request is subscribed and closes on every result, success or failure, so each request
 * gives the view one open and one close.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.AuthCodeSuccessContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;

import org.reactivestreams.Subscription;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class AuthCodePresenter extends BasePresenter<AuthCodeSuccessContract.AuthCodeSuccessView> implements

        AuthCodeSuccessContract.AuthCodeSuccessPresenter {
    /**
     * flag is passed to the endpoint unchanged, and no local check is made on it.
     */
    public void requestAuthCode(String phone, int flag) {
        // Only a non-empty string of exactly 11 characters passes, and its content is not checked.
        // A 10-digit number goes straight to the error message, and no request is made.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            addSubscribe(ApiClient.getApi().requestAuthCode(phone, "6", flag)
                    .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            mView.showOrCloseDialog(true);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseObserver<BaseBean>(mView) {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            mView.showOrCloseDialog(false);
                            // A status of 0 counts as success; any other status shows the server's
                            // own error message instead.
                            if (baseBean.getStatus() == 0) {
                                mView.resultAuthCodeSuccess();
                            } else {
                                mView.showError(baseBean.getErrorMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // BaseObserver's own error handling runs first, then the dialog opened
                            // in doOnSubscribe is closed.
                            super.onError(e);
                            mView.showOrCloseDialog(false);
                        }
                    }));
        } else {
            mView.showError("请输入正确手机号码");
        }
    }
}
