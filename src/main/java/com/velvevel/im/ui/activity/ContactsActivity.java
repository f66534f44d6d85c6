/*
 * Lets the user pick people from the phone's address book and send them to a group. Once the
 * contacts permission is granted, the presenter loads the contacts and calls resultLocalContacts.
 * That method tags each entry with an uppercase initial, sorts by tag, fills the adapter, and
 * wires the sticky headers and the letter side bar to the same list. The adapter owns the
 * selection: showSelectNumber copies it and updates the footer. Confirming opens ContactAddDialog,
 * whose callback uploads "phone:name" strings. On success the stored selection is removed and the
 * screen closes.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.github.promeg.pinyinhelper.Pinyin;
import com.velvevel.im.R;
import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.contract.LocalContactsUploadContract;
import com.velvevel.im.presenter.GroupContactsPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.ContactAdapter;
import com.velvevel.im.ui.widget.ContactAddDialog;
import com.velvevel.im.ui.widget.ContactSideBar;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.ContactIndexDivider;
import com.velvevel.im.until.SharedPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 *  手机通讯录选人页面
 */
public class ContactsActivity extends PresenterActivity<GroupContactsPresenter> implements View.OnClickListener, LocalContactsUploadContract.LocalContactsUploadView, ContactAdapter.OnContactItemClickListener {

    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.tv_num) TextView tv_num;
    @BindView(R.id.tv_send) TextView tv_send;
    @BindView(R.id.iv_hand)ImageView iv_hand;
    @BindView(R.id.iv_back)ImageView iv_back;
    @BindView(R.id.rl_search)RelativeLayout rl_search;
    @BindView(R.id.side_bar)ContactSideBar side_bar;

    private LoadingDialog loadingDialog; //加载框

    /**
     * Snapshot of the adapter's selection, rebuilt on every showSelectNumber call; it is null
     * until the first call.
     */
    private List<LocalContacts> selectedContacts; // 底部全局已选集合
    private ContactAdapter contactsAdapter; //手机通讯录列表的适配器
    /**
     * Intent extra keys. GROUP_ID and IS_FROM_MANAGER are also forwarded under the same names to
     * AddPersonActivity.
     */
    public static final String GROUP_ID="groupId";
    private String groupId;
    public static final String IS_FROM_MANAGER ="is_from_manager";
    private boolean isFromManager = true;
    /**
     * Kept so the side-bar listener can scroll a chosen row to the top with
     * scrollToPositionWithOffset.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected int getContentView() {
        return R.layout.activity_contacts;
    }

    /**
     * 是否设置状态栏
     *
     * @return 是否设置状态
     */
    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new GroupContactsPresenter();
    }

    @Override
    protected void initEventAndData() {
        groupId = getIntent().getStringExtra(GROUP_ID);
        // Defaults to true when the extra is absent.
        isFromManager = getIntent().getBooleanExtra(IS_FROM_MANAGER,true);
        loadingDialog = new LoadingDialog(this);

        iv_hand.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_search.setOnClickListener(this);

        //初始化列表布局以及数据
        contactsAdapter = new ContactAdapter(this);
        contactsAdapter.setSelectedContactFromCache();
        contactsAdapter.setListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(contactsAdapter);

        tv_num.setText("已选择: 0人");
        // Alpha 100 of 255 dims the send button while nothing is selected; showSelectNumber
        // switches it between 100 and 255.
        tv_send.getBackground().setAlpha(100);

        String [] permissions = {Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS};
        // If both permissions are already held, the load starts at once. Otherwise permission is
        // requested with code 2001, and onPermissionsGranted starts the same load.
        if (checkPermission(permissions)){
            showLoadingDialog();
            mPresenter.getLocalContacts(this,null);
        }else {
            requestPermission("需要手机通讯录权限",2001,permissions);
        }

        //初始化底部文字
        setSendText(0);
        // Both footer texts are formatted with a count of 0, which replaces the placeholder text
        // set on tv_num above.
        setChooseText(0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        showLoadingDialog();
        // Only request code 2001 triggers the contact load.
        if (requestCode==2001){
            showLoadingDialog();
            mPresenter.getLocalContacts(this,null);
        }
    }

    @Override
    public void resultLocalContacts(final List<LocalContacts> localContacts) {
        // A null list returns early and leaves the loading dialog as it is; a non-null list
        // reaches sortData, which dismisses it.
        if(localContacts==null)return;

        //字母排序
        sortData(localContacts);
        //显示加载的数据
        List<String> tags = getTags(localContacts);
        side_bar.setIndexItems(tags.toArray(new String[tags.size()]));


        contactsAdapter.addAll(localContacts);

        // The header label for an adapter position is the tag of the item at the same index in
        // localContacts. This relies on the adapter holding these items in the same order.
        StickyDecoration indexBar = StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int groupPosition) {
                return localContacts.get(groupPosition).getIndexTag();
            }
        })
                .setGroupBackground(getResources().getColor(R.color.grey_F8F8F8))
                .setGroupTextColor(getResources().getColor(R.color.grey_999999))
                .setDivideColor(getResources().getColor(R.color.black_333333))
                .setTextSideMargin(50)
                .build();
        recyclerview.addItemDecoration(indexBar);
        // ContactIndexDivider receives the same sorted list as the header decoration.
        recyclerview.addItemDecoration(new ContactIndexDivider(this,localContacts));

        side_bar.setOnSelectIndexItemListener(new ContactSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Linear search for the first contact with the touched tag; since the list is
                // sorted, that contact is the top of its group. A tag with no match scrolls
                // nowhere.
                for (int i=0; i<localContacts.size(); i++){
                    if (index.equals(localContacts.get(i).getIndexTag())){
                        layoutManager.scrollToPositionWithOffset(i,0);
                        return;
                    }
                }
            }
        });
        showSelectNumber();
    }

    /**
     * Collects distinct tags in first-seen order; on sorted input with tags A, A, C, # the result
     * is A, C, #.
     */
    private List<String> getTags(List<LocalContacts> localContacts) {

        List<String> mDatas = new ArrayList<>();

        for (int i = 0; i < localContacts.size(); i++) {
            if (!mDatas.contains(localContacts.get(i).getIndexTag())) {
                mDatas.add(localContacts.get(i).getIndexTag());
            }
        }
        return mDatas;
    }

    private void sortData(List<LocalContacts> contents) {
        // Dismissed before the empty check, so an empty list still closes the loading dialog.
        dismissLoadingDialog();
        if(contents==null||contents.size()==0)return;
        for (int i = 0; i < contents.size(); i++) {
            LocalContacts content = contents.get(i);
            String firstName="";
            // Only the first character of the name is used, so names must be non-empty. A Latin
            // letter is upper-cased: "bob" gives B. Any other character goes through
            // Pinyin.toPinyin and the first letter is kept, so a Chinese character read "zhang"
            // gives Z.
            if (content.getName().substring(0,1).matches("[a-zA-Z]+")){      //首字为字母
                firstName = content.getName().substring(0, 1).toUpperCase();
            }else {     //其它情况取拼音首字母
                firstName = Pinyin.toPinyin(content.getName().substring(0, 1).charAt(0)).substring(0, 1);
            }
            // Anything that is not a single uppercase A–Z letter, such as a digit or symbol, is
            // tagged "#".
            if (firstName.matches("[A-Z]")) {
                content.setIndexTag(firstName);
            } else {
                content.setIndexTag("#");
            }
        }

        // Orders by tag with "#" after every letter: tags #, B, A sort to A, B, #.
        // Collections.sort is stable, so contacts that share a tag keep their incoming order.
        Collections.sort(contents, new Comparator<LocalContacts>() {
            @Override
            public int compare(LocalContacts o1, LocalContacts o2) {
                //由于需要将#(其它)排在后面，所以这里加了如下判断
                if ("#".equals(o1.getIndexTag())) {
                    return "#".equals(o2.getIndexTag()) ? 0 : 1;
                }
                if ("#".equals(o2.getIndexTag())) {
                    return -1;
                }
                return o1.getIndexTag().compareTo(o2.getIndexTag());    //从a-z
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:  //点击确定
                // Does nothing when no contact is selected.
                if (contactsAdapter.getSelectedList().size()<1)return;
                ContactAddDialog contactAddDialog = new ContactAddDialog(this);
                contactAddDialog.setOnContactAddClick(new ContactAddDialog.OnContactAddClickListener() {
                    @Override
                    public void onChoiceClick(int invitingFriendCount) {
                        //每项为 "手机号:姓名"
                        List<String> ids = new ArrayList<>();
                        for (LocalContacts contacts : contactsAdapter.getSelectedList()){
                            ids.add(contacts.getPhone()+":"+contacts.getName());
                        }
                        mPresenter.uploadContactDatas(groupId,ids,invitingFriendCount);
                    }
                });
                contactAddDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_hand:  //添加用户
                Intent intent = new Intent(this,AddPersonActivity.class);
                intent.putExtra(GROUP_ID,groupId);
                if (isFromManager){
                    intent.putExtra(IS_FROM_MANAGER,true);
                }else {
                    intent.putExtra(IS_FROM_MANAGER,false);
                }
                startActivity(intent);
                break;
            case R.id.rl_search:
                // Copies the keys of the adapter's map into an ArrayList so they can travel as a
                // Serializable extra; the search screen is started with request code 1001.
                List<Integer> selectData = new ArrayList<>() ;
                Set<Integer> integers = contactsAdapter.getHashMap().keySet();
                for (Integer data : integers) { //保存选取的key
                    selectData.add(data);
                }
                Intent startIntent = new Intent(this,SearchContactActivity.class);
                startIntent.putExtra("selectData",(Serializable) selectData);
                startActivityForResult(startIntent,1001);
                break;
        }
    }

    /**
     * 选择某一联系人
     * @param contacts 被选中联系人
     * @param index 联系人原集合中所处下标
     */
    @Override
    public void onContactItemClick(LocalContacts contacts, int index) {
        // Passes the contact's id and its index in the original list to the adapter, then
        // refreshes the footer from the adapter's selection.
        contactsAdapter.checkSelected(contacts.getId(),index);

        showSelectNumber();
    }

    /**
     * 显示底部 已选择 多少人
     */
    private void showSelectNumber(){

        if (selectedContacts==null){
            selectedContacts = new ArrayList<>();
        }
        // The list is cleared and refilled rather than reassigned, so the same object is reused
        // across calls.
        selectedContacts.clear();
        selectedContacts.addAll(contactsAdapter.getSelectedList());
        setChooseText(selectedContacts.size());
        setSendText(selectedContacts.size());
        if (selectedContacts.size()==0){
            tv_send.getBackground().setAlpha(100);
        }else {
            tv_send.getBackground().setAlpha(255);
        }
    }

    private void setSendText(int count) {

        String text = String.format(getString(R.string.add_group_member_determine), count);
        tv_send.setText(text);
    }

    private void setChooseText(int count) {
        String text = String.format(getString(R.string.choose_number), count);
        tv_num.setText(text);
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
    public void uploadSuccess(String result) {
        // Removes the "selected_contact" entry from preferences, then shows the server's message
        // as a toast and closes the screen.
        SharedPrefs.remove("selected_contact"); //移除已选择的通讯录用户
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show(); //添加成功后，提示成功
        finish();
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, so the search screen must finish with result code 1001.
        // The returned "selectIds" list is handed to updateSelectMap, and the footer is refreshed.
        if (resultCode == 1001){
            List selectIds = (List) data.getExtras().getSerializable("selectIds");
            if(selectIds !=null) {
                contactsAdapter.updateSelectMap(selectIds);
                showSelectNumber();
            }
        }
    }


}
