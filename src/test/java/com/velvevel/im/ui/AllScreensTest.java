/*
 * Opens every activity the manifest declares under Robolectric and fails naming the first one that
 * throws. It signs in a group owner, adds a member and a group on the in-process backend, and
 * waits for MainActivity to sync them into the local tables. It then builds the beans, messages
 * and call session that some screens read from their intents. A map from activity class to a
 * prepared intent supplies those extras, and any activity not in the map gets a bare intent.
 */
package com.velvevel.im.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velvevel.im.Harness;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import static org.junit.Assert.assertTrue;

/** Every activity of the manifest opens with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest extends Harness {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // signIn stores the owner's token and IM user id, so the screens opened below act as the
        // group owner.
        BackendServer.Account owner = signIn(server.addUser(newPhone(), null, "abc123", "群主"));
        BackendServer.Account member = server.addUser(newPhone(), null, "abc123", "成员");
        // Ids are kept as strings because most screens take their target id that way; DAO calls
        // parse them back to int.
        String group = String.valueOf(server.addGroup(owner.id, "测试群", member.id));
        String peer = String.valueOf(member.id);
        // the main screen syncs the user's groups and members into the local tables
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls the main looper for up to 20 s until both rows exist. PersonInfoActivity's extra
        // below reads the member row, so it must be there first.
        waitUntil(() -> GroupInfoDao.getGroupInfoByTargetId(app, group) != null
                && GroupMemberDao.queryMemberInfo(app, Integer.parseInt(group), member.id) != null);
        // Caches the member as a private user tied to the group, keyed by the member's id.
        PrivateUserDao.inserPrivateUser(app, new PrivateUserBean("成员", member.id, Integer.parseInt(group), ""));

        // Gson fills the file bean from JSON by field name, for the download and move screens.
        GroupFileBean file = new com.google.gson.Gson().fromJson("{\"fileId\":1,\"groupsId\":" + group
                + ",\"fileType\":\"txt\",\"fileName\":\"a.txt\",\"fileSize\":3}", GroupFileBean.class);
        GroupChargeBean charge = new GroupChargeBean();
        charge.setGroupsId(Integer.parseInt(group));
        charge.setUserId(owner.id);
        charge.setExpirationDate("2026-12-31 00:00:00");
        ImageMessage image = new ImageMessage();
        // The local URI points at a file that does not exist, so the pager screen gets a message
        // whose image is missing.
        image.setLocalUri(Uri.parse("file:///nonexistent.jpg"));
        Message imageMessage = Message.obtain(group, Conversation.ConversationType.GROUP, image);
        // The message is built from raw JSON bytes, and its content field is itself an escaped
        // JSON string carrying the group id.
        SystemMessage invite = new SystemMessage(("{\"sysMsgType\":0,\"msgContentJson\":\"{\\\"groupsId\\\":" + group + "}\"}").getBytes());
        // Starting a group audio call with the member makes a session exist for
        // VoiceIncomingActivity's extra.
        RongCallClient.getInstance().startCall(Conversation.ConversationType.GROUP, group, Arrays.asList(peer), null,
                RongCallCommon.CallMediaType.AUDIO, null);

        // One intent per class; put returns the intent it stored, so extras chained onto it end up
        // in the map.
        Map<Class<?>, Intent> extras = new HashMap<>();
        put(extras, AuthCodeActivity.class).putExtra(AuthCodeActivity.FROM_TYPE, 0).putExtra(AuthCodeActivity.PHONE_NUM, "13900000001");
        put(extras, LoginActivity.class).putExtra(LoginActivity.FROM_TYPE, LoginActivity.FROM_WELCOME);
        put(extras, RegistActivity.class).putExtra(RegistActivity.TYPE_FROM, 0);
        put(extras, RegistOrFindActivity.class).putExtra(RegistOrFindActivity.SHOW_STYLE, 0);
        put(extras, ConversationActivity.class).putExtra(ConversationActivity.TARGET_ID, group);
        put(extras, ChoiceMentionActivity.class).putExtra("targetId", group);
        put(extras, ContactsActivity.class).putExtra(ContactsActivity.GROUP_ID, group).putExtra(ContactsActivity.IS_FROM_MANAGER, true);
        put(extras, SearchContactActivity.class).putExtra("selectData", new ArrayList<Integer>());
        put(extras, AddPersonActivity.class).putExtra(ContactsActivity.GROUP_ID, group).putExtra(ContactsActivity.IS_FROM_MANAGER, true);
        // These screens all read the group id under GroupManagerActivity.GROUP_ID, so one loop
        // fills them.
        for (Class<?> c : Arrays.asList(CustomShieldActivity.class, GroupEditActivity.class, GroupImageAuditActivity.class,
                GroupManagerActivity.class, GroupMoreInfoActivity.class, SearchMemberActivity.class, ShieldKeywordActivity.class,
                UpdateGroupNicknameActivity.class, GroupBannedActivity.class, GroupChargeActivity.class,
                GroupChargeStatusActivity.class)) {
            put(extras, c).putExtra(GroupManagerActivity.GROUP_ID, group);
        }
        put(extras, GroupIntroActivity.class).putExtra(GroupIntroActivity.GROUP_ID, group).putExtra(GroupIntroActivity.GROUP_INTRO, "简介");
        // These screens share GroupInfoActivity.TARGET_ID as their group key.
        for (Class<?> c : Arrays.asList(GroupFileActivity.class, GroupInfoActivity.class, GroupInfoActivity2.class,
                SearchHistoryActivity.class, ImageAuditActivity.class)) {
            put(extras, c).putExtra(GroupInfoActivity.TARGET_ID, group);
        }
        put(extras, GroupPersonActivity.class).putExtra(GroupPersonActivity.TARGET_ID, group);
        put(extras, FileDownloadActivity.class).putExtra("group_file", file);
        put(extras, MoveFileActivity.class).putExtra(MoveFileActivity.GROUP_FILE, file).putExtra(MoveFileActivity.TARGET_ID, group);
        put(extras, GroupPayActivity.class).putExtra(GroupPayActivity.GROUP_CHARGE, charge);
        put(extras, GroupPhotoActivity.class).putExtra(GroupPhotoActivity.IMAGE_MESSAGE_PATH, "/nonexistent.jpg");
        put(extras, GroupPhotoViewPagerActivity.class).putExtra(GroupPhotoViewPagerActivity.IMAGE_MESSAGE, imageMessage);
        put(extras, PersonBannedActivity.class).putExtra(PersonBannedActivity.GROUP_ID, group)
                .putExtra(PersonBannedActivity.TARGET_ID, peer).putExtra(PersonBannedActivity.NICKNAME, "成员");
        put(extras, PersonInfoActivity.class).putExtra(PersonInfoActivity.TARGET_ID, group)
                .putExtra(PersonInfoActivity.PERSON_INFO, GroupMemberDao.queryMemberInfo(app, Integer.parseInt(group), member.id));
        put(extras, PrivateConversationActivity.class).putExtra(PrivateConversationActivity.TARGET_ID, peer);
        put(extras, PrivateInfoActivity.class).putExtra("target_id", peer);
        put(extras, SearchPrivateHistoryActivity.class).putExtra(SearchPrivateHistoryActivity.TARGET_ID, peer);
        put(extras, SelectVoiceUserActivity.class).putExtra(SelectVoiceUserActivity.GROUP_ID, group).putExtra(SelectVoiceUserActivity.INVITE_TYPE, 0);
        put(extras, SimpleEditActivity.class).putExtra(SimpleEditActivity.EDIT_TYPE, SimpleEditActivity.TYPE_GROUP_NAME)
                .putExtra(SimpleEditActivity.MAX_LENGTH, 12).putExtra(SimpleEditActivity.TEXT_CONTENT, "测试群").putExtra(SimpleEditActivity.GROUP_ID, group);
        put(extras, SysTodoActivity.class).putExtra(SysTodoActivity.FROM_SYS_MSG, invite);
        put(extras, VoiceRoomActivity.class).putExtra(VoiceRoomActivity.CALL_OUT_GOING, true);
        put(extras, VoiceIncomingActivity.class).putExtra(VoiceIncomingActivity.CALL_SESSION, RongCallClient.getInstance().getCallSession());

        // Lists the activities the package declares, so a screen added to the manifest is covered
        // without a change here.
        ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : declared) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // Screens with no entry get an intent with no extras.
            Intent intent = extras.containsKey(type) ? extras.get(type) : new Intent(app, type);
            try {
                // setup drives the activity through creation to a resumed, visible state. idle
                // then runs its posted work inside the try, so a failing posted task is also
                // reported under the screen's name.
                Robolectric.buildActivity(type, intent).setup();
                idle();
            } catch (RuntimeException e) {
                // Wrapping the error with the class name shows which screen failed.
                throw new AssertionError(info.name + " does not open", e);
            }
            opened++;
        }
        // Guards against the manifest query returning far fewer activities than the map was built
        // for.
        assertTrue(opened > 60);
    }

    /**
     * Creates an explicit intent for type and stores it as that type's entry, replacing any
     * earlier one.
     */
    private static Intent put(Map<Class<?>, Intent> extras, Class<?> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        extras.put(type, intent);
        return intent;
    }
}
