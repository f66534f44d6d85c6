/*
 * Fetches member pay-status records for a query and sends an informPay request, reporting each
 * result to the pay-status view. Both methods pass query straight to the server with a bearer
 * header from the stored token. Each calls the view's success method only for status 0, and
 * otherwise calls showError with the server message. The status query runs without a loading
 * dialog, while informPay shows one on subscription and dismisses it on a response or a failure.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupMemberPayStatusBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.PayStatusContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

import java.util.List;

public class GroupPayPresenter extends BasePresenter<PayStatusContract.PayStatusView> implements PayStatusContract.PayStatusPresenter {
    @Override
    public void requestPayStatus(String query) {
        String token = SharedPrefs.getString("loma_token", "");
        // The fixed arguments 1 and 2000 are sent with every status query; the query string itself
        // is not checked here.
        addSubscribe(ApiClient.getApi().requestGroupPayStatus("bearer " + token, query, 1, 2000)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // This body is left empty, so the request shows no loading dialog and its
                    // handlers have none to dismiss.
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<GroupMemberPayStatusBean>>>(mView) {
                    @Override
                    public void onNext(BaseBean<List<GroupMemberPayStatusBean>> baseBean) {
                        Log.i("info", "请求成功");
                        if (baseBean.getStatus() == 0) {
                            // The data is a list of GroupMemberPayStatusBean, handed to the view
                            // without filtering or sorting.
                            mView.responsePayStatus(baseBean.getData());
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure handling is left entirely to BaseObserver.
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void informPay(String query) {
        String token = SharedPrefs.getString("loma_token", "");
        // Unlike requestPayStatus, this call shows a loading dialog, so both onNext and onError
        // must dismiss it.
        addSubscribe(ApiClient.getApi().informPay("bearer " + token, query)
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
                            mView.informPaySuccess();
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
