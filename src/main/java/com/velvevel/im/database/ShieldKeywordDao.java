/*
 * Keeps a local copy of each group's blocked keywords in shield_keyword_table.
 * notifyGroupShieldKeyword replaces a group's set by deleting that group's rows and then inserting
 * the given list, and queryShieldKeywords reads them back as ShieldKeywordBean objects. Each
 * method opens and closes the shared database through DatabaseManager, so the delete and the
 * inserts run under separate opens.
 */
package com.velvevel.im.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvevel.im.bean.ShieldKeywordBean;

import java.util.ArrayList;
import java.util.List;

public class ShieldKeywordDao {
    public static void notifyGroupShieldKeyword(Context context, String groupId, List<ShieldKeywordBean> shieldKeywordBeans) {
        // The delete runs before the list is checked, so passing null or an empty list clears the
        // group's keywords.
        deleteGroupShieldKeyword(context, groupId);
        if (shieldKeywordBeans == null || shieldKeywordBeans.size() <= 0)
            return;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        for (ShieldKeywordBean shieldKeyword : shieldKeywordBeans) {
            ContentValues values = new ContentValues();
            values.put("banId", shieldKeyword.getBanId());
            // Rows are stored under each bean's own groupsId, not under the groupId argument used
            // for the delete.
            values.put("groupsId", shieldKeyword.getGroupsId());
            values.put("banWord", shieldKeyword.getBanWord());
            values.put("enWord", shieldKeyword.getEnWord());
            values.put("pinyin", shieldKeyword.getPinyin());
            // Each insert runs on its own, with no transaction around the loop. A failed insert
            // returns -1 without throwing, and the loop moves on to the next keyword.
            database.insert("shield_keyword_table", "_id", values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void deleteGroupShieldKeyword(Context context, String groupId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        String sql = "delete from shield_keyword_table where groupsId=?";
        // groupId is bound as an argument rather than pasted into the SQL text.
        database.execSQL(sql, new Object[]{groupId});
        DatabaseManager.getInstance().closeDatabase();
    }

    public static List<ShieldKeywordBean> queryShieldKeywords(Context context, String groupId) {
        List<ShieldKeywordBean> shieldKeywordBeans = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        String sql = "select * from shield_keyword_table where groupsId=? ";
        Cursor cursor = database.rawQuery(sql, new String[]{groupId});
        // When the group has no rows, an empty list is returned, never null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ShieldKeywordBean shieldKeywordBean = new ShieldKeywordBean();
                shieldKeywordBean.setBanId(cursor.getInt(cursor.getColumnIndex("banId")));
                shieldKeywordBean.setGroupsId(cursor.getInt(cursor.getColumnIndex("groupsId")));
                shieldKeywordBean.setBanWord(cursor.getString(cursor.getColumnIndex("banWord")));
                shieldKeywordBean.setEnWord(cursor.getString(cursor.getColumnIndex("enWord")));
                shieldKeywordBean.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                shieldKeywordBeans.add(shieldKeywordBean);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return shieldKeywordBeans;
    }
}
