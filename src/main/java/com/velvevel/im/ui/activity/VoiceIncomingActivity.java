/*
 * Shows an incoming group voice call for a RongCallSession passed in the launching Intent, and
 * turns the user's choice into a command for VoiceCommunicateService. initEventAndData reads the
 * session and closes the screen at once when there is none. Otherwise it fills the caller's name
 * and head from the cached group members and the group name from the group cache. A tap on either
 * button starts the service with accept (plus the call id) or hang-up, then finishes with the same
 * animation for both directions. cancleCall, the contract's callback, finishes the screen whatever
 * target id it gets.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.CallCancelContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.presenter.CallDisconnectPresenter;
import com.velvevel.im.service.VoiceCommunicateService;
import com.velvevel.im.ui.PresenterActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import io.rong.calllib.RongCallSession;

/**
 * An incoming group voice call: who calls from which group, answer or hang up. Both go through
 * VoiceCommunicateService; the screen closes itself when the call ends (CALL_DISCONNECT).
 */
public class VoiceIncomingActivity extends PresenterActivity<CallDisconnectPresenter> implements CallCancelContract.CallCancelView, View.OnClickListener {
    /**
     * Intent extra key under which the launcher must put the Parcelable RongCallSession; without
     * it the screen closes immediately.
     */
    public static final String CALL_SESSION = "call_session";

    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_reject)
    TextView tv_reject;
    @BindView(R.id.tv_accept)
    TextView tv_accept;

    private RongCallSession callSession;

    @Override
    protected void initInject() {
        mPresenter = new CallDisconnectPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_voice_incoming;
    }

    @Override
    protected boolean isSetStatusBar() {
        return false;
    }

    @Override
    protected void initEventAndData() {
        callSession = getIntent().getParcelableExtra(CALL_SESSION);
        // Checked before the listeners are set, so a screen without a session never wires its
        // buttons, and onClick can rely on callSession being non-null.
        if (callSession == null) {
            finish();
            return;
        }
        tv_reject.setOnClickListener(this);
        tv_accept.setOnClickListener(this);

        // The caller as cached among the group's members; else its id.
        GroupPersonBean caller = GroupMemberDao.queryMemberInfo(this, Integer.parseInt(callSession.getTargetId()),
                Integer.parseInt(callSession.getCallerUserId()));
        // The lookup above needs numeric group and caller ids, because Integer.parseInt throws
        // otherwise. Without a cached member only the name falls back to the caller id, and the
        // head keeps what the layout shows.
        if (caller != null) {
            tv_name.setText(caller.getMembersNickname());
            Glide.with(this).load(caller.getImgPath()).placeholder(R.mipmap.ic_head_nothing).into(iv_head);
        } else {
            tv_name.setText(callSession.getCallerUserId());
        }
        GroupInfoBean group = GroupInfoDao.getGroupInfoByTargetId(this, callSession.getTargetId());
        // Without a cached group the group name label stays as laid out.
        if (group != null) {
            tv_group_name.setText(group.getGroupName());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not accept, which here means tv_reject, sends hang-up; only accept
        // carries the call id.
        Intent intent = new Intent(this, VoiceCommunicateService.class);
        if (v.getId() == R.id.tv_accept) {
            intent.putExtra(VoiceCommunicateService.TYPE_CALL, VoiceCommunicateService.TYPE_ACCEPT_CALL);
            intent.putExtra(VoiceCommunicateService.CALL_ID, callSession.getCallId());
        } else {
            intent.putExtra(VoiceCommunicateService.TYPE_CALL, VoiceCommunicateService.TYPE_HANG_UP_CALL);
        }
        startService(intent);
        // finish runs right after startService, so the screen does not wait for the service to
        // act; overridePendingTransition is called after finish so that it sets the closing
        // animation.
        finish();
        overridePendingTransition(R.anim.voice_incoming_in_and_out, R.anim.voice_incoming_in_and_out);
    }

    @Override
    public void cancleCall(String targetId) {
        // targetId is not compared: any cancel reported to this screen closes it.
        finish();
    }

    @Override
    public void showError(String msg) {
    }
}
