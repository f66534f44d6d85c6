/*
 * Serves a contacts screen with two jobs. It posts a group ID, a joined list of member IDs and a
 * command code to the addMemberList endpoint, and it reads local contacts filtered by a keyword
 * off the main thread. The network request has a loading dialog around it, and a successful member
 * update also posts "send_welcome_msg" on the RxBus. Local contacts reach the view as a list in
 * every case, and the list is empty on failure.
 */
package com.velvevel.im.presenter;

import android.content.Context;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.LocalContactsUploadContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.ContactsQuery;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;

/**
 * 描述 通讯录Presenter
 */
public class GroupContactsPresenter extends BasePresenter<LocalContactsUploadContract.LocalContactsUploadView>
        implements LocalContactsUploadContract.LocalContactsUploadPresenter {

    public void uploadContactDatas(String groupId, List<String> memberArray, int cmd) {
        String token = SharedPrefs.getString("loma_token", "");
        // List.toString gives "[a, b, c]", and stripping the brackets leaves "a, b, c", so items
        // are separated by a comma and a space. Any brackets inside the items are removed as well.
        // A null list throws NullPointerException before any request is built.
        String join = memberArray.toString().replace("[", "").replace("]", "");//将其字符串数组转换为一个用逗号分隔的字符串
        FormBody formBody = new FormBody.Builder()
                .add("groupsId", groupId)
                .add("memberArray", join)
                .add("cmd", cmd + "")
                .build();
        // The authorization value is "bearer " followed by the stored loma_token.
        addSubscribe(ApiClient.getApi().addMemberList("bearer " + token, formBody)
                .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.dismissLoadingDialog();
                        // Status 0 fires the RxBus event and reports a fixed success text. Any
                        // other status passes the server's error message through the same
                        // uploadSuccess callback, so the view gets both outcomes through one
                        // method.
                        if (baseBean.getStatus() == 0) {
                            RxBus.getDefault().post("send_welcome_msg");
                            mView.uploadSuccess("成功添加群成员");
                        } else {
                            mView.uploadSuccess(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));


    }

    public void getLocalContacts(final Context context, final String keyword) {
        Observable<List<LocalContacts>> listObservable = Observable.create(new ObservableOnSubscribe<List<LocalContacts>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalContacts>> emitter) throws Exception {
                // The query runs on an io thread because of the subscribeOn below, and an
                // exception thrown here reaches onError instead of the caller.
                emitter.onNext(ContactsQuery.getAllContacts(context , keyword));
                emitter.onComplete();
            }
        });

        io.reactivex.observers.DisposableObserver<List<LocalContacts>> observer = new io.reactivex.observers.DisposableObserver<List<LocalContacts>>() {

            @Override
            public void onNext(List<LocalContacts> localContactses) {
                mView.resultLocalContacts(localContactses);
            }

            @Override
            public void onComplete() {        }

            @Override
            public void onError(Throwable e) {
                // On failure the view still gets a call, with an empty list, so each query gives
                // the view exactly one result.
                mView.resultLocalContacts(new ArrayList<LocalContacts>());
            }
        };
        listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        // The observer is kept in a new CompositeDisposable assigned to the inherited field;
        // disposing that container stops delivery of the result.
        mCompositeDisposable = new CompositeDisposable();//用于解除订阅
        mCompositeDisposable.add(observer);
    }

}
