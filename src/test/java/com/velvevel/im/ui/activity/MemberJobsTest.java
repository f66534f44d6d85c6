/*
 * Drives the group-member screens end to end under Robolectric against an in-process backend. Each
 * test seeds an owner and two members in one group and signs someone in. The main screen's sync
 * then fills the local member tables, and the test opens the member list, search, detail, ban,
 * nickname and contact-picking screens. It checks their views and what the server and the local
 * tables hold afterwards. Helpers read the intent a tap started and build the target activity from
 * it, and results go back by hand with receiveResult. Server state is read through the app's API
 * client with the owner's token, local state through the DAO classes.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.ui.widget.ContactAddDialog;
import com.velvevel.im.until.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members, managers, bans, nicknames, adding members from contacts or by hand. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends Harness {
    private Application app;
    /**
     * Recreated before every test; the owner made the group and Ali and Bob start as its other
     * members.
     */
    private BackendServer.Account owner, ali, bob;
    private int gid;

    /**
     * All three accounts share the password abc123; addGroup takes the owner's id first and the
     * other members after the group name, giving a group of three.
     */
    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        owner = server.addUser(newPhone(), null, "abc123", "老王");
        ali = server.addUser(newPhone(), null, "abc123", "阿丽");
        bob = server.addUser(newPhone(), null, "abc123", "Bob");
        gid = server.addGroup(owner.id, "家长群", ali.id, bob.id);
    }

    /** Signs in and opens the main screen, whose own group sync fills the member tables. */
    private void enter(BackendServer.Account a) {
        signIn(a);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until all three rows are local, so later lookups through local() do not race the
        // sync.
        waitUntil(() -> GroupMemberDao.queryMemberList(app, gid, null).size() == 3);
    }

    private <T extends android.app.Activity> T open(Class<T> c, Intent i) {
        // setClass gives the intent an explicit component, so a bare Intent and one taken from
        // started() both open the wanted class.
        return Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
    }

    /** The screen started last (the queue gives the newest first); older ones are dropped. */
    private Intent started() {
        Intent last = shadowOf(app).getNextStartedActivity();
        // Drains the rest of the queue so a later call sees only screens opened after this one;
        // when nothing was started it returns null.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return last;
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static RecyclerView layout(RecyclerView rv) {
        // A fixed 320 by 2000 exact measure and layout makes the RecyclerView create and bind its
        // rows; without this pass getChildCount stays zero.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    private static List<View> rows(RecyclerView rv) {
        layout(rv);
        List<View> out = new ArrayList<>();
        // Keeps only children that carry a tv_name view, which drops header rows such as the
        // search entry at the top of the member list.
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.tv_name) != null) out.add(rv.getChildAt(i));
        return out;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) out.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    private GroupPersonBean local(BackendServer.Account a) {
        // removeAMember waits for this lookup to return null once the sync drops the member.
        return GroupMemberDao.queryMemberInfo(app, gid, a.id);
    }

    /** The group's members as the server now holds them, read through the app's API. */
    private List<GroupPersonBean> serverMembers() {
        // Always uses the owner's token, so this view survives a change of signed-in user; when no
        // group matches the id an empty list comes back and serverMember returns null.
        for (GroupBean g : ApiClient.getApi().requestGroupList("bearer " + owner.accessToken).blockingFirst().getData()) {
            if (g.getGroupsId() == gid) return g.getMembersList();
        }
        return new ArrayList<>();
    }

    private GroupPersonBean serverMember(BackendServer.Account a) {
        for (GroupPersonBean p : serverMembers()) if (p.getUserId() == a.id) return p;
        return null;
    }

    private BannedStatusBean ban(BackendServer.Account a) {
        // The API takes group and user ids as strings, hence the concatenation with an empty
        // string.
        return ApiClient.getApi().getBannedStatus("bearer " + owner.accessToken, gid + "", a.id + "").blockingFirst().getData();
    }

    private PersonInfoActivity personInfo(BackendServer.Account a) {
        // Passes the member row from the local table, so the page opens with the data in hand
        // instead of loading it by user_id.
        return open(PersonInfoActivity.class, new Intent().putExtra("targetId", gid + "").putExtra("person_info", local(a)));
    }

    @Test
    public void memberListSortsByRankAndReloadsWhenSomeoneJoins() {
        enter(owner);
        GroupPersonActivity list = open(GroupPersonActivity.class, new Intent().putExtra("targetId", gid + ""));
        // Rows arrive after an asynchronous load, so all three are awaited before the order is
        // read.
        waitUntil(() -> names(list.rc_person).size() == 3);
        // The owner sorts first and carries the owner label; a visible iv_add shows the owner may
        // add members.
        assertEquals("老王", names(list.rc_person).get(0));
        assertEquals("群主", ((TextView) rows(list.rc_person).get(0).findViewById(R.id.tv_identity)).getText().toString());
        assertEquals(View.VISIBLE, list.iv_add.getVisibility());

        // someone joins (the owner's other device invites Carol): IM event → group sync → "refresh_person_list"
        BackendServer.Account carol = server.addUser(newPhone(), null, null, "Carol");
        // The invite goes straight to the server, not through this screen, so Carol appearing
        // proves the list reloads by itself.
        ApiClient.getApi().inviteNewPerson("bearer " + owner.accessToken, gid, carol.id + "").blockingFirst();
        waitUntil(() -> names(list.rc_person).contains("Carol"));

        // The row is looked up by name because Carol's arrival shifts positions.
        click(rows(list.rc_person).get(names(list.rc_person).indexOf("Bob")));
        Intent info = started();
        assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(gid + "", info.getStringExtra("targetId"));
        assertEquals(bob.id, ((GroupPersonBean) info.getSerializableExtra("person_info")).getUserId());

        // The add button opens the contacts picker with the group id and the manager flag set.
        click(list.iv_add);
        Intent contacts = started();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(gid + "", contacts.getStringExtra("groupId"));
        assertTrue(contacts.getBooleanExtra("is_from_manager", false));
    }

    @Test
    public void searchMembersAsYouType() {
        enter(owner);
        GroupPersonActivity list = open(GroupPersonActivity.class, new Intent().putExtra("targetId", gid + ""));
        // Child 0 of the laid-out list is the header, and its first child is the search entry;
        // rows() would skip it since it has no tv_name.
        click(((ViewGroup) layout(list.rc_person).getChildAt(0)).getChildAt(0));
        Intent i = started();
        assertEquals(SearchMemberActivity.class.getName(), i.getComponent().getClassName());

        SearchMemberActivity search = open(SearchMemberActivity.class, i);
        // Search runs on each text change: "b" matches only Bob, a character matching nobody shows
        // the empty view and hides the list, and "阿" matches Ali.
        search.et_search.setText("b");
        idle();
        assertEquals(1, names(search.rc_content).size());
        assertEquals("Bob", names(search.rc_content).get(0));
        search.et_search.setText("张");
        idle();
        assertEquals(View.VISIBLE, search.tv_nothiong.getVisibility());
        assertEquals(View.GONE, search.rc_content.getVisibility());

        search.et_search.setText("阿");
        idle();
        click(rows(search.rc_content).get(0));
        Intent info = started();
        assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(gid + "", info.getStringExtra("targetId"));
        assertEquals("阿丽", ((GroupPersonBean) info.getSerializableExtra("person_info")).getMembersNickname());
    }

    @Test
    public void memberDetailsDependOnYourTagAndOpenAPrivateChat() {
        // Ali is promoted before she signs in, so her session starts with the tag the checks below
        // rely on.
        ApiClient.getApi().addManager("bearer " + owner.accessToken, gid + "", ali.id + "").blockingFirst();
        enter(ali);
        // tag 2: the owner is out of reach, an ordinary member can be removed, banned and renamed
        PersonInfoActivity onOwner = personInfo(owner);
        assertEquals("老王", onOwner.tv_username.getText().toString());
        assertEquals(View.GONE, onOwner.tv_remove.getVisibility());
        assertEquals(View.GONE, onOwner.rl_pserson_banned.getVisibility());
        assertEquals(View.GONE, onOwner.rl_manager.getVisibility());
        // This page gets only user_id and no member row, so it loads Bob itself; the wait covers
        // that load.
        PersonInfoActivity onBob = open(PersonInfoActivity.class, new Intent().putExtra("targetId", gid + "").putExtra("user_id", bob.id + ""));
        waitUntil(() -> "Bob".equals(onBob.tv_username.getText().toString()));
        assertEquals(View.VISIBLE, onBob.tv_remove.getVisibility());
        assertEquals(View.VISIBLE, onBob.rl_pserson_banned.getVisibility());
        assertEquals(View.GONE, onBob.rl_manager.getVisibility());
        assertEquals(View.VISIBLE, onBob.tv_sendmsg.getVisibility());

        click(onBob.tv_sendmsg);
        Intent chat = started();
        assertEquals(PrivateConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.id + "", chat.getStringExtra("targetId"));
        // Starting the chat also writes Bob into the private-user table.
        assertEquals("Bob", PrivateUserDao.queryPrivateUser(app, bob.id).getNickname());

        // yourself: no private chat
        assertEquals(View.GONE, personInfo(ali).tv_sendmsg.getVisibility());
        // someone who is not in the local members table
        PersonInfoActivity nobody = open(PersonInfoActivity.class, new Intent().putExtra("targetId", gid + "").putExtra("user_id", "1"));
        idle();
        // The tap is refused with a toast, and started() returns null because nothing was queued.
        click(nobody.tv_sendmsg);
        assertEquals("成员信息有误", lastToast());
        assertNull(started());
    }

    @Test
    public void ownerMakesAndUnmakesAManager() {
        enter(owner);
        // The list is opened first so its reload after the member event can be observed.
        GroupPersonActivity list = open(GroupPersonActivity.class, new Intent().putExtra("targetId", gid + ""));
        PersonInfoActivity info = personInfo(bob);
        assertEquals(View.VISIBLE, info.rl_manager.getVisibility());
        assertFalse(info.sb_manager.isChecked());

        info.sb_manager.setChecked(true);
        // Member type 2 marks a manager and 1 an ordinary member here; once promoted, Bob sorts
        // right after the owner at index 1.
        waitUntil(() -> serverMember(bob).getMembersType() == 2);
        // the server's member event updates the local row; the list reloads
        waitUntil(() -> local(bob).getMembersType() == 2);
        waitUntil(() -> names(list.rc_person).indexOf("Bob") == 1);

        info.sb_manager.setChecked(false);
        waitUntil(() -> serverMember(bob).getMembersType() == 1 && local(bob).getMembersType() == 1);

        // a stale page: Ali became a manager elsewhere, so the server refuses and the switch flips back
        PersonInfoActivity stale = personInfo(ali);
        ApiClient.getApi().addManager("bearer " + owner.accessToken, gid + "", ali.id + "").blockingFirst();
        stale.sb_manager.setChecked(true);
        waitUntil(() -> "该成员已是管理员".equals(lastToast()));
        assertFalse(stale.sb_manager.isChecked());
    }

    @Test
    public void banAndUnbanAMember() {
        enter(owner);
        PersonInfoActivity info = personInfo(bob);
        // A member who is not banned shows an empty status text.
        assertEquals("", info.tv_banned.getText().toString());
        click(info.rl_pserson_banned);
        Intent i = started();
        assertEquals(PersonBannedActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(bob.id + "", i.getStringExtra("targetId"));
        assertEquals("Bob", i.getStringExtra("nickname"));

        PersonBannedActivity banned = open(PersonBannedActivity.class, i);
        // Picking one hour and submitting bans Bob; the remaining time the server reports must
        // fall in (3500, 3600], as 3600 is one hour in seconds and the margin covers time spent in
        // the test.
        click(banned.findViewById(R.id.rb_one_hour));
        click(banned.tv_submit);
        waitUntil(() -> "禁言成功".equals(lastToast()));
        long left = ban(bob).getTime();
        assertTrue(left > 3500 && left <= 3600);
        // The detail page, still open, picks up the ban and shows the banned label.
        waitUntil(() -> "禁言中".equals(info.tv_banned.getText().toString()));

        // Tapping the same row while banned asks for confirmation instead of opening the ban
        // screen; confirming brings gag back to 0 on the server.
        click(info.rl_pserson_banned);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定解除禁言?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> ban(bob).getGag() == 0);
        waitUntil(() -> "".equals(info.tv_banned.getText().toString()));
    }

    @Test
    public void removeAMember() {
        enter(owner);
        PersonInfoActivity info = personInfo(bob);
        // Confirming the dialog removes Bob, shows a toast and closes the detail page.
        click(info.tv_remove);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定将其移出群聊?", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> "移出群聊成功".equals(lastToast()));
        assertTrue(info.isFinishing());
        // The server removal is already done by the time the success toast shows, so no wait is
        // needed here.
        assertNull(serverMember(bob));
        // the main screen's sync drops Bob locally too
        waitUntil(() -> local(bob) == null);
    }

    @Test
    public void changeAMembersGroupNickname() {
        enter(owner);
        PersonInfoActivity info = personInfo(bob);
        click(info.rl_pserson_name);
        Intent i = started();
        assertEquals(SimpleEditActivity.class.getName(), i.getComponent().getClassName());
        // Edit type 2 selects the member-nickname mode with a 10-character cap, keyed to Bob's id.
        assertEquals(2, i.getIntExtra("edit_type", 0));
        assertEquals(10, i.getIntExtra("max_length", 0));
        assertEquals(bob.id + "", i.getStringExtra("user_id"));

        SimpleEditActivity edit = open(SimpleEditActivity.class, i);
        assertEquals("Bob", edit.edit_text.getText().toString());
        // Saving an emptied field is refused locally, so the server still holds Bob.
        click(edit.iv_clear);
        click(edit.tv_save);
        assertEquals("群成员昵称不能为空", lastToast());
        assertEquals("Bob", serverMember(bob).getMembersNickname());

        edit.edit_text.setText("鲍勃");
        click(edit.tv_save);
        waitUntil(() -> "群成员昵称修改成功".equals(lastToast()));
        // Result code 2 tells the detail page a nickname changed; the two activities were built
        // separately, so the result is handed to it by hand.
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("鲍勃", serverMember(bob).getMembersNickname());
        shadowOf(info).receiveResult(i, 2, shadowOf(edit).getResultIntent());
        assertEquals("鲍勃", info.tv_username.getText().toString());
        waitUntil(() -> "鲍勃".equals(local(bob).getMembersNickname()));
    }

    /** The phone's contacts provider: one row per number, with the columns ContactsQuery reads. */
    public static class PhoneBook extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so each provider instance
            // starts with an empty phone table.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table phone(" + Phone._ID + " integer primary key, " + Phone.NUMBER + " text, " + Phone.DISPLAY_NAME + " text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort go straight to SQL, so any column the app asks for
            // must be one of the three created.
            return db.query("phone", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the caller's URI with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("phone", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // These tests never delete or update contacts; both calls change nothing and report
            // zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        // Goes through the app's content resolver, so the row lands in whichever provider is
        // registered for the contacts authority.
        app.getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    /**
     * Both contact permissions, granted together on the shadow application and echoed to
     * onRequestPermissionsResult.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    @Test
    public void addMembersFromThePhonesContacts() {
        enter(owner);
        // Registers PhoneBook under the contacts authority, so queries on Phone.CONTENT_URI reach
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        String zhang = newPhone(), amy = newPhone();
        // Numbers come in three shapes: Amy's with a +86 prefix, 张三's split by a space and a dash,
        // and a landline; with the 12 Anna entries that makes 15 contacts.
        contact("Amy", "+86" + amy);
        for (int i = 0; i < 12; i++) contact("Anna" + i, newPhone());
        contact("张三", zhang.substring(0, 3) + " " + zhang.substring(3, 7) + "-" + zhang.substring(7));
        contact("Office", "010-62345678");

        ContactsActivity c = open(ContactsActivity.class, new Intent().putExtra("groupId", gid + "").putExtra("is_from_manager", true));
        // The screen requests permission with code 2001 on start; the grant is applied to the
        // shadow and the callback invoked directly.
        assertEquals(2001, shadowOf(c).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(CONTACTS);
        c.onRequestPermissionsResult(2001, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // 15 contacts go in and 14 rows are expected: Amy, Anna0 to Anna11 and 张三, so the landline
        // row is left out.
        waitUntil(() -> c.recyclerview.getAdapter().getItemCount() == 14);

        // the side bar holds A and Z; touching its foot brings 张三 (Z, the last row) into view
        LinearLayoutManager lm = (LinearLayoutManager) c.recyclerview.getLayoutManager();
        // Before the touch, the last row (index 13, 张三) is off screen.
        assertTrue(lm.findLastVisibleItemPosition() < 13);
        long t = SystemClock.uptimeMillis();
        // A down event one pixel above the side bar's bottom lands on its last letter, Z, which
        // scrolls 张三 in so it becomes the last visible row.
        c.side_bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, c.side_bar.getHeight() - 1, 0));
        idle();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        assertEquals(13, lm.findLastVisibleItemPosition());

        click(c.tv_send);
        // Sending with nothing selected opens no naming dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContactAddDialog);
        List<View> rows = rows(c.recyclerview);
        // Row 0 is Amy; selecting her brings the count to one.
        click(rows.get(0).findViewById(R.id.rl_contact));
        assertEquals("Amy", ((TextView) rows.get(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已选择: 1人", c.tv_num.getText().toString());

        // Searching 张 and tapping the hit adds 张三; result code 1001 carries the selection back,
        // the count reaches two, and SharedPrefs keeps it under selected_contact.
        click(c.rl_search);
        Intent i = started();
        assertEquals(SearchContactActivity.class.getName(), i.getComponent().getClassName());
        SearchContactActivity search = open(SearchContactActivity.class, i);
        search.et_search.setText("张");
        waitUntil(() -> names(search.rc_content).size() == 1);
        click(rows(search.rc_content).get(0));
        click(search.tv_cancle);
        assertEquals(1001, shadowOf(search).getResultCode());
        shadowOf(c).receiveResult(i, 1001, shadowOf(search).getResultIntent());
        assertEquals("已选择: 2人", c.tv_num.getText().toString());
        assertTrue(SharedPrefs.getString("selected_contact", "").contains(zhang));

        List<String> events = new ArrayList<>();
        // Subscribed before sending so the welcome-message event posted during the add is
        // captured, and disposed once the success toast shows.
        Disposable bus = RxBus.getDefault().toFlowable(String.class).subscribe(events::add);
        click(c.tv_send);
        ContactAddDialog naming = (ContactAddDialog) ShadowDialog.getLatestDialog();
        // The rl_pinyin choice is what makes the new members findable as zhangsan and amy in the
        // local table below.
        click(naming.findViewById(R.id.rl_pinyin));
        waitUntil(() -> "成功添加群成员".equals(lastToast()));
        bus.dispose();
        assertTrue(events.contains("send_welcome_msg"));
        assertTrue(c.isFinishing());
        // A successful add clears the stored selection and closes the picker.
        assertEquals("", SharedPrefs.getString("selected_contact", ""));
        // pinyin naming; the main screen's sync brings the new members into the local table
        waitUntil(() -> GroupMemberDao.queryMemberList(app, gid, "zhangsan").size() == 1
                && GroupMemberDao.queryMemberList(app, gid, "amy").size() == 1);
    }

    @Test
    public void addOrInviteByHand() {
        enter(owner);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Permissions are granted before the picker opens, so no permission callback has to be
        // driven by hand.
        shadowOf(app).grantPermissions(CONTACTS);
        click(open(ContactsActivity.class, new Intent().putExtra("groupId", gid + "").putExtra("is_from_manager", true)).iv_hand);
        Intent i = started();
        assertEquals(AddPersonActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(gid + "", i.getStringExtra("groupId"));
        assertTrue(i.getBooleanExtra("is_from_manager", false));
        AddPersonActivity add = open(AddPersonActivity.class, i);
        // A seven-digit number is rejected before any request is made.
        add.et_phone.setText("1390000");
        click(add.tv_add);
        assertEquals("请输入正确手机号码", lastToast());

        String phone = newPhone();
        add.et_phone.setText(phone);
        // As owner the add completes at once, and the new member then shows locally under the
        // given name.
        add.et_name.setText("小陈");
        add.et_welcome.setText("欢迎加入家长群");
        click(add.tv_add);
        waitUntil(() -> "成功添加群成员".equals(lastToast()));
        assertTrue(add.isFinishing());
        waitUntil(() -> GroupMemberDao.queryMemberList(app, gid, "小陈").size() == 1);

        // an ordinary member's invite waits for a manager
        signIn(bob);
        // With Bob signed in and is_from_manager false, the screen sends an invite instead of
        // adding.
        AddPersonActivity invite = open(AddPersonActivity.class, new Intent().putExtra("groupId", gid + "").putExtra("is_from_manager", false));
        invite.et_phone.setText(newPhone());
        invite.et_name.setText("小李");
        click(invite.tv_add);
        waitUntil(() -> "邀请已发送，等待管理员审核".equals(lastToast()));
        // The owner's first to-do entry is the pending invite named 小李.
        assertEquals("小李", ApiClient.getApi().getSysTodoData("bearer " + owner.accessToken, gid, 1, 15).blockingFirst()
                .getData().getContent().get(0).getContent());
        // Four members: the original three plus 小陈; the pending invite adds nobody.
        assertEquals(4, serverMembers().size());
    }
}
