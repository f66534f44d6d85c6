/*
 * Serves a group's member screen: reading the member list from GroupMemberDao, leaving or
 * dissolving the group, and loading the user's group data from the server. The constructor
 * subscribes to RxBus strings so that posted keys can trigger a member-list refresh or a
 * pay-status update. The server calls share one pattern: a bearer header from the stored token, a
 * loading dialog on subscription, and dismissal on a response or a failure. In each, a status-0
 * check chooses the view's success method over showError. The member list is the only call served
 * from GroupMemberDao rather than ApiClient, and it shows no dialog.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.App;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.GroupDissolveContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class GroupPersonPresenter extends BasePresenter<GroupDissolveContract.GroupDissolveView> implements GroupDissolveContract.GroupDissolvePresenter {
    /**
     * The bus subscription is made at construction, so no view call is needed to start receiving
     * bus strings.
     */
    public GroupPersonPresenter() {
        registEvent();
    }

    private void registEvent() {
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.<String>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        // Two string keys are recognized: refresh_person_list calls
                        // refreshPersonList, and group_charge_status_has_change calls
                        // updatePayStatus. Any other string, null or empty is ignored.
                        if (!TextUtils.isEmpty(s) && s.equals("refresh_person_list")) {
                            mView.refreshPersonList();
                        }else if(!TextUtils.isEmpty(s) && s.equals("group_charge_status_has_change")){
                            mView.updatePayStatus();
                        }
                    }
                }));
    }

    @Override
    public void requestPersonList(final String targetId) {
        // Wraps the database read in an Observable so that it runs on the io scheduler and its
        // result is delivered on the main thread, keeping the query off the UI thread.
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<GroupPersonBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupPersonBean>> e) throws Exception {
                // targetId must be an integer string, or Integer.parseInt throws
                // NumberFormatException. Because that happens inside subscribe, RxJava routes the
                // exception to the error consumer below.
                List<GroupPersonBean> datas = GroupMemberDao.queryMemberList(App.getInstance().getApplicationContext(), Integer.parseInt(targetId), "");
                // The list is emitted once, and the consumer hands it to resultPersonList without
                // filtering.
                e.onNext(datas);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupPersonBean>>() {
                    @Override
                    public void accept(List<GroupPersonBean> personBeans) throws Exception {
                        mView.resultPersonList(personBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from the read, including a bad targetId, arrives here and
                        // reaches the view only as its message text.
                        mView.showError(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void exitGroup(String targetId) {
        String token = SharedPrefs.getString("loma_token", "");
        // Leaves the group identified by targetId. Success is signalled only through
        // exitGroupSuccess, and unlike the other server calls here, no log line is written.
        addSubscribe(ApiClient.getApi().exitGroup("bearer " + token, targetId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.dismissLoadingDialog();
                        if (baseBean.getStatus() == 0) {
                            mView.exitGroupSuccess();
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

    @Override
    public void dissolveGroup(String groupId) {
        String token = SharedPrefs.getString("loma_token", "");
        // Uses the same request shape as exitGroup but a different endpoint; the view learns the
        // outcome through dissolveSuccess or showError.
        addSubscribe(ApiClient.getApi().dissolveGroup("bearer " + token, groupId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功: ");
                        mView.dismissLoadingDialog();
                        if (baseBean.getStatus() == 0) {
                            mView.dissolveSuccess();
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

    @Override
    public void getUserGroupData(String id) {
        String token = SharedPrefs.getString("loma_token", "");
        // Calls the same getGroupData endpoint that GroupDataPresenter uses, but routes the data
        // to responseUserGroupData on this screen's view.
        addSubscribe(ApiClient.getApi().getGroupData("bearer " + token, id)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<GroupDataBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<GroupDataBean> baseBean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        // Status 0 is the only success value, and the GroupDataBean is passed
                        // through unchanged.
                        if (baseBean.getStatus() == 0) {
                            mView.responseUserGroupData(baseBean.getData());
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
