/*
 * Shows the screen of an ongoing group voice call and lets the user change its audio. On start it
 * reads the current call session from RongCallClient, fills in the group name, the invite button
 * and a three-column grid of participants, and sets the speaker and microphone buttons to match
 * the live audio state. CallRoomPresenter reports back through the CallRoomContract view methods,
 * which set the tip text or call time, refresh the grid or close the screen. Hanging up sends a
 * hang-up command to VoiceCommunicateService and then closes the screen after a short vibration
 * and a one-second delay.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.VibrateUtils;
import com.google.gson.Gson;
import com.velvevel.im.App;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.CallRoomContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.presenter.CallRoomPresenter;
import com.velvevel.im.service.VoiceCommunicateService;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.VoiceRoomAdapter;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.VoiceFloatManager;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

public class VoiceRoomActivity extends PresenterActivity<CallRoomPresenter> implements CallRoomContract.CallRoomView, View.OnClickListener {

    /**
     * Intent extra key; when it is true the user placed the call, and the tip line shows a waiting
     * message instead of the layout's text.
     */
    public static final String CALL_OUT_GOING = "call_out_going";

    @BindView(R.id.iv_shrink)
    ImageView iv_shrink;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.ib_hang_up)
    ImageButton ib_hang_up;
    @BindView(R.id.ib_hands_free)
    ImageButton ib_hands_free;
    @BindView(R.id.ib_mute)
    ImageButton ib_mute;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_call_tips)
    TextView tv_call_tips;
    @BindView(R.id.rc_user)
    RecyclerView rc_user;

    private boolean isCallOutGoing = false;

    /**
     * Read in initEventAndData and again in updateRoom; it can be null, which initRoomInfo and the
     * invite click both check before using it.
     */
    private RongCallSession callSession;

    /**
     * Only used to read whether the speakerphone is on; switching it goes through RongCallClient.
     */
    private AudioManager audioManager;

    private VoiceRoomAdapter roomAdapter;

    @Override
    protected void initInject() {
        mPresenter = new CallRoomPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_voice_online;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {

        // Defaults to false when the launching intent carries no such extra.
        isCallOutGoing = getIntent().getBooleanExtra(CALL_OUT_GOING, false);

        ib_hang_up.setOnClickListener(this);
        iv_shrink.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        ib_hands_free.setOnClickListener(this);
        ib_mute.setOnClickListener(this);

        // Must be set before initRoomInfo, which reads the target id and the participants from it.
        callSession = RongCallClient.getInstance().getCallSession();

        if (isCallOutGoing) {
            tv_call_tips.setText("等待大家加入...");
        }


        initRoomInfo();

        // The button shows the current state rather than a default: speaker on gives the light
        // icon on the white circle, speaker off the plain icon on the plain circle.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.isSpeakerphoneOn()) {
            //扬声器模式
            ib_hands_free.setImageResource(R.mipmap.ic_hand_free_light);
            ib_hands_free.setBackgroundResource(R.drawable.bg_voice_btn_circle_white);
        } else {
            //非扬声器模式（话筒/听筒）
            ib_hands_free.setImageResource(R.mipmap.ic_hand_free);
            ib_hands_free.setBackgroundResource(R.drawable.bg_voice_btn_circle);
        }
        // The microphone button reads the other way round: the light icon on the white circle
        // means muted, and the plain one means the microphone is live.
        if (RongCallClient.getInstance().isLocalAudioEnabled()) {
            //开启麦克风
            ib_mute.setImageResource(R.mipmap.ic_mute);
            ib_mute.setBackgroundResource(R.drawable.bg_voice_btn_circle);
        } else {
            //关闭麦克风
            ib_mute.setImageResource(R.mipmap.ic_mute_light);
            ib_mute.setBackgroundResource(R.drawable.bg_voice_btn_circle_white);
        }


    }

    /**
     * Uses the session's target id as the group id; with no session it returns before touching any
     * view, so the name and grid keep their layout defaults.
     */
    private void initRoomInfo() {

        if (callSession == null) {
            return;
        }

        String userInfo = SharedPrefs.getString("user_info", "");
        // The logged-in user's id comes from the user_info JSON saved in preferences.
        int currentId = new Gson().fromJson(userInfo, UserInfoBean.class).getUserId();
        // The target id must be a numeric string or parseInt throws; only a member whose type is 3
        // in this group sees the invite button, and every other type hides it.
        if (GroupMemberDao.queryMemberInfo(this, Integer.parseInt(callSession.getTargetId()), currentId).getMembersType() == 3) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }

        // The group name comes from the local database; when no row matches, a fallback text is
        // shown instead.
        GroupInfoBean groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, callSession.getTargetId());
        if (groupInfoBean != null) {
            tv_group_name.setText(groupInfoBean.getGroupName());
        } else {
            tv_group_name.setText("\"无法获取群名称\"");
        }

        // The adapter gets the group id and then the session's participant list, laid out three
        // per row.
        roomAdapter = new VoiceRoomAdapter(this);
        roomAdapter.setGroupId(callSession.getTargetId());
        rc_user.setLayoutManager(new GridLayoutManager(this, 3));
        rc_user.setHasFixedSize(true);
        rc_user.setAdapter(roomAdapter);
        roomAdapter.setUsersProfileList(callSession.getParticipantProfileList());
    }

    private void showUserInfo() {
        Log.e("callUserProfiles", "--------showUserInfo---------");
        for (CallUserProfile profile : callSession.getParticipantProfileList()) {
            Log.e("callUserProfiles", profile.getUserId() + " call status:" + profile.getCallStatus().toString());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_shrink:
                // The float needs overlay permission. With it the call shrinks to the float at
                // once; without it a dialog explains, its confirm button requests the permission
                // and the float appears only if the callback reports it granted, while cancel does
                // nothing.
                if (PermissionUtils.checkPermission(App.getInstance().getApplicationContext())) {
                    VoiceFloatManager.getInstance().showVoiceFloat(this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("使用浮窗功能，需要您授权悬浮窗权限。");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    PermissionUtils.requestPermission(VoiceRoomActivity.this,
                                            new OnPermissionResult() {
                                                @Override
                                                public void permissionResult(boolean isOpen) {
                                                    if (isOpen) {
                                                        VoiceFloatManager.getInstance().showVoiceFloat(VoiceRoomActivity.this);
                                                    }
                                                }
                                            });
                                }
                            }).setNegativeButton("取消", null);
                    builder.show();
                }
                break;
            case R.id.iv_add:

                // No invite screen without a session, since the group id is taken from it.
                if (callSession == null) {
                    return;
                }
                Intent intent = new Intent(this, SelectVoiceUserActivity.class);
                intent.putExtra("groupId", callSession.getTargetId());
                intent.putExtra("invite_type", 1);
                startActivity(intent);
                break;
            case R.id.ib_hang_up:
                diconnectCall("语音通话已结束");
                break;
            case R.id.ib_hands_free:

                // Reads the live speaker state on each click instead of keeping a flag, so the
                // toggle always flips whatever route is active and then sets the icon to the new
                // state.
                if (audioManager.isSpeakerphoneOn()) {
                    //切换到听筒
                    Toast.makeText(VoiceRoomActivity.this, "关闭免提", Toast.LENGTH_SHORT).show();
                    RongCallClient.getInstance().setEnableSpeakerphone(false);
                    ib_hands_free.setImageResource(R.mipmap.ic_hand_free);
                    ib_hands_free.setBackgroundResource(R.drawable.bg_voice_btn_circle);
                } else {
                    //开启扬声器
                    Toast.makeText(VoiceRoomActivity.this, "开启免提", Toast.LENGTH_SHORT).show();
                    RongCallClient.getInstance().setEnableSpeakerphone(true);
                    ib_hands_free.setImageResource(R.mipmap.ic_hand_free_light);
                    ib_hands_free.setBackgroundResource(R.drawable.bg_voice_btn_circle_white);
                }

                break;
            case R.id.ib_mute:

                // Same toggle for the microphone, based on whether local audio is enabled right
                // now.
                if (RongCallClient.getInstance().isLocalAudioEnabled()) {
                    //关闭麦克风
                    Toast.makeText(VoiceRoomActivity.this, "麦克风静音", Toast.LENGTH_SHORT).show();
                    RongCallClient.getInstance().setEnableLocalAudio(false);
                    ib_mute.setImageResource(R.mipmap.ic_mute_light);
                    ib_mute.setBackgroundResource(R.drawable.bg_voice_btn_circle_white);
                } else {
                    //开启麦克风
                    Toast.makeText(VoiceRoomActivity.this, "取消麦克风静音", Toast.LENGTH_SHORT).show();
                    RongCallClient.getInstance().setEnableLocalAudio(true);
                    ib_mute.setImageResource(R.mipmap.ic_mute);
                    ib_mute.setBackgroundResource(R.drawable.bg_voice_btn_circle);
                }

                break;
        }
    }

    /**
     * Asks VoiceCommunicateService, through an intent with the hang-up type, to end the call, then
     * closes the screen without waiting for any result.
     */
    @Override
    public void diconnectCall(String tips) {

        Intent intent = new Intent(this, VoiceCommunicateService.class);
        intent.putExtra(VoiceCommunicateService.TYPE_CALL, VoiceCommunicateService.TYPE_HANG_UP_CALL);
        startService(intent);

        closeRoom();
    }

    /**
     * Vibrates for 200 ms and finishes the activity one second later; the no-argument Handler
     * binds to the calling thread's looper, so this must run on a thread that has one, such as the
     * main thread.
     */
    @Override
    public void closeRoom() {
        VibrateUtils.vibrate(200);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    //设置通话时间
    @Override
    public void setCallTime(String time) {

        // Prefixes the time with a four-character label and two spaces, then colors only the label
        // green. For time "03:15" the text is 11 characters, characters 0 to 3 are green and the
        // time keeps the view's default color.
        String currentTime = "正在通话" + "  " + time;
        SpannableString styledText = new SpannableString(currentTime);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#08D78B")), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_call_tips.setText(styledText);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void setCallTips(String tips) {
        tv_call_tips.setText(tips);
    }

    /**
     * Re-reads the session so the grid shows the participants as they are now, not as they were
     * when the screen opened.
     */
    @Override
    public void updateRoom() {
        callSession = RongCallClient.getInstance().getCallSession();
        roomAdapter.setUsersProfileList(callSession.getParticipantProfileList());
    }

    /**
     * Stops a vibration that is still running if the screen is destroyed before closeRoom's 200 ms
     * have passed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VibrateUtils.cancel();
    }
}
