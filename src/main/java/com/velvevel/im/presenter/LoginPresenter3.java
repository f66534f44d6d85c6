/*
 * Drives sign-in, registration and password reset, then connects the chat client. Login is a
 * chain: login posts a password-grant form to the token API, getUserInfo fetches the profile with
 * the returned access token, and connectImService connects RongIMClient with the IM token from
 * that profile. The login dialog stays open across all three steps, and each failure point closes
 * it. A successful SMS code request starts a countdown whose Disposable is kept in a field so a
 * later refused request can stop it. Codes arriving over RxBus are routed to the view by event
 * key.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.TokenBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.LoginContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.ui.activity.AuthCodeActivity;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

import org.reactivestreams.Subscription;

public class LoginPresenter3 extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    /**
     * Holds only the latest countdown, because each countdown call overwrites it; every countdown
     * is also handed to addSubscribe.
     */
    private Disposable countdownDisposable;

    public LoginPresenter3() {
        // The RxBus subscription is made in the constructor, so SMS code events are listened for
        // from the moment the presenter exists, before any request is sent.
        getSmsEventBus();
    }

    public void getSmsEventBus() {
        addSubscribe(RxBus.getDefault().toFlowable(EventMessage.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        // Only these three keys are handled, and any other EventMessage is
                        // ignored; for these keys the payload must be a String, or the cast throws
                        // ClassCastException.
                        if ("sms_regist".equals(eventMessage.getKey())) {
                            mView.resultSmsRegistCode((String) eventMessage.getObject());
                        } else if ("sms_update_password".equals(eventMessage.getKey())) {
                            mView.resultSmsChangePwdCode((String) eventMessage.getObject());
                        } else if ("sms_login".equals(eventMessage.getKey())) {
                            mView.resultSmsLoginCode((String) eventMessage.getObject());
                        }
                    }
                }));
    }

    public void countdown() {
        // interval(0, 1, SECONDS) fires at once and then every second; take(61) keeps ticks 0
        // through 60, which the map turns into 60 down to 0, so the view sees 60 first and 0 last,
        // then gets timeCountEnd on completion.
        countdownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Called at subscription, before the first tick, so the view enters its
                        // counting state before it receives 60.
                        mView.timeCountStart();
                    }
                })
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mView.timeCount(aLong.intValue());
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        mView.timeCountEnd();
                    }
                })
                .subscribe();

        // Keeping the Disposable in the field as well as passing it to addSubscribe lets
        // requestAuthCode stop this one countdown on its own.
        addSubscribe(countdownDisposable);
    }

    @Override
    public void requestAuthCode(String phoneNum, int type) {
        // The string "6" is a fixed argument on every call; type comes from requestCode as 1 for
        // registration, 2 for code login or 3 for password change.
        addSubscribe(ApiClient.getApi().requestAuthCode(phoneNum, "6", type)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showOrCloseDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        mView.showOrCloseDialog(false);
                        if (bean.getStatus() == 0) {
                            // The countdown starts only after the server accepts the request, not
                            // when the request is sent.
                            countdown();
                        } else {
                            // On a refused request, any earlier countdown is stopped and
                            // timeCountEnd is called directly, since a disposed Flowable never
                            // reaches doOnComplete; with no earlier countdown the field is null
                            // and this step is skipped.
                            if (countdownDisposable != null){
                                countdownDisposable.dispose();
                                mView.timeCountEnd();
                            }
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showOrCloseDialog(false);
                    }

                }));
    }

    @Override
    public void resetPassword(String phoneNum, String code, String newPwd) {
        // The trailing 6 is a fixed argument sent with every reset.
        addSubscribe(ApiClient.getApi().resetPassword(phoneNum, code, newPwd,6)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showOrCloseDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        mView.showOrCloseDialog(false);
                        if (bean.getStatus() == 0) {
                            mView.resetPwdSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showOrCloseDialog(false);
                    }

                }));
    }

    @Override
    public void regist(String phoneNum, String code, String pwd) {
        addSubscribe(ApiClient.getApi().regist(phoneNum, code, pwd)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showOrCloseDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        mView.showOrCloseDialog(false);
                        if (bean.getStatus() == 0) {
                            mView.registSuccess();
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showOrCloseDialog(false);
                    }

                }));
    }

    public void loginByPassword(String account, String pwd) {
        // Password and code logins share login and differ only in the suffix appended to the
        // account; for example, "abc" becomes "abc|2|1|" here and "abc|2|2|" in loginByCode.
        login(account + "|2|1|", pwd);
    }

    public void loginByCode(String account, String code) {
        login(account + "|2|2|", code);
    }

    /**
     * Posts username, grant_type=password and the secret as form fields to the token API, which is
     * separate from the main API used by the other calls.
     */
    public void login(String account, String password) {
        FormBody body = new FormBody.Builder()
                .add("username", account)
                .add("grant_type", "password")
                .add("password", password)
                .build();
        addSubscribe(ApiClient.getTokenApi().login(body)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoginDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<TokenBean>(mView) {
                    @Override
                    public void onNext(TokenBean bean) {
                        // A non-empty access token moves on to getUserInfo, and the dialog is left
                        // open for the next step; otherwise a non-empty code marks a refusal whose
                        // sub_msg is shown. When both are empty, neither branch runs and the
                        // dialog stays as it is.
                        if (!TextUtils.isEmpty(bean.getAccess_token())) {
                            getUserInfo(bean.getAccess_token());
                        } else if (!TextUtils.isEmpty(bean.getCode())) {
                            mView.showError(bean.getSub_msg());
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
     * token is the access token from login; it is captured as final so that connectImService can
     * save it once the chat connection succeeds.
     */
    public void getUserInfo(final String token) {
        addSubscribe(ApiClient.getApi().getUserInfo("bearer " + token)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<UserInfoBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<UserInfoBean> bean) {
                        // All three conditions must hold to continue: status 0, non-null profile
                        // data, and a non-empty IM token in the reply. The IM token differs from
                        // the access token used for this request.
                        if (bean.getStatus() == 0 && (bean.getData() != null) && !TextUtils.isEmpty(bean.getToken())) {
                            connectImService(token, bean);
                        } else {
                            mView.showError(bean.getErrorMsg());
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

    public void requestCode(boolean isClick, String phone, int type) {
        // When isClick is true, nothing is requested.
        if (isClick) {
            return;
        }
        // Maps the screen type to the server's code type: login 2, password change 3, registration
        // 1; any other type sends nothing.
        if (type == AuthCodeActivity.TYPE_CODE_LOGIN) {
            requestAuthCode(phone, 2);
        } else if (type == AuthCodeActivity.TYPE_CHANGE_PWD) {
            requestAuthCode(phone, 3);
        } else if (type == AuthCodeActivity.TYPE_REGIST) {
            requestAuthCode(phone, 1);
        }
    }

    public void connectImService(final String token, final BaseBean<UserInfoBean> baseBean) {
        // Connects with the IM token from the profile reply, not the access token; every callback
        // closes the login dialog, which ends the chain started in login.
        RongIMClient.connect(baseBean.getToken(),new RongIMClient.ConnectCallback(){

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                mView.showError("token已过期");
                mView.showLoginDialog(false);
            }

            /**
             * 连接融云成功
             * @param userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userid) {
                mView.showLoginDialog(false);
                // The user's info is saved before the main screen is started, pairing the access
                // token with the user id returned by the chat service.
                SharedPrefs.saveUserInfo(token, userid, baseBean);
                mView.startMainActivity();
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mView.showError("服务连接失败");
                mView.showLoginDialog(false);
            }
        });
    }
}
