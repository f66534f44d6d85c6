/*
 * Sends a request to ban one member of a group and reports the outcome to the bound banned-member
 * view. The stored login token is read from shared preferences and sent as a bearer credential. A
 * loading dialog is shown when the request is subscribed and is dismissed on both the success path
 * and the error path. The view's responseBanned callback fires only when the server answers with
 * status 0.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.contract.BannedMemberContract.BannedMemberPresenter;
import com.velvevel.im.contract.BannedMemberContract.BannedMemberView;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class BanPresenter extends BasePresenter<BannedMemberView> implements BannedMemberPresenter {
    @Override
    public void bannedPerson(final String groupId, String userId, String reason) {
        // The token is read on each call, so a token saved after login is used without recreating
        // the presenter.
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().bannedPerson("bearer "+token,groupId,userId,reason)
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
                    public void onNext(BaseBean taskMessageBaseBean) {
                        Log.i("info", "请求成功: ");
                        mView.dismissLoadingDialog();
                        // A non-zero status gives the view no callback beyond closing the dialog.
                        if(taskMessageBaseBean.getStatus() == 0){
                            mView.responseBanned();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.dismissLoadingDialog();
                    }
                })
        );
    }
}
