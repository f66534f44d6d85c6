// Stand-in for the app's backend: the IM relay of notes/IM-WIRE.md (im/connect, im/send, im/pull, im/recall)
// that the RongCloud stand-in talks to, plus the server-side event and SYSTEM messages the backend queues.
// Callers hold the Store lock.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps in-memory per-user IM queues. send checks the IM token, stamps sender, uid and time, then
 * copies the message to every other group member, or to a private target with the copy's targetId
 * set to the sender, and keeps it by uid so its sender can recall it. A recall queues an RC:RcNtf
 * with the original uid to the same recipients. pull returns and clears the caller's queue, but
 * gives 409 when a given session is not the one from the caller's latest connect. Group events,
 * image audit results and SYSTEM notices are built by msg and queued the same way, and queue drops
 * messages for user ids the store lacks.
 */
final class ImRelay {
    static final int PRIVATE = 1, GROUP = 3, SYSTEM = 6;

    static final class Msg {
        String uid;
        int conversationType;
        String targetId;
        String senderUserId;
        String objectName;
        String content;
        long sentTime;

        Msg copy(String target) {
            Msg m = new Msg();
            m.uid = uid;
            m.conversationType = conversationType;
            m.targetId = target;
            m.senderUserId = senderUserId;
            m.objectName = objectName;
            m.content = content;
            m.sentTime = sentTime;
            return m;
        }
    }

    private final Store store;
    private final Map<Integer, List<Msg>> queues = new HashMap<>();
    private final Map<String, Msg> sent = new HashMap<>();
    /** The session of each user's latest connect: a client with an older one was kicked offline. */
    private final Map<Integer, String> sessions = new HashMap<>();

    ImRelay(Store store) {
        this.store = store;
    }

    private Store.User user(String imToken) {
        Store.User u = imToken == null ? null : store.byImToken(imToken);
        if (u == null) throw new Store.Fail(401, "token incorrect");
        return u;
    }

    Object connect(BackendServer.Req r) {
        Store.User u = user(r.s("token"));
        String session = Store.hex(16);
        sessions.put(u.id, session);
        return Store.m("userId", String.valueOf(u.id), "session", session);
    }

    Msg send(BackendServer.Req r) {
        Store.User me = user(r.imToken);
        Msg m = Store.GSON.fromJson(r.text(), Msg.class);
        if (m == null || m.objectName == null || m.targetId == null) throw new Store.Fail(400, "bad message");
        m.senderUserId = String.valueOf(me.id);
        m.uid = UUID.randomUUID().toString();
        m.sentTime = System.currentTimeMillis();
        if (m.conversationType == GROUP) {
            Store.Group g = store.groups.get(parse(m.targetId));
            Store.Member sender = g == null ? null : g.members.get(me.id);
            if (sender == null) throw new Store.Fail(403, "not in group");
            if (Store.banned(sender) || g.allBanned && sender.type == 1) throw new Store.Fail(403, "forbidden in group");
            deliver(m, g.members.keySet(), me.id);
            autoReview(g, m, me);
        } else if (m.conversationType == PRIVATE) {
            if (store.users.get(parse(m.targetId)) == null) throw new Store.Fail(404, "unknown user");
            queue(parse(m.targetId), m.copy(m.senderUserId));
        } else {
            throw new Store.Fail(400, "bad conversation type");
        }
        sent.put(m.uid, m);
        return m;
    }

    /** An image or file sent in a chat (multipart "file"): stored and served under files/. */
    Object upload(BackendServer.Req r) {
        user(r.imToken);
        byte[] data = r.files.get("file");
        if (data == null) throw new Store.Fail(400, "file is empty");
        String key = UUID.randomUUID() + "-" + r.s("name");
        store.blobs.put(key, data);
        return Store.m("url", store.base + "files/" + key);
    }

    List<Msg> pull(BackendServer.Req r) {
        Store.User u = user(r.imToken);
        String session = r.s("session");
        if (session != null && !session.equals(sessions.get(u.id))) throw new Store.Fail(409, "kicked offline");
        List<Msg> q = queues.remove(u.id);
        return q == null ? new ArrayList<Msg>() : q;
    }

    Msg recall(BackendServer.Req r) {
        Store.User me = user(r.imToken);
        JsonObject o = JsonParser.parseString(r.text()).getAsJsonObject();
        Msg orig = o.has("uid") ? sent.get(o.get("uid").getAsString()) : null;
        if (orig == null) throw new Store.Fail(404, "unknown message");
        if (!orig.senderUserId.equals(String.valueOf(me.id))) throw new Store.Fail(403, "not the sender");
        long now = System.currentTimeMillis();
        Msg n = msg(orig.conversationType, orig.targetId, me.id + "", "RC:RcNtf", Store.m("operatorId", me.id + "",
                "recallTime", now, "originalObjectName", orig.objectName, "uid", orig.uid));
        n.uid = orig.uid;
        if (orig.conversationType == GROUP) {
            Store.Group g = store.groups.get(parse(orig.targetId));
            if (g != null) deliver(n, g.members.keySet(), me.id);
        } else {
            queue(parse(orig.targetId), n.copy(n.senderUserId));
        }
        return n;
    }

    /** Auto review mode (3): the server passes a waiting image (extra with checkStatus) at once. */
    private void autoReview(Store.Group g, Msg m, Store.User sender) {
        if (g.imageSendType != 3 || !"RC:ImgMsg".equals(m.objectName)) return;
        try {
            String extra = JsonParser.parseString(m.content).getAsJsonObject().get("extra").getAsString();
            if (!JsonParser.parseString(extra).getAsJsonObject().has("checkStatus")) return;
        } catch (RuntimeException notUnderReview) {
            return;
        }
        Store.Member sm = g.members.get(sender.id);
        deliver(msg(GROUP, g.id + "", Store.SYS, "IM:ImgAuditResult", Store.m("status", 0, "userId", sender.id + "",
                "messageId", m.uid, "userNickname", sm.nickname)), g.members.keySet(), 0);
    }

    /** A group event from the acting user, to every member in the list. */
    void event(Store.Group g, int actor, Collection<Integer> to, String objectName, Object content) {
        deliver(msg(GROUP, g.id + "", actor + "", objectName, content), to, 0);
    }

    void event(Store.Group g, int actor, String objectName, Object content) {
        event(g, actor, new ArrayList<>(g.members.keySet()), objectName, content);
    }

    /** A SYSTEM notice from user 10000: sysMsgType 0 join request, 1 removed/manager change, 2 dissolved, 3 paid, 4 fee due. */
    void system(int to, int sysMsgType, Object bean) {
        queue(to, msg(SYSTEM, Store.SYS, Store.SYS, "IM:Sys", Store.m("sysMsgType", sysMsgType, "msgContentJson", Store.GSON.toJson(bean))));
    }

    private Msg msg(int type, String target, String sender, String objectName, Object content) {
        Msg m = new Msg();
        m.uid = UUID.randomUUID().toString();
        m.conversationType = type;
        m.targetId = target;
        m.senderUserId = sender;
        m.objectName = objectName;
        m.content = Store.GSON.toJson(content);
        m.sentTime = System.currentTimeMillis();
        return m;
    }

    private void deliver(Msg m, Collection<Integer> to, int except) {
        for (int id : new ArrayList<>(to)) {
            if (id != except) queue(id, m.copy(m.targetId));
        }
    }

    private void queue(int userId, Msg m) {
        if (store.users.containsKey(userId)) queues.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
