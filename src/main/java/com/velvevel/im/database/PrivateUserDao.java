/*
 * Stores and looks up private chat users keyed by their user id, using the same paired open and
 * close on the DatabaseManager handle; insert adds a new row on every call, while the lookups read
 * the first match.
 */
package com.velvevel.im.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvevel.im.bean.PrivateUserBean;

public class PrivateUserDao {

    public static void inserPrivateUser(Context context, PrivateUserBean userBean){
        // Logs the whole bean through its toString at info level before writing.
        Log.i("info", "inserPrivateUser: " + userBean.toString());
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.PRIVATE_USER_GROUP_ID, userBean.getGroupId());
        values.put(DatabaseHelper.PRIVATE_USER_ID, userBean.getUserId());
        values.put(DatabaseHelper.PRIVATE_USER_IMAGE, userBean.getUserImage());
        values.put(DatabaseHelper.PRIVATE_USER_NICKNAME, userBean.getNickname());
        // No existence check is made, so inserting the same user twice leaves two rows with that
        // id.
        db.insert(DatabaseHelper.PRIVATE_USER_TABLE, DatabaseHelper.PRIVATE_ID, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * True when at least one row has this id; the id is bound as a string and matched through the
     * column's INTEGER affinity.
     */
    public static boolean checkPrivateUser(Context context, int privateUserId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.PRIVATE_USER_TABLE
                        + " where " + DatabaseHelper.PRIVATE_USER_ID + "=? ",
                new String[]{"" + privateUserId});

        boolean isExist = false;
        if (cursor != null && cursor.getCount() > 0){
            isExist = true;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return isExist;
    }

    /**
     * Returns null when no row matches; with duplicate ids only the first row's group, nickname
     * and image are returned.
     */
    public static PrivateUserBean queryPrivateUser(Context context, int privateUserId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.PRIVATE_USER_TABLE
                        + " where " + DatabaseHelper.PRIVATE_USER_ID + "=? ",
                new String[]{"" + privateUserId});

        PrivateUserBean userBean = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            userBean = new PrivateUserBean();
            userBean.setGroupId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PRIVATE_USER_GROUP_ID)));
            userBean.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PRIVATE_USER_ID)));
            userBean.setNickname(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PRIVATE_USER_NICKNAME)));
            userBean.setUserImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PRIVATE_USER_IMAGE)));
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return userBean;
    }

    public static void deletePrivateUser(Context context, int privateUserId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Removes every row with this id, duplicates included; the int id is inlined as a number.
        db.execSQL("delete from " + DatabaseHelper.PRIVATE_USER_TABLE
                + " where " + DatabaseHelper.PRIVATE_USER_ID + "=" + privateUserId);
        DatabaseManager.getInstance().closeDatabase();
    }
}
