/*
 * Fetches one group's data from the server using the stored bearer token and hands it to the view,
 * with a loading dialog shown while the request is pending. The disposable goes into the
 * presenter's shared subscriptions through addSubscribe, so the request lives only as long as
 * those subscriptions.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.contract.GroupDataContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class GroupDataPresenter2 extends BasePresenter<GroupDataContract.GroupDataView> implements GroupDataContract.GroupDataPresenter {

    @Override
    public void getGroupData(String id){
        // An absent token still sends the request, with the header "bearer " followed by nothing.
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().getGroupData("bearer " + token,id)
                .compose(RxSchedulers.<BaseBean<GroupDataBean>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<GroupDataBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<GroupDataBean> baseBean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        // Status 0 is the only success code; any other status shows the server's
                        // error message instead of data.
                        if (baseBean.getStatus() == 0) {
                            mView.responseGroupData(baseBean.getData());
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
}
