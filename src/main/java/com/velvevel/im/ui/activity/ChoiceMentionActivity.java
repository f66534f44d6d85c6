/*
 * Lets the user pick a group member to mention and returns the pick to the caller as an activity
 * result holding a name and a user id, or an all-members entry with id -1. Members of the group
 * named by the targetId extra come from the presenter in responseAllMember. The current user and
 * entries without a nickname are removed, and the rest are tagged with an initial letter and
 * sorted so a sticky header groups them by letter. Typing in the search box hides the full list,
 * shows a second list and asks the presenter for matches, which arrive in responseSearchMember;
 * clearing the box switches back.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.github.promeg.pinyinhelper.Pinyin;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.MemberSearchContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.GroupMemberListPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.ChoiceMentionAdapter;
import com.velvevel.im.ui.adapter.SearchMemberMentionAdapter;
import com.velvevel.im.until.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoiceMentionActivity extends PresenterActivity<GroupMemberListPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MemberSearchContract.MemberSearchView {

    @BindView(R.id.tv_cancle)
    TextView tv_cancle;

    @BindView(R.id.ll_all_mention)
    LinearLayout ll_all_mention;

    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.coordinatiorlayout)
    CoordinatorLayout coordinatiorlayout;


    @BindView(R.id.rv_member)
    RecyclerView rv_member;

    @BindView(R.id.rv_search)
    RecyclerView rv_search;

    /**
     * Extra key constant; initEventAndData reads the same literal key.
     */
    public static final String TARGET_ID = "targetId";

    private String targetId;

    /**
     * Full member list backing choiceMentionAdapter; it is changed in place and the adapter
     * notified, so the reference must stay the same.
     */
    private List<GroupPersonBean> groupPersonBeanList;
    private LinearLayoutManager layoutManager;
    private ChoiceMentionAdapter choiceMentionAdapter;

    /**
     * Search results backing searchAdapter, cleared and refilled in place on each response.
     */
    private List<GroupPersonBean> searchList;
    private SearchMemberMentionAdapter searchAdapter;

    @Override
    protected void initInject() {
        mPresenter = new GroupMemberListPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_choice_mention;
    }

    @Override
    protected void initEventAndData() {
        targetId = getIntent().getStringExtra("targetId");
        groupPersonBeanList = new ArrayList<>();
        searchList = new ArrayList<>();

        ll_all_mention.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change runs a new search with the whole current text and sets
                // that text as the adapter's keyword; targetId must parse as an integer here.
                if (!TextUtils.isEmpty(s)) {
                    coordinatiorlayout.setVisibility(View.GONE);
                    rv_search.setVisibility(View.VISIBLE);
                    searchAdapter.setKeyword(s.toString());
                    mPresenter.getSearchMember(Integer.parseInt(targetId), s.toString());
                } else {
                    // Emptying the box restores the full list and drops the old results.
                    coordinatiorlayout.setVisibility(View.VISIBLE);
                    rv_search.setVisibility(View.GONE);
                    searchList.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutManager = new LinearLayoutManager(this);
        choiceMentionAdapter = new ChoiceMentionAdapter(groupPersonBeanList);
        choiceMentionAdapter.setOnItemClickListener(this);
        rv_member.setLayoutManager(layoutManager);
        rv_member.setAdapter(choiceMentionAdapter);

        searchAdapter = new SearchMemberMentionAdapter(searchList);
        searchAdapter.setOnItemClickListener(this);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        rv_search.setAdapter(searchAdapter);

        initMemberList();
    }

    private void initMemberList() {
        GroupInfoBean groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, targetId);

        // The whole-group mention row is shown only when the stored group's tag is 2 or 3.
        if (groupInfoBean.getTag() == 2 || groupInfoBean.getTag() == 3) {
            ll_all_mention.setVisibility(View.VISIBLE);
        } else {
            ll_all_mention.setVisibility(View.GONE);
        }

        mPresenter.getAllMember(Integer.parseInt(targetId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_mention:
                // -1 marks the whole-group choice in place of a real user id.
                setMentionResult("全体成员", -1);
                break;
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this listener, so the adapter type decides which backing list the
        // position indexes.
        if (adapter instanceof ChoiceMentionAdapter) {
            setMentionResult(groupPersonBeanList.get(position).getMembersNickname(), groupPersonBeanList.get(position).getUserId());
        } else {
            setMentionResult(searchList.get(position).getMembersNickname(), searchList.get(position).getUserId());
        }
    }

    private void setMentionResult(String mentionName, int mentionUserId) {
        Intent intent = new Intent();
        intent.putExtra("mentionName", mentionName);
        intent.putExtra("mentionUserId", mentionUserId);
        // The caller receives RESULT_OK with the extras "mentionName" and "mentionUserId"; leaving
        // through cancel returns no data.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Gives each member an index tag from the first character of the nickname, then sorts by tag.
     * Nicknames must be non-empty here; responseAllMember filters out empty ones before calling.
     */
    private void sortData(List<GroupPersonBean> list) {
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            GroupPersonBean contactBean = list.get(i);
            String index;
            // A Latin first letter is upper-cased directly, so "alex" gives "A"; any other
            // character goes through Pinyin and the first letter of the result is taken.
            if (list.get(i).getMembersNickname().substring(0, 1).matches("[a-zA-Z]+")) {
                index = list.get(i).getMembersNickname().substring(0, 1).toUpperCase();
            } else {
                index = Pinyin.toPinyin(list.get(i).getMembersNickname().substring(0, 1).charAt(0)).substring(0, 1);
            }
            // Anything that does not end up as A to Z, such as a leading digit, is grouped under
            // "#".
            if (index.matches("[A-Z]")) {
                contactBean.setIndexTag(index);
            } else {
                contactBean.setIndexTag("#");
            }
        }

        // "#" sorts after all letters, and equal tags compare as 0. Collections.sort is stable, so
        // members sharing a letter keep the order they were received in.
        Collections.sort(list, new Comparator<GroupPersonBean>() {
            @Override
            public int compare(GroupPersonBean o1, GroupPersonBean o2) {
                if ("#".equals(o1.getIndexTag()) && "#".equals(o2.getIndexTag())) {
                    return 0;
                } else if ("#".equals(o1.getIndexTag())) {
                    return 1;
                } else if ("#".equals(o2.getIndexTag())) {
                    return -1;
                } else {
                    return o1.getIndexTag().compareTo(o2.getIndexTag());
                }
            }
        });
    }

    @Override
    public void responseAllMember(List<GroupPersonBean> list) {
        if (list == null) return;

        String self = SharedPrefs.getString("user_id", "");
        // Removes the current user; breaking right after remove ends the loop before the iterator
        // can see the changed list and throw ConcurrentModificationException.
        for (GroupPersonBean bean :
                list) {
            if (bean.getUserId() == Integer.parseInt(self)) {
                list.remove(bean);
                break;
            }
        }

        for (GroupPersonBean bean :
                list) {
            // Null entries and blank nicknames are skipped, which also keeps the substring calls
            // in sortData in range.
            if (bean == null || TextUtils.isEmpty(bean.getMembersNickname())) continue;
            groupPersonBeanList.add(bean);
        }

        // Sorting must happen before the decoration is built, because the header reads tags by
        // position and needs equal tags to sit next to each other.
        sortData(groupPersonBeanList);
        StickyDecoration itemDecoration = StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
                return groupPersonBeanList.get(position).getIndexTag();
            }
        })
                .setGroupBackground(getResources().getColor(R.color.grey_F8F8F8))
                .setGroupTextColor(getResources().getColor(R.color.grey_999999))
                .setDivideColor(getResources().getColor(R.color.black_333333))
                .setTextSideMargin(50)
                .build();
        rv_member.addItemDecoration(itemDecoration);

        choiceMentionAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseSearchMember(List<GroupPersonBean> list) {
        if (list == null) return;

        String self = SharedPrefs.getString("user_id", "");
        // Same removal of the current user as in responseAllMember; search results are neither
        // tagged nor sorted.
        for (GroupPersonBean bean :
                list) {
            if (bean.getUserId() == Integer.parseInt(self)) {
                list.remove(bean);
                break;
            }
        }

        searchList.clear();
        searchList.addAll(list);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String tag) {

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
