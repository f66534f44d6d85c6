/*
 * Loads a group's members from the local database on an io thread and hands them to the view on
 * the main thread, either as the whole list or filtered by a keyword. Both methods run the same
 * GroupMemberDao.queryMemberList query. They differ only in the keyword passed and in which view
 * callback receives the result. Errors are only printed, so the view receives nothing on failure.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.App;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.contract.MemberSearchContract;
import com.velvevel.im.ui.BasePresenter;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述 群成员列表的Presenter
 */

public class GroupMemberListPresenter extends BasePresenter<MemberSearchContract.MemberSearchView> implements MemberSearchContract.MemberSearchPresenter {


    //群成员列表展示
    public void getAllMember(final int groupsId) {

        addSubscribe(Observable.create(new ObservableOnSubscribe<List<GroupPersonBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupPersonBean>> emitter) throws Exception {
                // The only difference from getSearchMember's query is the "" keyword passed here.
                // The application context comes from App, so the caller supplies no context.
                List<GroupPersonBean> list = GroupMemberDao.queryMemberList(App.getInstance().getApplicationContext(), groupsId, "");
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupPersonBean>>() {
                    @Override
                    public void accept(List<GroupPersonBean> list) throws Exception {
                        // This runs on the main thread because of observeOn, so the view can be
                        // updated directly.
                        mView.responseAllMember(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures only go to the stack trace, and neither view callback runs, so
                        // the view keeps whatever it showed before.
                        throwable.printStackTrace();
                    }
                }));


    }


    //群成员列表搜索
    public void getSearchMember(final int groupsId, final String keyword) {

        addSubscribe(Observable.create(new ObservableOnSubscribe<List<GroupPersonBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupPersonBean>> emitter) throws Exception {
                // keyword is passed to the query unchanged, including null.
                List<GroupPersonBean> list = GroupMemberDao.queryMemberList(App.getInstance().getApplicationContext(), groupsId, keyword);
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupPersonBean>>() {
                    @Override
                    public void accept(List<GroupPersonBean> list) throws Exception {
                        mView.responseSearchMember(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));

    }


}
