/*
 * Updates a group's introduction on the server and reports the result to the intro view. A loading
 * dialog opens on subscription and is dismissed on both a response and a failure.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.GroupIntroContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class GroupIntroPresenter extends BasePresenter<GroupIntroContract.GroupIntroView> implements GroupIntroContract.GroupIntroPresenter {
    /**
     * 更改群简介
     */
    @Override
    public void updateGroupIntro(String id, final String intro) {
        String token = SharedPrefs.getString("loma_token", "");
        // id is parsed with Long.parseLong while the call is built and before anything is
        // subscribed. A non-numeric id throws NumberFormatException to the caller, and no request
        // goes out.
        addSubscribe(ApiClient.getApi().updateGroupIntro("bearer " + token, Long.parseLong(id),intro)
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
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();

                        if (baseBean.getStatus() == 0) {
                            // On status 0 the view receives the intro text this method sent, not a
                            // value from the response; for example, updating to "Weekly sync"
                            // passes "Weekly sync" back.
                            mView.updateIntroSuccess(intro);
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
