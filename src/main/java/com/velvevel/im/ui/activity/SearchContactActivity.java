/*
 * Searches local contacts as the user types and lets them tick or untick results, starting from an
 * id list passed in by the caller. Each non-empty keystroke asks the presenter for matches, and
 * resultLocalContacts refills the one list shared with the adapter. The adapter also holds the
 * selection. Cancel returns the adapter's current selection to the caller and closes the screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.contract.LocalContactsContract;
import com.velvevel.im.presenter.LocalContactsPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.SearchContactAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ description : 联系人搜索的页面
 */
public class SearchContactActivity extends PresenterActivity<LocalContactsPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, LocalContactsContract.LocalContactsView {

    @BindView(R.id.tv_cancle)
    TextView tv_cancle ;
    @BindView(R.id.tv_nothiong)
    TextView tv_nothiong ;
    @BindView(R.id.et_search)
    EditText et_search ;
    @BindView(R.id.rc_content)
    RecyclerView rc_content ;


    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<LocalContacts> mLocalContacts ;
    /**
     * Ids already selected by the caller, seeded into the adapter.
     */
    private List<Integer> contactId ;
    private SearchContactAdapter searchContactAdapter ;
    /**
     * startTime is stamped when a query is sent and endTime when results arrive; their difference
     * is only logged.
     */
    private long startTime ;
    private long endTime ;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_contact;
    }

    @Override
    protected void initInject() {
        mPresenter = new LocalContactsPresenter() ;
    }

    @Override
    protected void initEventAndData() {
        mLocalContacts = new ArrayList<>() ;
        // Expects a serializable List<Integer> under "selectData" in the intent extras.
        contactId = (List<Integer>) getIntent().getExtras().getSerializable("selectData");

        tv_cancle.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text starts a presenter lookup with the full current text. Empty text
                // clears the keyword and results and shows the empty list rather than the
                // no-result message.
                if (!TextUtils.isEmpty(s)) {
                    startTime = System.currentTimeMillis() ;
                    mPresenter.getLocalContacts(SearchContactActivity.this, s.toString());
                } else {
                    // The watcher uses searchContactAdapter, which is assigned later in this
                    // method; that ordering holds only because the watcher runs on later text
                    // edits.
                    searchContactAdapter.setKeyword("");
                    mLocalContacts.clear();
                    searchContactAdapter.notifyDataSetChanged();
                    tv_nothiong.setVisibility(View.GONE);
                    rc_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchContactAdapter = new SearchContactAdapter(mLocalContacts) ;
        // Initial selection comes from the caller's ids, so earlier choices stay ticked in search
        // results.
        searchContactAdapter.setAllSelectId(contactId);
        searchContactAdapter.setOnItemClickListener(this);
        rc_content.setLayoutManager(new LinearLayoutManager(this));
        rc_content.setAdapter(searchContactAdapter);
    }

    @Override
    public void onClick(View v) {
        // Cancel is also the way results are returned: the adapter's selected ids go back under
        // "selectIds" with result code 1001.
        if (v.getId() == R.id.tv_cancle){
            Intent intent = new Intent() ;
            intent.putExtra("selectIds", (Serializable) searchContactAdapter.getSelectId());
            setResult(1001, intent);
            finish();
        }
    }

    /**
     * Errors from the presenter are ignored; the list keeps whatever it showed before.
     */
    @Override
    public void showError(String error) {

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void resultLocalContacts(List<LocalContacts> result, String keyword) {
        endTime = System.currentTimeMillis() ;
        Log.i("contact", (endTime - startTime) + "ms");
        Log.i("contact", result.toString());
        mLocalContacts.clear();
        mLocalContacts.addAll(result);
        searchContactAdapter.setKeyword(keyword);
        searchContactAdapter.notifyDataSetChanged();
        // An empty result shows the no-match text and hides the list; otherwise the reverse.
        if (mLocalContacts.size() == 0) {
            tv_nothiong.setVisibility(View.VISIBLE);
            rc_content.setVisibility(View.GONE);
        } else {
            tv_nothiong.setVisibility(View.GONE);
            rc_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggles selection by the contact's id rather than by row position, so the selection
        // survives new searches that reorder rows.
        searchContactAdapter.checkSelected(mLocalContacts.get(position).getId());
    }
}
