/*
 * Loads a group's members from the local database for the member-list view, filtered by a keyword.
 * The query runs on an RxJava io thread, and the list reaches the view on the Android main thread.
 * The subscription is handed to the base presenter through addSubscribe.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.App;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.GroupMemberListContract;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.ui.BasePresenter;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupMemberPresenter2 extends BasePresenter<GroupMemberListContract.GroupMemberListView> implements GroupMemberListContract.GroupMemberListPresenter {


    @Override
    public void queryMemberList(final String groupId, final String keyword) {
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<GroupPersonBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupPersonBean>> e) throws Exception {
                // groupId arrives as text and is parsed here. A non-numeric id throws
                // NumberFormatException inside subscribe, and RxJava routes it to the error
                // consumer below, where it is only logged.
                List<GroupPersonBean> list = GroupMemberDao.queryMemberList(App.getInstance().getApplicationContext(),
                        Integer.parseInt(groupId),keyword);
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupPersonBean>>() {
                    @Override
                    public void accept(List<GroupPersonBean> list) throws Exception {
                        // observeOn places this on the main thread, so the view can update its
                        // widgets directly.
                        mView.resultMemberList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("GroupMemberPresenter2", "queryMemberList failed", throwable);
                    }
                }));
    }
}
