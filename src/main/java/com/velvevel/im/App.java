/*
 * Sets up the whole app once per process. onCreate initializes the helper, download, image,
 * floating-window and database libraries, then configures push and the Rong IM client. It
 * reconnects IM when stored tokens exist, registers the custom message types, starts analytics and
 * the X5 web core, and tracks live activities through lifecycle callbacks. The static instance is
 * stored first so getInstance works for code that runs later. The activity list is shared only by
 * the created and destroyed callbacks and getList, which logs it. attachBaseContext installs
 * MultiDex before onCreate runs.
 */
package com.velvevel.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.facebook.stetho.Stetho;
import com.liulishuo.filedownloader.FileDownloader;
import com.velvevel.im.database.DatabaseHelper;
import com.velvevel.im.database.DatabaseManager;
import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.ExitGroupMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.GroupUserInfoMessage;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.message.JoinGroupMessage;
import com.velvevel.im.message.LocalCreateGroupMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.service.VoiceCommunicateService;
import com.velvevel.im.until.SharedPrefs;
import com.lzf.easyfloat.EasyFloat;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.AndroidLogAdapter;
import com.tencent.smtt.sdk.QbSdk;

import io.rong.calllib.RongCallClient;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /**
     * Null until onCreate assigns it, so getInstance returns null if called during
     * attachBaseContext.
     */
    private static App instance;
    /**
     * Holds each activity that has been created and not yet destroyed, in creation order; only the
     * lifecycle callbacks registered at the end of onCreate change it.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * Passed to QbSdk.initX5Environment below; both callbacks only log the X5 core loading results
     * and change no state.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean isX5Core) {
            // x5内核初始化完成的回调
            Log.e("APPAplication", " onViewInitFinished is " + isX5Core);
        }

        @Override
        public void onCoreInitFinished() {
            Log.e("APPAplication", " onCoreInitFinished");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library setup so that anything those libraries trigger can already
        // reach App.getInstance().
        instance = this;
        //工具类
        Utils.init(this);
        //调试类
        Stetho.initializeWithDefaults(this);
        //mob初始化
        MobSDK.init(this);
        //文件下载
        FileDownloader.setupOnApplicationOnCreate(this);
        //图片加载
        Glide.with(this);
        //悬浮容器库
        EasyFloat.init(this, true);

        /***********************融云配置***********************/
        //初始化数据库
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        // 关闭日志输出
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority and tag makes this adapter drop all Logger
                // output, so Logger calls such as those in BaseObserver print nothing.
                return false;
            }
        });

        //融云推送
        RongPushClient.setPushConfig(new PushConfig.Builder()
                .enableHWPush(true)
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                .enableVivoPush(true)
                .enableFCM(true)
                .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY",
                        "YOUR_OPPO_PUSH_APP_SECRET").build());
        // Initializes the IM client before the connect and registerMessageType calls below, which
        // work through this client.
        RongIMClient.init(instance, "YOUR_RONG_APP_KEY");
        // A call ringing here goes to the call service, which opens VoiceIncomingActivity.
        RongCallClient.setReceivedCallListener(session -> startService(new Intent(this, VoiceCommunicateService.class)
                .putExtra(VoiceCommunicateService.TYPE_CALL, VoiceCommunicateService.TYPE_INCOMING)
                .putExtra(VoiceCommunicateService.CALL_SESSION, session)));


        // Reconnects at startup only when both the "loma_token" and "im_token" preferences are
        // non-empty; if either is missing or empty, no connection is attempted here.
        if (!TextUtils.isEmpty(SharedPrefs.getString("loma_token", "")) && !TextUtils.isEmpty(SharedPrefs.getString("im_token", ""))) {
            Log.e("rong_connect", "application conect: ");
            // The three connect callbacks only log; a bad token or error neither retries nor
            // clears the stored tokens.
            RongIMClient.connect(SharedPrefs.getString("im_token", ""), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("connect", "onTokenIncorrect: " + "Token 已过期");
                    Log.e("rong_connect", "application conect: onTokenIncorrect");
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("rong_connect", "application conect: onSuccess");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("rong_connect", "application conect: onError ->" + errorCode.getMessage());
                }

            });
        }
        // Registers the custom message classes with the IM client. One try block covers all of
        // them, so if a class throws AnnotationNotFoundException, the classes listed after it stay
        // unregistered and the error is only printed.
        try {
            RongIMClient.registerMessageType(GagMessage.class);
            RongIMClient.registerMessageType(ExitGroupMessage.class);
            RongIMClient.registerMessageType(EditGroupMessage.class);
            RongIMClient.registerMessageType(AllGagMessage.class);
            RongIMClient.registerMessageType(JoinGroupMessage.class);
            RongIMClient.registerMessageType(ImgAuditResultMessage.class);
            RongIMClient.registerMessageType(GroupUserInfoMessage.class);
            RongIMClient.registerMessageType(SystemMessage.class);
            RongIMClient.registerMessageType(LocalCreateGroupMessage.class);
            RongIMClient.registerMessageType(ShieldTextMessage.class);
            RongIMClient.registerMessageType(FaceMessage.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }

        com.umeng.commonsdk.UMConfigure.init(this, 1, "");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Starts loading the X5 web core; the result arrives through cb's two callbacks, which
        // only log it.
        QbSdk.initX5Environment(this, cb);

        // Keeps activities in step with the lifecycle: each activity is added on create and
        // removed on destroy, and the whole list is logged after each change; the other five
        // callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("activity_taskId", "onActivityCreated");
                activities.add(activity);
                getList();
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("activity_taskId", "onActivityDestroyed");
                // Activity doesn't override equals, so this removes the exact instance being
                // destroyed and leaves the list unchanged if it was never added.
                activities.remove(activity);
                getList();
            }
        });

    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Logs the list size, then the component name and task id of each tracked activity; it returns
     * nothing and changes nothing.
     */
    private void getList() {
        Log.e("activity_taskId", "size:" + activities.size());
        for (int i = 0; i < activities.size(); i++) {
            Log.e("activity_taskId", "name: " + activities.get(i).getComponentName() + ",taskId:" + activities.get(i).getTaskId());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load on
        // platform versions without native multidex support.
        MultiDex.install(this);
    }
}
