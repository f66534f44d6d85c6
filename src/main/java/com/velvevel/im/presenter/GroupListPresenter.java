/*
 * Loads the user's group list and passes it to the view. It then rewrites the local group table
 * from that list on an io thread and, once the write finishes, posts refresh events on RxBus so
 * other screens reload. The constructor also subscribes to two bus events that ask the view to
 * reload its group list or its charge status. checkGroupPayState stores group charge records
 * locally. Every subscription goes through addSubscribe, so all of them share the presenter's
 * lifetime.
 */
package com.velvevel.im.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.contract.GroupListContract;
import com.velvevel.im.database.GroupChargeDao;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class GroupListPresenter extends BasePresenter<GroupListContract.GroupListView> implements GroupListContract.GroupListPresenter {

    public GroupListPresenter(){
        // Both bus listeners start at construction, before any request is made; their onNext reads
        // mView when an event arrives, not when the listener is registered.
        registEventRefreshGroupList();
        registerRefreshGroupPayState();
    }

    private void registEventRefreshGroupList(){
        // Receives every String posted on the bus; anything other than the exact key is ignored.
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        if(!TextUtils.isEmpty(s)&&s.equals("refresh_group_list")){
                            mView.refreshGroupList();
                        }
                    }
                }));
    }

    void registerRefreshGroupPayState(){
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        if(s.equals("refresh_group_charge_status")){
                            mView.refreshGroupChargeStatus();
                        }
                    }
                }));
    }

    public void requestGroupList(Context context){
        String token = SharedPrefs.getString("loma_token", "");
        // No loading dialog is shown for this request, since the doOnSubscribe callback below is
        // empty.
        addSubscribe(ApiClient.getApi().requestGroupList("bearer " + token)
                .compose(RxSchedulers.<BaseBean<List<GroupBean>>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<GroupBean>>>(mView) {
                    @Override
                    public void onNext(BaseBean<List<GroupBean>> baseBean) {
                        Log.i("info", "请求成功");
                        // A success status with null data falls into the error branch, so the view
                        // gets the server's message rather than an empty list.
                        if (baseBean.getStatus() == 0 && baseBean.getData() != null) {
                            // The view receives the server list before the database copy is built,
                            // so the screen updates without waiting for the write.
                            mView.responseGroupList(baseBean.getData());
                            List<GroupInfoBean> list = new ArrayList<>();
                            // Each GroupBean becomes one GroupInfoBean, copying id, name, icon,
                            // member type (stored as tag), nickname, and the image, shielding, fee
                            // and trial settings; an empty server list still reaches notifyGroupDb
                            // as an empty list.
                            for (GroupBean bean : baseBean.getData()) {
                                GroupInfoBean groupInfoBean = new GroupInfoBean();
                                groupInfoBean.setId(bean.getGroupsId());
                                groupInfoBean.setGroupName(bean.getName());
                                groupInfoBean.setGroupIcon(bean.getImgPath());
                                groupInfoBean.setTag(bean.getMembersType());
                                groupInfoBean.setUsername(bean.getNickName());
                                groupInfoBean.setSendImageType(bean.getImageSendType());
                                groupInfoBean.setMembersList(bean.getMembersList());
                                groupInfoBean.setPhoneShielded(bean.getPhoneShielded());
                                groupInfoBean.setWechatShielded(bean.getWechatShielded());
                                groupInfoBean.setQqShielded(bean.getQqShielded());
                                groupInfoBean.setEmailShielded(bean.getEmailShielded());
                                groupInfoBean.setDefaultMembershipFee(bean.getDefaultMembershipFee());
                                groupInfoBean.setTrialDays(bean.getTrialDays());
                                list.add(groupInfoBean);
                            }
                            notifyGroupDb(context, list);
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The base observer handles the error first, and then the throwable's
                        // message is shown as well.
                        mView.showError(throwable.getMessage());
                    }
                }));
    }

    private void notifyGroupDb(Context context,List<GroupInfoBean> groupInfoBeanList){
        // The emitter only completes and never emits a value, so the observer's onNext is never
        // used; an exception thrown by the DAO call is routed to onError by Observable.create.
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // The start and end timestamps under the same tag measure how long the table write
                // takes.
                Log.i("timecount", "start:"+ System.currentTimeMillis());
                GroupInfoDao.notifyGroupInfoList(context,groupInfoBeanList);
                emitter.onComplete();
            }
        });
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {

            @Override
            public void onNext(Boolean v) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("timecount", "group table write failed", e);
                mView.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("count", "REFRESH_MESSAGE_j");
                Log.i("timecount", "end:"+ System.currentTimeMillis());
                // These three posts reach any bus listener keyed on them; PersonListPresenter, for
                // one, reloads its member list on "refresh_person_list". They follow the completed
                // write, so none of them is sent if the write fails.
                RxBus.getDefault().post("refresh_message_list");
                RxBus.getDefault().post("refresh_person_list");
                RxBus.getDefault().post("refresh_group_info");
                mView.responseGroupInfo();
            }
        };

        // The write runs on an io thread, and completion is observed on the main thread, where the
        // view is touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registering the observer in the shared subscriptions means its callbacks are dropped
        // when those subscriptions are cleared.
        addSubscribe(observer);
    }

    @Override
    public void checkGroupPayState(Context mContext){
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().getGroupPayState("bearer " + token)
                .compose(RxSchedulers.<BaseBean<List<GroupChargeBean>>>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<GroupChargeBean>>>(mView) {
                    @Override
                    public void onNext(BaseBean<List<GroupChargeBean>> baseBean) {
                        Log.i("info", "请求成功");
                        // Only a success status stores the charge list; any other status, and any
                        // error, leave the stored records as they are, and this method shows
                        // nothing itself.
                        if (baseBean.getStatus() == 0) {
                            GroupChargeDao.notifyGroupInfoList(mContext,baseBean.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }
}
