/*
 * Drives the group manager's screens under Robolectric against the test backend server, checking
 * both what each screen shows and what the server stores afterwards. Most tests create a group
 * with the shared group helper, open one screen with the group_id extra, act on its views, then
 * read the result back through ApiClient calls that block on the first emission. The static
 * helpers here (menu, data, mine, opens, keywords, back) wrap those reads and navigations so each
 * test stays a straight script. A screen that another screen opens is rebuilt from the Intent that
 * next() returns, and its result is handed back by hand with receiveResult.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.bean.ShieldKeywordBean;
import com.velvevel.im.database.ShieldKeywordDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.presenter.MainPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import okhttp3.FormBody;

import static com.velvevel.im.ui.activity.GroupInfoJobsTest.app;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.click;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.group;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.next;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.open;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.syncGroups;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.text;
import static com.velvevel.im.ui.activity.GroupInfoJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager menu (GroupManagerActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageJobsTest extends Harness {

    /**
     * Builds the manager menu through the shared open helper, with gid as the group_id extra.
     */
    static GroupManagerActivity menu(int gid) {
        return open(GroupManagerActivity.class, "group_id", gid);
    }

    /**
     * Reads the group's stored data from the server, so assertions see what a screen saved rather
     * than what it displays.
     */
    static GroupDataBean data(int gid) {
        return ApiClient.getApi().getGroupData(token(), "" + gid).blockingFirst().getData();
    }

    /**
     * Searches the signed-in user's own group list, which carries the fields tests read here such
     * as the shield flags and the default fee. It throws AssertionError when the group is absent,
     * so a missing membership fails the test instead of yielding null.
     */
    static GroupBean mine(int gid) {
        for (GroupBean g : ApiClient.getApi().requestGroupList(token()).blockingFirst().getData()) {
            if (g.getGroupsId() == gid) {
                return g;
            }
        }
        throw new AssertionError("not in group " + gid);
    }

    /**
     * Clicks a row and returns the class name from the next started Intent; the started Activity
     * itself is never built.
     */
    static String opens(Activity from, int row) {
        click(from, row);
        return next().getComponent().getClassName();
    }

    /**
     * Dots show on the info screen and on three menu rows at first; after all six rows have been
     * opened once, each of those dots is GONE, and every row must start its own Activity.
     */
    @Test
    public void theManagerMenu() {
        int gid = group(true, "Sailors");
        // Kept as a controller so the info screen can be paused and resumed later, which makes it
        // show the dot's new state.
        ActivityController<GroupInfoActivity2> infoScreen = Robolectric.buildActivity(GroupInfoActivity2.class,
                new Intent(app(), GroupInfoActivity2.class).putExtra("target_id", "" + gid)).setup();
        GroupInfoActivity2 info = infoScreen.get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_group_manager_dot).getVisibility());
        click(info, R.id.rl_group_manager);
        Intent manager = next();
        // The info screen passes the id on as a String extra, hence the comparison with "" + gid.
        assertEquals("" + gid, manager.getStringExtra("group_id"));
        // Built from the exact Intent the info screen sent, so the menu sees that screen's extras.
        GroupManagerActivity a = Robolectric.buildActivity(GroupManagerActivity.class, manager).setup().get();
        for (int dot : new int[]{R.id.tv_edit_dot, R.id.tv_image_dot, R.id.tv_charge_dot}) {
            assertEquals(View.VISIBLE, a.findViewById(dot).getVisibility());
        }
        assertEquals(GroupEditActivity.class.getName(), opens(a, R.id.rl_edit_info));
        assertEquals(GroupImageAuditActivity.class.getName(), opens(a, R.id.rl_image));
        assertEquals(GroupChargeActivity.class.getName(), opens(a, R.id.rl_charge));
        assertEquals(GroupChargeStatusActivity.class.getName(), opens(a, R.id.rl_charge_status));
        assertEquals(GroupBannedActivity.class.getName(), opens(a, R.id.rl_banned));
        assertEquals(ShieldKeywordActivity.class.getName(), opens(a, R.id.rl_shield));
        for (int dot : new int[]{R.id.tv_edit_dot, R.id.tv_image_dot, R.id.tv_charge_dot}) {
            assertEquals(View.GONE, a.findViewById(dot).getVisibility());
        }
        // back on the info screen the dot is gone too
        infoScreen.pause().resume();
        assertEquals(View.GONE, info.findViewById(R.id.tv_group_manager_dot).getVisibility());
    }

    /**
     * A manager who is not the owner is refused both fee rows with the owner-only toast.
     */
    @Test
    public void feeRowsAreForTheOwnerOnly() {
        BackendServer.Account owner = server.addUser(newPhone(), null, "abc123", "Oz");
        BackendServer.Account me = signIn(server.addUser(newPhone(), null, "abc123", "Mo"));
        // me joins as a plain member and is promoted with the owner's token, since the signed-in
        // user is me.
        int gid = server.addGroup(owner.id, "Pilots", me.id);
        ApiClient.getApi().addManager("bearer " + owner.accessToken, "" + gid, "" + me.id).blockingFirst();
        // Syncing puts the first group into the local tables, so the refusal is checked both with
        // and without local data.
        syncGroups();
        GroupManagerActivity a = menu(gid);
        click(a, R.id.rl_charge);
        assertEquals("只有群主可进行操作", lastToast());
        // a group the local tables do not hold yet opens too
        int fresh = server.addGroup(owner.id, "Gliders", me.id);
        GroupManagerActivity b = menu(fresh);
        click(b, R.id.rl_charge_status);
        assertEquals("只有群主可进行操作", lastToast());
    }

    /**
     * Name and intro are each edited in their own screen; each result must reach the edit screen's
     * label and the server.
     */
    @Test
    public void editNameAndIntro() {
        int gid = group(true, "Skaters");
        GroupEditActivity a = open(GroupEditActivity.class, "group_id", gid);
        // The edit screen loads the name asynchronously, so the test waits for it before acting.
        waitUntil(() -> text(a, R.id.tv_group_name).equals("Skaters"));

        click(a, R.id.rl_group_name);
        Intent nameIntent = next();
        // The name editor is launched with edit_type 1 and a max_length of 12.
        assertEquals(1, nameIntent.getIntExtra("edit_type", 0));
        assertEquals(12, nameIntent.getIntExtra("max_length", 0));
        SimpleEditActivity name = Robolectric.buildActivity(SimpleEditActivity.class, nameIntent).setup().get();
        EditText field = name.findViewById(R.id.edit_text);
        assertEquals("Skaters", field.getText().toString());
        // Clearing the field and saving is refused with a toast and the editor stays open.
        click(name, R.id.iv_clear);
        click(name, R.id.tv_save);
        assertEquals("群聊名称不能为空", lastToast());
        // The 24-character text is cut to max_length 12, which is "Ice Skaters " with a trailing
        // space, so only the first 11 characters are compared.
        field.setText("Ice Skaters of the North");
        assertEquals("Ice Skaters", field.getText().toString().substring(0, 11));
        assertEquals(12, field.getText().length());
        field.setText("Ice Skaters");
        // This save goes through the keyboard's done action rather than tv_save; idle runs the
        // posted work before waiting for the editor to finish.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        waitUntil(name::isFinishing);
        assertEquals("群聊名称修改成功", lastToast());
        // The two activities were built separately, so the editor's result code and Intent are
        // passed to the edit screen by hand.
        shadowOf(a).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Ice Skaters", text(a, R.id.tv_group_name));
        assertEquals("Ice Skaters", data(gid).getName());

        click(a, R.id.ll_group_intro);
        Intent introIntent = next();
        GroupIntroActivity intro = Robolectric.buildActivity(GroupIntroActivity.class, introIntent).setup().get();
        // Saving an empty intro is refused with a toast.
        click(intro, R.id.tv_save);
        assertEquals("群聊简介内容不可空", lastToast());
        ((EditText) intro.findViewById(R.id.et_intro)).setText("Sundays at the lake");
        // After the 19 characters of "Sundays at the lake" the counter reads 81.
        assertEquals("81", text(intro, R.id.tv_number));
        click(intro, R.id.tv_save);
        waitUntil(intro::isFinishing);
        assertEquals("群聊简介内容修改成功", lastToast());
        shadowOf(a).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        assertEquals("Sundays at the lake", text(a, R.id.tv_group_intro));
        assertEquals("Sundays at the lake", data(gid).getInformation());
    }

    @Test
    public void changeTheAvatar() throws Exception {
        // A fake picker answer must change the image path the server stores.
        int gid = group(true, "Painters");
        String before = data(gid).getImgPath();
        GroupEditActivity a = open(GroupEditActivity.class, "group_id", gid);
        click(a, R.id.fl_head);
        Intent picker = next();
        // A 200x200 PNG written to the cache dir stands in for the cropped picture.
        File png = new File(app().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer is a one-item path list under the result extra, delivered with RESULT_OK.
        Intent picked = new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(png.getPath())));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        // The upload finishes asynchronously, so the test polls until the server's path differs
        // from the one read before.
        waitUntil(() -> !data(gid).getImgPath().equals(before));
        assertTrue(data(gid).getImgPath().endsWith(".png"));
    }

    @Test
    public void imageReviewMode() {
        // rb_nothing is checked at first; choosing rb_auto and submitting makes the server store
        // image send type 3.
        int gid = group(true, "Photographers");
        GroupImageAuditActivity a = open(GroupImageAuditActivity.class, "group_id", gid);
        RadioGroup modes = a.findViewById(R.id.radio_group);
        assertEquals(R.id.rb_nothing, modes.getCheckedRadioButtonId());
        click(a, R.id.rb_auto);
        click(a, R.id.tv_submit);
        waitUntil(a::isFinishing);
        assertEquals(3, data(gid).getImageSendType());
    }

    @Test
    public void shieldTypes() {
        int gid = group(true, "Traders");
        ShieldKeywordActivity a = open(ShieldKeywordActivity.class, "group_id", gid);
        // the first-visit guide turns the phone switch on
        View know = a.getWindow().getDecorView().findViewById(R.id.tv_guide_know);
        know.performClick();
        idle();
        assertTrue(((CompoundButton) a.findViewById(R.id.sb_shield_phone)).isChecked());
        click(a, R.id.sb_shield_qq);
        // Each switch change is saved asynchronously, so the QQ flag is polled; once it is 1,
        // phone must be 1 from the guide and WeChat still 0.
        waitUntil(() -> mine(gid).getQqShielded() == 1);
        assertEquals(1, mine(gid).getPhoneShielded());
        assertEquals(0, mine(gid).getWechatShielded());
        // A second click clears the QQ flag again.
        click(a, R.id.sb_shield_qq);
        waitUntil(() -> mine(gid).getQqShielded() == 0);
        // The custom row opens CustomShieldActivity, and after that its dot is GONE.
        assertEquals(CustomShieldActivity.class.getName(), GroupManageJobsTest.opens(a, R.id.rl_custom));
        assertEquals(View.GONE, a.findViewById(R.id.tv_custom_dot).getVisibility());
    }

    /**
     * Collects the group's shield words in the order the server returns them.
     */
    static List<String> keywords(int gid) {
        List<String> words = new ArrayList<>();
        for (ShieldKeywordBean b : ApiClient.getApi().getShieldKeywords(token(), gid).blockingFirst().getData()) {
            words.add(b.getBanWord());
        }
        return words;
    }

    /**
     * Presses the hardware back key, runs the posted work and waits until the screen finishes; the
     * keyword tests read the server only after this returns.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        waitUntil(a::isFinishing);
    }

    @Test
    public void customShieldKeywords() {
        int gid = group(true, "Sellers");
        // Seeds one keyword, spam, on the server; banWordJson holds the words as a JSON array.
        ApiClient.getApi().chageShieldKeyword(token(), new FormBody.Builder().add("groupsId", "" + gid)
                .add("banWordJson", "[\"spam\"]").build()).blockingFirst();
        // the main screen brings each group's keywords into the local table
        MainPresenter main = new MainPresenter();
        // The presenter copies the server's keywords into the local table; the wait ensures the
        // screen opened next finds spam there, and detachView ends the presenter.
        main.updateShieldKeyword(app(), "" + gid);
        waitUntil(() -> ShieldKeywordDao.queryShieldKeywords(app(), "" + gid).size() == 1);
        main.detachView();

        CustomShieldActivity a = open(CustomShieldActivity.class, "group_id", gid);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        EditText input = a.findViewById(R.id.et_custom);
        // A blank entry must not be added, so after ad by the add button and wx by the done key
        // the list has three rows: spam and the two new words.
        input.setText("   ");
        click(a, R.id.iv_custom_add);
        input.setText("ad");
        click(a, R.id.iv_custom_add);
        input.setText("wx");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(3, rv.getAdapter().getItemCount());
        // The row at position 2 is deleted; after back, the server must hold exactly wx then ad,
        // with spam gone.
        rv.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv_delete).performClick();
        idle();
        back(a);
        assertEquals(Arrays.asList("wx", "ad"), keywords(gid));
    }

    @Test
    public void customShieldKeywordsStopAt200() {
        int gid = group(true, "Brokers");
        CustomShieldActivity a = open(CustomShieldActivity.class, "group_id", gid);
        EditText input = a.findViewById(R.id.et_custom);
        // Words w0 to w199 fill the 200 slots; w200, typed when i is 200, is refused with the
        // limit toast and stays in the input.
        for (int i = 0; i < 201; i++) {
            input.setText("w" + i);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        assertEquals("自定义屏蔽关键字已达200个上限", lastToast());
        assertEquals("w200", input.getText().toString());
        back(a);
        assertEquals(200, keywords(gid).size());
    }

    @Test
    public void banEveryone() {
        int gid = group(true, "Monks");
        GroupBannedActivity a = open(GroupBannedActivity.class, "group_id", gid);
        // Turning the switch on and then off is checked by the toast and by the server's
        // all-banned flag, 1 then 0.
        click(a, R.id.sb_banned);
        waitUntil(() -> "已开启全体禁言".equals(lastToast()));
        assertEquals(1, ApiClient.getApi().getBannedStatus(token(), "" + gid, "").blockingFirst().getData().getAllBanned());
        // A second screen on the same group must load the switch already checked.
        GroupBannedActivity again = open(GroupBannedActivity.class, "group_id", gid);
        waitUntil(() -> ((CompoundButton) again.findViewById(R.id.sb_banned)).isChecked());
        click(again, R.id.sb_banned);
        waitUntil(() -> "已解除全体禁言".equals(lastToast()));
        assertEquals(0, ApiClient.getApi().getBannedStatus(token(), "" + gid, "").blockingFirst().getData().getAllBanned());
    }

    @Test
    public void setTheGroupFee() {
        int gid = group(true, "Golfers");
        GroupChargeActivity a = open(GroupChargeActivity.class, "group_id", gid);
        EditText fee = a.findViewById(R.id.et_fee);
        // The fee field stays disabled until rb_charge is chosen, and saving it empty is refused.
        assertFalse(fee.isEnabled());
        click(a, R.id.rb_charge);
        assertTrue(fee.isEnabled());
        click(a, R.id.tv_save);
        assertEquals("请输入正确的金额", lastToast());
        // Typed one character at a time, ".12.345" ends as 12.34: the field drops the leading dot,
        // the second dot and the third decimal.
        for (char c : ".12.345".toCharArray()) {
            fee.getText().append(c);
        }
        assertEquals("12.34", fee.getText().toString());
        click(a, R.id.tv_save);
        waitUntil(a::isFinishing);
        assertEquals("群聊收费设置成功", lastToast());
        // The stored fee is compared as a double within 0.001.
        assertEquals(12.34, mine(gid).getDefaultMembershipFee(), 0.001);
    }

    @Test
    public void membersPaymentStatus() {
        int gid = group(true, "Rowers");
        // With no fee set, notifying members is refused with a toast.
        GroupChargeStatusActivity free = open(GroupChargeStatusActivity.class, "group_id", gid);
        click(free, R.id.tv_inform);
        waitUntil(() -> "本群未设置收费".equals(lastToast()));

        // Sets a fee of 30 through the API with the test user's token, then opens a fresh screen
        // so it loads the new fee state.
        ApiClient.getApi().setGroupCharge(token(), 1, "30", gid).blockingFirst();
        GroupChargeStatusActivity a = open(GroupChargeStatusActivity.class, "group_id", gid);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The group lists two rows; the first is Bo, still unpaid, and notifying then reports
        // success.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Bo", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未缴费", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        click(a, R.id.tv_inform);
        waitUntil(() -> "已通知未缴费成员".equals(lastToast()));
    }
}
