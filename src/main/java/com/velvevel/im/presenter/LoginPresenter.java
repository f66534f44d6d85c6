/*
 * Presenter running a three-step login for a MainView. A password-grant form returns an access
 * token, that token fetches the user profile, and the profile's IM token connects RongIMClient.
 * checklogin validates the input and picks loginByPassword or loginByAccount, which differ only in
 * the suffix appended to the username before login posts the form. Each step starts the next only
 * on success, and each failure shown here also closes the progress dialog. login opens that dialog
 * on subscribe, and connectImService closes it on success.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.TokenBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.MainContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.StringUtils;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;

import okhttp3.FormBody;

import org.reactivestreams.Subscription;

public class LoginPresenter extends BasePresenter<MainContract.MainView> implements MainContract.MainPresenter {

    @Override
    public void checklogin(String username, String password) {
        // Checks run in order, and the first failure shows its message and stops: empty username,
        // empty password, then format. An all-digit username must have exactly 11 characters, so
        // "12345" is rejected while an 11-digit one goes to loginByPassword. Otherwise
        // StringUtils.checkUserAccount decides between loginByAccount and an error.
        if(TextUtils.isEmpty(username)){
            mView.showError("请输入用户名或手机号");
            return;
        }else if(TextUtils.isEmpty(password)){
            mView.showError("请输入密码");
            return;
        }else if(StringUtils.isNumeric(username)){
            if(username.length()!=11){
                mView.showError("请输入正确手机号码");
                return;
            }else{
                loginByPassword(username,password);
                return;
            }
        }else if(StringUtils.checkUserAccount(username)){
            loginByAccount(username,password);
        }else{
            mView.showError("请输入正确用户名");
            return;
        }
    }

    @Override
    public void loginByPassword(String phone, String pwd) {
        // The suffix is appended as is, so an 11-digit number n becomes n followed by "|2|1|";
        // loginByAccount does the same with "|0|1|".
        login(phone + "|2|1|",pwd);
    }

    @Override
    public void loginByAccount(String account,String pwd) {
        login(account + "|0|1|",pwd);
    }

    @Override
    public void login(String username, String password) {
        // Form fields are the suffixed username, the fixed grant_type value "password" and the raw
        // password.
        FormBody body=new FormBody.Builder()
                .add("username",username)
                .add("grant_type", "password")
                .add("password", password)
                .build();
        addSubscribe(
                ApiClient.getTokenApi().login(body)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showOrCloseDialog(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<TokenBean>(mView){
                    @Override
                    public void onNext(TokenBean bean) {
                        // A non-empty access token proceeds to the profile request; otherwise a
                        // non-empty code shows sub_msg. If both are empty, neither branch runs.
                        if(!TextUtils.isEmpty(bean.getAccess_token())){
                            getUserInfo(bean.getAccess_token());
                        }else if(!TextUtils.isEmpty(bean.getCode())){
                            mView.showError(bean.getSub_msg());
                            mView.showOrCloseDialog(false);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showOrCloseDialog(false);
                    }

                })
        );
    }

    @Override
    public void getUserInfo( String token) {
        addSubscribe(
                ApiClient.getApi().getUserInfo(
                       "bearer "+ token
                )
                        .compose(RxSchedulers.rxSchedulerHelper())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {

                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver<BaseBean<UserInfoBean>>(mView){
                            @Override
                            public void onNext(BaseBean<UserInfoBean> bean) {
                                Log.i("info","请求成功");
                                // All three conditions must hold: status 0, non-null data and a
                                // non-empty IM token in the response, because connectImService
                                // passes bean.getToken() to RongIMClient.connect.
                                if(bean.getStatus()==0 && bean.getData()!=null && !TextUtils.isEmpty(bean.getToken())){
                                    // The access token from login is passed along too, to be
                                    // stored after the IM connection succeeds.
                                    connectImService(token,bean);

                                }else{
                                    mView.showError(bean.getErrorMsg());
                                    mView.showOrCloseDialog(false);
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.showOrCloseDialog(false);
                            }

                        })
        );
    }

    @Override
    public void connectImService(String lomaToken, final BaseBean<UserInfoBean> baseBean) {
        // Connects with the IM token from the profile response, not the access token.
        RongIMClient.connect(baseBean.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // An incorrect token ends the flow here with an error and the dialog closed.
                mView.showError("token已过期");
                mView.showOrCloseDialog(false);
            }

            @Override
            public void onSuccess(String userId) {
                mView.showOrCloseDialog(false);
                // The access token, the connect result userId and the user info are saved before
                // the main screen starts.
                SharedPrefs.saveUserInfo(lomaToken,userId,baseBean);
                mView.startMainActivity();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mView.showError("服务连接失败");
                mView.showOrCloseDialog(false);
            }
        });

    }
}
