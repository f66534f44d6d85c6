/*
 * Backs SMS-based registration and password reset. It requests a verification code, runs a
 * 60-second countdown, submits a registration or a password reset, and passes on code values
 * posted on RxBus. countdown and requestAuthCode share countdownDisposable, so a rejected code
 * request stops a countdown that is already running and tells the view it ended. None of these
 * calls send a login token. For registration and reset, status 0 is success and any other status
 * goes to showError with the server's message, while requestAuthCode reports only failures.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.contract.SmsRegisterContract.SmsRegisterPresenter;
import com.velvevel.im.contract.SmsRegisterContract.SmsRegisterView;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;

import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RegisterPresenter extends BasePresenter<SmsRegisterView> implements SmsRegisterPresenter {
    /**
     * Handle on the running countdown; it is null until countdown is first called and is
     * overwritten by each later call.
     */
    private Disposable countdownDisposable;

    public RegisterPresenter(){
        getSmsEventBus();
    }

    @Override
    public void getSmsEventBus() {
        //接受事件
        addSubscribe(RxBus.getDefault()
                .toFlowable(EventMessage.class)
                .compose(RxSchedulers.<EventMessage>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        // Two keys are routed here, each carrying a String payload that the view
                        // receives as the code; other keys are ignored.
                        if(eventMessage.getKey() == "sms_regist"){
                            mView.resultSmsRegistCode((String) eventMessage.getObject());
                        }else if(eventMessage.getKey() == "sms_update_password"){
                            mView.resultSmsUpdatePwdCode((String) eventMessage.getObject());
                        }
                    }
                })
        );
    }

    @Override
    public void countdown() {
        // interval(0,1) fires at once and then every second, take(61) keeps ticks 0 through 60,
        // and the map turns tick n into 60 - n. The view therefore sees 60, 59, and so on down to
        // 0 over about sixty seconds before completion.
        countdownDisposable = Flowable.interval(0,1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60-aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        Log.i("info", "accept: 倒计时开始");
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
                        Log.i("info", "accept: 倒计时结束");
                        mView.timeCountEnd();
                    }
                })
                .subscribe();
        addSubscribe(countdownDisposable);
    }

    @Override
    public void requestAuthCode(String mobile, int type) {
        // The second argument is the fixed string "6" and type is passed through unchanged.
        // Nothing here starts the countdown, which is why the failure branch checks whether one is
        // running.
        addSubscribe(ApiClient.getApi().requestAuthCode(mobile,"6",type)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean taskMessageBaseBean) {
                        Log.i("info", "请求成功");
                        // A status-0 reply produces no view call. On any other status, a started
                        // countdown is disposed and timeCountEnd is called by hand, because
                        // disposing stops the stream before its own doOnComplete could run.
                        if(taskMessageBaseBean.getStatus() != 0){
                            if(countdownDisposable != null){
                                countdownDisposable.dispose();
                                mView.timeCountEnd();
                            }
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                })
        );
    }

    @Override
    public void regist(String mobile, String password, String smsCode) {
        addSubscribe(ApiClient.getApi().regist(mobile,password,smsCode)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean taskMessageBaseBean) {
                        Log.i("info", "请求成功");
                        if(taskMessageBaseBean.getStatus() == 0){
                            mView.registSuccess();
                        }else{
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                })
        );
    }

    @Override
    public void resetPassword(String mobile, String newpassword, String smsCode) {
        // The fixed integer 6 is sent after the SMS code; the mobile number, new password and code
        // are sent as given.
        addSubscribe(ApiClient.getApi().resetPassword(mobile,newpassword,smsCode,6)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean taskMessageBaseBean) {
                        Log.i("info", "请求成功");
                        if(taskMessageBaseBean.getStatus() == 0){
                            mView.resetPwdSuccess();
                        }else{
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                })
        );
    }
}
