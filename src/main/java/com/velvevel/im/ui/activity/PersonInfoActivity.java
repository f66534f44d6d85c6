/*
 * Shows one group member's profile and, depending on the group's tag and the member's type, offers
 * mute, unmute, rename, removal, manager toggling and a private chat. The member comes from the
 * PERSON_INFO extra or, when that is absent, from requestGroupUserInfo, whose answer arrives in
 * resultPersonList; either way initPersonInfo lays out the views. GroupMemberPresenter performs
 * the server actions and reports back through the GroupManagerView callbacks, which update views,
 * post RxBus events or roll back the manager switch. bannedStatus decides whether tapping the mute
 * row unmutes or opens PersonBannedActivity.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;
import com.velvevel.im.bean.BannedBean;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.contract.GroupManagerContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.presenter.GroupMemberPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonInfoActivity extends PresenterActivity<GroupMemberPresenter>
	implements View.OnClickListener,GroupManagerContract.GroupManagerView{
	public static  String PERSON_INFO="person_info";
	public static  String TARGET_ID="targetId";
	public static  String USER_ID="user_id";

	@BindView(R.id.iv_back)
	ImageView iv_back;

	@BindView(R.id.iv_head)
	CircleImageView iv_head;

	@BindView(R.id.tv_username)
	TextView tv_username;

	@BindView(R.id.iv_name_arrow)
	ImageView iv_name_arrow;

	@BindView(R.id.rl_pserson_banned)
	RelativeLayout rl_pserson_banned;

	@BindView(R.id.rl_pserson_name)
	RelativeLayout rl_pserson_name;

	@BindView(R.id.rl_manager)
	RelativeLayout rl_manager;

	@BindView(R.id.tv_banned)
	TextView tv_banned;

	@BindView(R.id.tv_time)
	TextView tv_time;

	@BindView(R.id.tv_remove)
	TextView tv_remove;

	@BindView(R.id.sb_manager)
	SwitchButton sb_manager;

	@BindView(R.id.tv_sendmsg)
	TextView tv_sendmsg;

	/**
	 * Set from the intent or by resultPersonList; the switch, mute, rename and removal handlers
	 * read its user id.
	 */
	private GroupPersonBean groupPersonBean;
	private LoadingDialog loadingDialog;
	/**
	 * targetId is the group id passed to every presenter call. userId is only used to fetch the
	 * member when no PERSON_INFO extra was given.
	 */
	private String targetId,userId;
	/**
	 * Latest mute state from responseBannedStatus. It is null until the first answer, and the mute
	 * row treats null as not muted.
	 */
	private BannedStatusBean bannedStatus;

	@Override
	protected void initInject() {
		mPresenter=new GroupMemberPresenter();
	}

	@Override
	protected void initEventAndData() {
		loadingDialog=new LoadingDialog(this);

		groupPersonBean= (GroupPersonBean) getIntent().getSerializableExtra(PERSON_INFO);
		targetId=getIntent().getStringExtra(TARGET_ID);
		userId=getIntent().getStringExtra(USER_ID);
		iv_back.setOnClickListener(this);
		tv_remove.setOnClickListener(this);
		rl_pserson_banned.setOnClickListener(this);
		tv_sendmsg.setOnClickListener(this);
		// Fires only on user toggles. initPersonInfo and the error callbacks set the switch with
		// setCheckedImmediatelyNoEvent, so they do not send a second add or remove.
		sb_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){//添加管理员
					mPresenter.addManager(targetId,groupPersonBean.getUserId()+"");
				}else{//移除管理员
					mPresenter.removeManager(targetId,groupPersonBean.getUserId()+"");
				}
			}
		});
		// With the member already known the screen renders at once; otherwise it waits for
		// resultPersonList.
		if (groupPersonBean!=null){
			initPersonInfo(groupPersonBean);
		}else{
			mPresenter.requestGroupUserInfo(targetId,userId);
		}
	}

	private void initPersonInfo(GroupPersonBean memberBean) {
		// The group record is read from the local database by group id, and its tag picks one of
		// the three layouts below.
		GroupInfoBean groupInfoBean=GroupInfoDao.getGroupInfoByTargetId(this,targetId);
		tv_username.setText(memberBean.getMembersNickname());
		tv_time.setText(memberBean.getActiveTime());
		if (!TextUtils.isEmpty(memberBean.getImgPath())){
			Glide.with(this).load(memberBean.getImgPath()).placeholder(R.mipmap.ic_head_nothing).into(iv_head);
		}
		// Tag 2: members of type 2 or 3 get no remove or mute controls. Any other member gets
		// both, plus the rename arrow and a mute-status query.
		if (groupInfoBean.getTag()==2){
			if (memberBean.getMembersType()==2||memberBean.getMembersType()==3){
				tv_remove.setVisibility(View.GONE);
				rl_pserson_banned.setVisibility(View.GONE);
			}else{
				tv_remove.setVisibility(View.VISIBLE);
				rl_pserson_banned.setVisibility(View.VISIBLE);
				iv_name_arrow.setVisibility(View.VISIBLE);
				rl_pserson_name.setOnClickListener(this);
				mPresenter.getBannedStatus(targetId,memberBean.getUserId()+"");
			}
			// The stored user_id is parsed as an int and defaults to -1, so without a stored id
			// the button shows for any member whose id is not -1.
			if (memberBean.getUserId()!=Integer.parseInt(SharedPrefs.getString("user_id","-1"))) {//自己不显示
				tv_sendmsg.setVisibility(View.VISIBLE);
			}
		}else if (groupInfoBean.getTag()==3){
			// Tag 3 always shows the manager row and queries mute status. Type 3 then hides the
			// manager and mute rows, type 2 hides mute and starts the switch on, and other types
			// start it off.
			rl_manager.setVisibility(View.VISIBLE);
			tv_remove.setVisibility(View.GONE);
			iv_name_arrow.setVisibility(View.VISIBLE);
			rl_pserson_name.setOnClickListener(this);
			mPresenter.getBannedStatus(targetId,memberBean.getUserId()+"");
			if (memberBean.getMembersType()==3){//群主
				rl_manager.setVisibility(View.GONE);
				rl_pserson_banned.setVisibility(View.GONE);
			}else if (memberBean.getMembersType()==2){//管理员
				rl_pserson_banned.setVisibility(View.GONE);
				tv_remove.setVisibility(View.VISIBLE);
				sb_manager.setCheckedImmediatelyNoEvent(true);
			}else{//普通成员
				sb_manager.setCheckedImmediatelyNoEvent(false);
				tv_remove.setVisibility(View.VISIBLE);
			}
			if (memberBean.getUserId()!=Integer.parseInt(SharedPrefs.getString("user_id","-1"))) {//自己不显示
				tv_sendmsg.setVisibility(View.VISIBLE);
			}
		}else{//其他类型群
			// Other tags show send-message only for types 2 and 3, and hide rename, remove and
			// mute. This is the only branch that dismisses the loading dialog itself.
			if (memberBean.getMembersType()==2||memberBean.getMembersType()==3){//管理员、群主显示
				tv_sendmsg.setVisibility(View.VISIBLE);
			}
			iv_name_arrow.setVisibility(View.INVISIBLE);
			tv_remove.setVisibility(View.GONE);
			rl_pserson_banned.setVisibility(View.GONE);
			loadingDialog.dismiss();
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
	public void onClick(View v) {
		switch (v.getId()){
			case  R.id.iv_back:
				finish();
				break;
			case R.id.rl_pserson_banned:
				// A gag value other than 0 means muted, so the tap offers to lift it. Otherwise,
				// including before any status has arrived, it opens PersonBannedActivity with the
				// group id, member id and nickname.
				if (bannedStatus!=null&&bannedStatus.getGag()!=0){
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("确定解除禁言?");
					builder.setPositiveButton("解除禁言", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mPresenter.cancleBanned(targetId,groupPersonBean.getUserId()+"");
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					Intent intent=new Intent(this,PersonBannedActivity.class);
					intent.putExtra(PersonBannedActivity.GROUP_ID,targetId);
					intent.putExtra(PersonBannedActivity.TARGET_ID,groupPersonBean.getUserId()+"");
					intent.putExtra(PersonBannedActivity.NICKNAME,groupPersonBean.getMembersNickname());
					startActivity(intent);
				}

				break;

			case  R.id.rl_pserson_name://修改名称
				Intent intent=new Intent(this,SimpleEditActivity.class);
				intent.putExtra(SimpleEditActivity.EDIT_TYPE,SimpleEditActivity.TYPE_GROUP_USER_NICKNAME);
				// The editor is given a maximum length of 10, and request code 2 is the one
				// matched in onActivityResult.
				intent.putExtra(SimpleEditActivity.MAX_LENGTH,10);
				intent.putExtra(SimpleEditActivity.TEXT_CONTENT,tv_username.getText().toString());
				intent.putExtra(SimpleEditActivity.GROUP_ID,targetId);
				intent.putExtra(SimpleEditActivity.USER_ID,groupPersonBean.getUserId()+"");
				startActivityForResult(intent,2);
				break;

			case  R.id.tv_remove://移除群聊
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("确定将其移出群聊?");
				builder.setMessage("将成员移出本群聊后，该成员将在15天内无法进入本群聊!");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mPresenter.removeUser(targetId,groupPersonBean.getUserId()+"");
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;

			case  R.id.tv_sendmsg://跳转到私聊
				if (groupPersonBean==null){
					Toast.makeText(this,"成员信息有误",Toast.LENGTH_SHORT).show();
					return ;
				}
			    // A private-user row is inserted only when checkPrivateUser finds none for this
			    // id; then the chat opens with that id.
			    if (!PrivateUserDao.checkPrivateUser(this,groupPersonBean.getUserId())){
			    	PrivateUserBean privateUserBean=new PrivateUserBean(
							groupPersonBean.getMembersNickname(),groupPersonBean.getUserId(),
							groupPersonBean.getGroupsId(),groupPersonBean.getImgPath());
			    	PrivateUserDao.inserPrivateUser(this,privateUserBean);
			    }
				Intent tointent=new Intent(this,PrivateConversationActivity.class);
				tointent.putExtra("targetId",groupPersonBean.getUserId()+"");
				startActivity(tointent);
				break;
		}
	}


	@Override
	public void resultPersonList(GroupPersonBean memberBean) {
		if (memberBean!=null){
			groupPersonBean=memberBean;
			initPersonInfo(groupPersonBean);
		}
	}

	@Override
	public void responseBannedStatus(BannedStatusBean bannedStatus) {
		this.bannedStatus=bannedStatus;
		// A gag of 0 clears the label. Any other value shows the muted text, and a positive
		// remaining time is passed to timeCount.
		if (bannedStatus.getGag()==0){
			tv_banned.setText("");
		}else{
			tv_banned.setText("禁言中");
			if (bannedStatus.getTime()>0)mPresenter.timeCount(bannedStatus.getTime());
		}
	}

	@Override
	public void responseCancleBanned() {
		// Builds a bean with status 0, the member id and the nickname, and posts
		// manager_cancle_banned, the counterpart of the manager_banned event sent after muting.
		BannedBean bannedBean=new BannedBean();
		bannedBean.setUserId(""+groupPersonBean.getUserId());
		bannedBean.setBannedStatus(0);
		bannedBean.setUserNickname(groupPersonBean.getMembersNickname());
		RxBus.getDefault().post(new EventMessage("manager_cancle_banned",bannedBean));
	}

	@Override
	public void refreshBannedStatus() {
		// Re-queries mute status only while the mute row is visible, which holds only in layouts
		// that allow muting.
		if (rl_pserson_banned.getVisibility()==View.VISIBLE){
			mPresenter.getBannedStatus(targetId,""+groupPersonBean.getUserId());
		}
	}

	@Override
	public void removeSuccess() {
		Toast.makeText(this,"移出群聊成功",Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void showError(String msg) {
		loadingDialog.dismiss();
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addManagerSuccess() {
		// Both manager callbacks post the plain string refresh_person_list on RxBus.
		RxBus.getDefault().post("refresh_person_list");
	}

	@Override
	public void removeManagerSuccess() {
		RxBus.getDefault().post("refresh_person_list");
	}

	@Override
	public void addManagerError() {
		// On failure the switch goes back to its prior state without firing the listener again; a
		// failed add turns it off, a failed remove turns it on.
		sb_manager.setCheckedImmediatelyNoEvent(false);
	}

	@Override
	public void removeManagerError() {
		sb_manager.setCheckedImmediatelyNoEvent(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a rename result that carries data updates the shown name and posts
		// refresh_person_list. An edit returning no data changes nothing.
		if (requestCode==2&&data!=null){
			RxBus.getDefault().post("refresh_person_list");
			String nickname=data.getStringExtra("nickname");
			tv_username.setText(nickname);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_person_info;
	}

	@Override
	protected boolean isSetStatusBar() {
		return true;
	}
}
