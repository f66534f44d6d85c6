/*
 * Drives a group's file list: fetching pages, deleting entries, creating folders and renaming
 * them, and reacting to app-wide bus events. The constructor subscribes to two RxBus streams. One
 * carries plain strings that can trigger a list refresh, and the other carries EventMessage
 * objects that report a group message's send progress to the view. Each server call sends a bearer
 * header built from the stored token. A response with status 0 calls the matching success method
 * on the view, and any other status calls showError with the server message. Fetching and deleting
 * can show a loading dialog; folder creation and renaming never do.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.GroupFileListContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Message;

import org.reactivestreams.Subscription;

import java.util.List;

public class GroupFilePresenter extends BasePresenter<GroupFileListContract.GroupFileListView> implements GroupFileListContract.GroupFileListPresenter {

    /**
     * Both bus subscriptions are made at construction, so each instance starts listening as soon
     * as it is created.
     */
    public GroupFilePresenter() {
        registRefreshList();
        registEvent();
    }

    private void registRefreshList() {
        // Listens to every String posted on the default RxBus. Only the exact value
        // refresh_file_list reaches the view; all other strings are ignored.
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.<String>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        // TextUtils.isEmpty returns true for null or empty text, so equals is
                        // never called on a null string.
                        if (!TextUtils.isEmpty(s) && s.equals("refresh_file_list")) {
                            mView.refreshList();
                        }
                    }
                }));
    }

    private void registEvent() {
        // Turns a group message's send progress into a state number for the view: the sending key
        // gives 0, the success key gives 1, and any other key is dropped.
        addSubscribe(RxBus.getDefault().toFlowable(EventMessage.class)
                .compose(RxSchedulers.<EventMessage>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        // Comparing from the constant's side means a null key simply fails the
                        // test instead of throwing.
                        if ("group_message_send_sending".equals(eventMessage.getKey())) {
                            // The event's object must be a Message here; any other type makes the
                            // cast throw inside onNext.
                            mView.showFileUploadImage((Message) eventMessage.getObject(), 0);

                        } else if ("group_message_send_success".equals(eventMessage.getKey())) {
                            mView.showFileUploadImage((Message) eventMessage.getObject(), 1);
                        }
                    }
                })
        );
    }

    @Override
    public void getFileList(String groupsId, int parentId, int page, boolean isShowLoading) {
        String token = SharedPrefs.getString("loma_token", "");
        // Requests the entries under parentId within groupsId for the given page, with the fixed
        // value 20 passed after the page number.
        addSubscribe(ApiClient.getApi().getFileList("bearer " + token, groupsId, parentId, page, 20)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // isShowLoading controls both the show and the dismiss, so a silent reload
                        // neither opens nor closes the dialog and the two calls stay paired.
                        if (isShowLoading) {
                            mView.showLoadingDialog();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<BasePageBean<List<GroupFileBean>>>>(mView) {
                    @Override
                    public void onNext(BaseBean<BasePageBean<List<GroupFileBean>>> baseBean) {
                        Log.i("info", "请求成功");
                        if (isShowLoading) {
                            mView.dismissLoadingDialog();
                        }

                        if (baseBean.getStatus() == 0) {
                            // The data is the page wrapper, a BasePageBean holding a list of
                            // GroupFileBean, passed to the view as is.
                            mView.resultFileList(baseBean.getData());
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isShowLoading) {
                            mView.dismissLoadingDialog();
                        }
                    }
                }));
    }

    @Override
    public void deleteFile(final int position, int groupId, final int fileId, String fileType) {
        String token = SharedPrefs.getString("loma_token", "");
        // Only groupId, fileId and fileType go to the server. position and fileId are final so the
        // observer can hand them back to deleteSuccess unchanged.
        addSubscribe(ApiClient.getApi().deleteFile("bearer " + token, groupId, fileId, fileType)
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
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();

                        if (baseBean.getStatus() == 0) {
                            mView.deleteSuccess(position, fileId);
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
    public void createFolder(String groupsId, String fileName) {
        String token = SharedPrefs.getString("loma_token", "");
        // The type argument is always the constant FOLDER. No loading dialog is shown, so the view
        // gets no busy state during this call.
        addSubscribe(ApiClient.getApi().createFolder("bearer " + token, groupsId, fileName,"FOLDER")
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功");

                        if (baseBean.getStatus() == 0) {
                            mView.createFolderSuccess();
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the base observer's handling runs; there is no dialog to
                        // dismiss.
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void updateFolderName(final int fileId, int groupsId, final String name) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().updateFolderName("bearer " + token, fileId, groupsId,name)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.i("info", "请求成功");

                        if (baseBean.getStatus() == 0) {
                            // The view receives the fileId and name this method sent, not values
                            // from the response; for example, renaming file 7 to Reports passes 7
                            // and Reports back.
                            mView.updateFolderNameSuccess(fileId,name);
                        } else {
                            mView.showError(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
