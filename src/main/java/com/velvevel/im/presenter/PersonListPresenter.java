/*
 * Loads the members of one group from the local database on an io thread, orders them by member
 * type, and delivers the list to the view on the main thread. The constructor subscribes to the
 * "refresh_person_list" bus event, which GroupListPresenter posts after rewriting the group table,
 * and asks the view to reload when it arrives.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;

import com.velvevel.im.App;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.GroupPersonListContract;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PersonListPresenter extends BasePresenter<GroupPersonListContract.GroupPersonListView> implements GroupPersonListContract.GroupPersonListPresenter {

    public PersonListPresenter(){
        registRefreshPersonList();
    }

    private void registRefreshPersonList(){
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        if(!TextUtils.isEmpty(s)&&s.equals("refresh_person_list")){
                            mView.refreshPersonList();
                        }
                    }
                }));
    }

    @Override
    public void requestPersonList(final String targetId){
        addSubscribe( Observable
                .create(new ObservableOnSubscribe<List<GroupPersonBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<GroupPersonBean>> emitter) throws Exception {
                        // targetId must parse as an int; otherwise parseInt throws, and the error
                        // consumer below only prints the stack trace, so the view gets no list.
                        List<GroupPersonBean> list = GroupMemberDao.queryMemberList(App.getInstance().getApplicationContext(), Integer.parseInt(targetId),null);
                        if (list != null && list.size() > 0) {
                            // 按 membersType 从大到小排序
                            for (int i = 0; i < list.size()-1; i++) {
                                for (int j = 0; j < list.size()-i-1; j++) {
                                    if (list.get(j).getMembersType() < list.get(j+1).getMembersType()) {
                                        GroupPersonBean tempBean = list.get(j);
                                        list.set(j, list.get(j+1));
                                        list.set(j+1, tempBean);
                                    }
                                }
                            }
                        }

                        // One list is emitted and the stream is never completed; each call builds
                        // a fresh stream.
                        emitter.onNext(list);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupPersonBean>>() {
                    @Override
                    public void accept(List<GroupPersonBean> list) throws Exception {
                        // This runs on the main thread, so the view can be updated directly.
                        mView.resultPersonList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }
}
