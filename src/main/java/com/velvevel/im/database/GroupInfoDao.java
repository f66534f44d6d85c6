/*
 * Mirrors groups and their members locally. Group rows go in group_info_table and are looked up by
 * targetId; member rows go in group_member_table and special_group_member_table.
 * notifyGroupInfoList is the bulk refresh: it clears the group table, then rewrites every group
 * and its members inside one transaction. addGroupInfo adds a single group through insertGroupInfo
 * and GroupMemberDao. Each method opens the database through DatabaseManager and closes it before
 * returning.
 */
package com.velvevel.im.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储群信息
 */
public class GroupInfoDao {
    /**
     * Inserts one row without checking for an existing targetId. The price is stored as a string
     * built from the double, so 9.9 becomes "9.9" and 0 becomes "0.0".
     */
    public static void insertGroupInfo(Context context, GroupInfoBean groupInfoBean) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("targetId", groupInfoBean.getId());
        cv.put("group_info_icon", groupInfoBean.getGroupIcon());
        cv.put("group_info_name", groupInfoBean.getGroupName());
        cv.put("group_info_tag", groupInfoBean.getTag());
        cv.put("group_info_username", groupInfoBean.getUsername());
        cv.put("group_image_send_type", groupInfoBean.getSendImageType());
        cv.put("group_shielded_phone", groupInfoBean.getPhoneShielded());
        cv.put("group_shielded_wechat", groupInfoBean.getWechatShielded());
        cv.put("group_shielded_qq", groupInfoBean.getQqShielded());
        cv.put("group_shielded_email", groupInfoBean.getEmailShielded());
        cv.put("group_info_trial_day", groupInfoBean.getTrialDays());
        cv.put("group_info_price", groupInfoBean.getDefaultMembershipFee() + "");

        database.insert("group_info_table", "_id", cv);

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Writes only name, icon, tag and username; the image, shielding, trial and price columns keep
     * their stored values. If no row has this targetId, nothing changes.
     */
    public static void updateGroupInfo(Context context, GroupInfoBean groupInfoBean) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();

        cv.put("group_info_name", groupInfoBean.getGroupName());
        cv.put("group_info_icon", groupInfoBean.getGroupIcon());
        cv.put("group_info_tag", groupInfoBean.getTag());
        cv.put("group_info_username", groupInfoBean.getUsername());

