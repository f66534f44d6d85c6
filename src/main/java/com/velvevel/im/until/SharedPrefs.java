/*
 * A static wrapper around the app's default SharedPreferences, reached through the App instance's
 * application context on each call. Every put opens an editor, writes one key and calls apply,
 * which updates memory at once and writes to disk in the background. Every get returns the
 * supplied default when the key is absent. setGuideSP sets eight guide flags in one go.
 * saveUserInfo stores the login account name, ids, tokens and the user profile as JSON.
 */
package com.velvevel.im.until;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvevel.im.App;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.UserInfoBean;

public final class SharedPrefs {
    private static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
    }

    public static void reset() {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        // Clearing removes every key in the default file, including the login data written by
        // saveUserInfo.
        editor.clear();
        editor.apply();
    }

    /**
     * Reading a key that was stored as a different type throws ClassCastException instead of
     * returning the default.
     */
    public static String getString(String key, String defaultValue) {
        return getDefaultSharedPreferences().getString(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getDefaultSharedPreferences().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getDefaultSharedPreferences().getFloat(key, defaultValue);
    }

    /**
     * The overload is picked by the argument's static type, and there is no long overload. So
     * put("k", 5L) widens to float and stores a float, and a later getLong("k", 0) throws; use
     * putLong for long values.
     */
    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, float value) {
        putFloat(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static SharedPreferences getPreferences() {
        return getDefaultSharedPreferences();
    }

    public static int getInt(String key, int defaultValue) {
        return getDefaultSharedPreferences().getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getDefaultSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * contains matches a key of any stored type, not only strings.
     */
    public static boolean hasString(String key) {
        return getDefaultSharedPreferences().contains(key);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A null array does nothing; all the given keys are removed together in one apply.
     */
    public static void remove(String... keys) {
        if (keys != null) {

            SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /**
     * All eight guide keys get the same value. The names mix lowercase and uppercase, so anything
     * reading them has to use exactly these strings.
     */
    public static void setGuideSP(boolean guide) {
        put("guide_view_create_group_1", guide);
        put("guide_view_create_group_2", guide);
        put("guide_view_create_group_3", guide);
        put("GUIDE_VIEW_GROUPINFO_1", guide);
        put("GUIDE_VIEW_GROUPINFO_2", guide);
        put("GUIDE_VIEW_GROUPINFO_3", guide);

        put("GUIDE_VIEW_SHIELD_1", guide);
        put("GUIDE_VIEW_SHIELD_2", guide);
    }

    /*
      保存登陆信息
     */
    public static void saveUserInfo(String lomaToken, String userId, BaseBean<UserInfoBean> data) {
        // TextUtils.isEmpty treats null and "" alike. For example, a profile with mobile "" and
        // name "amy" stores "amy" as the account history.
        if (!TextUtils.isEmpty(data.getData().getMobile())) {
            SharedPrefs.put("account_history", data.getData().getMobile());
        } else {
            SharedPrefs.put("account_history", data.getData().getName());
        }
        // The user_id key receives the userId argument (the id the IM connect callback returned),
        // and the im_token key receives data.getToken().
        SharedPrefs.put("user_id", userId);
        SharedPrefs.put("im_token", data.getToken());
        SharedPrefs.put("loma_token", lomaToken);
        // The whole profile object is stored as one Gson JSON string, so it can be read back by
        // parsing into the same class.
        SharedPrefs.put("user_info", new Gson().toJson(data.getData()));

        // Each put above is its own apply, so the keys are not written together; a process death
        // in between can leave only some of them saved.
        SharedPrefs.put("qiniu_document_token", data.getQnDocumentToken());
    }
}
