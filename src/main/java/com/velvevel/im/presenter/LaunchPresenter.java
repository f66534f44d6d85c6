/*
 * Drives the launch screen by checking the phone, audio and SMS permissions. It then either
 * connects to the IM service with stored tokens or waits a few seconds and tells the view whether
 * to go to login. Every path ends in timeCount, which fires a one-shot timer and calls
 * timeCountCancle on the main thread; its flag is true for login and false otherwise. The
 * analytics set-up through UMConfigure and MobclickAgent runs only once the permissions are held.
 * permissionsDenied and permissionsGranted handle the result of the request made under code 1001,
 * and any other code is ignored.
 */
package com.velvevel.im.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.contract.TimeCountContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.SharedPrefs;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.rong.imlib.RongIMClient;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述 引导页的Presenter
 */

public class LaunchPresenter extends BasePresenter<TimeCountContract.TimeCountView> implements TimeCountContract
        .TimeCountPresenter {

    public void checkPermission(Activity activity) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE,
                          Manifest.permission.RECORD_AUDIO,
                          Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS};
        // With all four permissions held, it connects only when both loma_token and im_token are
        // stored, and otherwise waits 2 seconds before sending the view to login. If any
        // permission is missing, it asks for it under code 1001, and the flow continues in
        // permissionsGranted or permissionsDenied.
        if (EasyPermissions.hasPermissions(activity.getBaseContext(), perms)) {
            if (!TextUtils.isEmpty(SharedPrefs.getString("loma_token", "")) && !TextUtils.isEmpty(SharedPrefs.getString("im_token", ""))) {
                connectImService(SharedPrefs.getString("im_token", ""));
            } else {
                timeCount(2, true);
            }
                UMConfigure.init(activity.getBaseContext(), 1, "");
                MobclickAgent.setScenarioType(
                        activity.getBaseContext(),
                        MobclickAgent.EScenarioType.E_UM_NORMAL);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(activity, "需要手机权限",
                    1001, perms);
        }

    }

    public void permissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1001) {
            // No connection is tried without the permissions. If both tokens are stored, the timer
            // reports false after 2 seconds; otherwise it reports true.
            if (!TextUtils.isEmpty(SharedPrefs.getString("loma_token", "")) && !TextUtils.isEmpty(SharedPrefs.getString("im_token", ""))) {
                timeCount(2, false);
            } else {
                timeCount(2, true);
            }
        }
    }

    public void permissionsGranted(Context context, int requestCode, List<String> perms) {
        if (requestCode == 1001) {
                if (!TextUtils.isEmpty(SharedPrefs.getString("loma_token", "")) && !TextUtils.isEmpty(SharedPrefs.getString("im_token", ""))) {
                    connectImService(SharedPrefs.getString("im_token", ""));
                } else {
                    // When tokens are missing, the wait here is 3 seconds, against 2 in
                    // checkPermission. When both tokens are present, the connection result decides
                    // the outcome instead.
                    timeCount(3, true);
                }
                    UMConfigure.init(context, 1, "");
                    MobclickAgent.setScenarioType(
                            context,
                            MobclickAgent.EScenarioType.E_UM_NORMAL);

        }

    }

    public void timeCount(final int time, final boolean isToLogin) {
        // The timer emits once after time seconds, so 0 fires almost at once on the io scheduler.
        // observeOn then moves the view callback to the main thread.
        addSubscribe(Flowable.timer(time, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mView.timeCountCancle(isToLogin);
                    }
                }));

    }

    //连接融云服务器
    public void connectImService(final String imToken) {
        Log.e("rong_connect", "welcome conect: ");

        // On success, timeCount(0, false) lets the view go on without login almost at once. A
        // rejected token or any connect error calls timeCount(2, true), sending the view to login
        // after 2 seconds.
        RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                timeCount(2, true);
                Log.e("rong_connect", "welcome conect: onTokenIncorrect ");
            }

            /**
             *  连接融云成功
             */
            @Override
            public void onSuccess(String userid) {
                timeCount(0, false);
                Log.e("rong_connect", "welcome conect: onSuccess ");
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                timeCount(2, true);
                Log.e("rong_connect", "welcome conect: onError ->" + errorCode.getValue());
            }
        });

    }

}
