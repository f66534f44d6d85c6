/*
 * Lists a group's members for the group id passed under TARGET_ID. Opened with HANDLE_TYPE set to
 * HANDLE_MENTION, it hides the add button and changes the title. initEventAndData builds an empty
 * list shared with GroupPersonAdapter and adds a search header. It then asks PersonListPresenter
 * for the members, which come back through resultPersonList. Tapping a row opens that member's
 * profile, and iv_add opens the contact picker for this group.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.GroupPersonListContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.PersonListPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.GroupPersonAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupPersonActivity extends PresenterActivity<PersonListPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, GroupPersonListContract.GroupPersonListView {
    @BindView(R.id.rc_person)
    RecyclerView rc_person;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.title)
    TextView title;


    /**
     * The same list object is owned by the adapter, so it must be changed in place rather than
     * replaced.
     */
    private List<GroupPersonBean> mData;
    private GroupPersonAdapter personAdapter;
    private LinearLayoutManager mLayoutManager;
    private LoadingDialog loadingDialog;

    private String targetId;

    public static final String TARGET_ID="targetId";

    public static final String HANDLE_TYPE="handle_type";

    /**
     * Either HANDLE_DEFULT or HANDLE_MENTION; it is read from the intent and defaults to
     * HANDLE_DEFULT.
     */
    private int handleType=0;

    public static final int HANDLE_DEFULT=0;
    public static final int HANDLE_MENTION=1;


    @Override
    protected void initInject() {
        mPresenter=new PersonListPresenter();
    }

    @Override
    protected void initEventAndData() {
        handleType=getIntent().getIntExtra(HANDLE_TYPE,HANDLE_DEFULT);

        targetId=getIntent().getStringExtra(TARGET_ID);

        loadingDialog=new LoadingDialog(this);
        mData=new ArrayList<>();

        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(this);
        rc_person.setLayoutManager(mLayoutManager);
        rc_person.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        personAdapter = new GroupPersonAdapter(mData);

        personAdapter.setOnItemClickListener(this);

        rc_person.setAdapter(personAdapter);

        GroupInfoBean groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, targetId);
        // The add button appears only when the locally stored group has tag 2 or 3; the local
        // record must exist for targetId.
        if (groupInfoBean.getTag()==2||groupInfoBean.getTag()==3 ){
            iv_add.setVisibility(View.VISIBLE);
        }

        // Runs after the tag check, so mention mode hides the add button even when the tag would
        // show it.
        if (handleType==HANDLE_MENTION){
            iv_add.setVisibility(View.GONE);
            title.setText("选择提醒的人");
        }

        View headView= LayoutInflater.from(this).inflate(R.layout.head_group_search,null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupPersonActivity.this, SearchMemberActivity.class);
                // The search screen gets the group id under the key "group_id", while the contact
                // picker below uses "groupId".
                intent.putExtra("group_id",targetId);
                startActivity(intent);
            }
        });
        // The header takes the first adapter row; the search screen opens from it instead of from
        // onItemClick.
        personAdapter.addHeaderView(headView);

        mPresenter.requestPersonList(targetId);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_person;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent=new Intent(this,ContactsActivity.class);
                intent.putExtra("groupId",targetId);
                intent.putExtra("is_from_manager",true);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra(PersonInfoActivity.TARGET_ID,targetId);
        // Passes the bean from the shared list at the given position, together with the group id,
        // to the profile screen.
        intent.putExtra(PersonInfoActivity.PERSON_INFO,mData.get(position));
        startActivity(intent);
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
    public void showError(String msg) {

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void resultPersonList(List<GroupPersonBean> list) {
        // A null result leaves the current list unchanged.
        if (list==null){
            return;
        }
        // Clears and refills the adapter's own list, then notifies it, because the adapter reads
        // from this reference.
        mData.clear();
        mData.addAll(list);
        personAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshPersonList() {
        // Reloads the member list for the same group.
        mPresenter.requestPersonList(targetId);
    }


}
