/*
 * Help menu with three tappable rows: feedback and agreement each start their own activity, and
 * back closes this one. init registers the activity as the click listener for all three, and
 * onClick dispatches on the tapped view's id.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_feedback)
    RelativeLayout rl_feedback;
    @BindView(R.id.rl_agreement)
    RelativeLayout rl_agreement;

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_help;
    }

    @Override
    protected void init() {
        rl_feedback.setOnClickListener(this);
        rl_agreement.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starting a screen leaves this one on the back stack, so returning from feedback or
        // agreement lands here again.
        switch (v.getId()) {
            case R.id.rl_feedback://问题反馈
                Intent intentFeedBack = new Intent(this, FeedbackActivity.class);
                startActivity(intentFeedBack);
                break;
            case R.id.rl_agreement://使用协议
                Intent intentAgreement = new Intent(this, AgreementActivity.class);
                startActivity(intentAgreement);
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
