/*
 * Drives the group chat end to end under Robolectric against the test backend. Each test builds a
 * two-member group with group(), signs one member in, then acts either through the chat's own
 * views or as the other member through the IM client and the REST api. fromOther and
 * imageMode/shield subscribe to the app's RxBus before acting and block until the matching
 * new_message event arrives, so the assertions that follow do not race the relay. Screens opened
 * through start are recorded and destroyed after each test, while the main screen built in group()
 * stays alive. Rows are read straight from the conversation adapter, and views are found by
 * resource id or by their visible text.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.LomaMessage;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.luck.picture.lib.PictureSelectorActivity;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.database.ImageMessageDao;
import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.ui.widget.MentionListDialog;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.ui.adapter.ConversationAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import backend.BackendServer.Account;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest extends Harness {
    /**
     * Application that every intent, DAO query and shadowOf lookup below is bound to; its shadow
     * also records activities started from any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * me is the member whose client the chat runs on; other is the second member, who sends
     * messages and, when group(false) is used, owns the group.
     */
    private Account me, other;
    /**
     * Id of the group made by group(); the chat and the DAOs take it as a string target id.
     */
    private int gid;
    /**
     * Kept so the tests can drive the group tab; it is not in started, so closeScreens leaves it
     * alive.
     */
    private MainActivity main;

    /** A group owned by me (or by the other member) with one more member; me signed in on the main screen. */
    private void group(boolean iOwn) {
        // Account a always creates the group, so iOwn only decides which of the two accounts this
        // test signs in as.
        Account a = server.addUser(newPhone(), null, "abc123", "阿明");
        Account b = server.addUser(newPhone(), null, "abc123", "小红");
        me = iOwn ? a : b;
        other = iOwn ? b : a;
        // a is the owner and b the one other member, so group(true) makes me the owner and
        // group(false) makes me a plain member.
        gid = server.addGroup(a.id, "茶友群", b.id);
        signIn(me);
        // the group tab fills the local group and member tables the chat reads
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any cached row for gid means the tables are filled; a chat opened earlier would read
        // empty tables.
        waitUntil(() -> cached(g -> true));
    }

    /**
     * Controllers of the screens opened in the current test, destroyed in this order by
     * closeScreens.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the full create/start/resume sequence and makes the screen visible before
        // it is returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Closes this test's screens but the main one, so that their bus listeners go too. */
    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy; idle() then runs whatever the teardown
        // posted.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        idle();
    }

    /** Whether the group as the app has it cached fits (it is missing while the group tab rewrites the table). */
    private boolean cached(Predicate<GroupInfoBean> fits) {
        // A null row means the table is being rewritten, which counts as not fitting rather than
        // failing the wait.
        GroupInfoBean g = GroupInfoDao.getGroupInfoByTargetId(app, "" + gid);
        return g != null && fits.test(g);
    }

    private ConversationActivity open(Intent extras) {
        // The target id is always set; extras such as a message to jump to or the create flag are
        // merged on top.
        Intent intent = new Intent(app, ConversationActivity.class).putExtra("targetId", "" + gid);
        if (extras != null) intent.putExtras(extras);
        ConversationActivity chat = start(ConversationActivity.class, intent);
        // Lets the chat's first history load run before the caller reads its rows.
        idle();
        return chat;
    }

    /** The other member sends through the IM relay; then I am signed in again. */
    private List<Message> fromOther(MessageContent... contents) {
        List<Message> sent = new ArrayList<>();
        andWait(() -> {
            signIn(other);
            for (MessageContent c : contents) {
                // n is the count before this send; waiting for it to grow keeps the sends one at a
                // time and in the given order.
                int n = sent.size();
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, "" + gid, c, null, null,
                        new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                sent.add(message);
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                // Any send failure fails the test with the IM error code.
                                throw new AssertionError(errorCode);
                            }
                        });
                waitUntil(() -> sent.size() > n);
            }
            // Signing back in as me is what lets the relayed messages reach my client and the bus.
            signIn(me);
        }, m -> sent.get(sent.size() - 1).getUId().equals(m.getUId()));
        // The messages as the IM client returned them, with their UIds, for later recalls and DAO
        // lookups.
        return sent;
    }

    /** Runs the action, then waits until a message that fits has reached me. */
    private static void andWait(Runnable action, Predicate<Message> fits) {
        // A one-element array lets the bus lambda set a flag the waiting lambda can read.
        boolean[] arrived = new boolean[1];
        // Subscribing before the action means an event raised while the action runs is not missed;
        // |= keeps the flag set once any fitting event has been seen.
        Disposable d = RxBus.getDefault().toDefaultFlowable(EventMessage.class, e -> arrived[0] |= "new_message".equals(e.getKey())
                && fits.test((Message) e.getObject()));
        action.run();
        waitUntil(() -> arrived[0]);
        // Disposed so later events from other steps no longer touch this flag.
        d.dispose();
    }

    private static List<LomaMessage> rows(ConversationActivity chat) {
        // The adapter's own data list, so counts and item types match what the chat holds,
        // including rows not on screen.
        return ((ConversationAdapter) ((RecyclerView) chat.findViewById(R.id.rv_vocation)).getAdapter()).getData();
    }

    private static List<String> texts(ConversationActivity chat) {
        List<String> out = new ArrayList<>();
        for (LomaMessage row : rows(chat)) {
            // Only text contents are kept; stickers, files, images, notices and shield rows are
            // skipped, so indexes here can differ from row positions.
            if (row.getMessage().getContent() instanceof TextMessage) out.add(((TextMessage) row.getMessage().getContent()).getContent());
        }
        return out;
    }

    /** A child view of a row, laid out on screen. */
    private static View view(ConversationActivity chat, int position, int id) {
        RecyclerView rv = chat.findViewById(R.id.rv_vocation);
        // A holder exists only for a laid-out row, so the list is scrolled there and idle() lets
        // layout run before the lookup.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the text (a popup menu entry, a list row) where it is clickable. */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given text, or
     * null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void type(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).append(text);
        idle();
    }

    private static void tap(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void opensTheChatWithItsHistoryAndJumpsToASearchedMessage() {
        group(true);
        TextMessage[] sent = new TextMessage[20];
        // Twenty distinct numbered texts, so positions in the list can be checked against their
        // numbers.
        for (int i = 0; i < sent.length; i++) sent[i] = TextMessage.obtain("第" + i + "条");
        fromOther(sent);
        // from the group tab
        tap(main.findViewById(R.id.tv_tab_group));
        tapText(main.findViewById(R.id.rv_group), "茶友群");
        // The group list's tap only records an intent; the chat is built from that recorded
        // intent.
        ConversationActivity chat = start(ConversationActivity.class, shadowOf(app).getNextStartedActivity());
        // The first load shows the 15 newest of the 20, oldest first, so row 14 is message 19.
        waitUntil(() -> texts(chat).size() == 15);
        assertEquals("茶友群", ((TextView) chat.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("第19条", texts(chat).get(14));
        // pulled down: older messages
        ((SmartRefreshLayout) chat.findViewById(R.id.refreshlayout)).autoRefresh();
        // The pull-down loads the remaining 5, making message 0 the first row.
        waitUntil(() -> texts(chat).size() == 20);
        assertEquals("第0条", texts(chat).get(0));
        fromOther(TextMessage.obtain("刚到"));
        // A live message is appended to the open chat, giving 21 rows.
        waitUntil(() -> texts(chat).size() == 21);
        chat.finish();

        // a history search hit (SearchHistoryActivity's extras) opens the chat at that message
        List<Message> hits = new ArrayList<>();
        // The query text matches exactly one of the twenty texts, which the wait for one hit
        // relies on.
        RongIMClient.getInstance().searchMessages(Conversation.ConversationType.GROUP, "" + gid, "第3条", 10, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        hits.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        waitUntil(() -> hits.size() == 1);
        // Opening with the hit's id and sent time loads from that message on: 16 rows are messages
        // 3 to 18.
        ConversationActivity jumped = open(new Intent().putExtra("messageId", hits.get(0).getMessageId())
                .putExtra("message_sent_time", hits.get(0).getSentTime()));
        waitUntil(() -> texts(jumped).size() == 16);
        assertEquals("第3条", texts(jumped).get(0));
        ((SmartRefreshLayout) jumped.findViewById(R.id.refreshlayout)).autoLoadMore();
        // Loading more adds message 19 and the live message, so the live one ends up at row 17.
        waitUntil(() -> texts(jumped).size() == 18);
        assertEquals("刚到", texts(jumped).get(17));
        // opening marked me active
        assertEquals(1, GroupMemberDao2.queryMemberInfo(app, gid, me.id).getActive());

        // the group info screen clears the history
        tap(jumped.findViewById(R.id.iv_group_info));
        // The tap only records the start, so the info screen is built by hand from the recorded
        // intent.
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupInfoActivity2.class.getName(), info.getComponent().getClassName());
        GroupInfoActivity2 group = start(GroupInfoActivity2.class, info);
        tap(group.findViewById(R.id.rl_clear));
        // Confirms the clear in the alert dialog.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The earlier chat, still open, must empty too, so clearing reaches screens already
        // showing the group.
        waitUntil(() -> rows(jumped).isEmpty());
    }

    @Test
    public void sendsEmojiTextMentionsAndStickersAndShowsMentionsOfMe() {
        group(true);
        ConversationActivity chat = open(null);
        // Opens the face panel; tapping its first entry puts that emoji into the input, whatever
        // it is.
        tap(chat.findViewById(R.id.iv_expression));
        tap(((RecyclerView) chat.findViewById(R.id.rv_face)).findViewHolderForAdapterPosition(0).itemView);
        String emoji = ((EditText) chat.findViewById(R.id.et_content)).getText().toString();
        assertTrue(emoji.length() > 0);
        type(chat, "你好 ");
        type(chat, "@");
        // Typing "@" alone starts the mention picker.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ChoiceMentionActivity.class.getName(), pick.getComponent().getClassName());
        ChoiceMentionActivity choice = start(ChoiceMentionActivity.class, pick);
        // "全体成员" is offered to a manager
        assertEquals(View.VISIBLE, choice.findViewById(R.id.ll_all_mention).getVisibility());
        RecyclerView members = choice.findViewById(R.id.rv_member);
        // With two members the list holds one entry, the other member.
        waitUntil(() -> members.getAdapter().getItemCount() == 1);
        idle();
        tapText(members, "小红");
        // The picker's result intent is handed to the chat the way onActivityResult would receive
        // it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        tap(chat.findViewById(R.id.tv_send));
        // Waits for the send to complete, not just for the row to appear.
        waitUntil(() -> rows(chat).size() == 1 && rows(chat).get(0).getMessage().getSentStatus() == Message.SentStatus.SENT);
        TextMessage text = (TextMessage) rows(chat).get(0).getMessage().getContent();
        // The mention is inserted as "@" plus the member's name plus a space after the earlier
        // text.
        assertEquals(emoji + "你好 @小红 ", text.getContent());
        // The mention carries the other member's id as a string.
        assertEquals(Collections.singletonList("" + other.id), text.getMentionedInfo().getMentionedUserIdList());
        // The input is emptied after a send.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());

        tap(((RecyclerView) chat.findViewById(R.id.rv_sticker)).findViewHolderForAdapterPosition(2).itemView);
        // A sticker tap sends at once, with no send button, and adds the second row.
        waitUntil(() -> rows(chat).size() == 2);
        assertEquals(LomaMessage.RIGHT_FACE, rows(chat).get(1).getItemType());
        // The sticker at adapter position 2 is expected to carry face id "3".
        assertEquals("3", ((FaceMessage) rows(chat).get(1).getMessage().getContent()).getFaceId());

        // the other member answers with a mention of me
        TextMessage answer = TextMessage.obtain("@阿明 收到");
        MentionedInfo info = new MentionedInfo();
        // A PART mention naming only me is what should raise the mention tips.
        info.setType(MentionedInfo.MentionedType.PART);
        info.setMentionedUserIdList(Collections.singletonList("" + me.id));
        answer.setMentionedInfo(info);
        fromOther(answer);
        TextView tips = chat.findViewById(R.id.tv_mention_tips);
        waitUntil(() -> tips.getVisibility() == View.VISIBLE);
        // The tips show the count of mentions of me, here 1.
        assertEquals("有人@我 (1)", tips.getText().toString());
        tap(tips);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof MentionListDialog && list.isShowing());
        RecyclerView mentions = list.findViewById(R.id.recyclerView);
        idle();
        // Picking an entry from the mention list hides the tips.
        tap(mentions.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void repliesCopiesRecallsAndDeletes() {
        group(true);
        // Two messages from the other member; the second is recalled by them at the end.
        List<Message> theirs = fromOther(TextMessage.obtain("原话"), TextMessage.obtain("说错了"));
        ConversationActivity chat = open(null);
        waitUntil(() -> texts(chat).size() == 2);
        view(chat, 0, R.id.tv_content).performLongClick();
        // The long press opens a popup outside the list, so the entry is searched for across the
        // whole window.
        tapText(chat.getWindow().getDecorView(), "回复");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_reply).getVisibility());
        // The reply bar shows the quoted sender's name followed by a colon.
        assertEquals("小红:", ((TextView) chat.findViewById(R.id.tv_replay_name)).getText().toString());
        type(chat, "好的");
        tap(chat.findViewById(R.id.tv_send));
        waitUntil(() -> rows(chat).size() == 3 && rows(chat).get(2).getMessage().getSentStatus() == Message.SentStatus.SENT);
        // My answer becomes a reply row type rather than a plain right text row.
        assertEquals(LomaMessage.REPLAY_RIGHT_TEXT, rows(chat).get(2).getItemType());
        assertEquals(View.GONE, chat.findViewById(R.id.rl_reply).getVisibility());
        // The quote in the reply row shows the quoted text after a leading space.
        assertEquals(" 原话", ((TextView) view(chat, 2, R.id.tv_replay_content)).getText().toString());
        // the quote leads back to the quoted message
        tap(view(chat, 2, R.id.ll_replay_content));
        View quoted = ((RecyclerView) chat.findViewById(R.id.rv_vocation)).findViewHolderForAdapterPosition(0).itemView;
        // Tapping the quote scrolls to row 0 and highlights it with that color as its background.
        assertEquals(chat.getResources().getColor(R.color.blue_8ABDFE), ((ColorDrawable) quoted.getBackground()).getColor());

        view(chat, 0, R.id.tv_content).performLongClick();
        // My recall entry is not offered for someone else's message.
        assertNull(find(chat.getWindow().getDecorView(), "撤回"));
        tapText(chat.getWindow().getDecorView(), "复制");
        assertEquals("内容已复制", lastToast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is exactly the message content.
        assertEquals("原话", clip.getPrimaryClip().getItemAt(0).getText().toString());

        view(chat, 0, R.id.tv_content).performLongClick();
        tapText(chat.getWindow().getDecorView(), "删除");
        waitUntil(() -> rows(chat).size() == 2);
        // Deleting row 0 leaves the other member's second message first and my reply after it.
        assertEquals("说错了", texts(chat).get(0));
        // the quoted message is gone
        tap(view(chat, 1, R.id.ll_replay_content));
        // The reply still quotes the deleted message, and tapping it now shows a failure text.
        assertTrue(find(chat.getWindow().getDecorView(), "失败").isShown());

        view(chat, 1, R.id.rl_replay_content).performLongClick();
        // Recalling my reply turns its row, now row 1, into a recall notice in place.
        tapText(chat.getWindow().getDecorView(), "撤回");
        waitUntil(() -> rows(chat).get(1).getItemType() == LomaMessage.REPEAL);
        assertEquals("您撤回了一条消息", ((TextView) view(chat, 1, R.id.tv_repeal)).getText().toString());

        // the other member recalls theirs
        signIn(other);
        // Set from the recall callback; errors are ignored and only cause the wait to time out.
        boolean[] done = new boolean[1];
        RongIMClient.getInstance().recallMessage(theirs.get(1), null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                done[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitUntil(() -> done[0]);
        // Signing back in lets the recall notice reach my open chat.
        signIn(me);
        waitUntil(() -> rows(chat).get(0).getItemType() == LomaMessage.REPEAL);
        // Their recall replaces row 0 with a notice that quotes their name.
        assertEquals("\"小红\" 撤回了一条消息", ((TextView) view(chat, 0, R.id.tv_repeal)).getText().toString());
    }

    private File photo() throws IOException {
        // A new temp file each call, so two images never share a path.
        File f = File.createTempFile("photo", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 PNG is enough to be sent as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The owner sets the review mode; the change reaches me as a row. */
    private void imageMode(int type) {
        // The owner is taken as the account with the smaller id, relying on the server numbering
        // accounts as they are added.
        Account owner = other.id < me.id ? other : me;
        // blockingFirst waits for the api reply; andWait then waits for the change notice to reach
        // my chat.
        andWait(() -> ApiClient.getApi().setImageSendType("bearer " + owner.accessToken, gid, type).blockingFirst(),
                m -> m.getContent() instanceof EditGroupMessage);
    }

    @Test
    public void aManagerAllowsOrRefusesImagesUnderManualReview() throws IOException {
        group(true);
        // The review mode is set before the images are sent, so they arrive needing review.
        imageMode(2);
        ImageMessage[] images = new ImageMessage[2];
        for (int i = 0; i < 2; i++) {
            images[i] = new ImageMessage();
            images[i].setLocalUri(Uri.fromFile(photo()));
            // Each image starts unchecked with its own check id, c0 and c1, which the stored extra
            // is compared against later.
            images[i].setExtra("{\"checkStatus\":0,\"checkImageId\":\"c" + i + "\"}");
        }
        List<Message> theirs = fromOther(images);
        ConversationActivity chat = open(null);
        // Three rows: the mode change notice first, then the two images.
        waitUntil(() -> rows(chat).size() == 3);
        assertEquals(LomaMessage.LEFT_AUDIO_IMAGE, rows(chat).get(1).getItemType());
        assertEquals(View.VISIBLE, view(chat, 1, R.id.iv_refuse).getVisibility());
        tap(view(chat, 1, R.id.iv_allow));
        tap(view(chat, 2, R.id.iv_refuse));
        waitUntil(() -> rows(chat).size() == 5 && rows(chat).get(4).getMessage().getSentStatus() == Message.SentStatus.SENT);
        assertEquals("已同意", ((TextView) view(chat, 1, R.id.tv_audit_status)).getText().toString());
        assertEquals("已拒绝", ((TextView) view(chat, 2, R.id.tv_audit_status)).getText().toString());
        // Row 3 is the notice sent for the allowed image.
        assertEquals("管理员通过了 \"小红\" 的图片审核申请", ((TextView) view(chat, 3, R.id.tv_content)).getText().toString());
        // stored for the review list
        assertEquals("{\"checkStatus\":1,\"checkImageId\":\"c0\"}",
                ImageMessageDao.queryImageMessage("" + gid, "" + other.id, theirs.get(0).getUId()).getExtra());
    }

    /** Picks a photo from the gallery through the chat's menu. */
    private void sendPhoto(ConversationActivity chat) throws IOException {
        tap(chat.findViewById(R.id.iv_menu));
        // The menu's image entry starts the picture selector, which in turn asks the gallery for a
        // photo.
        tapText(chat.findViewById(R.id.rv_menu), "图片");
        Intent pick = shadowOf(app).getNextStartedActivity();
        PictureSelectorActivity selector = start(PictureSelectorActivity.class, pick);
        Intent gallery = shadowOf(selector).getNextStartedActivity();
        // The gallery's answer is a fresh PNG; the selector then finishes with its own result.
        shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The selector's result code and intent are forwarded to the chat as its activity result.
        shadowOf(chat).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void aSenderWaitsForAManagerOrTheServersAutoReview() throws IOException {
        group(false);
        imageMode(2);
        ConversationActivity chat = open(null);
        sendPhoto(chat);
        // Row 0 is the mode notice and row 1 my image.
        waitUntil(() -> rows(chat).size() == 2 && rows(chat).get(1).getMessage().getSentStatus() == Message.SentStatus.SENT);
        assertEquals(LomaMessage.RIGHT_AUDIO_IMAGE, rows(chat).get(1).getItemType());
        assertEquals("您发送的图片消息待管理员审核", ((TextView) view(chat, 1, R.id.tv_audio_status)).getText().toString());
        // in auto mode the server passes it at once
        imageMode(3);
        // Waiting for the cached mode makes the chat read the new mode before the next photo is
        // sent.
        waitUntil(() -> cached(g -> g.getSendImageType() == 3));
        sendPhoto(chat);
        // The mode notice, my second image and its approval notice bring the count to 5.
        waitUntil(() -> rows(chat).size() == 5);
        assertEquals("您发送的图片消息已经通过审核", ((TextView) view(chat, 3, R.id.tv_audio_status)).getText().toString());
        assertEquals("管理员通过了您的图片审核申请", ((TextView) view(chat, 4, R.id.tv_content)).getText().toString());
        // The earlier image keeps its pending status after the mode changes.
        assertEquals("您发送的图片消息待管理员审核", ((TextView) view(chat, 1, R.id.tv_audio_status)).getText().toString());
    }

    @Test
    public void opensAFileSentIntoTheChat() throws Exception {
        group(true);
        // what the other member's SendFileService does: the Qiniu-style upload, then the message with its address
        byte[] data = "会议纪要".getBytes(StandardCharsets.UTF_8);
        String url = SharedPrefs.getString("server_url", "");
        // The upload token comes from the other member's user info.
        String token = ApiClient.getApi().getUserInfo("bearer " + other.accessToken).blockingFirst().getQnDocumentToken();
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("file", "minutes.txt", RequestBody.create(null, data)).build();
        // The upload answers with a JSON object whose "key" names the stored file; the media URL
        // below is built from it.
        String key = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build())
                .execute().body().string()).getString("key");
        File local = new File(app.getCacheDir(), "minutes.txt");
        // The same bytes are written locally so the message has a local URI as well as the remote
        // one.
        Files.write(local.toPath(), data);
        FileMessage file = FileMessage.obtain(Uri.fromFile(local));
        file.setType("txt");
        file.setMediaUrl(Uri.parse(url + "files/" + key));
        fromOther(file);

        ConversationActivity chat = open(null);
        waitUntil(() -> rows(chat).size() == 1);
        assertEquals(LomaMessage.LEFT_FILE, rows(chat).get(0).getItemType());
        assertEquals("minutes.txt", ((TextView) view(chat, 0, R.id.tv_file_name)).getText().toString());
        tap(view(chat, 0, R.id.rl_left_file));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), next.getComponent().getClassName());
        // Storage permissions are granted before the download screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FileDownloadActivity download = start(FileDownloadActivity.class, next);
        assertEquals("minutes.txt", ((TextView) download.findViewById(R.id.tv_name)).getText().toString());
        TextView button = download.findViewById(R.id.tv_download);
        tap(button);
        // The button text changes once the download has finished.
        waitUntil(() -> "打开".equals(button.getText().toString()));
        // The file lands under a folder named after the group id, and its bytes must equal the
        // uploaded ones.
        assertArrayEquals(data, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "im15/im15_file/" + gid + "/minutes.txt").toPath()));
    }

    private int rowsOfType(ConversationActivity chat, int type) {
        int n = 0;
        // Counts rows with the given item type over the whole adapter list.
        for (LomaMessage row : rows(chat)) n += row.getItemType() == type ? 1 : 0;
        return n;
    }

    /** The owner shields "代购" and phone numbers; each change reaches me as a row. */
    private void shield() {
        // Both callers use group(false), where other owns the group, so other's token is the
        // owner's.
        String owner = "bearer " + other.accessToken;
        andWait(() -> ApiClient.getApi().chageShieldKeyword(owner, new FormBody.Builder().add("groupsId", "" + gid)
                .add("banWordJson", "[\"代购\"]").build()).blockingFirst(), m -> m.getContent() instanceof EditGroupMessage);
        andWait(() -> ApiClient.getApi().shieldedPhone(owner, "" + gid, (byte) 1).blockingFirst(),
                m -> m.getContent() instanceof EditGroupMessage);
        // Waits until the phone flag is cached, so the chat sees both rules before any text is
        // typed.
        waitUntil(() -> cached(g -> g.getPhoneShielded() == 1));
    }

    @Test
    public void aShieldedTextStaysAsARowThatCanBeEdited() {
        group(false);
        shield();
        ConversationActivity chat = open(null);
        EditText input = chat.findViewById(R.id.et_content);
        // The text is not a literal match of the keyword yet must still be caught.
        type(chat, "我做代購");
        tap(chat.findViewById(R.id.tv_send));
        waitUntil(() -> rowsOfType(chat, LomaMessage.SHIELD_TEXT) == 1);
        // The shield row is the last one; the notices from shield() come before it.
        int row = rows(chat).size() - 1;
        assertTrue(rows(chat).get(row).getMessage().getContent() instanceof ShieldTextMessage);
        // The input is emptied even though the text did not go out.
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, view(chat, row, R.id.iv_shield_error).getVisibility());
        tap(view(chat, row, R.id.iv_shield_error));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_reedit));
        // Re-editing puts the shielded text back into the input and closes the dialog.
        assertEquals("我做代購", input.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shieldingCatchesPinyinAndPhoneNumbersAndLetsOtherTextThrough() {
        group(false);
        shield();
        ConversationActivity chat = open(null);
        // One pinyin spelling, one phone number and one plain text, in that order.
        for (String text : new String[]{"找我 dai gou", "电话13800138000", "加我微信聊"}) {
            type(chat, text);
            tap(chat.findViewById(R.id.tv_send));
            // Every send, shielded or not, empties the input, so this wait keeps the three sends
            // apart.
            waitUntil(() -> ((EditText) chat.findViewById(R.id.et_content)).length() == 0);
        }
        waitUntil(() -> rowsOfType(chat, LomaMessage.RIGHT_TEXT) == 1);
        // The two shield rows hold ShieldTextMessage contents, so texts() skips them.
        assertEquals(2, rowsOfType(chat, LomaMessage.SHIELD_TEXT));
        // only the plain text went out
        assertEquals(Collections.singletonList("加我微信聊"), texts(chat));
    }

    @Test
    public void aBannedMemberSeesTheBanUntilTheCountDownAsksAgain() {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the test clock, so the ban countdown moves only when
        // the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            // The scheduler is swapped before any screen is built, so the screens' timers run on
            // the test clock.
            group(false);
            String owner = "bearer " + other.accessToken;
            andWait(() -> ApiClient.getApi().bannedPerson(owner, "" + gid, "" + me.id, "1").blockingFirst(),
                    m -> m.getContent() instanceof GagMessage);
            ConversationActivity chat = open(null);
            TextView banned = chat.findViewById(R.id.tv_banned);
            waitUntil(() -> banned.getVisibility() == View.VISIBLE);
            assertEquals("您被管理员禁言了", banned.getText().toString());
            waitUntil(() -> rows(chat).size() == 1);
            // The ban also appears as a row in the chat.
            assertEquals("您被管理员禁言了", ((TextView) view(chat, 0, R.id.tv_content)).getText().toString());
            // offline, the lifted ban is learnt when the minute is up
            RongIMClient.getInstance().logout();
            ApiClient.getApi().cancleBanned(owner, "" + gid, "" + me.id).blockingFirst();
            // Advancing 60 seconds fires the countdown, which asks the server again and hides the
            // banner.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            waitUntil(() -> banned.getVisibility() == View.GONE);
        } finally {
            // Restores the default schedulers even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void allGagAndAnUnpaidFeeShowOverTheInput() {
        group(false);
        ConversationActivity chat = open(null);
        String owner = "bearer " + other.accessToken;
        // The chat is already open when the whole-group ban arrives, so the banner must update
        // live.
        andWait(() -> ApiClient.getApi().bannedGroup(owner, "" + gid).blockingFirst(), m -> m.getContent() instanceof AllGagMessage);
        TextView banned = chat.findViewById(R.id.tv_banned);
        waitUntil(() -> banned.getVisibility() == View.VISIBLE);
        assertEquals("管理员设置了全体禁言", banned.getText().toString());
        // The ban is also the first row.
        assertEquals("管理员设置了全体禁言", ((TextView) view(chat, 0, R.id.tv_content)).getText().toString());

        // A charge is set on the group while the chat is open, and the overdue banner must appear.
        ApiClient.getApi().setGroupCharge(owner, 1, "30", gid).blockingFirst();
        TextView overdue = chat.findViewById(R.id.tv_overdue);
        waitUntil(() -> overdue.getVisibility() == View.VISIBLE);
        assertEquals("您在本群的付费权益已过期,点击续费", overdue.getText().toString());
        tap(overdue);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) pay.findViewById(R.id.tv_content)).getText().toString().contains("您在本群的付费权益将于"));
        tap(pay.findViewById(R.id.tv_pay));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupPayActivity.class.getName(), next.getComponent().getClassName());
        // The pay screen gets the group's charge settings as a serializable extra.
        GroupChargeBean charge = (GroupChargeBean) next.getSerializableExtra(GroupPayActivity.GROUP_CHARGE);
        assertEquals(gid, charge.getGroupsId());
        assertEquals(1, charge.getStatus());
    }

    @Test
    public void aNewGroupsInviteLinkLeadsToAddingAMemberWhoIsWelcomed() {
        group(true);
        // The create flag makes the chat add a group created row with an invite link.
        ConversationActivity chat = open(new Intent().putExtra("create_group", true));
        waitUntil(() -> rows(chat).size() == 1);
        TextView created = (TextView) view(chat, 0, R.id.tv_content);
        assertEquals("群聊创建成功,快去 邀请成员入群 吧~", created.getText().toString());
        ((Spanned) created.getText()).getSpans(0, created.length(), ClickableSpan.class)[0].onClick(created);
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("" + gid, invite.getStringExtra(ContactsActivity.GROUP_ID));
        // The contacts screen is opened for this group and as a manager.
        assertTrue(invite.getBooleanExtra(ContactsActivity.IS_FROM_MANAGER, false));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactsActivity contacts = start(ContactsActivity.class, invite);
        tap(contacts.findViewById(R.id.iv_hand));
        AddPersonActivity add = start(AddPersonActivity.class, shadowOf(app).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_phone)).setText(newPhone());
        ((EditText) add.findViewById(R.id.et_name)).setText("老王");
        tap(add.findViewById(R.id.tv_add));
        waitUntil(() -> "成功添加群成员".equals(lastToast()));
        // the chat greets the newcomer
        waitUntil(() -> rowsOfType(chat, LomaMessage.RIGHT_TEXT) == 1 && rowsOfType(chat, LomaMessage.JOIN) == 1);
        // The greeting's wording is not fixed; it only needs to be longer than 5 characters.
        assertTrue(texts(chat).get(0).length() > 5);
    }

    @Test
    public void aTextThatFailsOfflineIsResentFromItsWarning() {
        group(true);
        ConversationActivity chat = open(null);
        String url = SharedPrefs.getString("server_url", "");
        // Points the server address at a local port so that sending fails while it is set.
        SharedPrefs.put("server_url", "http://127.0.0.1:1/");
        type(chat, "在吗");
        tap(chat.findViewById(R.id.tv_send));
        // The failed send stays as a row in FAILED status.
        waitUntil(() -> rows(chat).size() == 1 && rows(chat).get(0).getMessage().getSentStatus() == Message.SentStatus.FAILED);
        View warning = view(chat, 0, R.id.iv_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // The real address is restored before the resend.
        SharedPrefs.put("server_url", url);
        tap(warning);
        // The resend reuses the same row, so the count stays 1.
        waitUntil(() -> rows(chat).size() == 1 && rows(chat).get(0).getMessage().getSentStatus() == Message.SentStatus.SENT);
        assertEquals(Collections.singletonList("在吗"), texts(chat));
        assertEquals(View.GONE, view(chat, 0, R.id.iv_warning).getVisibility());
    }

    @Test
    public void blankTextIsNotSentAndOnlyManagersMayMentionEveryone() {
        group(false);
        ConversationActivity chat = open(null);
        // Spaces only; tapping send must not add a row.
        type(chat, "   ");
        tap(chat.findViewById(R.id.tv_send));
        type(chat, "@");
        Intent pick = shadowOf(app).getNextStartedActivity();
        ChoiceMentionActivity choice = start(ChoiceMentionActivity.class, pick);
        assertEquals(View.GONE, choice.findViewById(R.id.ll_all_mention).getVisibility());
        idle();
        // idle() lets any pending send run first, so an empty list proves the blank text was not
        // sent.
        assertTrue(rows(chat).isEmpty());
    }
}
