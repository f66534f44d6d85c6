/*
 * Reads an external SQLite store kept in a per-user folder under the app's files directory and
 * queries its RCT_MESSAGE table; each query opens its own handle and closes it together with the
 * cursor.
 */
package com.velvevel.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvevel.im.App;
import com.velvevel.im.until.SharedPrefs;

import java.io.File;

public class RongMessageDao {

    public static SQLiteDatabase getRongImSQLiteDatabase() {
        // With user_id 42 the path is the files directory, the fixed folder, then 42/storage; null
        // is returned when no such file exists, and the caller owns and must close the opened
        // handle.
        String dbPath = App.getInstance().getFilesDir() + "/YOUR_RONG_APP_KEY/" + SharedPrefs.getString("user_id", "") + "/storage";
        if (!new File(dbPath).exists()) {
            return null;
        } else {
            return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * True only when a message matches target, extra_column5 and class name together; false also
     * when the store file is missing.
     */
    public static boolean checkForPresenceMessage(String targetId, String targetStr, String clazzName){
        SQLiteDatabase rongImdb = getRongImSQLiteDatabase();
        if (rongImdb == null) {
            return false;
        }
        Cursor cursor = rongImdb.rawQuery(
                "select * from RCT_MESSAGE where target_id=? and extra_column5=? and clazz_name=?",
                new String[]{targetId, targetStr, clazzName});

        boolean isExist = false;
        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }

        cursor.close();
        rongImdb.close();

        return isExist;
    }

    /**
     * Returns the id of the first message whose extra_column5 equals identification, or -1 when
     * there is no match or no store file.
     */
    public static int queryReplayMessageId(String targetId, String identification){
        SQLiteDatabase rongImdb = getRongImSQLiteDatabase();
        if (rongImdb == null) {
            return -1;
        }
        Cursor cursor = rongImdb.rawQuery(
                "select * from RCT_MESSAGE where target_id=? and extra_column5=?",
                new String[]{targetId, identification});

        int replayMessageId = -1;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            replayMessageId = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        rongImdb.close();

        return replayMessageId;
    }
}
