// Stand-in for RongCloud IMLib 2.x-4.0 RongIMClient: connect by token, a per-user local store
// (MessageStore), send/receive/recall through the backend stand-in server (HttpRelay), conversation
// settings. Only the members the app calls. All work runs on one background thread; callbacks run on the main
// thread, in the SDK's order. While connected the relay is polled for incoming messages. The call stand-in learns
// who is connected, and takes the call invites among the received commands.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.calllib.RongCallClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.UnknownMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Runs every call on one daemon worker thread against a per-user MessageStore and an HttpRelay,
 * and posts callbacks to the main looper. Unlike the SDK, which keeps a live socket to its
 * servers, this stub gets incoming messages only by polling the relay every second while
 * connected. It treats a null fetch result as being kicked offline. The send and recall methods
 * take pushContent and pushData but never read them, whereas the SDK uses them for offline push
 * notifications.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final long POLL_MS = 1000;
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rong-im");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static final RongIMClient INSTANCE = new RongIMClient();

    private static volatile RongRelay relay;
    private static volatile Context context;
    private static volatile String appKey;
    private static volatile OnReceiveMessageWrapperListener receiveListener;
    private static volatile OnRecallMessageListener recallListener;
    private static volatile ConnectionStatusListener statusListener;
    // used on the worker thread only
    private static MessageStore store;
    private static String userId;
    private static String lastToken;
    private static ConnectionStatusListener.ConnectionStatus status;
    private static ScheduledFuture<?> poller;

    static {
        try {
            registerMessageType(TextMessage.class);
            registerMessageType(ImageMessage.class);
            registerMessageType(FileMessage.class);
            registerMessageType(RecallNotificationMessage.class);
            registerMessageType(CommandMessage.class);
        } catch (AnnotationNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Holds only seven codes. The SDK's enum defines many more, so code that names any other SDK
     * error code will not compile against this stub.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error."),
        IPC_DISCONNECT(-2, "Not connected."),
        REJECTED_BY_BLACKLIST(405, "Rejected by the receiver."),
        NOT_IN_GROUP(22406, "Not in the group."),
        RC_NET_UNAVAILABLE(30002, "Network is unavailable."),
        PARAMETER_ERROR(33003, "Parameter error."),
        RC_MEDIA_EXCEPTION(34011, "Media file upload failed.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public static abstract class OnReceiveMessageWrapperListener {
        /** left = messages still to come in this batch. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid."),
            CONN_USER_BLOCKED(6, "User blocked by admin.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx, String key) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        appKey = key;
        relay = new HttpRelay(context);
        RongCallClient.setContext(context);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** The relay resolves the token to a user id; that user's store is opened. */
    public static void connect(String token, ConnectCallback cb) {
        task(() -> {
            if (context == null) {
                post(() -> cb.onError(ErrorCode.IPC_DISCONNECT));
                return;
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            lastToken = token;
            String id;
            try {
                id = TextUtils.isEmpty(token) ? null : relay.connect(token);
            } catch (IOException e) {
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                post(() -> cb.onError(ErrorCode.RC_NET_UNAVAILABLE));
                return;
            }
            if (TextUtils.isEmpty(id)) {
                close();
                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                post(cb::onTokenIncorrect);
                return;
            }
            if (!id.equals(userId)) {
                close();
                store = new MessageStore(new File(context.getFilesDir(), appKey + "/" + id + "/storage"));
                userId = id;
                RongCallClient.setCurrentUserId(id);
            }
            if (poller == null) {
                poller = WORKER.scheduleWithFixedDelay(RongIMClient::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            post(() -> cb.onSuccess(id));
        });
    }

    public void reconnect(ConnectCallback cb) {
        task(() -> connect(lastToken, cb));
    }

    public void logout() {
        task(() -> {
            close();
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        });
    }

    // ---- messages ----

    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> cb) {
        run(cb, s -> s.history(type, targetId, null, oldestMessageId, count));
    }

    public void getHistoryMessages(ConversationType type, String targetId, String objectName, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> cb) {
        run(cb, s -> s.history(type, targetId, objectName, oldestMessageId, count));
    }

    public void getHistoryMessages(ConversationType type, String targetId, long sentTime, int before, int after,
                                   ResultCallback<List<Message>> cb) {
        run(cb, s -> s.around(type, targetId, sentTime, before, after));
    }

    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> cb) {
        run(cb, s -> s.search(type, targetId, keyword, count, beginTime));
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> cb) {
        run(cb, s -> s.delete(messageIds));
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        run(cb, s -> s.clear(type, targetId));
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        run(cb, s -> s.markRead(type, targetId, Long.MAX_VALUE));
    }

    /** Marks the conversation read up to timestamp. */
    public void syncConversationReadStatus(ConversationType type, String targetId, long timestamp, OperationCallback cb) {
        run(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                cb.onSuccess();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                cb.onError(errorCode);
            }
        }, s -> s.markRead(type, targetId, timestamp));
    }

    /** Stores a message as received from senderId, without telling the receive listener. */
    public void insertIncomingMessage(ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> cb) {
        run(cb, s -> {
            MessageTag tag = tag(content);
            Message m = Message.obtain(targetId, type, content);
            m.setObjectName(tag.value());
            m.setSenderUserId(senderId);
            long now = System.currentTimeMillis();
            m.setSentTime(now);
            m.setReceivedTime(now);
            m.setSentStatus(Message.SentStatus.SENT);
            s.insert(m, MessageStore.RECEIVE, receivedStatus.getFlag() | (counted(tag) ? 0 : 1));
            return m;
        });
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback cb) {
        Message m = Message.obtain(targetId, type, content);
        task(() -> {
            ErrorCode e = attach(m);
            if (e == null) {
                Message attached = copy(m);
                post(() -> cb.onAttached(attached));
                e = deliver(m);
            }
            finish(m, e, cb::onSuccess, cb::onError);
        });
    }

    /** Uploads the local image through the relay, then sends. */
    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, SendImageMessageCallback cb) {
        Message m = Message.obtain(targetId, type, content);
        task(() -> {
            ErrorCode e = attach(m);
            if (e == null) {
                Message attached = copy(m);
                post(() -> cb.onAttached(attached));
                e = upload(m);
                if (e == null) {
                    Message uploaded = copy(m);
                    // Unlike the SDK, which reports intermediate upload percentages as the file
                    // goes up, this stub posts progress once, at 100, after the whole upload has
                    // finished.
                    post(() -> cb.onProgress(uploaded, 100));
                    e = deliver(m);
                }
            }
            finish(m, e, cb::onSuccess, cb::onError);
        });
    }

    /** Stores the message and hands the app an uploader; its success(url) sends the message. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallbackWithUploader cb) {
        task(() -> {
            ErrorCode e = attach(message);
            if (e != null) {
                finish(message, e, cb::onSuccess, cb::onError);
                return;
            }
            Message attached = copy(message);
            Uploader uploader = new Uploader(message, cb);
            post(() -> cb.onAttached(attached, uploader));
        });
    }

    /** Replaces the message's content by a RecallNotificationMessage here and at the other members. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> cb) {
        run(cb, s -> {
            RecallNotificationMessage notice = new RecallNotificationMessage(userId, System.currentTimeMillis(),
                    message.getObjectName());
            Message r = copy(message);
            r.setContent(notice);
            r.setObjectName(tag(notice).value());
            if (r.getUId() != null && !relay.recall(r)) {
                throw new Failure(ErrorCode.UNKNOWN);
            }
            if (r.getMessageId() > 0) {
                s.save(r);
            }
            return notice;
        });
    }

    // ---- conversations ----

    /** Gives null (as the SDK does) while no user is connected. */
    public void getConversationList(ResultCallback<List<Conversation>> cb) {
        task(() -> {
            if (store == null) {
                post(() -> cb.onSuccess(null));
            } else {
                run(cb, s -> s.conversations(""));
            }
        });
    }

    /** Null when the conversation is not in the list. */
    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> cb) {
        run(cb, s -> s.conversation(type, targetId));
    }

    /** Takes it off the list (messages stay) and marks it read. */
    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        run(cb, s -> {
            s.settings(type, targetId, "listed=0, is_top=0, draft_message=NULL");
            return s.markRead(type, targetId, Long.MAX_VALUE);
        });
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> cb) {
        run(cb, s -> {
            s.settings(type, targetId, isTop ? "is_top=1, listed=1" : "is_top=0");
            return true;
        });
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> cb) {
        run(cb, s -> Conversation.ConversationNotificationStatus.setValue(s.notificationStatus(type, targetId)));
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> cb) {
        run(cb, s -> {
            s.settings(type, targetId, "notification_status=?", status.getValue());
            return status;
        });
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content, ResultCallback<Boolean> cb) {
        run(cb, s -> {
            s.settings(type, targetId, "draft_message=?", content);
            return true;
        });
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        run(cb, s -> {
            s.settings(type, targetId, "draft_message=NULL");
            return true;
        });
    }

    // ---- internals ----

    /** The body for a stored or relayed object name; UnknownMessage when the name is not registered. */
    static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        if (type != null && data != null) {
            try {
                return type.getConstructor(byte[].class).newInstance((Object) data);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "cannot decode " + objectName, e);
            }
        }
        return new UnknownMessage(data);
    }

    /** A new Message with the same fields; the content object is shared. */
    static Message copy(Message m) {
        Message c = Message.obtain(m.getTargetId(), m.getConversationType(), m.getContent());
        c.setMessageId(m.getMessageId());
        c.setSenderUserId(m.getSenderUserId());
        c.setObjectName(m.getObjectName());
        c.setSentTime(m.getSentTime());
        c.setReceivedTime(m.getReceivedTime());
        c.setSentStatus(m.getSentStatus());
        c.setUId(m.getUId());
        c.setExtra(m.getExtra());
        return c;
    }

    private interface Job<T> {
        T run(MessageStore store) throws IOException;
    }

    private static final class Failure extends RuntimeException {
        final ErrorCode code;

        Failure(ErrorCode code) {
            super(code.getMessage());
            this.code = code;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void task(Runnable r) {
        WORKER.execute(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "task failed", e);
            }
        });
    }

    /** Runs job on the connected user's store and reports its result to cb (may be null). */
    private static <T> void run(ResultCallback<T> cb, Job<T> job) {
        task(() -> {
            T result = null;
            ErrorCode error = null;
            try {
                if (store == null) {
                    throw new Failure(ErrorCode.IPC_DISCONNECT);
                }
                result = job.run(store);
            } catch (Failure e) {
                error = e.code;
            } catch (IOException e) {
                error = ErrorCode.RC_NET_UNAVAILABLE;
            } catch (RuntimeException e) {
                Log.e(TAG, "store call failed", e);
                error = ErrorCode.UNKNOWN;
            }
            if (cb != null) {
                T r = result;
                ErrorCode f = error;
                post(() -> {
                    if (f == null) {
                        cb.onSuccess(r);
                    } else {
                        cb.onError(f);
                    }
                });
            }
        });
    }

    private static MessageTag tag(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new Failure(ErrorCode.PARAMETER_ERROR);
        }
        return tag;
    }

    private static boolean counted(MessageTag tag) {
        return (tag.flag() & 2) != 0;
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (s == status) {
            return;
        }
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) {
            post(() -> l.onChanged(s));
        }
    }

    private static void close() {
        if (poller != null) {
            poller.cancel(false);
            poller = null;
        }
        if (store != null) {
            store.close();
            store = null;
        }
        userId = null;
        RongCallClient.setCurrentUserId(null);
    }

    /** Fills in an outgoing message and stores it as SENDING (if its type is persisted). */
    private static ErrorCode attach(Message m) {
        if (store == null) {
            return ErrorCode.IPC_DISCONNECT;
        }
        MessageTag tag;
        try {
            tag = tag(m.getContent());
        } catch (Failure e) {
            return e.code;
        }
        m.setObjectName(tag.value());
        m.setSenderUserId(userId);
        m.setSentTime(System.currentTimeMillis());
        m.setSentStatus(Message.SentStatus.SENDING);
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
            store.insert(m, MessageStore.SEND, 1);
        }
        return null;
    }

    private static ErrorCode upload(Message m) {
        if (!(m.getContent() instanceof MediaMessageContent)) {
            return null;
        }
        MediaMessageContent c = (MediaMessageContent) m.getContent();
        if (c.getMediaUrl() != null || c.getLocalPath() == null) {
            return null;
        }
        try {
            Uri url = relay.upload(userId, c.getLocalPath());
            if (url == null) {
                return ErrorCode.RC_MEDIA_EXCEPTION;
            }
            c.setMediaUrl(url);
            save(m);
            return null;
        } catch (IOException e) {
            return ErrorCode.RC_NET_UNAVAILABLE;
        }
    }

    private static ErrorCode deliver(Message m) {
        try {
            String uid = relay.send(copy(m));
            if (uid == null) {
                return m.getConversationType() == ConversationType.GROUP
                        ? ErrorCode.NOT_IN_GROUP : ErrorCode.REJECTED_BY_BLACKLIST;
            }
            m.setUId(uid);
            m.setSentStatus(Message.SentStatus.SENT);
            save(m);
            return null;
        } catch (IOException e) {
            return ErrorCode.RC_NET_UNAVAILABLE;
        }
    }

    /** Marks m FAILED on error, then posts ok or fail with a snapshot of m. */
    private static void finish(Message m, ErrorCode e, Consumer<Message> ok, BiConsumer<Message, ErrorCode> fail) {
        if (e != null) {
            m.setSentStatus(Message.SentStatus.FAILED);
            save(m);
        }
        Message r = copy(m);
        post(() -> {
            if (e == null) {
                ok.accept(r);
            } else {
                fail.accept(r, e);
            }
        });
    }

    private static void save(Message m) {
        if (store != null && m.getMessageId() > 0) {
            store.save(m);
        }
    }

    private static void poll() {
        try {
            if (store == null) {
                return;
            }
            List<Message> incoming;
            try {
                incoming = relay.fetch(userId);
            } catch (IOException e) {
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                return;
            }
            if (incoming == null) {
                close();
                setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                return;
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            for (int i = 0; i < incoming.size(); i++) {
                receive(incoming.get(i), incoming.size() - 1 - i);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "poll failed", e);
        }
    }

    /** Stores an incoming message and tells the receive listener, or applies a recall notice. */
    private static void receive(Message m, int left) {
        MessageContent c = decode(m.getObjectName(), m.getContent() == null ? null : m.getContent().encode());
        m.setContent(c);
        if (m.getConversationType() != ConversationType.GROUP && userId.equals(m.getTargetId())) {
            m.setTargetId(m.getSenderUserId());
        }
        if (c instanceof CommandMessage && RongCallClient.receiveCommand(m.getConversationType(), m.getTargetId(),
                m.getSenderUserId(), (CommandMessage) c)) {
            return;
        }
        Message known = m.getUId() == null ? null : store.byUid(m.getConversationType(), m.getTargetId(), m.getUId());
        if (c instanceof RecallNotificationMessage) {
            if (known != null) {
                known.setContent(c);
                known.setObjectName(m.getObjectName());
                store.save(known);
                OnRecallMessageListener l = recallListener;
                if (l != null) {
                    post(() -> l.onMessageRecalled(known, (RecallNotificationMessage) c));
                }
            }
            return;
        }
        if (known != null) {
            return;
        }
        MessageTag tag = c.getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.ISPERSISTED : tag.flag();
        long now = System.currentTimeMillis();
        m.setReceivedTime(now);
        if (m.getSentTime() == 0) {
            m.setSentTime(now);
        }
        m.setSentStatus(Message.SentStatus.SENT);
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            store.insert(m, MessageStore.RECEIVE, (flag & 2) != 0 ? 0 : 1);
        }
        OnReceiveMessageWrapperListener l = receiveListener;
        if (l != null) {
            // This stub always passes false for hasPackage and offline, and left counts only what
            // remains of the current poll batch. The SDK sets offline for messages the server held
            // while the client was away.
            post(() -> l.onReceived(m, left, false, false));
        }
    }

    private static final class Uploader extends IRongCallback.MediaMessageUploader {
        private final Message m;
        private final IRongCallback.ISendMediaMessageCallbackWithUploader cb;
        private final String owner = userId;
        // worker thread only
        private boolean done;
        private boolean canceled;

        Uploader(Message m, IRongCallback.ISendMediaMessageCallbackWithUploader cb) {
            this.m = m;
            this.cb = cb;
        }

        /** False once the user who sent it is no longer connected. */
        private boolean open() {
            if (done) {
                return false;
            }
            if (store == null || !owner.equals(userId)) {
                done = true;
                Message r = copy(m);
                post(() -> cb.onError(r, ErrorCode.IPC_DISCONNECT));
                return false;
            }
            return true;
        }

        @Override
        public void update(int progress) {
            task(() -> {
                if (open()) {
                    Message r = copy(m);
                    post(() -> cb.onProgress(r, progress));
                }
            });
        }

        @Override
        public void success(Uri uri) {
            task(() -> {
                if (!open()) {
                    return;
                }
                done = true;
                if (m.getContent() instanceof MediaMessageContent) {
                    ((MediaMessageContent) m.getContent()).setMediaUrl(uri);
                }
                finish(m, deliver(m), cb::onSuccess, cb::onError);
            });
        }

        @Override
        public void error() {
            task(() -> {
                if (open()) {
                    done = true;
                    finish(m, ErrorCode.RC_MEDIA_EXCEPTION, cb::onSuccess, cb::onError);
                }
            });
        }

        /** Reports the cancel once; a later success() or error() still completes the message. */
        @Override
        public void cancel() {
            task(() -> {
                if (open() && !canceled) {
                    canceled = true;
                    m.setSentStatus(Message.SentStatus.CANCELED);
                    save(m);
                    Message r = copy(m);
                    post(() -> cb.onCanceled(r));
                }
            });
        }
    }
}
