/*
 * Sends a new image send-type setting for a target to the server and tells the send-type view
 * whether it succeeded. The request shows a loading dialog on subscription and dismisses it on a
 * response or a failure. Only status 0 counts as success; any other status shows the server's
 * error message.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.SendTypeContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class ImageSendTypePresenter extends BasePresenter<SendTypeContract.SendTypeView> implements SendTypeContract.SendTypePresenter {
    @Override
    public void setImageSendType(String targetId, int updateType) {
        String token = SharedPrefs.getString("loma_token", "");
        // targetId is parsed with Integer.parseInt while the call is built and before anything is
        // subscribed. A non-numeric value such as "12a" throws NumberFormatException to the
        // caller, and no dialog is shown.
        addSubscribe(ApiClient.getApi().setImageSendType("bearer " + token, Integer.parseInt(targetId), updateType)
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
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        if (baseBean.getStatus() == 0) {
                            // setSendTypeSuccess receives no data, not even the updateType that
                            // was sent.
                            mView.setSendTypeSuccess();
                        } else {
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
