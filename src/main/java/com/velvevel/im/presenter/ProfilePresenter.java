/*
 * Sends profile edits to the server: a new avatar as an uploaded image file, a new avatar given by
 * an image key, and a new nickname. Each request carries "bearer " plus the stored loma_token,
 * runs through the RxSchedulers transformer and is kept by addSubscribe. Both avatar requests show
 * a loading dialog on subscribe and close it on every result. On status 0 they hand the returned
 * string to changeUserImageSuccess. The nickname request shows no dialog.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.UserInfoEditContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfilePresenter extends BasePresenter<UserInfoEditContract.UserInfoEditView> implements UserInfoEditContract.UserInfoEditPresenter {


    //修改头像
    public void changeUserImage(String paths) {
        String token = SharedPrefs.getString("loma_token", "");

        File file = new File(paths);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).build();

        addSubscribe(ApiClient.getApi().changeUserImage("bearer " + token, requestBody)
                .compose(RxSchedulers.<BaseBean<String>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<String>>(mView) {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // The dialog closes before the status check, so it closes for both
                        // outcomes. Status 0 passes the response's data string to the view; any
                        // other status shows the server's error message.
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");

                        if (baseBean.getStatus() == 0) {
                            mView.changeUserImageSuccess(baseBean.getData());
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After BaseObserver's own error handling, the dialog opened on subscribe
                        // is closed, so a failed upload does not leave it on screen.
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }


    //修改头像
    public void changeUserImage2(String imageKey) {
        String token = SharedPrefs.getString("loma_token", "");

        // Only the key string is sent, with no file part; the response is handled exactly as in
        // changeUserImage, including the same success callback.
        addSubscribe(ApiClient.getApi().changeUserImage2("bearer "+token, imageKey)
                .compose(RxSchedulers.<BaseBean<String>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<String>>(mView) {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");

                        if (baseBean.getStatus() == 0) {
                            mView.changeUserImageSuccess(baseBean.getData());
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


    //请求数据
    public void changeUserNickName(String nickname) {
        String token = SharedPrefs.getString("loma_token", "");

        // The doOnSubscribe consumer here does nothing, so no loading state is shown for a
        // nickname change.
        addSubscribe(ApiClient.getApi().changeUserNickname("bearer "+token, nickname)
                .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功");

                        if (baseBean.getStatus() == 0) {

                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only BaseObserver's error handling runs, because no dialog was opened
                        // that would need closing.
                        super.onError(e);
                    }
                }));

    }
}
