/*
 * Finds groups whose data matches the typed text and opens a conversation for a tapped group. Each
 * keystroke clears the shown list, then queries GroupInfoDao directly on the calling thread with
 * the whole current text. The result fills a list shared with the adapter. No presenter is
 * created; the screen only uses the activity's cancel and item-click callbacks.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.contract.ContactsView;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.SearchGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ description : 群组搜索的页面
 */
public class SearchGroupActivity extends PresenterActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, ContactsView {

    @BindView(R.id.tv_cancle)
    TextView tv_cancle ;
    @BindView(R.id.tv_nothiong)
    TextView tv_nothiong ;
    @BindView(R.id.et_search)
    EditText et_search ;
    @BindView(R.id.rc_content)
    RecyclerView rc_content ;

    /**
     * The adapter is built over mDatas, which is only cleared and refilled in place.
     */
    private SearchGroupAdapter searchGroupAdapter ;
    private List<GroupInfoBean> mDatas ;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_group;
    }

    /**
     * Left empty, so no presenter is set up for this screen.
     */
    @Override
    protected void initInject() {

    }

    @Override
    protected void initEventAndData() {
        mDatas = new ArrayList<>() ;
        tv_cancle.setOnClickListener(this);
        searchGroupAdapter = new SearchGroupAdapter(mDatas) ;
        searchGroupAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this) ;
        rc_content.setLayoutManager(manager);
        rc_content.setAdapter(searchGroupAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 清空数据
                mDatas.clear();
                // Refreshing right after clearing removes old rows even when the lookup below
                // returns early with no matches.
                searchGroupAdapter.notifyDataSetChanged();
                if (s.length() > 0) {
                    // The keyword is given to the adapter before any rows are added.
                    searchGroupAdapter.setKeyword(s.toString());
                    List<GroupInfoBean> groups = GroupInfoDao.queryGroupByKeyword(SearchGroupActivity.this, s.toString());
                    // A null or empty result shows the no-match text and hides the list.
                    if (groups == null || groups.size() <= 0) {
                        tv_nothiong.setVisibility(View.VISIBLE);
                        rc_content.setVisibility(View.GONE);
                        return;
                    }
                    // Logs the first match's group name; this is safe because the list is known to
                    // be non-empty here.
                    Log.e("info", "onTextChanged: " + groups.get(0).getGroupName());
                    mDatas.addAll(groups);
                    searchGroupAdapter.notifyDataSetChanged();
                    tv_nothiong.setVisibility(View.GONE);
                    rc_content.setVisibility(View.VISIBLE);
                } else {
                    // Empty input hides both the list and the no-match text.
                    tv_nothiong.setVisibility(View.GONE);
                    rc_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens ConversationActivity with the group's id, converted to a string, as the "targetId"
        // extra.
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("targetId", mDatas.get(position).getId() + "");
        startActivity(intent);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Cancel just closes the screen and returns no result.
        if (v.getId() == R.id.tv_cancle){
            finish();
        }
    }
}
