/*
 * Drives group folder management for the folder view: listing a group's folders, updating a
 * folder's IDs and creating a folder. Each call reads the stored login token, sends it as a bearer
 * credential and checks the server's BaseBean. Status 0 means success, and any other status goes
 * to showError with the server's message. Listing and updating show a loading dialog while the
 * request runs and close it on success or error, while creating shows none. A successful update
 * also posts "refresh_file_list" on RxBus so other subscribers can reload.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.contract.GroupFolderContract.GroupFolderPresenter;
import com.velvevel.im.contract.GroupFolderContract.GroupFolderView;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import org.reactivestreams.Subscription;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FolderPresenter extends BasePresenter<GroupFolderView> implements GroupFolderPresenter {
    @Override
    public void getFolderList(int groupId) {
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().getFolderList("bearer "+token,groupId)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<GroupFileBean>>>(mView) {
                    @Override
                    public void onNext(BaseBean<List<GroupFileBean>> taskMessageBaseBean) {
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        // A success status with a null data list is treated like a failure, so the
                        // view only ever receives non-null lists; an empty list still goes to
                        // responseFolderList.
                        if(taskMessageBaseBean.getStatus() == 0 && taskMessageBaseBean.getData()!=null){
                            mView.responseFolderList(taskMessageBaseBean.getData());
                        }else{
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first so the base observer's own handling happens
                        // before the dialog closes; without the dismiss, the dialog would stay up
                        // after a failed request.
                        super.onError(t);
                        mView.dismissLoadingDialog();
                    }
                })
        );
    }

    @Override
    public void updateFolderId(int ID, int parentId, int id) {
        String token = SharedPrefs.getString("loma_token","");
        addSubscribe(ApiClient.getApi().updateFolderId("bearer "+token,ID,parentId,id)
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
                        Log.i("info", "请求成功");
                        mView.dismissLoadingDialog();
                        if(taskMessageBaseBean.getStatus() == 0){
                            // The broadcast is posted before the view's own callback, so bus
                            // subscribers listening for this string refresh whatever the view does
                            // next.
                            RxBus.getDefault().post("refresh_file_list");
                            mView.updateFolderIdSuccess();
                        }else{
                            mView.showError(taskMessageBaseBean.getErrorMsg());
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
    public void createFolder(String name, String ID) {
        String token = SharedPrefs.getString("loma_token","");
        // The fourth argument is fixed to "FOLDER", so this method only creates entries of that
        // kind; the name and ID string come from the caller unchanged.
        addSubscribe(ApiClient.getApi().createFolder("bearer "+token,name,ID,"FOLDER")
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
                        Log.i("info", "请求成功");
                        if(taskMessageBaseBean.getStatus() == 0){
                            mView.createFolderSuccess();
                        }else{
                            mView.showError(taskMessageBaseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                })
        );
    }
}
