/*
 * Edits the list of keywords blocked in one group, identified by the group id in the intent. The
 * stored list is loaded from the local database and shown as wrapping chips. The user adds words
 * from a text field and removes one with its delete icon. Edits change only the in-memory list;
 * the whole list goes to the presenter when the user taps the back icon or presses the back key.
 * The screen closes from chageKeywordsSuccess or showError, and the empty-state text is toggled to
 * match the list size after each change.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.ShieldKeywordBean;
import com.velvevel.im.database.ShieldKeywordDao;
import com.velvevel.im.presenter.ChangeKeywordsPresenter;
import com.velvevel.im.contract.KeywordsContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.CustomShieldAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CustomShieldActivity extends PresenterActivity<ChangeKeywordsPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, KeywordsContract.KeywordsView {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_custom_add)
    ImageView iv_custom_add;
    @BindView(R.id.et_custom)
    EditText et_custom;
    @BindView(R.id.rl_edit)
    RelativeLayout rl_edit;
    @BindView(R.id.tv_nothing)
    TextView tv_nothing;

    private LoadingDialog loadingDialog;
    private CustomShieldAdapter adapter;
    private String groupId;
    /**
     * Intent extra key for the group id. The id is used both to query the stored keywords and to
     * save the edited list.
     */
    public static final String GROUP_ID = "group_id";

    /**
     * Words in display order. New words are inserted at index 0, so the newest shows first;
     * addCustom caps the list at 200.
     */
    private List<String> keywords;

    @Override
    protected int getContentView() {
        return R.layout.activity_custom_shield;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new ChangeKeywordsPresenter();

    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GROUP_ID);
        keywords = new ArrayList<>();
        iv_back.setOnClickListener(this);
        iv_custom_add.setOnClickListener(this);
        adapter = new CustomShieldAdapter(keywords);
        adapter.setOnItemChildClickListener(this);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        recyclerView.setLayoutManager(flowLayoutManager);
        recyclerView.setAdapter(adapter);
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);
        recyclerView.setItemAnimator(animator);
        et_custom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard adds the typed word; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addCustom();
                    return true;
                }
                return false;
            }
        });
        initShieldKeywords();
    }

    /**
     * Each stored entry yields one word: its ban word if non-empty, otherwise its en word. For
     * example, entries (ban "spam") and (ban "", en "ads") give ["spam", "ads"]. An empty result
     * shows the empty-state text instead.
     */
    private void initShieldKeywords() {
        List<ShieldKeywordBean> keywordBeanList = ShieldKeywordDao.queryShieldKeywords(this, groupId);
        if (keywordBeanList.size() > 0) {
            for (ShieldKeywordBean keywordBean : keywordBeanList) {
                if (!TextUtils.isEmpty(keywordBean.getBanWord())) {
                    keywords.add(keywordBean.getBanWord());
                } else {
                    keywords.add(keywordBean.getEnWord());
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            tv_nothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon does not finish directly; it saves the list, and the presenter
                // callbacks close the screen.
                mPresenter.changeKeywords(groupId, keywords);
                break;
            case R.id.iv_custom_add:
                addCustom();
                break;
        }
    }

    private void addCustom() {
        // The 200 cap is checked before the text is read. At 200 words nothing is added and the
        // field keeps its text.
        if (keywords.size() >= 200) {
            Toast.makeText(CustomShieldActivity.this, "自定义屏蔽关键字已达200个上限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Input is trimmed and blank input adds nothing. Duplicates are not checked, so the same
        // word can appear twice.
        if (!TextUtils.isEmpty(et_custom.getText().toString().trim())) {
            keywords.add(0, et_custom.getText().toString().trim());
            adapter.notifyDataSetChanged();
            et_custom.setText("");
        }
        if (keywords.size() > 0) {
            tv_nothing.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // position indexes keywords directly, so the list order must match the adapter's
                // item order.
                keywords.remove(position);
                adapter.notifyDataSetChanged();
                if (keywords.size() == 0) {
                    tv_nothing.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void chageKeywordsSuccess() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same save as the back icon, and super is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.changeKeywords(groupId, keywords);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String error) {
        // An error also closes the screen after its message is shown.
        Toast.makeText(CustomShieldActivity.this, error, Toast.LENGTH_SHORT).show();
        finish();
    }
}
