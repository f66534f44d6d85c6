/*
 * Filters the members of one group by the text in a search box and lists matches from the local
 * GroupMemberDao. On each text change the watcher empties mDatas, queries the database with the
 * group id and current text, and switches between the list and a no-result label. Tapping a match
 * opens PersonInfoActivity with the group id and that member's bean.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.contract.MessageView;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.SearchMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberActivity extends PresenterActivity<Object> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MessageView {
    /**
     * Intent extra key holding the group id; it must parse as a decimal int, or the first
     * non-empty query throws NumberFormatException.
     */
    public static final String GROUP_ID = "group_id";
    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.tv_nothiong)
    TextView tv_nothiong;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.rc_content)
    RecyclerView rc_content;
    private SearchMemberAdapter searchMemberAdapter;
    /**
     * Backing list for searchMemberAdapter; item clicks index into it by position.
     */
    private List<GroupPersonBean> mDatas;
    private String groupId;

    @Override
    protected void initInject() {

    }

    @Override
    protected void initEventAndData() {
        groupId = getIntent().getStringExtra(GROUP_ID);
        mDatas = new ArrayList<>();
        tv_cancle.setOnClickListener(this);
        searchMemberAdapter = new SearchMemberAdapter(mDatas);
        // The activity itself handles item clicks through onItemClick below.
        searchMemberAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_content.setLayoutManager(layoutManager);
        rc_content.setAdapter(searchMemberAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The list is emptied on every change, so an empty or failed lookup never leaves
                // earlier matches on screen.
                mDatas.clear();
                searchMemberAdapter.notifyDataSetChanged();
                // Three states: empty text hides both views; matches show the list; no matches
                // show only tv_nothiong. For "li" with two matches, mDatas holds two beans and the
                // label is gone.
                if (charSequence.length() > 0) {
                    searchMemberAdapter.setKeyword(charSequence.toString());
                    // The query returns its list directly, so each keystroke runs one lookup
                    // before the watcher returns.
                    List<GroupPersonBean> groupPersonBeanList = GroupMemberDao.queryMemberList(SearchMemberActivity.this, Integer.parseInt(groupId), charSequence.toString());
                    if (null != groupPersonBeanList && groupPersonBeanList.size() > 0) {
                        mDatas.addAll(groupPersonBeanList);
                        searchMemberAdapter.notifyDataSetChanged();
                        tv_nothiong.setVisibility(View.GONE);
                        rc_content.setVisibility(View.VISIBLE);
                    } else {
                        tv_nothiong.setVisibility(View.VISIBLE);
                        rc_content.setVisibility(View.GONE);
                    }
                } else {
                    tv_nothiong.setVisibility(View.GONE);
                    rc_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_member;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancle) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // The group id goes under PersonInfoActivity.TARGET_ID alongside the tapped member.
        intent.putExtra(PersonInfoActivity.TARGET_ID, groupId);
        intent.putExtra(PersonInfoActivity.PERSON_INFO, mDatas.get(position));
        startActivity(intent);
    }
}
