/*
 * Bans, unbans and reads the ban state of a group chat for a BannedStatusView. Each of the three
 * methods sends one request with the bearer token from SharedPrefs, opens a loading dialog on
 * subscribe, and closes it on any reply or error. On a non-zero status, ban and unban report
 * failure through both showError and a dedicated error callback; on transport errors they use only
 * the callback. The status query stays silent when the server returns a non-zero status.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.BannedStatusContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class GroupBanPresenter extends BasePresenter<BannedStatusContract.BannedStatusView> implements BannedStatusContract.BannedStatusPresenter {

    /**
     * 禁言群
     *
     * @param groupId 群ID
     */
    public void bannedGroup(String groupId) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        // Success needs status 0 in the body; an HTTP-level failure skips onNext and lands in
        // onError.
        addSubscribe(ApiClient.getApi().bannedGroup(token,groupId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The subscribeOn(mainThread) placed after this hook makes the dialog call
                        // happen on the main thread.
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        Log.i("info","请求成功: ");
                        // The dialog is dismissed first, before the status branch, so it closes on
                        // success and on server-side failure alike.
                        mView.dismissLoadingDialog();
                        if (bean.getStatus() == 0) {
                            mView.bannedSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
                            // bannedError follows showError so the view hears of the failure
                            // through its own callback as well. onError below calls it too, so
                            // both failure paths end the same way.
                            mView.bannedError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                        mView.bannedError();
                    }
                })
        );
    }

    /**
     * 取消禁言群
     *
     * @param groupId 群ID
     */
    public void cancleBannedGroup(String groupId) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        // Mirrors bannedGroup step for step, with cancleBannedSuccess and cancleBannedError in
        // place of the ban callbacks.
        addSubscribe(ApiClient.getApi().cancleBannedGroup(token,groupId)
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
                        Log.i("info","请求成功: ");
                        mView.dismissLoadingDialog();
                        if (bean.getStatus() == 0) {
                            mView.cancleBannedSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
                            mView.cancleBannedError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                        mView.cancleBannedError();

                    }
                })
        );
    }

    /**
     * 获取群聊禁言状态
     *
     * @param groupId 群聊ID
     */
    public void getBannedStatus(String groupId) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        // The third argument is always sent as an empty string here.
        addSubscribe(ApiClient.getApi().getBannedStatus(token,groupId,"")
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<BannedStatusBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<BannedStatusBean> bean) {
                        Log.i("info","请求成功: ");
                        mView.dismissLoadingDialog();
                        // A non-zero status causes no view call beyond closing the dialog, so the
                        // view keeps whatever ban state it last showed.
                        if (bean.getStatus() == 0) {
                            mView.responseBannedStatus(bean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the dialog is closed here; responseBannedStatus is not called on
                        // errors.
                        mView.dismissLoadingDialog();
                    }
                })
        );
    }
}
