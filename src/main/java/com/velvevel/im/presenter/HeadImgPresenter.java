/*
 * Fetches the list of system head images from the server for the view, wrapped in a loading
 * dialog. The stored token goes out as a bearer header. The dialog opens when the request is
 * subscribed and is closed by either onNext or onError. A status of 0 is the only case that passes
 * data on to the view.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.SysHeadImgBean;
import com.velvevel.im.contract.SysHeadImgContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class HeadImgPresenter extends BasePresenter<SysHeadImgContract.SysHeadImgView> implements SysHeadImgContract.SysHeadImgPresenter {

    @Override
    public void getSysHeadImgList() {

        String token = SharedPrefs.getString("loma_token", "");

        // subscribeOn(mainThread) sits after doOnSubscribe, so the subscribe call, and with it the
        // showLoadingDialog callback, runs on the Android main thread.
        addSubscribe(ApiClient.getApi().getSysHeadImg("bearer " + token)
                .compose(RxSchedulers.<BaseBean<SysHeadImgBean>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<SysHeadImgBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<SysHeadImgBean> baseBean) {
                        Log.i("info", "请求成功");
                        // The dialog is dismissed before the status check, so it closes for both
                        // outcomes. Any non-zero status shows the server's errorMsg instead of the
                        // list.
                        mView.dismissLoadingDialog();
                        if (baseBean.getStatus() == 0) {
                            mView.responseHeadImgList(baseBean.getData());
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
