/*
 * Lets the user pick group members for a voice call, either to start a new call or to add people
 * to the call already in progress. GroupMemberPresenter2.queryMemberList loads the member list,
 * filtered by the search text, and the result comes back through resultMemberList. That method
 * drops the current user before handing the list to VoiceMemberAdapter. Selecting or deselecting a
 * member adds or removes it in selectedDatas through addSelectedData and removeSelectedData, which
 * refresh the horizontal selected strip. The deal button sends the chosen user ids either to
 * RongCallClient.addParticipants or to VoiceCommunicateService, then closes the screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.GroupMemberListContract;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.presenter.GroupMemberPresenter2;
import com.velvevel.im.service.VoiceCommunicateService;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.VoiceSelectedAdapter;
import com.velvevel.im.ui.adapter.VoiceMemberAdapter;
import com.velvevel.im.until.SharedPrefs;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.util.ArrayList;
import java.util.List;

public class SelectVoiceUserActivity extends PresenterActivity<GroupMemberPresenter2>
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        GroupMemberListContract.GroupMemberListView, VoiceMemberAdapter.VoiceMemberClickListener {


    /**
     * Intent extra keys. INVITE_TYPE holds TYPE_NORMAL or TYPE_ADD_AGAIN and decides whether a new
     * call is started or members are added to the current call.
     */
    public static final String GROUP_ID = "groupId";
    public static final String INVITE_TYPE = "invite_type";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ADD_AGAIN = 1;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_deal)
    TextView tv_deal;

    @BindView(R.id.rv_selected)
    RecyclerView rv_selected;

    @BindView(R.id.rv_member)
    RecyclerView rv_member;

    @BindView(R.id.et_search)
    EditText et_search;

    /**
     * selectedDatas backs selectedAdapter. memberDatas holds the same list given to memberAdapter,
     * so an index found in memberDatas is also the adapter position used by changeMemberSelected.
     */
    private List<GroupPersonBean> selectedDatas;
    private List<GroupPersonBean> memberDatas;

    private String groupId;
    /**
     * The current user's member record in this group, read once in initEventAndData and used to
     * filter that user out of every member result.
     */
    private GroupPersonBean userData;
    private VoiceSelectedAdapter selectedAdapter;
    private VoiceMemberAdapter memberAdapter;
    /**
     * Set only in TYPE_ADD_AGAIN mode. It supplies the current participants for the 9-person limit
     * and the call id for addParticipants.
     */
    private RongCallSession hasCallSession;
    private int inviteType=TYPE_NORMAL;

    @Override
    protected void initInject() {
        mPresenter = new GroupMemberPresenter2();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_voice_user;
    }

    @Override
    protected void initEventAndData() {
        // groupId is later passed to Integer.parseInt, so this extra must hold a decimal number.
        groupId=getIntent().getStringExtra(GROUP_ID);
        inviteType=getIntent().getIntExtra(INVITE_TYPE,TYPE_NORMAL);
        selectedDatas=new ArrayList<>();
        memberDatas=new ArrayList<>();

        iv_back.setOnClickListener(this);
        tv_deal.setOnClickListener(this);


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            // Every text change re-queries with the whole current text, and the filtered list
            // arrives in resultMemberList.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((GroupMemberPresenter2)mPresenter).queryMemberList(groupId,s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });


        selectedAdapter=new VoiceSelectedAdapter(selectedDatas);
        selectedAdapter.setOnItemClickListener(this);
        LinearLayoutManager selectedManager=new LinearLayoutManager(this);
        selectedManager.setOrientation(OrientationHelper.HORIZONTAL);
        rv_selected.setLayoutManager(selectedManager);
        rv_selected.setAdapter(selectedAdapter);

        memberAdapter=new VoiceMemberAdapter(this);
        memberAdapter.setVoiceMemberItemClick(this);
        LinearLayoutManager memberManager=new LinearLayoutManager(this);
        memberManager.setOrientation(OrientationHelper.VERTICAL);
        rv_member.setLayoutManager(memberManager);
        rv_member.setAdapter(memberAdapter);

        // The current user's id comes from the JSON stored under user_info in SharedPrefs.
        String userInfoStr = SharedPrefs.getString("user_info","");
        UserInfoBean userInfoBean = new Gson().fromJson(userInfoStr, UserInfoBean.class);
        int userId=userInfoBean.getUserId();
        userData= GroupMemberDao.queryMemberInfo(this, Integer.parseInt(groupId), userId);
        if (inviteType==TYPE_ADD_AGAIN){  //追加成员的时候，初始已经通话的成员不能选择
            // Add mode needs an active call session, because its participant list is read
            // immediately.
            hasCallSession= RongCallClient.getInstance().getCallSession();
            List<CallUserProfile> callList = hasCallSession.getParticipantProfileList();
            List<String> hasIds=new ArrayList<>();
            for (CallUserProfile profile:callList){
                hasIds.add(profile.getUserId());
            }
            // In add mode the current user is not put into selectedDatas, so every selected entry
            // can be removed.
            memberAdapter.setHasInviteIds(hasIds);
        }else {  //默认添加本人，本人不能取消，且不可在选中成员里面删除
            // In normal mode the current user is always at index 0 of selectedDatas, and
            // onItemClick skips that position for this reason.
            selectedDatas.add(userData);

        }

        // Initial load with an empty keyword.
        mPresenter.queryMemberList(groupId, "");

    }

    @Override
    public void showError(String msg) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_deal:   //发起通话
                ArrayList<String> userIds = selectedAdapter.getUserIds(inviteType==TYPE_ADD_AGAIN);
                // A null or empty id list shows a toast and leaves the screen open.
                if (userIds==null||userIds.size()==0){
                    Toast.makeText(this, "请选择通话成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inviteType==TYPE_ADD_AGAIN){
                    // Adds the chosen ids to the existing call by its call id, passing no
                    // callback.
                    RongCallClient.getInstance().addParticipants(hasCallSession.getCallId(), userIds, null);

                }else {
                    // Starts a new call through VoiceCommunicateService, with the group id as the
                    // target and the selected ids as the participant list.
                    Intent intent = new Intent(this, VoiceCommunicateService.class);
                    intent.putExtra("target_id", groupId);
                    intent.putExtra(VoiceCommunicateService.TYPE_CALL, VoiceCommunicateService.TYPE_START_CALL);
                    intent.putStringArrayListExtra("user_id_list", userIds);
                    startService(intent);
                }
                // Runs after either path, so the picker closes once the call request has been
                // sent.
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping an entry in the selected strip deselects it through changeMemberSelected, the
        // same adapter toggle used by the member list.
        if (inviteType==TYPE_ADD_AGAIN){  //追加成员的时候
            int userId = selectedDatas.get(position).getUserId();
            changeMemberSelected(userId);
        }else {  //直接通话的时候，除去本人
            // Position 0 is the current user in normal mode, so tapping it does nothing.
            if (position!=0){
                int userId = selectedDatas.get(position).getUserId();
                changeMemberSelected(userId);
            }
        }
    }

    /**
     * Finds the member by user id in memberDatas and toggles it at that index. If a search has
     * filtered that member out of memberDatas, nothing happens.
     */
    private void changeMemberSelected(int userId){
        for (int i=0;i<memberDatas.size();i++){
            GroupPersonBean personBean = memberDatas.get(i);
            if (personBean.getUserId()==userId){
                memberAdapter.changeSelected(i, memberDatas.get(i));
                break;
            }
        }
    }


    @Override
    public void memberItemClick(int position, GroupPersonBean personBean) {
        // The limit is checked only when a member is being added, never when one is removed. In
        // add mode the existing participants also count: with 5 people in the call and 4 selected,
        // 5 + 4 = 9 blocks the next pick. In normal mode the current user fills one of the 9
        // places, so 8 others can be chosen.
        if (!memberAdapter.isSelected(personBean.getUserId())) {
            if (inviteType==TYPE_ADD_AGAIN){
                if (hasCallSession.getParticipantProfileList().size()+ selectedAdapter.getItemCount()==9){
                    Toast.makeText(this, "最多9人通话", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (selectedAdapter.getItemCount()==9) {
                Toast.makeText(this, "最多9人通话", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        memberAdapter.changeSelected(position, personBean);
        // Scrolls the strip to its last entry so a newly added member is visible.
        rv_selected.scrollToPosition(selectedAdapter.getItemCount()-1);
    }

    @Override
    public void addSelectedData(GroupPersonBean bean) {
        // Appends to the end of the strip. The scroll in memberItemClick relies on new entries
        // being last.
        selectedDatas.add(bean);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by user id, not by object identity. If the id occurs more than once, the last match
     * is removed; if there is no match, the list stays unchanged.
     */
    @Override
    public void removeSelectedData(GroupPersonBean bean) {
        int index=-1;
        for (int i=0;i<selectedDatas.size();i++){
            if (selectedDatas.get(i).getUserId()==bean.getUserId()){
                index=i;
            }
        }
        if (index!=-1){
            selectedDatas.remove(index);
            selectedAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void resultMemberList(List<GroupPersonBean> list) {
        // memberDatas is cleared before the null check, so a null result leaves the member list
        // empty.
        memberDatas.clear();
        if (list==null) return;
        int removeIndex=-1;
        // Only the first entry with the current user's id is removed, and the removal changes the
        // list that was passed in.
        for (int i=0;i<list.size();i++){
            if (list.get(i).getUserId()==userData.getUserId()){
                removeIndex=i;
                break;
            }
        }
        if (removeIndex!=-1)   //去除本人，本人不可添加到memberDatas里面
            list.remove(removeIndex);

        memberDatas.addAll(list);
        memberAdapter.setDatas(memberDatas);
        // After new results arrive, the list jumps back to the top; an empty result causes no
        // scroll.
        if (memberDatas.size()>0)
            rv_member.scrollToPosition(0);

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }



}
