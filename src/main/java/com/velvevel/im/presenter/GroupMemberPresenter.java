/*
 * Handles one group member's management screen. It reads the member's stored profile from the
 * local database, queries and lifts a ban, removes the member, grants and revokes manager rights,
 * and schedules a ban-status refresh after a given delay. Every network call sends the stored
 * login token as a bearer credential and treats a BaseBean status of 0 as success. The
 * timeCountDisposable field links timeCount with cancleBanned, so lifting a ban cancels the
 * pending refresh. A bus subscription made in the constructor asks the view to refresh ban status
 * whenever a "manager_banned" event arrives.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.App;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.GroupManagerContract.GroupManagerPresenter;
import com.velvevel.im.contract.GroupManagerContract.GroupManagerView;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GroupMemberPresenter extends BasePresenter<GroupManagerView> implements GroupManagerPresenter {
    /**
     * Holds the one pending delayed refresh. It is null until timeCount first runs, is replaced by
     * each later timeCount call, and is disposed when a ban is lifted.
     */
    private Disposable timeCountDisposable;

    public GroupMemberPresenter(){
        registEventPersonBanned();
    }

    //接受禁言事件
    private void registEventPersonBanned(){
        addSubscribe(RxBus.getDefault()
                .toFlowable(EventMessage.class)
                .compose(RxSchedulers.<EventMessage>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        // Only the "manager_banned" key is acted on; other EventMessage keys,
                        // including the chat keys that ChatListPresenter handles, are ignored
                        // here.
                        if(eventMessage.getKey().equals("manager_banned")){
                            mView.refreshBannedStatus();
                        }
                    }
                })
        );
    }

    @Override
    public void requestGroupUserInfo(final String groupId, final String userId) {
         // The database lookup runs inside Observable.create so it can be moved onto the io
         // scheduler, and the result is delivered to the view on the Android main thread.
         addSubscribe(Observable.create(new ObservableOnSubscribe<GroupPersonBean>() {
             @Override
             public void subscribe(ObservableEmitter<GroupPersonBean> e) throws Exception {
                 // Both IDs arrive as strings and are parsed here. A non-numeric value throws
                 // NumberFormatException inside subscribe, which reaches the error consumer below,
                 // where it is only printed, so the view gets no result.
                 GroupPersonBean groupPersonBean = GroupMemberDao.queryMemberInfo(App.getInstance().getApplicationContext(),Integer.parseInt(groupId),Integer.parseInt(userId));
                 // RxJava 2 does not accept a null emission, so if the lookup returns null the
                 // stream ends in the error consumer instead of passing null to the view.
                 e.onNext(groupPersonBean);
             }
         }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupPersonBean>() {
             @Override
             public void accept(GroupPersonBean groupPersonBean) throws Exception {
                mView.resultPersonList(groupPersonBean);
             }
         }, new Consumer<Throwable>() {
             @Override
             public void accept(Throwable throwable) throws Exception {
                 throwable.printStackTrace();
             }
         }));
    }

    @Override
    public void getBannedStatus(final String groupId, String userId) {
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().getBannedStatus("bearer "+token,groupId,userId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<BannedStatusBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<BannedStatusBean> taskMessageBaseBean) {
                        Log.i("info", "请求成功: ");
                        mView.dismissLoadingDialog();
                        // Only a status-0 response reaches the view; any other status closes the
                        // dialog without a message, unlike addManager.
                        if(taskMessageBaseBean.getStatus() == 0){
                            mView.responseBannedStatus(taskMessageBaseBean.getData());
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

    @Override
    public void cancleBanned(String groupId, String userId) {
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().cancleBanned("bearer "+token,groupId,userId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // No loading dialog is shown for lifting a ban, so neither onNext nor onError
                    // has one to dismiss.
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean taskMessageBaseBean) {
                        Log.i("info", "请求成功: ");
                        if(taskMessageBaseBean.getStatus() == 0){
                            // After a successful lift the view gets the confirmation and then a
                            // status refresh. Any pending timer from timeCount is also cancelled
                            // so it cannot fire a second refresh later.
                            mView.responseCancleBanned();
                            mView.refreshBannedStatus();
                            if(timeCountDisposable!=null){
                                timeCountDisposable.dispose();
                            }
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
    public void removeUser(String groupId, String userId) {
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().removeUser("bearer "+token,groupId,userId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean taskMessageBaseBean) {
                        Log.i("info", "请求成功: ");
                        if(taskMessageBaseBean.getStatus() == 0){
                            // Any non-zero status is dropped without a view call or error text.
                            mView.removeSuccess();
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
    public void addManager(String groupId, String userId) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().addManager("bearer " + token, groupId, userId)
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
                        mView.dismissLoadingDialog();
                        // Both the error-status branch and onError call addManagerError, so the
                        // view learns of a failure whether it came from the server's status or
                        // from the request itself.
                        if (taskMessageBaseBean.getStatus() == 0) {
                            mView.addManagerSuccess();
                        } else {
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                            mView.addManagerError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.dismissLoadingDialog();
                        mView.addManagerError();
                    }
                })
        );
    }

    @Override
    public void removeManager(String groupId, String userId) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().removeManager("bearer " + token, groupId, userId)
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
                        mView.dismissLoadingDialog();
                        // Works like addManager: a failure from either the status or the request
                        // ends in removeManagerError after the dialog closes.
                        if (taskMessageBaseBean.getStatus() == 0) {
                            mView.removeManagerSuccess();
                        } else {
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                            mView.removeManagerError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.dismissLoadingDialog();
                        mView.removeManagerError();
                    }
                })
        );
    }

    //倒计时
    @Override
    public void timeCount(long time) {
        // The time is in seconds. Any earlier timer is disposed first so that only one refresh is
        // ever pending. For example, timeCount(30) followed ten seconds later by timeCount(45)
        // leaves a single refresh, 45 seconds after the second call.
        if(timeCountDisposable != null){
            timeCountDisposable.dispose();
        }
        // Flowable.timer emits a single value once the delay has passed; observeOn moves it to the
        // main thread before refreshBannedStatus touches the view.
        timeCountDisposable = Flowable.timer(time,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mView.refreshBannedStatus();
                    }
                });
        // The timer is also registered with the base presenter so it is tracked with the other
        // subscriptions, while the field keeps a direct handle for early cancelling.
        addSubscribe(timeCountDisposable);
    }
}
