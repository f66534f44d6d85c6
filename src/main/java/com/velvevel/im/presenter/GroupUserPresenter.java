/*
 * Sends a request to change a member's name within a group, using the saved access token as a
 * bearer header and registering the call with addSubscribe.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.contract.SettingPresenter;
import com.velvevel.im.contract.SettingView;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class GroupUserPresenter extends BasePresenter<SettingView> implements SettingPresenter {
    public void updateGroupUserName(String groupId, String userId, final String userName) {
        String token = SharedPrefs.getString("loma_token", "");
        // No loading dialog is shown, and onNext only logs, so the reply status is not checked and
        // the view is not told whether the change took effect.
        addSubscribe(ApiClient.getApi().updateGroupUserName("bearer " + token,groupId,userId,userName)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        Log.i("info", "请求成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left entirely to BaseObserver; there is no dialog here to
                        // close.
                        super.onError(e);
                    }

                }));
    }
}
