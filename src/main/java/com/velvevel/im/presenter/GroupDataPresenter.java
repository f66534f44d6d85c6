/*
 * Loads a group's profile and uploads a new group avatar, each as one authenticated request whose
 * result goes to the group-head view. Both methods follow the same path: the stored token becomes
 * a bearer header, a loading dialog opens on subscription, and each response dismisses it. Status
 * 0 then leads to responseGroupData or updateGroupHeadSuccess, and any other status leads to
 * showError with the server message. A failure without a response is passed to the base observer
 * and then dismisses the dialog, so it does not stay open after a failed request.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.GroupHeadContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GroupDataPresenter extends BasePresenter<GroupHeadContract.GroupHeadView> implements GroupHeadContract.GroupHeadPresenter {
    @Override
    public void getGroupData(String groupId) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().getGroupData("bearer " + token, groupId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // subscribeOn(mainThread) is placed after this doOnSubscribe, so the
                        // subscription, and with it showLoadingDialog, happens on the main thread.
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<GroupDataBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<GroupDataBean> baseBean) {
                        // This is logged for every response, including ones whose status marks a
                        // failure.
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        if (baseBean.getStatus() == 0) {
                            mView.responseGroupData(baseBean.getData());
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so BaseObserver does its own handling. The
                        // dismiss that follows pairs with the show in doOnSubscribe.
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void uploadGroupHead(String groupId, String filePath) {
        String token = SharedPrefs.getString("loma_token", "");
        // The file's own name becomes the upload's file name; for example, a path ending in
        // /pics/head.jpg sends head.jpg.
        File headFile = new File(filePath);
        MultipartBody requestBody = new MultipartBody.
                Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("groupsId", groupId)
                .addFormDataPart("file", headFile.getName(), RequestBody.create(MediaType.parse("image/*"), headFile))
                .build();
        addSubscribe(ApiClient.getApi().updateGroupHead("bearer " + token, requestBody)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<String>>(mView) {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        if (baseBean.getStatus() == 0) {
                            // The data here is a String from the server, handed to the view
                            // unchanged.
                            mView.updateGroupHeadSuccess(baseBean.getData());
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
