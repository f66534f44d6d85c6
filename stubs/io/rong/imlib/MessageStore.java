// Stand-in plumbing, not part of the SDK: one user's local store, the SQLite file
// <files>/<app key>/<user id>/storage that the app's RongMessageDao/ImageMessageDao also open.
// RCT_MESSAGE: clazz_name = @MessageTag value, content = encode() as UTF-8 text, extra_column5 = UID,
// category_id = ConversationType value, message_direction 1 sent / 2 received, read_status bit 1 =
// read, times in ms, send_status = SentStatus value, search_text = searchable words.
// RCT_CONVERSATION: per-conversation settings; listed = shown in the conversation list.
package io.rong.imlib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MessageStore {

    static final int SEND = 1;
    static final int RECEIVE = 2;
    private static final String BASE = "target_id=? AND category_id=?";
    private static final String NEWEST = "send_time DESC, id DESC";

    private final SQLiteDatabase db;

    MessageStore(File file) {
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS RCT_MESSAGE (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " target_id TEXT NOT NULL, category_id INTEGER NOT NULL, message_direction INTEGER,"
                + " read_status INTEGER DEFAULT 0, receive_time INTEGER, send_time INTEGER, clazz_name TEXT,"
                + " content TEXT, send_status INTEGER, sender_id TEXT, extra TEXT, extra_column5 TEXT, search_text TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS RCT_MESSAGE_TIME ON RCT_MESSAGE (target_id, category_id, send_time)");
        db.execSQL("CREATE TABLE IF NOT EXISTS RCT_CONVERSATION (target_id TEXT NOT NULL, category_id INTEGER NOT NULL,"
                + " listed INTEGER DEFAULT 0, is_top INTEGER DEFAULT 0, notification_status INTEGER DEFAULT 1,"
                + " draft_message TEXT, update_time INTEGER DEFAULT 0, PRIMARY KEY (target_id, category_id))");
    }

    void close() {
        db.close();
    }

    /** Stores m and sets its message id; lists its conversation. */
    void insert(Message m, int direction, int readStatus) {
        ContentValues v = values(m);
        v.put("target_id", m.getTargetId());
        v.put("category_id", m.getConversationType().getValue());
        v.put("sender_id", m.getSenderUserId());
        v.put("message_direction", direction);
        v.put("read_status", readStatus);
        v.put("receive_time", m.getReceivedTime());
        v.put("send_time", m.getSentTime());
        m.setMessageId((int) db.insertOrThrow("RCT_MESSAGE", null, v));
        settings(m.getConversationType(), m.getTargetId(), "listed=1, update_time=MAX(update_time, ?)", m.getSentTime());
    }

    /** Rewrites the changeable columns of the row m.getMessageId(). */
    void save(Message m) {
        db.update("RCT_MESSAGE", values(m), "id=?", new String[]{String.valueOf(m.getMessageId())});
    }

    private static ContentValues values(Message m) {
        ContentValues v = new ContentValues();
        MessageContent c = m.getContent();
        v.put("clazz_name", m.getObjectName());
        v.put("content", c == null ? null : new String(c.encode(), StandardCharsets.UTF_8));
        v.put("search_text", c instanceof TextMessage ? ((TextMessage) c).getContent()
                : c instanceof FileMessage ? ((FileMessage) c).getName() : null);
        v.put("send_status", m.getSentStatus() == null ? null : m.getSentStatus().getValue());
        v.put("extra", m.getExtra());
        v.put("extra_column5", m.getUId());
        return v;
    }

    /** Older than message oldestId (newest when oldestId <= 0), newest first; tag null = any type. */
    List<Message> history(ConversationType type, String targetId, String tag, int oldestId, int count) {
        List<String> args = new ArrayList<>();
        Collections.addAll(args, key(type, targetId));
        String where = BASE;
        if (tag != null) {
            where += " AND clazz_name=?";
            args.add(tag);
        }
        if (oldestId > 0) {
            List<Message> oldest = query("id=?", new String[]{String.valueOf(oldestId)}, null, 1);
            String time = String.valueOf(oldest.isEmpty() ? Long.MAX_VALUE : oldest.get(0).getSentTime());
            where += " AND (send_time<? OR (send_time=? AND id<?))";
            Collections.addAll(args, time, time, String.valueOf(oldestId));
        }
        return query(where, args.toArray(new String[0]), NEWEST, count);
    }

    /** Up to after messages newer than time, those sent at time, up to before older ones; newest first. */
    List<Message> around(ConversationType type, String targetId, long time, int before, int after) {
        List<Message> list = after > 0
                ? query(BASE + " AND send_time>?", key(type, targetId, time), "send_time ASC, id ASC", after)
                : new ArrayList<>();
        Collections.reverse(list);
        list.addAll(query(BASE + " AND send_time=?", key(type, targetId, time), "id DESC", 0));
        if (before > 0) {
            list.addAll(query(BASE + " AND send_time<?", key(type, targetId, time), NEWEST, before));
        }
        return list;
    }

    /** Text/file-name matches, sent before begin (any time when begin <= 0), newest first; count 0 = all. */
    List<Message> search(ConversationType type, String targetId, String keyword, int count, long begin) {
        String where = BASE + " AND instr(lower(search_text), lower(?))>0";
        return begin > 0
                ? query(where + " AND send_time<?", key(type, targetId, keyword, begin), NEWEST, count)
                : query(where, key(type, targetId, keyword), NEWEST, count);
    }

    Message byUid(ConversationType type, String targetId, String uid) {
        List<Message> list = query(BASE + " AND extra_column5=?", key(type, targetId, uid), null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    boolean delete(int[] ids) {
        for (int id : ids) {
            db.delete("RCT_MESSAGE", "id=?", new String[]{String.valueOf(id)});
        }
        return true;
    }

    boolean clear(ConversationType type, String targetId) {
        db.delete("RCT_MESSAGE", BASE, key(type, targetId));
        return true;
    }

    /** Marks received messages sent up to time as read. */
    boolean markRead(ConversationType type, String targetId, long time) {
        db.execSQL("UPDATE RCT_MESSAGE SET read_status=read_status|1 WHERE " + BASE
                + " AND message_direction=2 AND send_time<=?", key(type, targetId, time));
        return true;
    }

    /** Listed conversations, pinned first, then by latest message time; where adds " AND ..." filters. */
    List<Conversation> conversations(String where, String... args) {
        List<Conversation> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT * FROM RCT_CONVERSATION WHERE listed=1" + where
                + " ORDER BY is_top DESC, update_time DESC", args)) {
            while (c.moveToNext()) {
                ConversationType type = ConversationType.setValue((int) num(c, "category_id"));
                String targetId = text(c, "target_id");
                Conversation v = new Conversation();
                v.setConversationType(type);
                v.setTargetId(targetId);
                v.setTop(num(c, "is_top") == 1);
                v.setNotificationStatus(Conversation.ConversationNotificationStatus.setValue((int) num(c, "notification_status")));
                v.setDraft(text(c, "draft_message"));
                v.setUnreadMessageCount((int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM RCT_MESSAGE WHERE "
                        + BASE + " AND message_direction=2 AND (read_status&1)=0", key(type, targetId)));
                List<Message> last = query(BASE, key(type, targetId), NEWEST, 1);
                if (!last.isEmpty()) {
                    Message m = last.get(0);
                    v.setLatestMessage(m.getContent());
                    v.setObjectName(m.getObjectName());
                    v.setSenderUserId(m.getSenderUserId());
                    v.setSentTime(m.getSentTime());
                    v.setReceivedTime(m.getReceivedTime());
                }
                list.add(v);
            }
        }
        return list;
    }

    Conversation conversation(ConversationType type, String targetId) {
        List<Conversation> list = conversations(" AND " + BASE, key(type, targetId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Creates the settings row if missing, then runs "UPDATE ... SET set" with args. */
    void settings(ConversationType type, String targetId, String set, Object... args) {
        db.execSQL("INSERT OR IGNORE INTO RCT_CONVERSATION (target_id, category_id) VALUES (?,?)", key(type, targetId));
        Object[] all = new Object[args.length + 2];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = targetId;
        all[args.length + 1] = type.getValue();
        db.execSQL("UPDATE RCT_CONVERSATION SET " + set + " WHERE " + BASE, all);
    }

    int notificationStatus(ConversationType type, String targetId) {
        settings(type, targetId, "listed=listed");
        return (int) DatabaseUtils.longForQuery(db, "SELECT notification_status FROM RCT_CONVERSATION WHERE " + BASE,
                key(type, targetId));
    }

    private List<Message> query(String where, String[] args, String order, int limit) {
        List<Message> list = new ArrayList<>();
        try (Cursor c = db.query("RCT_MESSAGE", null, where, args, null, null, order, limit > 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) {
                Message m = new Message();
                m.setMessageId((int) num(c, "id"));
                m.setTargetId(text(c, "target_id"));
                m.setConversationType(ConversationType.setValue((int) num(c, "category_id")));
                m.setSenderUserId(text(c, "sender_id"));
                m.setObjectName(text(c, "clazz_name"));
                String content = text(c, "content");
                m.setContent(RongIMClient.decode(m.getObjectName(), content == null ? null : content.getBytes(StandardCharsets.UTF_8)));
                m.setSentTime(num(c, "send_time"));
                m.setReceivedTime(num(c, "receive_time"));
                m.setSentStatus(Message.SentStatus.setValue((int) num(c, "send_status")));
                m.setExtra(text(c, "extra"));
                m.setUId(text(c, "extra_column5"));
                list.add(m);
            }
        }
        return list;
    }

    private static String[] key(ConversationType type, String targetId, Object... more) {
        String[] key = new String[more.length + 2];
        key[0] = targetId;
        key[1] = String.valueOf(type.getValue());
        for (int i = 0; i < more.length; i++) {
            key[i + 2] = String.valueOf(more[i]);
        }
        return key;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long num(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }
}
