/*
 * Sends group privacy switches to the server, one request per call, with a loading dialog shown
 * while each request runs. Each method reads the stored token, turns the boolean into a boxed byte
 * and subscribes on the main thread, so showLoadingDialog runs there. The dialog is closed in both
 * onNext and onError. A successful change sends nothing back to the view, and a non-zero status
 * shows the server's errorMsg.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.contract.LoadingContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

/**
 * Four switches (phone, WeChat, QQ, email) that all follow one pattern: the stored token, the
 * group id and a 1/0 flag are sent to the server. Only the API call differs between them.
 */
public class PrivacyPresenter extends BasePresenter<LoadingContract.LoadingView> implements LoadingContract.LoadingPresenter {

    /**
     * Sets or clears phone-number shielding for groupId. For example, shield = true with groupId
     * "42" sends shieldedPhone the bearer header, "42" and 1.
     */
    @Override
    public void shieldPhone(boolean shield, String groupId) {

        String token = SharedPrefs.getString("loma_token", "");

        // The conditional yields a primitive byte, which is autoboxed to Byte here.
        Byte isShield = shield ? (byte) 1 : (byte) 0;

        addSubscribe(ApiClient.getApi().shieldedPhone("bearer " + token, groupId, isShield)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The dialog is closed before the status check, so it goes away for
                        // success and failure alike. The log line is written for every response
                        // that arrives, whatever its status.
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");
                        if (baseBean.getStatus() != 0) {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first and the dialog is closed after it, so a
                        // transport failure also closes the dialog.
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }


    /**
     * Same flow as shieldPhone, with the group id sent to shieldedWechat.
     */
    @Override
    public void shieldWechat(boolean shield, String groupId) {
        // The token is read again on every call, so a token saved after this presenter was created
        // is still picked up.
        String token = SharedPrefs.getString("loma_token", "");

        Byte isShield = shield ? (byte) 1 : (byte) 0;

        addSubscribe(ApiClient.getApi().shieldedWechat("bearer " + token, groupId, isShield)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");
                        // A zero status counts as success and needs no call to the view.
                        if (baseBean.getStatus() != 0) {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));

    }

    /**
     * Same flow as shieldPhone, with the group id sent to shieldedQQ.
     */
    @Override
    public void shieldQQ(boolean shield, String groupId) {
        String token = SharedPrefs.getString("loma_token", "");

        // true maps to 1 and false to 0, the same encoding as the other switches.
        Byte isShield = shield ? (byte) 1 : (byte) 0;

        addSubscribe(ApiClient.getApi().shieldedQQ("bearer " + token, groupId, isShield)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");
                        if (baseBean.getStatus() != 0) {
                            // This is the same errorMsg path as in shieldPhone: the server's
                            // message is shown as-is.
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));

    }

    /**
     * Same flow as shieldPhone, with the group id sent to shieldedEmail.
     */
    @Override
    public void shieldEmail(boolean shield, String groupId) {
        String token = SharedPrefs.getString("loma_token", "");

        // true maps to 1 and false to 0, matching the phone, WeChat and QQ switches.
        Byte isShield = shield ? (byte) 1 : (byte) 0;

        // The header is built by putting "bearer " in front of the stored token, as in the other
        // three calls.
        addSubscribe(ApiClient.getApi().shieldedEmail("bearer " + token, groupId, isShield)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");
                        if (baseBean.getStatus() != 0) {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
}
