/*
 * Sends a feedback text to the server with the stored bearer token and reports the outcome to a
 * SendView. A loading dialog opens when the request subscribes and closes on the reply or on an
 * error. Status 0 leads to sendSuccess, and any other status shows the server's message.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.SendContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class FeedbackPresenter extends BasePresenter<SendContract.SendView> implements SendContract.SendPresenter {
    public void sendFeedback(String content) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        // The content is passed as given, with no emptiness or length check in this method, so an
        // empty string is sent as is.
        addSubscribe(ApiClient.getApi().sendFeedback(token,content)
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
                        Log.i("info","请求成功");
                        // Closing the dialog before the status check covers both outcomes of a
                        // received reply.
                        mView.dismissLoadingDialog();

                        if (bean.getStatus() == 0) {
                            mView.sendSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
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
