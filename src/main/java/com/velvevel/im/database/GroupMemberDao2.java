/*
 * Reads and updates rows of special_group_member_table, where each row is one member of a group
 * identified by member_group_id and member_id. Every method except insertOrReplace gets the shared
 * database from DatabaseManager and calls closeDatabase before returning, so each open is paired
 * with one close. insertOrReplace writes through a handle the caller supplies and leaves it open.
 * Queries copy each column onto a GroupPersonBean, and each update method changes one column on
 * the rows that match a group and member id.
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

public class GroupMemberDao2 {
    /**
     * replace inserts the row, or on a key conflict deletes the clashing row and inserts the new
     * one. "_id" is only the null-column hack used when contentValues is empty. The caller owns
     * the handle, so nothing is opened or closed here.
     */
    public static void insertOrReplace(SQLiteDatabase database, ContentValues contentValues) {
        database.replace("special_group_member_table", "_id", contentValues);
    }

    public static List<GroupPersonBean> queryMemberList(Context context, int groupsId, String query) {
        List<GroupPersonBean> groupPersonBeans = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        // A null or empty query returns every member of the group. Otherwise the nickname must
        // contain the query: "an" becomes "%an%", which matches "Dan". The query is bound as an
        // argument, so any % or _ inside it still acts as a wildcard.
        if (TextUtils.isEmpty(query)) {
            String sql = "select * from special_group_member_table where member_group_id=? ";
            // The int id is turned into a string (5 becomes "5") because rawQuery takes only
            // string bind arguments.
            cursor = database.rawQuery(sql, new String[]{groupsId + ""});
        } else {
            String sql = "select * from special_group_member_table where member_group_id=? and member_nickname like ?";
            cursor = database.rawQuery(sql, new String[]{groupsId + "", "%" + query + "%"});
        }

        // When nothing matches, the loop never runs and an empty list is returned, never null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                GroupPersonBean person = new GroupPersonBean();
                person.setGroupsId(cursor.getInt(cursor.getColumnIndex("member_group_id")));
                person.setUserId(cursor.getInt(cursor.getColumnIndex("member_id")));
                person.setMembersNickname(cursor.getString(cursor.getColumnIndex("member_nickname")));
                person.setImgPath(cursor.getString(cursor.getColumnIndex("member_image")));
                person.setMembersType(cursor.getInt(cursor.getColumnIndex("member_type")));
                person.setMembersLevel(cursor.getInt(cursor.getColumnIndex("member_level")));
                person.setMembersPoints(cursor.getInt(cursor.getColumnIndex("member_points")));
                person.setActive(cursor.getInt(cursor.getColumnIndex("member_active")));
                person.setActiveTime(cursor.getString(cursor.getColumnIndex("member_active_time")));
                person.setExpirationDate(cursor.getString(cursor.getColumnIndex("member_expiration_date")));
                groupPersonBeans.add(person);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groupPersonBeans;
    }

    public static void updateMemberNickName(Context context, int groupsId, int memberId, String memberNickname) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("member_nickname", memberNickname);
        // If no row matches, update changes nothing and raises no error. If several rows share the
        // group and member pair, all of them get the new nickname.
        database.update("special_group_member_table",
                values, "member_group_id=? and member_id=? ",
                new String[]{groupsId + "", memberId + ""});
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void updateMemberType(Context context, int groupsId, int memberId, int memberType) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("member_type", memberType);
        // Same filter as the nickname update, so only member_type changes on the matching rows.
        database.update("special_group_member_table",
                values, "member_group_id=? and member_id=? ",
                new String[]{groupsId + "", memberId + ""});
        DatabaseManager.getInstance().closeDatabase();
    }

    public static GroupPersonBean queryMemberInfo(Context context, int groupsId, int memberId) {
        GroupPersonBean groupPerson = new GroupPersonBean();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        String sql = "select * from special_group_member_table where member_group_id=? and member_id=? ";
        Cursor cursor = database.rawQuery(sql, new String[]{groupsId + "", memberId + ""});
        // Only the first matching row is read. When none matches, the bean created above is
        // returned with its default field values rather than null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            groupPerson.setGroupsId(cursor.getInt(cursor.getColumnIndex("member_group_id")));
            groupPerson.setUserId(cursor.getInt(cursor.getColumnIndex("member_id")));
            groupPerson.setMembersNickname(cursor.getString(cursor.getColumnIndex("member_nickname")));
            groupPerson.setImgPath(cursor.getString(cursor.getColumnIndex("member_image")));
            groupPerson.setMembersType(cursor.getInt(cursor.getColumnIndex("member_type")));
            groupPerson.setMembersLevel(cursor.getInt(cursor.getColumnIndex("member_level")));
            groupPerson.setMembersPoints(cursor.getInt(cursor.getColumnIndex("member_points")));
            groupPerson.setActive(cursor.getInt(cursor.getColumnIndex("member_active")));
            groupPerson.setActiveTime(cursor.getString(cursor.getColumnIndex("member_active_time")));
            groupPerson.setExpirationDate(cursor.getString(cursor.getColumnIndex("member_expiration_date")));
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groupPerson;
    }

    /**
     * The value is fixed at 1, so this method can only set a member active and never clears the
     * flag.
     */
    public static void updateMemberActive(int groupsId, int memberId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("member_active", 1);
        database.update("special_group_member_table",
                values, "member_group_id=? and member_id=? ",
                new String[]{groupsId + "", memberId + ""});
        DatabaseManager.getInstance().closeDatabase();
    }
}
