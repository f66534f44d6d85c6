/*
 * Robolectric tests for the main screen's groups tab and the screens it opens, run against the
 * harness's `server`. Each test signs in, seeds groups on the server, opens the tab with groupsTab
 * and waits with until for the rows to match. groupsTab must run before rows or clickRow, because
 * it sets the shared `list` field that both read. rows flattens section headers and group names
 * into strings. clickRow clicks a named row and returns the intent of the activity that click
 * started. The tests cover the sections, dropping a stale cached group, keeping the cache when
 * requests are refused, searching, and creating a group through the web type page.
 */
package com.velvevel.im.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.database.GroupChargeDao;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.ui.activity.ConversationActivity;
import com.velvevel.im.ui.activity.CreatGroupActivity;
import com.velvevel.im.ui.activity.GroupTypeActivity;
import com.velvevel.im.ui.activity.MainActivity;
import com.velvevel.im.ui.activity.SearchGroupActivity;
import com.velvevel.im.until.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Account;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.velvevel.im.ui.activity.MainJobsTest.main;
import static com.velvevel.im.ui.activity.MainJobsTest.until;
import static com.velvevel.im.ui.activity.MainJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My groups, searching them, creating a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupListJobsTest extends Harness {
    /**
     * The RecyclerView that rows and clickRow read. groupsTab sets it, and searchMyGroups later
     * points it at the search screen's list, so these helpers read whichever list was set last.
     */
    private RecyclerView list;

    /** The main screen on its groups tab. */
    private MainActivity groupsTab() {
        MainActivity main = main(true).get();
        // The lookup of rv_group comes after idle(), so it runs once the click's work is done.
        main.findViewById(R.id.tv_tab_group).performClick();
        idle();
        list = main.findViewById(R.id.rv_group);
        return main;
    }

    /** Section headers as "title count" and group names, top first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // getChildCount only covers rows that are laid out, so rows off screen never show up in
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_expandable_title), name = row.findViewById(R.id.tv_group_name);
            // A header is recognised by its tv_expandable_title, and its count is appended after a
            // space, so title "我加入的群" with count "2" gives "我加入的群 2". A row with neither view is
            // skipped.
            if (title != null) {
                rows.add(title.getText() + " " + ((TextView) row.findViewById(R.id.tv_count)).getText());
            } else if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    /**
     * Builds a GroupInfoBean with tag 1 and no members, so GroupInfoDao can be seeded with a group
     * the server never created.
     */
    private static GroupInfoBean cached(int id, String name) {
        GroupInfoBean g = new GroupInfoBean();
        g.setId(id);
        g.setGroupName(name);
        g.setTag(1);
        g.setMembersList(Collections.emptyList());
        return g;
    }

    private Intent clickRow(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_group_name);
            // Header rows have no tv_group_name, so t is null for them and they are passed over.
            // Names must match exactly.
            if (t != null && t.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                idle();
                // This is the next intent recorded by the application shadow, or null if the click
                // started nothing.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // The failure message lists the current rows, to show what was on screen instead.
        throw new AssertionError("no group " + name + " in " + rows());
    }

    @Test
    public void myGroupsInSections() {
        Account me = signIn(user("阿明"));
        Account friend = user("小红");
        server.addGroup(me.id, "我的群");
        int joined = server.addGroup(friend.id, "读书会", me.id);
        ApiClient.getApi().setGroupCharge("bearer " + friend.accessToken, 1, "10", joined).blockingFirst();
        // the cache of an earlier session holds a group that is gone now, with its chat
        Application app = RuntimeEnvironment.getApplication();
        GroupInfoDao.notifyGroupInfoList(app, Collections.singletonList(cached(999999, "旧群")));
        // A one-element array lets the anonymous callback set the flag. Waiting on it at 133 makes
        // sure the old message is stored before the screen opens.
        boolean[] inserted = new boolean[1];
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "999999", "" + friend.id,
                new Message.ReceivedStatus(0), TextMessage.obtain("旧消息"), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        inserted[0] = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        waitUntil(() -> inserted[0]);

        MainActivity main = groupsTab();
        // Each section header is followed by its group, and the cached "旧群" is not among the rows.
        until(() -> rows().equals(Arrays.asList("我管理的群 1", "我的群", "我加入的群 1", "读书会")));
        // The stale group is also removed from the local GroupInfoDao, not only hidden from the
        // list.
        assertNull(GroupInfoDao.getGroupInfoByTargetId(app, "999999"));
        // the pay state comes with its own request
        until(() -> GroupChargeDao.getGroupChargeStatusByGroupId(app, joined) != null);
        assertEquals(1, GroupChargeDao.getGroupChargeStatusByGroupId(app, joined).getStatus());
        // gone starts as a non-null Conversation, so the check cannot pass before a callback has
        // run. Each round of until asks again and passes only once onSuccess reported null.
        Conversation[] gone = {new Conversation()};
        // the chat of the dropped group goes after the list loaded: ask until it is gone
        until(() -> {
            RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, "999999", new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    gone[0] = conversation;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            return gone[0] == null;
        });

        // A group added after the first load only appears after a refresh, which autoRefresh
        // triggers.
        server.addGroup(friend.id, "新群", me.id);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshlayout)).autoRefresh();
        until(() -> rows().contains("新群"));
        // Index 2 is the joined header, after the managed header and "我的群", and its count has
        // risen from 1 to 2.
        assertEquals("我加入的群 2", rows().get(2));
        Intent chat = clickRow("读书会");
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // targetId carries the group id as a string.
        assertEquals("" + joined, chat.getStringExtra("targetId"));
    }

    @Test
    public void theCacheStaysWhenTheServerRefuses() {
        signIn(user("阿明"));
        GroupInfoDao.notifyGroupInfoList(RuntimeEnvironment.getApplication(), Collections.singletonList(cached(999998, "旧群")));
        // The stored token is replaced with "expired" so the group requests are refused.
        SharedPrefs.put("loma_token", "expired");
        groupsTab();
        // Only headers appear: the cached group still counts in the joined section, which stays
        // folded.
        until(() -> rows().equals(Arrays.asList("我管理的群 0", "我加入的群 1")));
    }

    @Test
    public void searchMyGroups() {
        Account me = signIn(user("阿明"));
        int group = server.addGroup(user("小红").id, "读书会", me.id);
        groupsTab();
        // with no managed group the sections stay folded
        until(() -> rows().equals(Arrays.asList("我管理的群 0", "我加入的群 1")));
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        // Clicking the first child of the top row, the managed header, starts SearchGroupActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchGroupActivity.class.getName(), next.getComponent().getClassName());

        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class, next).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);
        // From here on, rows and clickRow read the search results instead of the groups tab.
        list = search.findViewById(R.id.rc_content);
        keyword.setText("没有的群");
        // A keyword that matches nothing shows tv_nothiong and hides the result list.
        until(() -> search.findViewById(R.id.tv_nothiong).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        keyword.setText("读书");
        // The partial keyword "读书" finds "读书会".
        until(() -> rows().equals(Collections.singletonList("读书会")));
        assertEquals(View.GONE, search.findViewById(R.id.tv_nothiong).getVisibility());
        Intent chat = clickRow("读书会");
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("" + group, chat.getStringExtra("targetId"));
    }

    @Test
    public void createGroupFromTheTypePage() throws Exception {
        Account me = signIn(user("阿明"));
        MainActivity main = groupsTab();
        main.findViewById(R.id.iv_creat).performClick();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupTypeActivity.class.getName(), next.getComponent().getClassName());

        GroupTypeActivity typePage = Robolectric.buildActivity(GroupTypeActivity.class, next).setup().get();
        WebView web = typePage.findViewById(R.id.webview);
        // The type page is loaded from the server on its own port at phonePort/selectType.html.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/phonePort/selectType.html", url);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // With the "\A" delimiter, Scanner returns the whole stream as one token, which is the
            // full page.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // choose the page's first type as its link would, through the bridge the screen registers
        Matcher link = Pattern.compile("android\\.setGroupType\\('([^']*)'\\)").matcher(page);
        assertTrue(link.find());
        ((GroupTypeActivity) shadowOf(web).getJavascriptInterface("android")).setGroupType(link.group(1));
        idle();
        ShadowActivity.IntentForResult form = shadowOf(typePage).getNextStartedActivityForResult();
        assertEquals(1001, form.requestCode);
        assertEquals(CreatGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        CreatGroupActivity create = Robolectric.buildActivity(CreatGroupActivity.class, form.intent).setup().get();
        View guide = create.findViewById(R.id.rl_guide);
        // The guide overlay is shown at first and is hidden by a click.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        EditText name = create.findViewById(R.id.et_group_name);
        name.setText("家");
        create.findViewById(R.id.tv_submit).performClick();
        idle();
        // A one-character name is refused with the input_correct_group_name toast.
        assertEquals(create.getString(R.string.input_correct_group_name), lastToast());
        name.setText("家长群");
        create.findViewById(R.id.tv_submit).performClick();
        idle();
        Intent[] chat = new Intent[1];
        // The assignment inside the lambda keeps the started intent once until sees it.
        until(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
        assertTrue(chat[0].getBooleanExtra("create_group", false));
        GroupBean created = ApiClient.getApi().requestGroupList("bearer " + me.accessToken).blockingFirst().getData().get(0);
        assertEquals("" + created.getGroupsId(), chat[0].getStringExtra("targetId"));
        assertEquals("家长群", created.getName());
        // The type stored on the server is the one picked on the page.
        assertEquals(link.group(1), created.getGroupsTypes());
        assertEquals("家长群", GroupInfoDao.getGroupInfoByTargetId(app, "" + created.getGroupsId()).getGroupName());
        assertEquals(1002, shadowOf(create).getResultCode());

        // Passing the form's result code 1002 back finishes the type page. The main tab, which
        // list still points to, then shows the new group under the managed header.
        shadowOf(typePage).receiveResult(form.intent, 1002, null);
        assertTrue(typePage.isFinishing());
        until(() -> rows().equals(Arrays.asList("我管理的群 1", "家长群", "我加入的群 0")));
    }
}
