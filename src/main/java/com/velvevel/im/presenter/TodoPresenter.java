/*
 * Loads pages of pending review items for a group and submits a decision on one item, both with
 * the saved access token as a bearer header. getSysTodoData runs without a loading dialog and
 * hands the page wrapper to the view; handleIntroduce shows a dialog for the length of the request
 * and reports back which list position was handled.
 */
package com.velvevel.im.presenter;

import android.util.Log;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.InviteCheckBean;
import com.velvevel.im.contract.InviteCheckContract;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.reactivestreams.Subscription;

public class TodoPresenter extends BasePresenter<InviteCheckContract.InviteCheckView> implements InviteCheckContract.InviteCheckPresenter {

    /**
     * groupId and page are passed through unchecked. The trailing 15 is a fixed argument sent on
     * every call.
     */
    public void getSysTodoData(int groupId, int page) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().getSysTodoData("bearer " + token,groupId,page,15)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<BasePageBean<List<InviteCheckBean>>>>(mView) {
                    @Override
                    public void onNext(BaseBean<BasePageBean<List<InviteCheckBean>>> bean) {
                        Log.i("info", "请求成功");
                        // Status 0 passes the whole BasePageBean to the view, which is left to
                        // deal with paging; any other status shows the server's message.
                        if (bean!=null && bean.getStatus() == 0) {
                            mView.getSysTodoDataSuccess(bean.getData());
                        } else {
                            mView.showError(bean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to BaseObserver only; no dialog was opened for this request.
                        super.onError(e);
                    }

                }));
    }

    /**
     * position is not sent to the server; it is only returned to the view together with result and
     * the item from the reply, so the view knows which entry the reply belongs to.
     */
    public void handleIntroduce(int position, int handleId,String applyReason, int result) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().handleIntroduce("bearer " + token,handleId,applyReason,result)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<InviteCheckBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<InviteCheckBean> bean) {
                        mView.dismissLoadingDialog();
                        Log.i("info", "请求成功");
                        if (bean!=null&&bean.getStatus()==0) {
                            // The view receives the result argument as the decision, rather than a
                            // value read from the reply, along with the reply's item.
                            mView.handlerIntroduceSuccess(position,result,bean.getData());
                        }else {
                            mView.showError(bean.getErrorMsg());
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
