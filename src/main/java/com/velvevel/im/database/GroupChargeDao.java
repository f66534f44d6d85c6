/*
 * Keeps a local copy of group charge status rows in group_charge_status_table. notifyGroupInfoList
 * replaces the table's contents with a new list and then posts RxBus events so listeners can
 * reload. Each insert, clear and lookup opens the database through DatabaseManager and closes it
 * when done. The Context parameters are only passed along, never read.
 */
package com.velvevel.im.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.until.RxBus;

import java.util.List;

/**
 * 群收费状态信息
 */
public class GroupChargeDao {
    public static void insertGroupChargeInfo(Context context, GroupChargeBean groupChargeBean) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        ContentValues cv = new ContentValues();

        cv.put("status", groupChargeBean.getStatus());
        cv.put("user_id", groupChargeBean.getUserId());
        cv.put("groups_id", groupChargeBean.getGroupsId());
        cv.put("expiration_date", groupChargeBean.getExpirationDate());
        cv.put("cur_month_renew_fee", groupChargeBean.getCurMonthRenewFee());
        cv.put("next_month_renew_fee", groupChargeBean.getNextMonthRenewFee());
        cv.put("cur_month_remain_days", groupChargeBean.getCurMonthRemainDays());


        // There is no check for an existing row with the same groups_id, so repeated inserts add
        // rows; the lookup below reads only the first match.
        database.insert("group_charge_status_table", "_id", cv);

        // Each openDatabase is paired with closeDatabase on the same path.
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void clearGroupChargeStatusList(Context context) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.execSQL("delete from group_charge_status_table");
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 更新群收费状态表
     */
    public static void notifyGroupInfoList(Context context, final List<GroupChargeBean> chargeList) {
        // Clears first, so a null or empty list leaves the table empty and posts no RxBus events.
        clearGroupChargeStatusList(context);
        if (chargeList == null || chargeList.size() == 0) {
            return;
        }
        // Each insert opens and closes the database separately; the rows aren't written in a
        // transaction.
        for (GroupChargeBean bean : chargeList) {
            insertGroupChargeInfo(context, bean);
        }
        Log.i("count", "REFRESH_MESSAGE_k");
        // refresh_message_list is posted 3000 ms later, while group_charge_status_has_change below
        // goes out immediately, so listeners see the status change first. new Handler() binds to
        // the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxBus.getDefault().post("refresh_message_list");
            }
        }, 3000);

        RxBus.getDefault().post("group_charge_status_has_change");
    }

    public static GroupChargeBean getGroupChargeStatusByGroupId(Context context, int groupId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery("select * from group_charge_status_table where groups_id=?", new String[]{"" + groupId});
        GroupChargeBean groupChargeBean = null;
        // Only the first matching row is read; when no row matches, the method returns null.
        if (cursor.moveToFirst()) {
            groupChargeBean=new GroupChargeBean();
            groupChargeBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            groupChargeBean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            // The group id comes from the argument rather than the row, since the query already
            // matched on it.
            groupChargeBean.setGroupsId(groupId);
            groupChargeBean.setExpirationDate(cursor.getString(cursor.getColumnIndex("expiration_date")));
            // The fees are read back as text and parsed, so a stored "12.5" becomes 12.5.
            groupChargeBean.setCurMonthRenewFee(Double.parseDouble(cursor.getString(cursor.getColumnIndex("cur_month_renew_fee"))));
            groupChargeBean.setNextMonthRenewFee(Double.parseDouble(cursor.getString(cursor.getColumnIndex("next_month_renew_fee"))));
            groupChargeBean.setCurMonthRemainDays(cursor.getInt(cursor.getColumnIndex("cur_month_remain_days")));
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groupChargeBean;

    }
}
