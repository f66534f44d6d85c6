/*
 * Presenter that issues two authenticated API requests, adding a new person and inviting users
 * into a group, and reports the outcome to an InviteMemberView. Both methods read the saved token
 * from SharedPrefs, prefix it with "bearer ", and build the same chain. The chain composes the
 * schedulers, shows a loading dialog on subscribe, and uses a BaseObserver that hides the dialog
 * on a response or an error and branches on the response status. The subscription is handed to
 * addSubscribe from BasePresenter.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.InviteMemberContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class AddPersonPresenter extends BasePresenter<InviteMemberContract.InviteMemberView>implements InviteMemberContract.InviteMemberPresenter{

    @Override
    public void addPerson(String phone,String name,String welcome) {

        // With no saved token the default is an empty string, so the header becomes just "bearer
        // ".
        String  info_token=SharedPrefs.getString("loma_token","");
        // The API takes welcome before name, which differs from this method's parameter order.
        addSubscribe(
                ApiClient.getApi().addNewPerson("bearer "+info_token,phone,welcome,name)
                        .compose(RxSchedulers.rxSchedulerHelper())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                mView.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver<BaseBean>(mView){
                            @Override
                            public void onNext(BaseBean bean) {
                                mView.dismissLoadingDialog();
                                // Status 0 marks success; any other status shows the server's
                                // error message.
                                if(bean.getStatus()==0){
                                    // The string event is posted before addSuccess, so RxBus
                                    // subscribers see it before the view handles the returned
                                    // data.
                                    RxBus.getDefault().post("send_welcome_msg");
                                    mView.addSuccess(bean.getData());
                                }else{
                                    mView.showError(bean.getErrorMsg());
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                // The base handling runs first, then the dialog is hidden so it
                                // does not stay open after a failed request.
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }

                        })
        );
    }

    @Override
    public void invitePerson(int groupId,String userIds) {
        // userIds is sent as one string without changes, and groupId passes through unchecked.
        String  info_token=SharedPrefs.getString("loma_token","");
        addSubscribe(
                ApiClient.getApi().inviteNewPerson("bearer "+info_token,groupId,userIds)

                        .compose(RxSchedulers.rxSchedulerHelper())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                 mView.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver<BaseBean>(mView){
                            @Override
                            public void onNext(BaseBean bean) {
                                mView.dismissLoadingDialog();
                                if(bean.getStatus()==0){
                                    mView.inviteSuccess();
                                }else{
                                    mView.showError(bean.getErrorMsg());
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }

                        })
        );
    }
}
