/*
 * Validates a phone number and password, then asks the server for an auth code and reports the
 * outcome to a DialogAuthView. Both inputs are checked locally first, so a bad phone or password
 * stops before any request is made. Otherwise a loading dialog opens when the request subscribes
 * and closes on either a reply or an error.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.DialogAuthContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

/**
 * 描述：验证码请求Presenter
 */
public class AuthCodePresenter2 extends BasePresenter<DialogAuthContract.DialogAuthView> implements DialogAuthContract.DialogAuthPresenter {

    /**
     * 获取验证码请求
     *
     * @param phone    手机号
     * @param password 密码
     * @param workId   职位
     */
    public void requestAuthCode(String phone, String password , int workId) {
        // Only emptiness and length are checked, so any 11-character string passes, even
        // "abcdefghijk". A 10-digit number is rejected with this message and no request is sent.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            mView.showError("请输入正确手机号码");
            return;
        }
        if (!StringUtils.checkPassword(password)) {
            mView.showError("请输入6-20位字母数字组合的密码");
            return;
        }
        // The workId is forwarded unchanged, and the second argument is the fixed "6" for every
        // call.
        addSubscribe(ApiClient.getApi().requestAuthCode(phone, "6",workId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The subscribeOn(mainThread) placed after this hook makes the dialog open
                        // on the main thread.
                        mView.showOrCloseDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        Log.i("info","请求成功");
                        mView.showOrCloseDialog(false);
                        // Only status 0 counts as success; any other status shows the server's
                        // error message.
                        if (bean.getStatus() == 0) {
                            mView.resultAuthCodeSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                     @Override
                     public void onError(Throwable e) {
                         super.onError(e);
                         mView.showOrCloseDialog(false);
                     }
                 })
        );
    }
}
