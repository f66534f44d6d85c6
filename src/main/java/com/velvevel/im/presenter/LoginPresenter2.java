/*
 * Validates sign-up input and drives a chain of requests that ends in an IM login. requestAuthCode
 * and requestTextAuthCode ask the server for verification codes behind showOrCloseDialog. On
 * success, registAccount calls loginByAccount, which trades account and password for an access
 * token. getUserInfo then loads the profile with that token, and connectImService connects
 * RongIMClient with the IM token from the profile. The login dialog is opened once in
 * loginByAccount and stays open through the chain; a failed step closes it, and so does a
 * successful IM connection.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.TokenBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.contract.AuthCodeContract;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import io.rong.imlib.RongIMClient;

import okhttp3.FormBody;

import org.reactivestreams.Subscription;

public class LoginPresenter2 extends BasePresenter<AuthCodeContract.AuthCodeView> implements AuthCodeContract.AuthCodePresenter {


    /**
     * Checks run in a fixed order and stop at the first failure with its message. The phone must
     * be non-empty and exactly 11 characters, StringUtils.checkPassword must accept the password,
     * and both password fields must match. The passwords are only validated here; the request
     * carries the phone, the fixed value "6" and operatorFlag unchanged.
     */
    public void requestAuthCode(final String phone, String password, String affirmPassword, int operatorFlag) {

        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            mView.showError("请输入正确手机号码");
            return;
        } else {
            if (!StringUtils.checkPassword(password)) {
                mView.showError("请输入6~20位字母数字组合的密码");
                return;
            }
            if (!password.equals(affirmPassword)) {
                mView.showError("两次密码不一致");
            } else {
                addSubscribe(ApiClient.getApi().requestAuthCode(phone, "6", operatorFlag)
                        .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                mView.showOrCloseDialog(true);
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver<BaseBean>(mView) {
                            @Override
                            public void onNext(BaseBean baseBean) {
                                Log.i("info", "请求成功");
                                // The dialog closes before the status check, whether the server
                                // accepted the request or returned an errorMsg.
                                mView.showOrCloseDialog(false);
                                int code = baseBean.getStatus();
                                if (code == 0) {
                                    mView.resultAuthCodeSuccess();
                                } else {
                                    mView.showError(baseBean.getErrorMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.showOrCloseDialog(false);
                            }
                        }));
            }
        }
    }

    /**
     * The phone is sent without any local validation. Only a status of 0 reaches the view, with
     * the response data cast to String; any other status just closes the dialog.
     */
    public void requestTextAuthCode(final String phone) {

        addSubscribe(ApiClient.getApi().requestTextAuthCode(phone)
                .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showOrCloseDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功");
                        mView.showOrCloseDialog(false);
                        int code = baseBean.getStatus();
                        if (code == 0) {
                            mView.resutTextAuthCodeSuccess((String) baseBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showOrCloseDialog(false);
                    }
                }));

    }


    /**
     * Validation stops at the first failed check. The account must be non-empty and pass
     * StringUtils.checkUserAccount, the verification code must be exactly four characters, the
     * password must pass checkPassword, and the confirmation must match. For example, testCode
     * "123" fails the length check and nothing is sent.
     */
    public void registAccount(final String account, String password, String affirmPassword, String testCode, String inviteCode) {
        if (TextUtils.isEmpty(account) || !StringUtils.checkUserAccount(account)) {
            mView.showError("请输入以字母开头并且长度在6~20个字内的字母数字组合用户名");
            return;
        } else {
            if (TextUtils.isEmpty(testCode) || testCode.length() != 4) {
                mView.showError("请输入正确的验证码");
                return;
            }
            if (!StringUtils.checkPassword(password)) {
                mView.showError("请输入6~20位字母数字组合的密码");
                return;
            }
            if (!password.equals(affirmPassword)) {
                mView.showError("两次密码不一致");
            } else {

                addSubscribe(ApiClient.getApi().registByAccount(account, password, testCode, inviteCode)
                        .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                mView.showOrCloseDialog(true);
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver<BaseBean>(mView) {
                            @Override
                            public void onNext(BaseBean baseBean) {

                                Log.i("info", "请求成功");
                                mView.showOrCloseDialog(false);
                                int code = baseBean.getStatus();

                                // A successful registration logs in at once with the same account
                                // and password. The registration dialog was closed just above, and
                                // loginByAccount opens the login dialog in its place.
                                if (code == 0) {
                                    loginByAccount(account, password);
                                } else {
                                    mView.showError(baseBean.getErrorMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.showOrCloseDialog(false);
                            }
                        }));
            }
        }
    }

    public void loginByAccount(String account, String password) {

        // The account gets a fixed suffix before it is sent, so "alice01" goes out as
        // "alice01|0|1|".
        account = account + "|0|1|";

        // These are the form fields of an OAuth 2 password grant, posted to the separate token API
        // rather than the main API.
        FormBody body = new FormBody.Builder()
                .add("username", account)
                .add("grant_type", "password")
                .add("password", password)
                .build();

        addSubscribe(ApiClient.getTokenApi().login(body)
                .compose(RxSchedulers.<TokenBean>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoginDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<TokenBean>(mView) {
                    @Override
                    public void onNext(TokenBean tokenBean) {
                        // A non-empty access token continues the chain with the login dialog still
                        // open. Otherwise a non-empty error code shows sub_msg and closes the
                        // dialog.
                        if (!TextUtils.isEmpty(tokenBean.getAccess_token())) {
                            getUserInfo(tokenBean.getAccess_token());
                        } else if (!TextUtils.isEmpty(tokenBean.getCode())) {
                            mView.showError(tokenBean.getSub_msg());
                            mView.showLoginDialog(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showLoginDialog(false);
                    }
                }));
    }

    /**
     * token is the access token from loginByAccount. It is sent as a bearer header here and
     * carried on to connectImService as lomaToken.
     */
    public void getUserInfo(String token) {

        addSubscribe(ApiClient.getApi().getUserInfo("bearer " + token)
                .compose(RxSchedulers.<BaseBean<UserInfoBean>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // No dialog is opened here, because the login dialog from loginByAccount is
                    // still showing.
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<UserInfoBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<UserInfoBean> baseBean) {
                        Log.i("info", "请求成功");
                        // All three must hold to continue: status 0, non-null data, and a
                        // non-empty token on the response, which is the IM token connectImService
                        // needs. Any failure shows errorMsg and ends the chain by closing the
                        // dialog.
                        if (baseBean.getStatus() == 0 && baseBean.getData() != null && !TextUtils.isEmpty(baseBean.getToken())) {
                            connectImService(token, baseBean);
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                            mView.showLoginDialog(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showLoginDialog(false);
                    }

                }));
    }

    /**
     * RongIMClient is connected with the IM token carried in baseBean, not with lomaToken. Each of
     * the three callbacks closes the login dialog, and only onSuccess saves the session and moves
     * on.
     */
    public void connectImService(final String lomaToken, final BaseBean<UserInfoBean> baseBean) {
        RongIMClient.connect(baseBean.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                mView.showError("token已过期");
                mView.showLoginDialog(false);
            }

            @Override
            public void onSuccess(String userId) {
                mView.showLoginDialog(false);
                // On success, userId (the id RongIMClient returns) is saved together with lomaToken
                // and the user info. It is saved before the main screen starts and also handed to
                // the view.
                SharedPrefs.saveUserInfo(lomaToken, userId, baseBean);
                mView.startMainActivity(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mView.showError("服务连接失败");
                mView.showLoginDialog(false);
            }
        });
    }


}
