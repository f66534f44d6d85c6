/*
 * Runs a group audio call through the RongCloud call client as an unbound service, driven by
 * intents whose TYPE_CALL extra carries a request code. onStartCommand routes start, accept,
 * hang-up and incoming requests. The start, accept and incoming paths register the service as the
 * call listener, so later call events arrive in the IRongCallListener callbacks. Those callbacks
 * open the room activity, post EventMessage notices on RxBus for the UI, and run a one-second
 * timer from connection until disconnection. On disconnection the service shows a toast chosen by
 * the reason, dismisses the floating call window and stops itself, and onDestroy then clears the
 * listener.
 */
package com.velvevel.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.velvevel.im.App;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.ui.activity.VoiceIncomingActivity;
import com.velvevel.im.ui.activity.VoiceRoomActivity;
import com.velvevel.im.until.VoiceFloatManager;
import com.velvevel.im.until.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon.CallDisconnectedReason;
import io.rong.calllib.RongCallCommon.CallErrorCode;
import io.rong.calllib.RongCallCommon.CallMediaType;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoiceCommunicateService extends Service implements IRongCallListener {
    /**
     * Intent extra keys: TYPE_CALL picks which request code below onStartCommand acts on, and the
     * other keys carry that request's data.
     */
    public static final String TYPE_CALL = "type_call";
    public static final String TARGET_ID = "target_id";
    public static final String USER_ID_LIST = "user_id_list";
    public static final String CALL_ID = "call_id";
    public static final String CALL_SESSION = "call_session";

    /**
     * Request codes read from TYPE_CALL; any other value, or a null intent, maps to -1 and no
     * branch runs.
     */
    public static final int TYPE_START_CALL = 0;
    public static final int TYPE_ACCEPT_CALL = 1;
    public static final int TYPE_HANG_UP_CALL = 2;
    public static final int TYPE_INCOMING = 3;

    public static final String TAG = "CallListener";

    /**
     * Request data from the latest onStartCommand; targetId is the group id used by startCall and
     * insertHangUpMessage.
     */
    private int type;
    private String targetId;
    private List<String> userIds;
    private String callId;

    /**
     * timeSecond counts timer ticks and is reset by keepTime; startTime is the wall-clock
     * millisecond of connection, used only to log the duration on disconnect.
     */
    private long timeSecond = 0;
    private long startTime = 0;

    /**
     * Subscription of the running call timer; stopTime disposes it, and each keepTime call
     * replaces it.
     */
    private Disposable timeDisposable;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound, so every request comes
        // through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system recreates can receive a null intent, which is mapped to
        // -1 here so nothing is dispatched.
        type = intent == null ? -1 : intent.getIntExtra(TYPE_CALL, -1);
        if (type == TYPE_START_CALL) {
            targetId = intent.getStringExtra(TARGET_ID);
            userIds = intent.getStringArrayListExtra(USER_ID_LIST);
            // A start request without a group id or with no invitees stops the service before any
            // call is placed.
            if (TextUtils.isEmpty(targetId) || null == userIds || userIds.size() <= 0) {
                stopSelf();
            } else {
                startCall();
            }
        } else if (type == TYPE_ACCEPT_CALL) {
            callId = intent.getStringExtra(CALL_ID);
            // An accept request with an empty call id is ignored, and the service stays running
            // idle.
            if (!TextUtils.isEmpty(callId)) {
                acceptCall();
            }
        } else if (type == TYPE_HANG_UP_CALL) {
            hangUpCall();
        } else if (type == TYPE_INCOMING) {
            incomingCall((RongCallSession) intent.getParcelableExtra(CALL_SESSION));
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // may deliver the null intent handled above.
        return START_STICKY;
    }

    /**
     * 发起群组语音通话
     */
    private void startCall() {
        // The listener is set before the call starts so that onCallOutgoing, which opens the room
        // screen, reaches this service.
        RongCallClient.getInstance().setVoIPCallListener(this);
        // Starts an audio call in group conversation targetId, inviting userIds; the returned id
        // is only logged, and this local variable shadows the callId field, which stays unchanged.
        String callId = RongCallClient.getInstance().startCall(Conversation.ConversationType.GROUP, targetId, userIds, null, CallMediaType.AUDIO, "");
        Log.e(TAG, "发起群组语音通话: " + callId);
    }

    /**
     * 接听群组语音通话
     */
    private void acceptCall() {
        RongCallClient.getInstance().setVoIPCallListener(this);
        Log.e(TAG, "接听群组语音通话 ");
        RongCallClient.getInstance().acceptCall(callId);
        // The callee's room opens here with false, while the caller's room opens from
        // onCallOutgoing with true.
        startRoomActivity(false);
    }

    /**
     * 挂断群组语音通话
     */
    private void hangUpCall() {
        Log.e(TAG, "挂断群组语音通话 ");
        // Hangs up whatever session the call client currently holds; with no session this does
        // nothing and the service keeps running.
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null) {
            String hangUpId = session.getCallId();
            hangUpCall(hangUpId);
        }
    }

    private void hangUpCall(String hangUpId) {
        RongCallClient.getInstance().hangUpCall(hangUpId);
    }

    /**
     * 进入群组语音通话
     */
    public void incomingCall(RongCallSession callSession) {
        Log.e(TAG, "待进入群组语音通话 ");
        RongCallClient.getInstance().setVoIPCallListener(this);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a service
        // context rather than from an activity.
        Intent intent = new Intent(App.getInstance().getApplicationContext(), VoiceIncomingActivity.class);
        intent.putExtra(VoiceIncomingActivity.CALL_SESSION, callSession);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCallOutgoing(final RongCallSession callSession, SurfaceView surfaceView) {
        Log.e(TAG, "onCallOutgoing: ");
        Log.e(TAG, "onCallOutgoing: start time-->" + callSession.getStartTime());
        // On an outgoing call the caller's room opens in calling mode, and the UI receives a
        // waiting-for-answer tip.
        startRoomActivity(true);
        RxBus.getDefault().post(new EventMessage("CALL_TIPS", "等待接听"));
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView surfaceView) {
        Log.e(TAG, "onCallConnected: ");
        RxBus.getDefault().post(new EventMessage("refresh_message_list_call_connect", callSession.getTargetId()));
        // The duration baseline is taken at connection rather than from the session's start time,
        // so ringing time is not counted.
        startTime = System.currentTimeMillis();
        keepTime();
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, CallDisconnectedReason callDisconnectedReason) {
        Log.e(TAG, "onCallDisconnected: " + callDisconnectedReason.getValue());
        RxBus.getDefault().post(new EventMessage("refresh_message_list_call_disconnect", callSession.getTargetId()));
        // Duration is logged only when the session reports an end time; for example, an end 125000
        // ms after startTime logs secondToTime(125), which is 02:05.
        if (callSession.getEndTime() != 0) {
            long time = callSession.getEndTime() - startTime;
            Log.e(TAG, "onCallDisconnected: start time-->" + startTime);
            Log.e(TAG, "onCallDisconnected: end time-->" + callSession.getEndTime());
            Log.e(TAG, "onCallDisconnected: time-->" + secondToTime(time / 1000));
        }
        // The timer is disposed before the teardown notices are sent, so no further CALL_TIME
        // ticks reach the UI.
        stopTime();
        // Each listed reason gets its own toast; reasons not listed show nothing but still go
        // through the teardown steps below.
        switch (callDisconnectedReason) {
            case CANCEL:
                showToast("结束语音通话");
                break;
            case HANGUP:
                showToast("结束语音通话");
                break;
            case REJECT:
                showToast("已拒绝语音通话");
                break;
            case NETWORK_ERROR:
                showToast("您网络不稳定，结束语音通话");
                break;
            case REMOTE_CANCEL:
                showToast("远程取消语音通话");
                break;
            case REMOTE_HANGUP:
                showToast("远程挂断了语音通话");
                break;
            case REMOTE_REJECT:
                showToast("远程拒绝了语音通话");
                break;
            case REMOTE_BUSY_LINE:
                showToast("远程正在通话中，结束语音通话");
                break;
            case REMOTE_NETWORK_ERROR:
                showToast("远程网络不稳定，已结束语音通话");
                break;
            case REMOTE_NO_RESPONSE:
                showToast("无人接听，结束语音通话");
                break;
        }
        RxBus.getDefault().post(new EventMessage("CALL_DISCONNECT", ""));
        VoiceFloatManager.getInstance().dismissVoiceFloat();
        // Every disconnect ends the service, which runs onDestroy and clears the call listener.
        stopSelf();
    }

    @Override
    public void onRemoteUserRinging(String userId) {
        Log.e(TAG, "onRemoteUserRinging: " + userId);
    }

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoteUserJoined(String userId, CallMediaType mediaType, int userType, SurfaceView surfaceView) {
        Log.e(TAG, "onRemoteUserJoined: " + userId);
        // Joins, invitations and non-owner departures all post CALL_UPDATE_ROOM with an empty
        // payload, so the room screen refreshes its member list on its own.
        RxBus.getDefault().post(new EventMessage("CALL_UPDATE_ROOM", ""));
    }

    @Override
    public void onRemoteUserInvited(String userId, CallMediaType mediaType) {
        Log.e(TAG, "onRemoteUserInvited: ");
        RxBus.getDefault().post(new EventMessage("CALL_UPDATE_ROOM", ""));
    }

    @Override
    public void onRemoteUserLeft(String userId, CallDisconnectedReason reason) {
        Log.e(TAG, "onRemoteUserLeft: " + userId);
        // When the leaving member is the one isGroupOwner matches, this side hangs up the current
        // session as well instead of refreshing the room.
        if (isGroupOwner(userId)) {
            // 群主离开，通话自动结束
            hangUpCall();

        } else {
            RxBus.getDefault().post(new EventMessage("CALL_UPDATE_ROOM", ""));
        }
    }

    @Override
    public void onMediaTypeChanged(String userId, CallMediaType mediaType, SurfaceView surfaceView) {
        Log.e(TAG, "onMediaTypeChanged: ");
    }

    @Override
    public void onError(CallErrorCode callErrorCode) {
        Log.e(TAG, "onError: " + callErrorCode);
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
        Log.e(TAG, "onRemoteCameraDisabled: ");
    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {

    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
        Log.e(TAG, "onNetworkReceiveLost: ");
    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {

    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
        Log.e(TAG, "onFirstRemoteVideoFrame: ");
    }

    @Override
    public void onAudioLevelSend(String audioLevel) {

    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> hashMap) {

    }

    private boolean isGroupOwner(String userId) {
        // Looks up the leaving user's member record in the current session's group; both ids are
        // parsed as integers, and a members type of 3 counts as the owner.
        String targetId = RongCallClient.getInstance().getCallSession().getTargetId();
        return GroupMemberDao.queryMemberInfo(App.getInstance().getApplicationContext(), Integer.parseInt(targetId), Integer.parseInt(userId)).getMembersType() == 3;
    }

    private void startRoomActivity(boolean isCalling) {
        // isCalling is passed as the call_out_going extra: true for the caller, false for the
        // callee.
        startActivity(new Intent(this, VoiceRoomActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("call_out_going", isCalling));
    }

    private void keepTime() {
        // Counting restarts at zero on each connection. The interval runs on the io scheduler, but
        // each tick is observed on the main thread, where the elapsed string is posted as
        // CALL_TIME and shown in the floating window.
        timeSecond = 0;
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   timeSecond++;
                                   String time = secondToTime(timeSecond);
                                   RxBus.getDefault().post(new EventMessage("CALL_TIME", time));
                                   VoiceFloatManager.getInstance().updateVoiceTime(time);
                               }
                           }

                );
    }

    private void insertHangUpMessage(String duration,
                                     String userId) {
        // Builds a text message whose body is the duration string and whose extra marks it as a
        // call-time entry, then inserts it locally as an incoming message in group targetId from
        // userId.
        TextMessage textMessage = TextMessage.obtain(duration);
        textMessage.setExtra("im15_call_time_html");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP,
                targetId, userId, new Message.ReceivedStatus(1),
                textMessage,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // On success the stored message is posted as CALL_HANG_UP_MESSAGE so an
                        // open chat can show it; failures are silently dropped.
                        RxBus.getDefault().post(new EventMessage("CALL_HANG_UP_MESSAGE", message));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    /**
     * Splits seconds into hours, minutes and seconds, showing hours only when nonzero; for
     * example, 3725 gives h=1, m=2, s=5 and returns 1:02:05, while 65 returns 01:05.
     */
    private String secondToTime(long second) {
        long h = second / 3600;
        long m = (second % 3600) / 60;
        long s = (second % 3600) % 60;
        String time;
        if (0 < h) {
            time = h + ":" + formatTime(m) + ":" + formatTime(s);
        } else {
            time = formatTime(m) + ":" + formatTime(s);
        }
        return time;
    }

    private String formatTime(long time) {
        // Pads single digits to two places, so 7 becomes 07 and 12 stays 12.
        if (time >= 10) {
            return time + "";
        } else {
            return "0" + time;
        }
    }

    private void stopTime() {
        // The disposable is null until the first connection, so a call that ends without
        // connecting skips disposal.
        if (null != timeDisposable) {
            timeDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer again in case the service is destroyed without a disconnect callback,
        // and removes the listener so call events no longer reach a destroyed service.
        stopTime();
        RongCallClient.getInstance().setVoIPCallListener(null);
        Log.e(TAG, "群组语音通话服务关闭 ");
    }

}
