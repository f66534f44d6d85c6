/*
 * Feeds the user-info view two things: a refresh signal taken from RxBus and the account balance
 * fetched from the server. The constructor subscribes to String events, and only
 * "refresh_userinfo" reaches the view. getBalanceData sends the stored login token as a bearer
 * credential and passes the coin value to the view as text.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BalanceBean;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.contract.UserInfoContract.UserInfoPresenterimp;
import com.velvevel.im.contract.UserInfoContract.UserInfoView;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UserInfoPresenter extends BasePresenter<UserInfoView> implements UserInfoPresenterimp{
    public UserInfoPresenter(){
        registRefreshUserInfo();
    }

    private void registRefreshUserInfo(){
        //注册接受事件, 刷新用户信息
        addSubscribe(RxBus.getDefault()
                .toFlowable(String.class)
                .compose(RxSchedulers.<String>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String event) {
                        // The isEmpty check screens out null and empty strings before equals is
                        // called, so other String events on the bus are ignored here.
                        if(!TextUtils.isEmpty(event) && event.equals("refresh_userinfo")){
                            mView.refreshUerinfo();
                        }
                    }
                })
        );
    }

    @Override
    public void getBalanceData() {
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().getUserBalance("bearer "+token)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<BalanceBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<BalanceBean> taskMessageBaseBean) {
                        Log.i("info", "请求成功");
                        if(taskMessageBaseBean.getStatus() == 0){
                            // The coin value is turned into text by string concatenation before
                            // reaching the view. A non-zero status produces no view call, and
                            // since no dialog is shown on subscribe, there is nothing to close.
                            mView.responseBalanceData(taskMessageBaseBean.getData().getCoin()+"");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                })
        );
    }
}
