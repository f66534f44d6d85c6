/*
 * Lets the user pick a mute duration for one group member and submits it through BanPresenter.
 * initEventAndData reads the group id, member id and nickname from the intent, and the radio group
 * listener keeps bannedMinute in step with the checked option. Submit sends the minutes as a
 * string to bannedPerson. On responseBanned the activity posts a manager_banned event on RxBus and
 * then closes after a short delay.
 */
package com.velvevel.im.ui.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.bean.BannedBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.contract.BannedMemberContract;
import com.velvevel.im.presenter.BanPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;

public class PersonBannedActivity extends PresenterActivity<BanPresenter> implements  View.OnClickListener , BannedMemberContract.BannedMemberView{
	public static String GROUP_ID = "groupId";
	public static String TARGET_ID = "targetId";
	public static String NICKNAME="nickname";

	@BindView(R.id.radio_group)
	RadioGroup radio_group;

	@BindView(R.id.tv_submit)
	TextView tv_submit;

	@BindView(R.id.iv_back)
	ImageView iv_back;

	private String groupId,targetId,nickname;
	private LoadingDialog loadingDialog;
	/**
	 * Duration in minutes sent on submit. It starts at 10, so submitting without touching the
	 * radio group sends ten minutes; the forever option sets it to 0.
	 */
	private int bannedMinute=10;

	@Override
	protected void initInject() {
		mPresenter=new BanPresenter();
	}

	@Override
	protected void initEventAndData() {
		loadingDialog=new LoadingDialog(this);
		 groupId=getIntent().getStringExtra(GROUP_ID);
		 targetId=getIntent().getStringExtra(TARGET_ID);
		 nickname=getIntent().getStringExtra(NICKNAME);
		iv_back.setOnClickListener(this);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.rb_ten_min://十分钟
						bannedMinute=10;
						Log.e("info","onCheckedChanged: 1");
						break;
					case R.id.rb_one_hour:
						bannedMinute=60;
						Log.e("info","onCheckedChanged: 2");
						break;
					// 12*60 gives 720 and 24*60 gives 1440 minutes. A checked id not listed here
					// leaves the previous value unchanged.
					case R.id.rb_twelve_hour:
						bannedMinute=12*60;
						Log.e("info","onCheckedChanged: 3");
						break;
					case R.id.rb_one_day:
						bannedMinute=24*60;
						Log.e("info","onCheckedChanged: 4");
						break;
					case R.id.rb_forever:
						Log.e("info","onCheckedChanged: 5");
						bannedMinute=0;
						break;
				}
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minutes go as a decimal string, so 720 is sent as "720".
				mPresenter.bannedPerson(groupId,targetId,bannedMinute+"");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case  R.id.iv_back:
				finish();
				break;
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
	public void responseBanned() {
		// The posted BannedBean carries status 1 plus the member id and nickname taken from the
		// intent, so subscribers to manager_banned learn which member was muted.
		BannedBean bannedBean=new BannedBean();
		bannedBean.setUserId(targetId);
		bannedBean.setBannedStatus(1);
		bannedBean.setUserNickname(nickname);
		Toast.makeText(this,"禁言成功",Toast.LENGTH_SHORT).show();
		RxBus.getDefault().post(new EventMessage("manager_banned",bannedBean));
		// finish is deferred by 300 ms through a Handler bound to the current thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		},300);
	}

	@Override
	public void showError(String msg) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_person_banned;
	}

	@Override
	protected boolean isSetStatusBar() {
		return true;
	}
}
