/*
 * Robolectric tests that write rows through the database DAOs and read them back through the same
 * or a sibling DAO. Each test takes App.getInstance() as its context. The tests cover group and
 * member sync, with removed members staying readable through GroupMemberDao2, per-group
 * replacement of shield keywords, and the private user cache. One more test checks that a database
 * marked version 13 is upgraded on reopening.
 */
package com.velvevel.im.database;

import android.database.sqlite.SQLiteDatabase;

import com.velvevel.im.App;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.bean.ShieldKeywordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DatabaseHelper's tables as the DAOs write and read them. */
@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    /**
     * Builds a member row for group groupId with the given user, nickname and type.
     */
    private static GroupPersonBean member(int groupId, int userId, String nickname, int type) {
        GroupPersonBean m = new GroupPersonBean();
        m.setGroupsId(groupId);
        m.setUserId(userId);
        m.setMembersNickname(nickname);
        m.setMembersType(type);
        return m;
    }

    @Test
    public void groupsAndMembersSyncWhileLeaversStayInTheSpecialTable() {
        App app = App.getInstance();
        GroupInfoBean group = new GroupInfoBean();
        group.setId(7);
        group.setGroupName("读书会");
        group.setTag(3);
        group.setPhoneShielded(1);
        group.setMembersList(new ArrayList<>(Arrays.asList(member(7, 1, "老王", 3), member(7, 2, "小李", 1))));
        // Stores the group together with its two members, so the member table can be read right
        // after.
        GroupInfoDao.notifyGroupInfoList(app, Collections.singletonList(group));

        assertEquals(1, GroupInfoDao.getGroupInfoList(app).size());
        // The group is looked up by its id as a string, and the shielding flag set above comes
        // back unchanged.
        assertEquals(1, GroupInfoDao.getGroupInfoByTargetId(app, "7").getPhoneShielded());
        // A part of the group name is enough to find it, while an unrelated word finds nothing.
        assertEquals(1, GroupInfoDao.queryGroupByKeyword(app, "读书").size());
        assertEquals(0, GroupInfoDao.queryGroupByKeyword(app, "足球").size());
        assertEquals("小李", GroupMemberDao.queryMemberInfo(app, 7, 2).getMembersNickname());

        // Rewriting group 7's member list with only user 1 removes user 2 from GroupMemberDao.
        // GroupMemberDao2 still returns user 2's nickname.
        GroupMemberDao.inserMemberListByGroupId(app, 7, Collections.singletonList(member(7, 1, "老王", 3)));
        assertFalse(GroupMemberDao.checkMemberInfo(app, 7, 2));
        assertEquals("小李", GroupMemberDao2.queryMemberInfo(app, 7, 2).getMembersNickname());

        // Only the nickname of user 1 in group 7 changes, and it is read back by group and user
        // id.
        GroupMemberDao.updateMemberNickName(app, 7, 1, "王老师");
        assertEquals("王老师", GroupMemberDao.queryMemberNickname(app, 7, 1));
    }

    @Test
    public void upgradeStepThirteenKeepsMemberTablesThatAlreadyHaveTheActiveColumn() {
        SQLiteDatabase db = new DatabaseHelper(App.getInstance()).getWritableDatabase();
        // Marking the file as version 13 makes the next helper open run its upgrade from 13.
        // Reaching 14 with no exception shows that step accepts a member table that already has
        // the active column.
        db.setVersion(13);
        db.close();
        db = new DatabaseHelper(App.getInstance()).getWritableDatabase();
        assertEquals(14, db.getVersion());
        db.close();
    }

    @Test
    public void shieldKeywordsAreReplacedPerGroup() {
        App app = App.getInstance();
        ShieldKeywordBean a = new ShieldKeywordBean();
        a.setGroupsId(7);
        a.setBanWord("广告");
        ShieldKeywordBean b = new ShieldKeywordBean();
        b.setGroupsId(7);
        b.setBanWord("推销");
        ShieldKeywordBean c = new ShieldKeywordBean();
        c.setGroupsId(8);
        c.setBanWord("广告");
        // Group 8 is written between the two group 7 writes. Its row surviving shows that
        // replacement is limited to the group id passed.
        ShieldKeywordDao.notifyGroupShieldKeyword(app, "7", Arrays.asList(a, b));
        ShieldKeywordDao.notifyGroupShieldKeyword(app, "8", Collections.singletonList(c));
        // The last write for group 7 leaves only the second word, not both.
        ShieldKeywordDao.notifyGroupShieldKeyword(app, "7", Collections.singletonList(b));
        List<ShieldKeywordBean> left = ShieldKeywordDao.queryShieldKeywords(app, "7");
        assertEquals(1, left.size());
        assertEquals("推销", left.get(0).getBanWord());
        assertEquals(1, ShieldKeywordDao.queryShieldKeywords(app, "8").size());
    }

    @Test
    public void privateUsersAreCachedAndDeleted() {
        App app = App.getInstance();
        // The row is keyed by user id 2, and the same id is used to check, query and delete it.
        PrivateUserDao.inserPrivateUser(app, new PrivateUserBean("小李", 2, 7, "http://x/2.png"));
        assertTrue(PrivateUserDao.checkPrivateUser(app, 2));
        assertEquals(7, PrivateUserDao.queryPrivateUser(app, 2).getGroupId());
        PrivateUserDao.deletePrivateUser(app, 2);
        // After deletion the query gives null rather than an empty bean.
        assertNull(PrivateUserDao.queryPrivateUser(app, 2));
    }
}
