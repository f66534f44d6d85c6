/*
 * Gets trade data for a payment from the server and runs an Alipay payment from it, turning each
 * outcome into the view's success or cancel screen. WeChat Pay outcomes arrive as strings on
 * RxBus; the constructor starts listening for them and maps them to the same two views.
 * getTradeData shows a loading dialog while the request is pending and hides it on both a result
 * and an error.
 */
package com.velvevel.im.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.PayResult;
import com.velvevel.im.bean.TradeBean;
import com.velvevel.im.contract.TradeContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PayPresenter extends BasePresenter<TradeContract.TradeView> implements TradeContract.TradePresenter {

    public PayPresenter(){
        // The listener is registered at construction, so WeChat results posted on the bus are
        // handled for as long as this presenter's subscriptions are live.
        registerPayEvent();
    }

    void registerPayEvent(){
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        // Any other string posted on the bus is ignored here.
                        if(s.equals("wx_pay_cancle")){
                            mView.showCancleView();
                        }else if(s.equals("wx_pay_success")){
                            mView.showSuccessView();
                        }
                    }
                }));
    }

    @Override
    public void getTradeData(String type,String typeKey,boolean isPropertyOwner){
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().getTradeData("bearer " + token,type,typeKey,isPropertyOwner)
                .compose(RxSchedulers.<BaseBean<TradeBean>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<TradeBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<TradeBean> baseBean) {
                        Log.i("info", "请求成功");
                        // The dialog is hidden before the status check, so it closes on both
                        // success and server errors.
                        mView.dismissLoadingDialog();
                        // A non-zero status shows the server's error message, and the view gets no
                        // trade data.
                        if (baseBean.getStatus() == 0) {
                            mView.responseTradeData(baseBean.getData());
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The dialog is dismissed after the base observer's error handling has
                        // run.
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    private CompositeDisposable alipayDisposable;
    // 处理支付宝支付
    public void dealAliPay(final Activity activity, final TradeBean tradeBean){
        Observable<Map<String, String>> observable = Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, String>> emitter) throws Exception {
                PayTask alipay = new PayTask(activity);
                // payV2 is a blocking call, which is why this runs on an io thread; a missing pay
                // parameter throws here and reaches onError, which shows the cancel view.
                Map<String,String> map = alipay.payV2(tradeBean.getAppPayParam().getPayParamStr(),true);
                emitter.onNext(map);
                emitter.onComplete();
            }
        });
        DisposableObserver<Map<String, String>> observer = new DisposableObserver<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> map) {
                // PayResult is built from the returned map, and only its resultStatus is read.
                PayResult payResult = new PayResult(map);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    Log.i("alipay","支付成功");
                    mView.showSuccessView();
                } else {
                    // Every other status, including an empty or missing one, is treated the same
                    // as a cancel.
                    Log.i("alipay","支付失败");
                    mView.showCancleView();
                }
            }
            @Override
            public void onError(Throwable e) {
                // Failures before a result arrives, such as an exception from the SDK call, show
                // the same cancel view as an unsuccessful status.
                Log.i("alipay","支付失败");
                mView.showCancleView();
            }
            @Override
            public void onComplete() {

            }
        };

        // Results are observed on the main thread because the observer updates the view.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Each call replaces the previous container. This observer is held in its own field and
        // also in the presenter's shared subscriptions, which the view's destroy clears.
        alipayDisposable = new CompositeDisposable();
        alipayDisposable.add(observer);
        addSubscribe(observer);
    }
}
