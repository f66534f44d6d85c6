/*
 * Reads and writes the group member table through a shared handle from DatabaseManager; every
 * method opens it first and calls closeDatabase before returning, so opens and closes stay paired.
 * Writing a group is a full replacement: its rows are deleted, then each member is inserted and
 * the same values are passed to GroupMemberDao2. The lookups bind group and user ids as query
 * arguments and map each row onto a GroupPersonBean, while the updates change one column for
 * matching rows.
 */
package com.velvevel.im.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velvevel.im.bean.GroupPersonBean;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao {

    /**
     * Calling with an empty list just clears the group; a null list throws after the delete has
     * already run. Rows take their group from each bean's getGroupsId, not from groupId, so the
     * delete and the inserts cover the same rows only when those match.
     */
    public static void inserMemberListByGroupId(Context context, int groupId, List<GroupPersonBean> groupPersonBeans) {
        // 删除该群成员
        deleteMemberListByGroupId(context, groupId);

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        for (GroupPersonBean person : groupPersonBeans) {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.MEMBER_GROUP_ID, person.getGroupsId());
            values.put(DatabaseHelper.MEMBER_ID, person.getUserId());
            values.put(DatabaseHelper.MEMBER_NICKNAME, person.getMembersNickname());
            values.put(DatabaseHelper.MEMBER_IMAGE, person.getImgPath());
            values.put(DatabaseHelper.MEMBER_TYPE, person.getMembersType());
            values.put(DatabaseHelper.MEMBER_LEVEL, person.getMembersLevel());
            values.put(DatabaseHelper.MEMBER_POINTS, person.getMembersPoints());
            values.put(DatabaseHelper.MEMBER_ACTIVE_TIME, person.getActiveTime());
            values.put(DatabaseHelper.MEMBER_EXPIRATION_DATE, person.getExpirationDate());
            values.put(DatabaseHelper.MEMBER_ACTIVE, person.getActive());
            // Each insert commits on its own, since no transaction wraps the loop;
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing.
            db.insert(DatabaseHelper.MEMBER_TABLE, DatabaseHelper.ID, values);

            // The same ContentValues and open handle go to GroupMemberDao2 before the handle is
            // closed after the loop.
            GroupMemberDao2.insertOrReplace(db, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void deleteMemberListByGroupId(Context context, int groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // groupId is an int, so concatenating it straight into the SQL yields a plain number such
        // as member_group_id=7.
        db.execSQL("delete from " + DatabaseHelper.MEMBER_TABLE + " where " + DatabaseHelper.MEMBER_GROUP_ID + "=" + groupId);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns true when at least one row matches the pair; the ids are bound as strings, and
     * SQLite applies the column's INTEGER affinity so "7" matches 7.
     */
    public static Boolean checkMemberInfo(Context context, int groupId, int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.MEMBER_TABLE
                        + " where " + DatabaseHelper.MEMBER_GROUP_ID + "=? and " + DatabaseHelper.MEMBER_ID + "=? ",
                new String[]{"" + groupId, "" + userId});

        Boolean isExist = false;
        if (cursor != null && cursor.getCount() > 0){
            isExist = true;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return isExist;
    }

    /**
     * Returns null when no row matches; with duplicates only the first row is read.
     */
    public static GroupPersonBean queryMemberInfo(Context context, int groupId, int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.MEMBER_TABLE
                        + " where " + DatabaseHelper.MEMBER_GROUP_ID + "=? and " + DatabaseHelper.MEMBER_ID + "=? ",
                new String[]{"" + groupId, "" + userId});

        GroupPersonBean person = null;
        // moveToNext from the position before the first row lands on the first row.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            person = new GroupPersonBean();
            person.setGroupsId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_GROUP_ID)));
            person.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_ID)));
            person.setMembersNickname(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_NICKNAME)));
            person.setImgPath(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_IMAGE)));
            person.setMembersType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_TYPE)));
            person.setMembersLevel(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_LEVEL)));
            person.setMembersPoints(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_POINTS)));
            person.setActive(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_ACTIVE)));
            person.setActiveTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_ACTIVE_TIME)));
            person.setExpirationDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_EXPIRATION_DATE)));
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return person;
    }

    /**
     * Returns null both when no row matches and when the stored nickname is NULL.
     */
    public static String queryMemberNickname(Context context, int groupId, int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.MEMBER_TABLE
                        + " where " + DatabaseHelper.MEMBER_GROUP_ID + "=? and " + DatabaseHelper.MEMBER_ID + "=? ",
                new String[]{"" + groupId, "" + userId});

        String nickName = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            nickName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_NICKNAME));
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return nickName;
    }

    /**
     * Changes only MEMBER_TABLE, not the special member table, and renames every row for the pair
     * when duplicates exist.
     */
    public static void updateMemberNickName(Context context, int groupId, int userId, String withName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.MEMBER_NICKNAME, withName);
        db.update(DatabaseHelper.MEMBER_TABLE, values,
                DatabaseHelper.MEMBER_GROUP_ID + "=? and " + DatabaseHelper.MEMBER_ID + "=? ",
                new String[]{"" + groupId, "" + userId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Sets the active flag to 1 for the pair; no method in this class sets it to another value.
     */
    public static void updateMemberActive(int groupId, int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.MEMBER_ACTIVE, 1); // 属于活跃状态
        db.update(DatabaseHelper.MEMBER_TABLE, values,
                DatabaseHelper.MEMBER_GROUP_ID + "=? and " + DatabaseHelper.MEMBER_ID + "=? ",
                new String[]{"" + groupId, "" + userId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Writes memberType as given, with no range check; only MEMBER_TABLE is changed.
     */
    public static void updateMemberType(Context context, int groupId, int userId, int memberType) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.MEMBER_TYPE, memberType);
        db.update(DatabaseHelper.MEMBER_TABLE, values,
                DatabaseHelper.MEMBER_GROUP_ID + "=? and " + DatabaseHelper.MEMBER_ID + "=? ",
                new String[]{"" + groupId, "" + userId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * An empty or null queryStr lists the whole group; otherwise it filters by nickname substring,
     * so "an" matches "Dan" and "Anna" because SQLite LIKE ignores ASCII case. Any % or _ in
     * queryStr acts as a wildcard too. The result is never null, only empty.
     */
    public static List<GroupPersonBean> queryMemberList(Context context, int groupId, String queryStr) {
        List<GroupPersonBean> groupPersonBeans = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor;
        if (TextUtils.isEmpty(queryStr)) {
            cursor = db.rawQuery("select * from " + DatabaseHelper.MEMBER_TABLE
                            + " where " + DatabaseHelper.MEMBER_GROUP_ID + "=? ",
                    new String[]{"" + groupId});
        } else {
            // groupId is inlined as a number while the pattern is bound, so user text never
            // becomes part of the SQL.
            String queryString = "select * from " + DatabaseHelper.MEMBER_TABLE
                    + " where " + DatabaseHelper.MEMBER_GROUP_ID + "=" + groupId +
                    " and " + DatabaseHelper.MEMBER_NICKNAME + " like ?";
            cursor = db.rawQuery(queryString, new String[]{"%" + queryStr + "%"});
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                GroupPersonBean person = new GroupPersonBean();
                person.setGroupsId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_GROUP_ID)));
                person.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_ID)));
                person.setMembersNickname(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_NICKNAME)));
                person.setImgPath(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_IMAGE)));
                person.setMembersType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_TYPE)));
                person.setMembersLevel(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_LEVEL)));
                person.setMembersPoints(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_POINTS)));
                person.setActive(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MEMBER_ACTIVE)));
                person.setActiveTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_ACTIVE_TIME)));
                person.setExpirationDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MEMBER_EXPIRATION_DATE)));
                groupPersonBeans.add(person);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return groupPersonBeans;
    }
}