        database.update("group_info_table", cv, "targetId=?", new String[]{groupInfoBean.getId() + ""});

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Overwrites group_info_tag, the same column that the bean's tag is read from and written to
     * elsewhere here.
     */
    public static void updateGroupManagerType(Context context, int type, int groupId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();

        cv.put("group_info_tag", type);

        database.update("group_info_table", cv, "targetId=?", new String[]{groupId + ""});

        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Returns null when no row matches. When a row is found, the id is parsed from the targetId
     * argument, so a non-numeric targetId throws NumberFormatException.
     */
    public static GroupInfoBean getGroupInfoByTargetId(Context context, String targetId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery("select * from group_info_table where targetId=?", new String[]{targetId});
        GroupInfoBean groupInfoBean = null;
        if (cursor.moveToFirst()) {
            groupInfoBean = new GroupInfoBean();
            groupInfoBean.setId(Integer.parseInt(targetId));
            groupInfoBean.setGroupIcon(cursor.getString(cursor.getColumnIndex("group_info_icon")));
            groupInfoBean.setGroupName(cursor.getString(cursor.getColumnIndex("group_info_name")));
            groupInfoBean.setTag(cursor.getInt(cursor.getColumnIndex("group_info_tag")));
            groupInfoBean.setUsername(cursor.getString(cursor.getColumnIndex("group_info_username")));
            groupInfoBean.setSendImageType(cursor.getInt(cursor.getColumnIndex("group_image_send_type")));
            groupInfoBean.setPhoneShielded(cursor.getInt(cursor.getColumnIndex("group_shielded_phone")));
            groupInfoBean.setWechatShielded(cursor.getInt(cursor.getColumnIndex("group_shielded_wechat")));
            groupInfoBean.setQqShielded(cursor.getInt(cursor.getColumnIndex("group_shielded_qq")));
            groupInfoBean.setEmailShielded(cursor.getInt(cursor.getColumnIndex("group_shielded_email")));
            groupInfoBean.setTrialDays(cursor.getInt(cursor.getColumnIndex("group_info_trial_day")));
            // A null or empty stored price reads as 0; otherwise the text is parsed, so "9.9"
            // gives 9.9 and "0.0" gives 0.
            if (cursor.getString(cursor.getColumnIndex("group_info_price")) == null || cursor.getString(cursor.getColumnIndex("group_info_price")).equals("")) {
                groupInfoBean.setDefaultMembershipFee(0);
            } else {
                groupInfoBean.setDefaultMembershipFee(Double.parseDouble(cursor.getString(cursor.getColumnIndex("group_info_price"))));
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groupInfoBean;

    }

    /**
     * Empties only group_info_table; rows in the member tables are left as they are.
     */
    public static void clearGroupInfoList(Context context) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.execSQL("delete from group_info_table");

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * groupInfoList and each group's member list must be non-null, because both are iterated
     * directly. The clear runs in its own open and close, before the transaction begins.
     */
    public static void notifyGroupInfoList(Context context, final List<GroupInfoBean> groupInfoList) {
        GroupInfoDao.clearGroupInfoList(context);


        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // All group and member writes commit together. If anything throws, endTransaction in the
        // finally block rolls them back, but the clear done above has already taken effect.
        database.beginTransaction();
        try {
            for (GroupInfoBean groupInfoBean : groupInfoList) {
                ContentValues cv = new ContentValues();
                cv.put("targetId", groupInfoBean.getId());
                cv.put("group_info_icon", groupInfoBean.getGroupIcon());
                cv.put("group_info_name", groupInfoBean.getGroupName());
                cv.put("group_info_tag", groupInfoBean.getTag());
                cv.put("group_info_username", groupInfoBean.getUsername());
                cv.put("group_image_send_type", groupInfoBean.getSendImageType());
                cv.put("group_shielded_phone", groupInfoBean.getPhoneShielded());
                cv.put("group_shielded_wechat", groupInfoBean.getWechatShielded());
                cv.put("group_shielded_qq", groupInfoBean.getQqShielded());
                cv.put("group_shielded_email", groupInfoBean.getEmailShielded());
                cv.put("group_info_trial_day", groupInfoBean.getTrialDays());
                cv.put("group_info_price", groupInfoBean.getDefaultMembershipFee() + "");


                database.insert("group_info_table", "_id", cv);

                // Deletes this group's existing member rows so the loop below can rebuild them.
                // special_group_member_table isn't cleared here and relies on replace instead.
                database.execSQL("delete from group_member_table where member_group_id=" + groupInfoBean.getId());
                for (GroupPersonBean member : groupInfoBean.getMembersList()) {
                    ContentValues memberValues = new ContentValues();

                    // member_group_id comes from the member's own group id, not from the enclosing
                    // group's id.
                    memberValues.put("member_group_id", member.getGroupsId());
                    memberValues.put("member_id", member.getUserId());
                    memberValues.put("member_nickname", member.getMembersNickname());
                    memberValues.put("member_image", member.getImgPath());
                    memberValues.put("member_type", member.getMembersType());
                    memberValues.put("member_level", member.getMembersLevel());
                    memberValues.put("member_points", member.getMembersPoints());
                    memberValues.put("member_active_time", member.getActiveTime());
                    memberValues.put("member_expiration_date", member.getExpirationDate());
                    memberValues.put("member_active", member.getActive());
                    database.insert("group_member_table", "_id", memberValues);

                    // replace inserts the row, and if it clashes with an existing row on a unique
                    // constraint, the old row is deleted and this one inserted instead of the
                    // insert being rejected.
                    database.replace("special_group_member_table", "_id", memberValues);
                }

            }
            // Reached only after every group and member row is written; without it, endTransaction
            // rolls everything back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }


        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 添加群
     */

    public static void addGroupInfo(Context context, GroupInfoBean bean) {
        // Two separate steps, each with its own database open and no shared transaction, so a
        // failure in the member insert leaves the group row in place.
        GroupInfoDao.insertGroupInfo(context, bean);
        GroupMemberDao.inserMemberListByGroupId(context, bean.getId(), bean.getMembersList());
    }


    public static List<GroupInfoBean> getGroupInfoList(Context context) {
        List<GroupInfoBean> groupInfoList = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Ordering by _id returns groups in the order their rows were inserted.
        Cursor cursor = database.rawQuery("select * from group_info_table order by " + "_id", null);
        // With no rows the list comes back empty, never null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                GroupInfoBean groupInfoBean = new GroupInfoBean();
                // targetId is read as text and parsed to int, so a stored "105" becomes 105.
                groupInfoBean.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("targetId"))));
                groupInfoBean.setGroupIcon(cursor.getString(cursor.getColumnIndex("group_info_icon")));
                groupInfoBean.setGroupName(cursor.getString(cursor.getColumnIndex("group_info_name")));
                groupInfoBean.setTag(cursor.getInt(cursor.getColumnIndex("group_info_tag")));
                groupInfoBean.setUsername(cursor.getString(cursor.getColumnIndex("group_info_username")));
                // Only id, icon, name, tag, username and send-image type are filled; the
                // shielding, trial-day and price fields keep the bean's defaults, and
                // getGroupInfoByTargetId reads them all.
                groupInfoBean.setSendImageType(cursor.getInt(cursor.getColumnIndex("group_image_send_type")));

                groupInfoList.add(groupInfoBean);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groupInfoList;
    }

    public static List<GroupInfoBean> queryGroupByKeyword(Context context, String keyword) {
        List<GroupInfoBean> groupInfoList = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // The keyword is wrapped in % and bound as an argument for a substring match on the group
        // name, so "dev" matches "Android devs". A % or _ inside the keyword also acts as a
        // wildcard, and a null keyword becomes "%null%" through string concatenation.
        Cursor cursor = database.rawQuery("select * from group_info_table" +
                " where group_info_name like ?" +
                " order by " + "_id", new String[]{"%" + keyword + "%"});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                GroupInfoBean groupInfoBean = new GroupInfoBean();
                // Logs each matching row's _id.
                Log.i("database", "_id: " + cursor.getInt(cursor.getColumnIndex("_id")));
                groupInfoBean.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("targetId"))));
                groupInfoBean.setGroupIcon(cursor.getString(cursor.getColumnIndex("group_info_icon")));
                groupInfoBean.setGroupName(cursor.getString(cursor.getColumnIndex("group_info_name")));
                groupInfoBean.setTag(cursor.getInt(cursor.getColumnIndex("group_info_tag")));
                groupInfoBean.setUsername(cursor.getString(cursor.getColumnIndex("group_info_username")));
                groupInfoBean.setSendImageType(cursor.getInt(cursor.getColumnIndex("group_image_send_type")));

                groupInfoList.add(groupInfoBean);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groupInfoList;
    }


}
