/*
 * Creates a group on the server, then stores it in the local database before telling the view.
 * createNewGroup builds a multipart form, adding an image part only when a file is given, and
 * sends it with the stored bearer token. A status-0 reply hands the returned GroupBean to
 * addNewGroup, which copies its fields into a GroupInfoBean and saves it through GroupInfoDao on
 * an io thread. Only after that save completes is createGroupSuccess called on the main thread, so
 * the view never hears of success before the local save has finished.
 */
package com.velvevel.im.presenter;

import android.content.Context;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.CreateGroupContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateGroupPresenter extends BasePresenter<CreateGroupContract.CreateGroupView> implements CreateGroupContract.CreateGroupPresenter {
    /**
     * 创建一个群
     *
     * @param name        群名称
     * @param information 群详情
     * @param file        群头像：file
     * @param industryId        行业标签
     * @param tags       群标签
     */
    public void createNewGroup(final Context context , String name, String information, File file,
                               String industryId, String tags) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        MultipartBody formBody ;
        // Both branches send the same four text fields. The only difference is the optional file
        // part, so a null file creates the group without an avatar image.
        if(file == null){
            formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name",name)
                    .addFormDataPart("information",information)
                    .addFormDataPart("groupsTag",tags)
                    .addFormDataPart("industryCode",industryId)
                    .build();
        }else {
            formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name",name)
                    .addFormDataPart("information",information)
                    .addFormDataPart("groupsTag",tags)
                    .addFormDataPart("industryCode",industryId)
                    .addFormDataPart("file", file.getName(),RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
        }

        addSubscribe(ApiClient.getApi().createGroup(token,formBody)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<GroupBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<GroupBean> bean) {
                        // The dialog closes before the local save starts, so the io-thread write
                        // in addNewGroup runs with no dialog shown.
                        mView.dissmissLoadingDialog();
                        if (bean.getStatus() == 0) {
                            addNewGroup(context,bean.getData());
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors show the exception message and close the dialog;
                        // server-side failures take the else branch in onNext instead.
                        mView.showError(e.getMessage());
                        mView.dissmissLoadingDialog();

                    }
                }));
    }

    /**
     * 添加新的群
     */
    private void addNewGroup(final Context context, final GroupBean groupBean) {
        // The emitter never calls onNext, so completion alone signals success. Any exception
        // thrown while mapping or saving reaches onError instead of onComplete.
        Observable observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                GroupInfoBean groupInfoBean = new GroupInfoBean();
                groupInfoBean.setId(groupBean.getGroupsId());
                groupInfoBean.setGroupName(groupBean.getName());
                groupInfoBean.setGroupIcon(groupBean.getImgPath());
                groupInfoBean.setTag(groupBean.getMembersType());
                groupInfoBean.setUsername(groupBean.getNickName());
                groupInfoBean.setSendImageType(groupBean.getImageSendType());
                groupInfoBean.setMembersList(groupBean.getMembersList());

                GroupInfoDao.addGroupInfo(context,groupInfoBean);
                e.onComplete();
            }
        });
        io.reactivex.observers.DisposableObserver<Boolean> observer = new io.reactivex.observers.DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {

            }

            @Override
            public void onError(Throwable e) {
                mView.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                mView.createGroupSuccess(groupBean.getGroupsId());
            }
        };
        // The database write runs on Schedulers.io so it stays off the main thread, and results
        // return on the main thread for the view calls. The observer is also handed to
        // addSubscribe.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        addSubscribe(observer);
    }
}
