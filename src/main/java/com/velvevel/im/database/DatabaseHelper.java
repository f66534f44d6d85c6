/*
 * Defines the local SQLite schema for six tables: group info, group members, special group
 * members, shield keywords, group charge status and private users. The public constants are the
 * table and column names that the DAO classes use when they read and write these tables. On a
 * fresh install onCreate builds every table at the current version. On an existing install
 * onUpgrade walks from the stored version to DATABASE_VERSION one step at a time, each step adding
 * the tables or columns of that version. The create helpers are shared by both paths, so their
 * statements hold each table's newest columns.
 */
package com.velvevel.im.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion; a
     * new version N needs a matching case N-1 in onUpgrade, so version 14 ends with case 13.
     */
    private static final int DATABASE_VERSION = 14;
    public static final String DATABASE_NAME = "LomaIm_Db";

    /**
     * Passes a null CursorFactory, so queries return the default SQLite cursors.
     */
    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 群信息
    public static final String GROUP_INFO_TABLE = "group_info_table";

    /**
     * Every table here uses "_id" as its integer primary key, so ID, GROUP_INFO_ID,
     * SHIELD_KEYWORD_ID, GROUP_CHARGE_STATUS_ID and PRIVATE_ID all name the same column; Android's
     * CursorAdapter also expects that name.
     */
    public static final String ID = "_id";
    public static final String GROUP_INFO_ID = "_id";
    public static final String GROUP_INFO_TARGET_ID = "targetId";               // 房间targetId
    public static final String GROUP_INFO_NAME = "group_info_name";             // 房间名称
    public static final String GROUP_INFO_USERNAME = "group_info_username";
    public static final String GROUP_INFO_PRICE = "group_info_price";           // 价格
    public static final String GROUP_INFO_TAG = "group_info_tag";
    public static final String GROUP_INFO_TRIAL_DAYS = "group_info_trial_day";  // 试用时长
    public static final String GROUP_IMAGE_SEND_TYEP = "group_image_send_type";
    /**
     * The four shielded flags are INTEGER columns and were added together by upgrade step 5.
     */
    public static final String GROUP_SHIELDED_PHONE = "group_shielded_phone";               // 屏蔽手机号
    public static final String GROUP_SHIELDED_WECHAT = "group_shielded_wechat";             // 屏蔽微信号
    public static final String GROUP_SHIELDED_QQ = "group_shielded_qq";                     // 屏蔽QQ号
    public static final String GROUP_SHIELDED_EMAIL = "group_shielded_email";               // 屏蔽邮箱
    public static final String GROUP_INFO_ICON = "group_info_icon";     // 房间图标

    // 群成员
    public static final String MEMBER_TABLE = "group_member_table";

    /**
     * These member columns are shared by MEMBER_TABLE and SPECIAL_MEMBER_TABLE, which have the
     * same layout except for the special table's unique group and member pair.
     */
    public static final String MEMBER_GROUP_ID = "member_group_id";             // 群Id
    public static final String MEMBER_ID = "member_id";                         // 成员Id
    public static final String MEMBER_NICKNAME = "member_nickname";             // 成员名称
    public static final String MEMBER_IMAGE = "member_image";                   // 成员头像
    public static final String MEMBER_TYPE = "member_type";
    public static final String MEMBER_LEVEL = "member_level";                   // 会员等级
    public static final String MEMBER_POINTS = "member_points";
    public static final String MEMBER_ACTIVE = "member_active";
    public static final String MEMBER_ACTIVE_TIME = "member_active_time";       // 最后活跃时间
    public static final String MEMBER_EXPIRATION_DATE = "member_expiration_date";   // 到期时间

    // 特殊群成员
    public static final String SPECIAL_MEMBER_TABLE = "special_group_member_table";

    // 屏蔽词
    public static final String SHIELD_KEYWORD_TABLE = "shield_keyword_table";
    public static final String SHIELD_KEYWORD_ID = "_id";
    public static final String SHIELD_KEYWORD_BAN_ID = "banId";
    public static final String SHIELD_KEYWORD_GROUP_ID = "groupsId";
    public static final String SHIELD_KEYWORD_BANWORD = "banWord";

    public static final String SHIELD_KEYWORD_ENWORD = "enWord";
    public static final String SHIELD_KEYWORD_PINYIN = "pinyin";

    // 群收费状态
    public static final String GROUP_CHARGE_STATUS_TABLE = "group_charge_status_table";

    public static final String GROUP_CHARGE_STATUS_ID = "_id";
    /**
     * The status column was added to existing charge tables by step 9; fees and expiration date
     * are stored as text.
     */
    public static final String GROUP_CHARGE_STATUS = "status";
    public static final String GROUP_CHARGE_STATUS_USER_ID = "user_id";
    public static final String GROUP_CHARGE_STATUS_GROUPS_ID = "groups_id";         // 群id
    public static final String GROUP_CHARGE_STATUS_CUR_MONTH_REMAIN_DAYS = "cur_month_remain_days"; // 当月剩余天数
    public static final String GROUP_CHARGE_STATUS_EXPIRATION_DATE = "expiration_date";             // 到期时间
    public static final String GROUP_CHARGE_STATUS_CUR_MONTH_RENEW_FEE = "cur_month_renew_fee";     // 当月续费金额
    public static final String GROUP_CHARGE_STATUS_NEXT_MONTH_RENEW_FEE = "next_month_renew_fee";   // 下月续费金额

    // 私聊人信息表
    public static final String PRIVATE_USER_TABLE = "private_user_table";

    public static final String PRIVATE_ID = "_id";
    /**
     * Private user id and group id are INTEGER columns with no unique constraint, so the table can
     * hold several rows per user.
     */
    public static final String PRIVATE_USER_ID = "private_user_id";
    public static final String PRIVATE_USER_GROUP_ID = "private_user_group_id";
    public static final String PRIVATE_USER_IMAGE = "private_user_image";
    public static final String PRIVATE_USER_NICKNAME = "private_user_nickname";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the group info table with every column of the current schema, then the other five
        // tables. IF NOT EXISTS makes each statement a no-op on a table that is already present,
        // and AUTOINCREMENT keeps SQLite from reusing the rowid of a deleted row.
        String groupInfoTableCreate = "CREATE TABLE IF NOT EXISTS " + GROUP_INFO_TABLE + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GROUP_INFO_TARGET_ID + " VARCHAR(30),"
                + GROUP_INFO_NAME + " VARCHAR(500),"
                + GROUP_INFO_USERNAME + " VARCHAR(50),"
                + GROUP_INFO_PRICE + " VARCHAR(100),"
                + GROUP_INFO_TAG + " INTEGER,"
                + GROUP_INFO_TRIAL_DAYS + " INTEGER,"
                + GROUP_IMAGE_SEND_TYEP + " INTEGER,"
                + GROUP_SHIELDED_PHONE + " INTEGER,"
                + GROUP_SHIELDED_WECHAT + " INTEGER,"
                + GROUP_SHIELDED_QQ + " INTEGER,"
                + GROUP_SHIELDED_EMAIL + " INTEGER,"
                + GROUP_INFO_ICON + " VARCHAR(500)"
                + ")";
        db.execSQL(groupInfoTableCreate);
        createMemberTable(db);
        createSpcialMemberTable(db);
        createShieldKeywords(db);
        createGroupChargeStatus(db);
        createPrivateUserTable(db);
    }

    /**
     * Also run by upgrade step 12; the private user id carries no uniqueness, so duplicate ids are
     * possible.
     */
    private void createPrivateUserTable(SQLiteDatabase db) {
        String privateUserTableCreate = "CREATE TABLE IF NOT EXISTS " + PRIVATE_USER_TABLE + " ("
                + PRIVATE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PRIVATE_USER_ID + " INTEGER,"
                + PRIVATE_USER_GROUP_ID + " INTEGER,"
                + PRIVATE_USER_IMAGE + " VARCHAR(500),"
                + PRIVATE_USER_NICKNAME + " VARCHAR(100)"
                + ")";
        db.execSQL(privateUserTableCreate);
    }

    /**
     * Also run by upgrade step 3; unlike the special table there is no unique key, so the same
     * member can appear twice unless writers delete before inserting.
     */
    private void createMemberTable(SQLiteDatabase db){
        String groupMemberTableCreate = "CREATE TABLE IF NOT EXISTS " + MEMBER_TABLE + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MEMBER_GROUP_ID + " INTEGER,"
                + MEMBER_ID + " INTEGER,"
                + MEMBER_NICKNAME + " VARCHAR(50),"
                + MEMBER_IMAGE + " VARCHAR(500),"
                + MEMBER_ACTIVE_TIME + " VARCHAR(50),"
                + MEMBER_EXPIRATION_DATE + " VARCHAR(50),"
                + MEMBER_POINTS + " INTEGER,"
                + MEMBER_TYPE + " INTEGER,"
                + MEMBER_ACTIVE + " INTEGER,"
                + MEMBER_LEVEL + " INTEGER"
                + ")";
        db.execSQL(groupMemberTableCreate);
    }

    /**
     * Also run by upgrade step 4; the UNIQUE pair makes a second row for the same group and member
     * a constraint conflict, whose outcome depends on the conflict mode of the insert.
     */
    private void createSpcialMemberTable(SQLiteDatabase db){
        String specialGroupMemberTableCreate = "CREATE TABLE IF NOT EXISTS " + SPECIAL_MEMBER_TABLE + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MEMBER_GROUP_ID + " INTEGER,"
                + MEMBER_ID + " INTEGER,"
                + MEMBER_NICKNAME + " VARCHAR(50),"
                + MEMBER_IMAGE + " VARCHAR(500),"
                + MEMBER_ACTIVE_TIME + " VARCHAR(50),"
                + MEMBER_EXPIRATION_DATE + " VARCHAR(50),"
                + MEMBER_POINTS + " INTEGER,"
                + MEMBER_TYPE + " INTEGER,"
                + MEMBER_ACTIVE + " INTEGER,"
                + MEMBER_LEVEL + " INTEGER,"
                + "UNIQUE(" + MEMBER_GROUP_ID + "," + MEMBER_ID + ")"
                +")";
        db.execSQL(specialGroupMemberTableCreate);
    }

    /**
     * Also run by step 6 and, after a drop, by step 7; the banWord column is declared VARCHAR(32),
     * a length SQLite stores but does not enforce.
     */
    private void createShieldKeywords(SQLiteDatabase db) {
        String shieldKeywordTableCreate = "CREATE TABLE IF NOT EXISTS " + SHIELD_KEYWORD_TABLE + " ("
                + SHIELD_KEYWORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SHIELD_KEYWORD_BAN_ID + " INTEGER,"
                + SHIELD_KEYWORD_GROUP_ID + " INTEGER,"
                + SHIELD_KEYWORD_BANWORD + " VARCHAR(32),"
                + SHIELD_KEYWORD_ENWORD + " VARCHAR(100),"
                + SHIELD_KEYWORD_PINYIN + " VARCHAR(500)"
                +")";
        db.execSQL(shieldKeywordTableCreate);
    }

    /**
     * Also run by step 8; this statement already contains the status and remaining-days columns
     * that steps 9 and 11 try to add.
     */
    private void createGroupChargeStatus(SQLiteDatabase db) {
        String groupChargeStatusTableCreate = "CREATE TABLE IF NOT EXISTS " + GROUP_CHARGE_STATUS_TABLE + " ("
                + GROUP_CHARGE_STATUS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GROUP_CHARGE_STATUS + " INTEGER,"
                + GROUP_CHARGE_STATUS_USER_ID + " INTEGER,"
                + GROUP_CHARGE_STATUS_GROUPS_ID + " INTEGER,"
                + GROUP_CHARGE_STATUS_CUR_MONTH_REMAIN_DAYS + " INTEGER,"
                + GROUP_CHARGE_STATUS_EXPIRATION_DATE + " VARCHAR(30),"
                + GROUP_CHARGE_STATUS_CUR_MONTH_RENEW_FEE + " VARCHAR(100),"
                + GROUP_CHARGE_STATUS_NEXT_MONTH_RENEW_FEE + " VARCHAR(100)"
                +")";
        db.execSQL(groupChargeStatusTableCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the change from version i to i+1, so an upgrade from 11 to 14 runs
        // cases 11, 12 and 13 in that order; skipping a case would leave that version's tables or
        // columns absent.
        for (int i = oldVersion; i < newVersion; i++){
            switch (i){
                case 1:
                    // Group info is never rebuilt during upgrade, so new columns arrive by ALTER
                    // TABLE and stored rows keep their data, with NULL in the new columns.
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_INFO_TAG + " INTEGER");
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_INFO_USERNAME + " VARCHAR(50)");
                    break;
                case 2:
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_IMAGE_SEND_TYEP + " INTEGER");
                    break;
                case 3:
                    createMemberTable(db);
                    break;
                case 4:
                    createSpcialMemberTable(db);
                    break;
                case 5:
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_SHIELDED_PHONE + " INTEGER");
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_SHIELDED_WECHAT + " INTEGER");
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_SHIELDED_QQ + " INTEGER");
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_SHIELDED_EMAIL + " INTEGER");
                    break;
                case 6:
                    createShieldKeywords(db);
                    break;
                case 7:
                    // Dropping discards every stored keyword before the table is rebuilt; the DROP
                    // has no IF EXISTS and throws if the table is absent, which cannot happen when
                    // step 6 ran earlier in the same upgrade.
                    db.execSQL("DROP TABLE " + SHIELD_KEYWORD_TABLE);
                    createShieldKeywords(db);
                    break;
                case 8:
                    createGroupChargeStatus(db);
                    break;
                case 9:
                    // If step 8 ran in this same upgrade, the table already has this column and
                    // the ALTER fails with a duplicate-column SQLException; catching it lets the
                    // remaining steps continue.
                    try{
                        db.execSQL("alter table " + GROUP_CHARGE_STATUS_TABLE + " add column " + GROUP_CHARGE_STATUS + " INTEGER");
                    }catch (SQLException e){

                    }
                    break;
                case 10:
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_INFO_TRIAL_DAYS + " INTEGER");
                    db.execSQL("alter table " + GROUP_INFO_TABLE + " add column " + GROUP_INFO_PRICE + " VARCHAR(100)");
                    break;
                case 11:
                    try{
                        // Same guard as step 9: a table created by step 8 in this upgrade already
                        // has this column.
                        db.execSQL("alter table " + GROUP_CHARGE_STATUS_TABLE + " add column " + GROUP_CHARGE_STATUS_CUR_MONTH_REMAIN_DAYS + " INTEGER");
                    }catch (SQLException e){

                    }
                    break;
                case 12:
                    createPrivateUserTable(db);
                    break;
                case 13:
                    try{
                        // Both member tables already have the active column when steps 3 and 4
                        // created them in this upgrade, and each ALTER is guarded on its own so a
                        // failure on one table still lets the other be tried.
                        db.execSQL("alter table " + MEMBER_TABLE + " add column " + MEMBER_ACTIVE + " INTEGER");
                    }catch (SQLException e){

                    }
                    try{
                        db.execSQL("alter table " + SPECIAL_MEMBER_TABLE + " add column " + MEMBER_ACTIVE + " INTEGER");
                    }catch (SQLException e){

                    }
                // Versions without a case, and case 13 once its two ALTERs finish, end here
                // without further changes.
                default:
                    break;
            }

        }
    }
}
