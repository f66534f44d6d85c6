/*
 * Reads and rewrites image messages directly in the messaging SDK's own SQLite file, table
 * RCT_MESSAGE, not in the app database behind DatabaseManager. getRongImSQLiteDatabase opens a new
 * read-write handle on each call, and each method closes the handle it opened. Each row's content
 * column is parsed as JSON, re-serialized and passed to ImageMessage's byte constructor. The
 * message's extra string holds a Gson-encoded ImageCheckStatus. The update methods change its
 * checkStatus, re-encode the message and write it back into content. Both update methods call a
 * query method that opens its own handle: updateImageAuditStatus does so before opening its own,
 * updateImageMessageCheckStatus while its own is still open.
 */
package com.velvevel.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvevel.im.App;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.until.SharedPrefs;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageDao {

    /**
     * The path is built from the app files dir, a fixed segment, the user_id saved in SharedPrefs,
     * and "/storage". It returns null when that file does not exist yet, and every caller checks
     * for that. Any handle returned must be closed by the caller.
     */
    public static SQLiteDatabase getRongImSQLiteDatabase() {
        String rongPath = App.getInstance().getFilesDir() + "/YOUR_RONG_APP_KEY/" + SharedPrefs.getString("user_id", "") + "/storage";
        File file = new File(rongPath);
        if (!file.exists()) {
            return null;
        }
        return SQLiteDatabase.openDatabase(rongPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static ImageMessage queryImageMessage(String targetId, String senderId, String uId) {
        // extra_column5 holds the per-message id compared with uId; queryMessageList copies it
        // into the Message's UId. clazz_name is fixed to "RC:ImgMsg", so only image rows qualify.
        String sql = "select * from RCT_MESSAGE where target_id=? and sender_id=? and clazz_name=? and extra_column5=?";
        SQLiteDatabase database = getRongImSQLiteDatabase();
        if (database == null) {
            return null;
        }
        Cursor cursor = database.rawQuery(sql, new String[]{targetId, senderId, "RC:ImgMsg", uId});
        ImageMessage imageMessage = null;
        // Only the first matching row is decoded. The result stays null when no row matches or its
        // content is not valid JSON.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            try {
                JSONObject json = new JSONObject(content);
                // The JSON is parsed and re-serialized before use; getBytes then encodes it with
                // the platform default charset for ImageMessage.
                String normalizedJson = json.toString();

                byte[] dataByte = normalizedJson.getBytes();
                imageMessage = new ImageMessage(dataByte);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        cursor.close();
        database.close();
        return imageMessage;
    }

    /**
     * conversationType's int value is matched against category_id, and objectName against
     * clazz_name. When the store file is missing this returns null, while a query with no matches
     * returns an empty list.
     */
    public static List<Message> queryMessageList(Conversation.ConversationType conversationType, String targetId, String senderId, String objectName) {
        List<Message> messageList = new ArrayList<>();
        int type = Conversation.ConversationType.GROUP.getValue();
        SQLiteDatabase database = getRongImSQLiteDatabase();
        if (database == null) {
            return null;
        }
        String sql = "select * from RCT_MESSAGE where target_id=? and sender_id=? and clazz_name=? and category_id=?  ";
        Cursor cursor = database.rawQuery(sql, new String[]{targetId, senderId, objectName, conversationType.getValue() + ""});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("content"));
                ImageMessage imageMessage = null;
                try {
                    JSONObject json = new JSONObject(content);
                    String normalizedJson = json.toString();

                    byte[] dataByte = normalizedJson.getBytes();
                    // Each row's content is decoded as an ImageMessage, whatever objectName was
                    // asked for.
                    imageMessage = new ImageMessage(dataByte);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rows whose content fails to parse, or whose extra is empty, are left out. Only
                // messages that carry check data become Message objects.
                if (imageMessage != null && !TextUtils.isEmpty(imageMessage.getExtra())) {
                    Message message = new Message();
                    message.setConversationType(conversationType);
                    message.setTargetId(targetId);
                    message.setObjectName(objectName);
                    message.setSenderUserId(senderId);
                    message.setContent(imageMessage);
                    message.setUId(cursor.getString(cursor.getColumnIndex("extra_column5")));
                    message.setMessageId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
                    message.setSentTime(cursor.getLong(cursor.getColumnIndex("send_time")));
                    // The stored int is mapped back to a SentStatus constant with
                    // SentStatus.setValue.
                    message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("send_status"))));
                    messageList.add(message);
                }
            }
        }
        cursor.close();
        database.close();
        return messageList;
    }

    /**
     * Looks up the message by the four filter columns, then sets checkStatus to 1 when pass is
     * true and 2 when it is false. It stores the re-serialized status back into extra and writes
     * the encoded message over the content of every row with the same filter values. It returns
     * the updated status, or null when the message, the store file or the extra is missing.
     */
    public static ImageCheckStatus updateImageAuditStatus(String targetId, String senderId, String imageId, boolean pass) {
        ImageMessage imageMessage = queryImageMessage(targetId, senderId, imageId);
        if (imageMessage == null)
            return null;
        SQLiteDatabase database = getRongImSQLiteDatabase();
        if (database == null) {
            return null;
        }
        if (TextUtils.isEmpty(imageMessage.getExtra())) {
            database.close();
            return null;
        }

        String content = imageMessage.getExtra();
        ImageCheckStatus imageCheckStatus = new Gson().fromJson(content, ImageCheckStatus.class);

        if (pass) {
            imageCheckStatus.setCheckStatus(1);
        } else {
            imageCheckStatus.setCheckStatus(2);
        }
        imageMessage.setExtra(new Gson().toJson(imageCheckStatus));

        ContentValues contentValues = new ContentValues();
        // encode() yields bytes, which are turned back into a String with the default charset so
        // the content column stays text.
        contentValues.put("content", new String(imageMessage.encode()));
        // When several rows share these four values, all of them get the same new content.
        database.update("RCT_MESSAGE", contentValues, "target_id=? and sender_id=? and clazz_name=? and extra_column5=?", new String[]{targetId, senderId, "RC:ImgMsg", imageId});
        database.close();
        return imageCheckStatus;
    }

    /**
     * Unlike queryMessageList, this returns an empty list rather than null when the store file is
     * missing. Rows whose content is not valid JSON are skipped.
     */
    public static List<ImageMessage> queryImageMessageList(String targetId, String senderId) {
        List<ImageMessage> imageMessages = new ArrayList<>();
        SQLiteDatabase database = getRongImSQLiteDatabase();
        if (database == null) {
            return imageMessages;
        }
        Cursor cursor = database.rawQuery("select * from RCT_MESSAGE where target_id=? and sender_id=? and clazz_name=?", new String[]{targetId, senderId, "RC:ImgMsg"});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("content"));

                try {
                    JSONObject json = new JSONObject(content);
                    String normalizedJson = json.toString();
                    byte[] dataByte = normalizedJson.getBytes();
                    imageMessages.add(new ImageMessage(dataByte));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        database.close();
        return imageMessages;
    }

    /**
     * Finds the first image message between targetId and senderId whose check data has the given
     * checkImageId, sets its checkStatus to 1 and writes it back. The result is the same as
     * passing the review in updateImageAuditStatus, but the lookup goes by check image id instead
     * of extra_column5.
     */
    public static void updateImageMessageCheckStatus(String targetId, String senderId, String checkImageId) {
        SQLiteDatabase database = getRongImSQLiteDatabase();
        if (database == null) {
            return;
        }
        List<ImageMessage> imageMessages = queryImageMessageList(targetId, senderId);
        ImageMessage message = null;
        for (ImageMessage imageMessage : imageMessages) {
            if (TextUtils.isEmpty(imageMessage.getExtra())) {
                continue;
            }
            String content = imageMessage.getExtra();
            ImageCheckStatus imageCheckStatus = new Gson().fromJson(content, ImageCheckStatus.class);
            // The loop breaks at the first match, so at most one message is changed even when
            // several carry the same checkImageId.
            if (imageCheckStatus.getCheckImageId().equals(checkImageId)) {
                imageCheckStatus.setCheckStatus(1);
                imageMessage.setExtra(new Gson().toJson(imageCheckStatus));
                message = imageMessage;
                break;
            }
        }

        // Nothing matched, so the handle is closed and no write happens.
        if (message == null) {
            database.close();
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("content", new String(message.encode()));
        // The matching row, found by the same filter as queryImageMessageList and the same checkImageId.
        Cursor ids = database.rawQuery("select id, content from RCT_MESSAGE where target_id=? and sender_id=? and clazz_name=?", new String[]{targetId, senderId, "RC:ImgMsg"});
        // The list from queryImageMessageList keeps no row ids, so the rows are read again and
        // each content is re-parsed to recover the id of the matching message.
        String rowId = null;
        // Checking rowId in the condition stops at the first hit, which matches the break above.
        // Rows that fail to parse are skipped in both scans, so both scans pick the same row.
        while (rowId == null && ids.moveToNext()) {
            try {
                // Column 1 is content and column 0 is id, following the order of the select list.
                ImageMessage row = new ImageMessage(new JSONObject(ids.getString(1)).toString().getBytes());
                if (!TextUtils.isEmpty(row.getExtra()) && checkImageId.equals(new Gson().fromJson(row.getExtra(), ImageCheckStatus.class).getCheckImageId())) {
                    rowId = ids.getString(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ids.close();
        if (rowId != null) {
            // Updating by id touches exactly one row, while updateImageAuditStatus writes to every
            // row that matches its filter.
            database.update("RCT_MESSAGE", contentValues, "id=?", new String[]{rowId});
        }
        database.close();
    }
}
