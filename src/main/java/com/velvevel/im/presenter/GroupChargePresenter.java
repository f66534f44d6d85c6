/*
 * Sends one group-charge setting to the server and reports the outcome to the settings view.
 * setGroupCharge reads the stored token and sends it as a bearer header together with type,
 * group_charge and id. It shows a loading dialog when the stream is subscribed. On each response
 * it dismisses the dialog, then calls settingSuccess for status 0 or showError with the server
 * message for any other status. A failure without a response goes to the base observer first and
 * then also dismisses the dialog.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.SettingContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class GroupChargePresenter extends BasePresenter<SettingContract.SettingView> implements SettingContract.SettingPresenter {

    @Override
    public void setGroupCharge(int type, String group_charge, int id) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().setGroupCharge("bearer " + token, type, group_charge, id)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // This runs when the stream is subscribed. Because subscribeOn(mainThread)
                        // comes after doOnSubscribe, the subscription and this dialog call happen
                        // on the main thread.
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        // Only status 0 counts as success; any other value is reported through the
                        // server's error message.
                        if (baseBean.getStatus() == 0) {
                            mView.settingSuccess();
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
