/*
 * Manages one app-wide floating window for an ongoing voice call, found through the tag "voice".
 * showVoiceFloat shows the window and closes the calling activity. While the window is shown,
 * updateVoiceTime writes the call time into it, and tapping it reopens VoiceRoomActivity and
 * removes it. dismissVoiceFloat removes the window and drops the cached time view.
 */
package com.velvevel.im.until;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.App;
import com.velvevel.im.R;
import com.velvevel.im.ui.activity.VoiceRoomActivity;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

/**
 * 语音 浮窗管理类
 */
public class VoiceFloatManager {
    /**
     * 语音聊天浮窗
     */
    private static final String VOICE_FLOAT = "voice";
    /**
     * Created lazily by getInstance under a double-checked lock. All callers share one instance
     * and its cached time view.
     */
    private static VoiceFloatManager instance;
    private TextView tv_float_time;

    public static VoiceFloatManager getInstance() {
        if (instance == null) {
            synchronized (VoiceFloatManager.class) {
                if (instance == null) {
                    instance = new VoiceFloatManager();
                }
            }
        }
        return instance;
    }


    //显示语音通话的浮窗
    public void showVoiceFloat(Activity activity) {
        // The window shows only while the app is in the foreground, can be dragged, and snaps to
        // the nearer left or right edge when released. Its click handler starts the call screen
        // from the application context, because the activity passed in is finished right after
        // show().
        EasyFloat.with(activity)
                .setTag(VOICE_FLOAT)
                .setLayout(R.layout.layout_voice_float, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击浮窗 回到 语音通话界面
                                Intent video = new Intent(App.getInstance().getApplicationContext(), VoiceRoomActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started
                                // from a non-activity context such as the application.
                                video.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getInstance().startActivity(video);

                                dismissVoiceFloat();
                            }
                        });
                    }
                })
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setDragEnable(true)
                .registerCallbacks(new OnFloatCallbacks() {
                    // Every float lifecycle callback is left empty, so no work happens on create,
                    // show, hide, dismiss, touch or drag.
                    @Override
                    public void createdResult(boolean b, String s, View view) {

                    }

                    @Override
                    public void show(View view) {

                    }

                    @Override
                    public void hide(View view) {

                    }

                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {

                    }

                    @Override
                    public void dragEnd(View view) {

                    }
                })

                .show();
        // The calling activity is closed right after the float appears. The same animation is
        // passed for entering and leaving.
        activity.finish();
        activity.overridePendingTransition(R.anim.voice_incoming_in_and_out, R.anim.voice_incoming_in_and_out);
    }

    //是否显示语音浮窗
    public boolean isShowVoiceFloat() {
        return EasyFloat.appFloatIsShow(VOICE_FLOAT);
    }

    //更新语音时间
    public void updateVoiceTime(String text) {
        // Does nothing when the float is not showing, so a timer can keep calling this after
        // dismissal without effect.
        if (!isShowVoiceFloat()) {
            return;
        }
        View view = EasyFloat.getAppFloatView(VOICE_FLOAT);
        if (view == null) {
            return;
        }
        // The time view is looked up on every call, so a newly shown float window is picked up.
        tv_float_time = view.findViewById(R.id.tv_float_time);
        tv_float_time.setText(text);
    }

    //关闭语音浮窗
    public void dismissVoiceFloat() {
        EasyFloat.dismissAppFloat(VOICE_FLOAT);
        if (tv_float_time != null) {
            tv_float_time = null;
        }
    }
}
