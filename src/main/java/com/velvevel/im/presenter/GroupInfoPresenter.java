/*
 * Sends three profile edits to the server: renaming a group, setting a member's nickname inside a
 * group, and changing the user's own nickname. Each method reads the saved access token, sends it
 * as a bearer header, and registers the request with addSubscribe from BasePresenter. The view
 * sees the same sequence every time: showLoadingDialog when the request is subscribed,
 * dismissLoadingDialog on either a reply or an error, then a success callback when the reply
 * status is 0, or showError with the server's message otherwise. Success callbacks echo the value
 * the caller passed in, not data from the reply.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.contract.NicknameContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class GroupInfoPresenter extends BasePresenter<NicknameContract.NicknameView> implements NicknameContract.NicknamePresenter {

    public void updateGroupName(String groupId, final String groupName) {
        // The token comes from shared preferences under "loma_token"; with nothing saved, the
        // empty default is used and the request is still sent.
        String token = SharedPrefs.getString("loma_token", "");
        // Long.parseLong runs before the request is built, so a null or non-numeric groupId throws
        // NumberFormatException straight to the caller and no dialog is shown; for example, "42"
        // becomes 42L.
        addSubscribe(ApiClient.getApi().updateGroupName("bearer " + token,Long.parseLong(groupId),groupName)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Runs when the request is subscribed, before any reply, so the dialog
                        // covers the whole round trip.
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        // Status 0 is the only value treated as success; the groupName captured
                        // from the argument is handed back, so the view shows what was sent rather
                        // than anything the server returned.
                        if (bean.getStatus() == 0) {
                            mView.updateGroupNameSuccess(groupName);
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseObserver handles the error first; the dialog still has to be closed
                        // here because onNext does not run on failure.
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                }));
    }

    public void updateGroupUserNickname(String groupId, String userId, final String nickName) {
        String token = SharedPrefs.getString("loma_token", "");
        // Unlike updateGroupName, groupId is passed through as a string with no parsing, so no
        // exception can come from it here.
        addSubscribe(ApiClient.getApi().updateGroupUserNickName("bearer " + token,groupId,userId,nickName)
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
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        if (bean.getStatus() == 0) {
                            mView.updateGroupUserNickSuccess(nickName);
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


    /**
     * Changes the signed-in user's own nickname; no group is involved, so only the token and the
     * new name are sent.
     */
    public void changeUserNickName(final String nickName) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().changeUserNickname("bearer " + token,nickName)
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
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        if (bean.getStatus() == 0) {
                            mView.changeUserNicknameSuccess(nickName);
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
