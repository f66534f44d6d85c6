/*
 * Replaces the blocked-word list of one group on the server and tells a KeywordsView whether it
 * worked. Gson turns the keyword list into a JSON array, which is posted as a form together with
 * the group id. The request carries a bearer token read from SharedPrefs, and a loading dialog
 * stays open for the length of the request.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.KeywordsContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

import java.util.List;

import okhttp3.FormBody;

public class ChangeKeywordsPresenter extends BasePresenter<KeywordsContract.KeywordsView> implements KeywordsContract.KeywordsPresenter {
    public void changeKeywords(String groupId, List<String> keywords) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");

        // An empty list is sent as "[]", a JSON array rather than a missing field. For example,
        // ["a","b"] goes out as banWordJson=["a","b"].
        FormBody requestBody = new FormBody.Builder()
                .add("groupsId",groupId)
                .add("banWordJson",new Gson().toJson(keywords))
                .build();
        addSubscribe(ApiClient.getApi().chageShieldKeyword(token,requestBody)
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
                        // The dialog is dismissed before the status check, so it closes on both
                        // success and server-side failure; onError closes it for transport
                        // failures.
                        mView.dismissLoadingDialog();
                        Log.i("info","请求成功");
                        if (bean.getStatus() == 0) {
                            mView.chageKeywordsSuccess();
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
