/*
 * Sends a password change, old and new, with the saved access token as a bearer header, showing a
 * loading dialog from subscription until a reply or an error arrives.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.contract.PasswordContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class PasswordPresenter extends BasePresenter<PasswordContract.PasswordView2> implements PasswordContract.PasswordPresenter {

    public void updatePassword(String oldPwd, String newPwd) {
        // With no token saved, the empty default is used and the request still goes out.
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().updatePwd("bearer " + token, oldPwd, newPwd)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        // Status 0 is success, and the view is told with no data; any other status
                        // shows the server's error message.
                        if (bean.getStatus() == 0) {
                            mView.updatePasswordSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed here too, since onNext does not run when the
                        // request fails.
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                }));
    }
}
