/*
 * Shows the payment screen for joining or renewing a paid group, using the GroupChargeBean passed
 * in the intent under GROUP_CHARGE. initEventAndData reads that bean, wires the payment checkboxes
 * and fills the header and fee text. Tapping tv_next sends the group id, pay type and next-month
 * flag to PayPresenter. The presenter answers through responseTradeData, which hands the trade to
 * Alipay or WeChat, and later calls showSuccessView or showCancleView. Those two swap the content
 * panel for a result panel and set isCancle, so the next tap on tv_next only closes the screen.
 */
package com.velvevel.im.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.TradeBean;
import com.velvevel.im.contract.TradeContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.PayPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupPayActivity extends PresenterActivity<PayPresenter> implements View.OnClickListener, TradeContract.TradeView {
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.cb_alipay)
    CheckBox cb_alipay;
    @BindView(R.id.cb_wxpay)
    CheckBox cb_wxpay;
    @BindView(R.id.cb_next_pay)
    CheckBox cb_next_pay;

    @BindView(R.id.iv_head)
    CircleImageView iv_head;

    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_tips2)
    TextView tv_tips2;

    @BindView(R.id.tv_next)
    TextView tv_next;

    @BindView(R.id.rl_tips2)
    RelativeLayout rl_tips2;

    @BindView(R.id.ll_pay_cancle)
    LinearLayout ll_pay_cancle;

    @BindView(R.id.ll_pay_success)
    LinearLayout ll_pay_success;

    @BindView(R.id.rl_pay_content)
    RelativeLayout rl_pay_content;

    private LoadingDialog loadingDialog;

    /**
     * Intent extra key under which callers must put a serializable GroupChargeBean; every fee and
     * tip on this screen reads from that bean.
     */
    public static String GROUP_CHARGE="group_charge";

    private GroupChargeBean groupChargeBean;

    /**
     * Set once a result panel is showing; after that, tv_next closes the activity instead of
     * starting another trade.
     */
    private boolean isCancle=false;

    @Override
    protected void initInject() {
        mPresenter=new PayPresenter();
    }

    @Override
    protected void initEventAndData() {
        // The bean is read before any listener or init method that uses it, so callers must always
        // supply it.
        groupChargeBean= (GroupChargeBean) getIntent().getSerializableExtra(GROUP_CHARGE);

        loadingDialog=new LoadingDialog(this);
        // Alipay starts selected, so payType in onClick is not null unless the user unchecks both
        // boxes.
        cb_alipay.setChecked(true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/oswald_medium.ttf");
        tv_money.setTypeface(typeface);
        tv_unit.setTypeface(typeface);

        tv_cancle.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        //微信支付
        cb_wxpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking WeChat clears Alipay, and the Alipay listener does the reverse, so the
                // two boxes act like radio buttons. Unchecking one never re-checks the other.
                if (isChecked){
                    cb_alipay.setChecked(false);
                }
            }
        });
        //支付宝支付
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    cb_wxpay.setChecked(false);
                }
            }
        });
        //缴纳下月费用
        cb_next_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    // The parentheses make the two fees add as numbers before they are turned into
                    // text; a current fee of 10 and a next fee of 30 show "40", not "1030".
                    tv_money.setText(""+(groupChargeBean.getCurMonthRenewFee()+groupChargeBean.getNextMonthRenewFee()));
                }else{
                    tv_money.setText(""+groupChargeBean.getCurMonthRenewFee());
                }

            }
        });
        initGroupInfo();
        initTips();

    }

    private void initGroupInfo() {
        // Takes the group's icon and name from the local group table, keyed by the group id as a
        // string.
        GroupInfoBean groupInfo = GroupInfoDao.getGroupInfoByTargetId(this, groupChargeBean.getGroupsId() + "");
        Glide.with(this).load(groupInfo.getGroupIcon()).into(iv_head);
        tv_group_name.setText(groupInfo.getGroupName());
    }

    private void initTips() {
        // A current-month fee of 0 is treated as paying for next month only, so the amount shown
        // and the tip use the next-month fee.
        if (groupChargeBean.getCurMonthRenewFee()==0){
            tv_money.setText(""+groupChargeBean.getNextMonthRenewFee());
            String strTips="群主已设置付费入群,金额"+groupChargeBean.getNextMonthRenewFee()+"元/月";
            tv_tips.setText(matcherSearchTitle(strTips,groupChargeBean.getNextMonthRenewFee()+"元/月"));
        }else{
            tv_money.setText(""+groupChargeBean.getCurMonthRenewFee());
            int curMonthRemainDays = groupChargeBean.getCurMonthRemainDays();
            // When status is 2, the remaining-days count in the tip is one higher than the bean
            // reports; the rl_tips2 check below still uses the raw value.
            if (groupChargeBean.getStatus()==2){
                curMonthRemainDays=curMonthRemainDays+1;

            }
            String strTips="金额"+groupChargeBean.getNextMonthRenewFee()+"元/月,本月剩余"+curMonthRemainDays+"日,应缴费"+groupChargeBean.getCurMonthRenewFee()+"元";
            tv_tips.setText(matcherSearchTitle(strTips, groupChargeBean.getNextMonthRenewFee()+"元/月",curMonthRemainDays+"日",groupChargeBean.getCurMonthRenewFee()+"元"));
            // rl_tips2 is shown only when 3 or fewer days remain by the raw count, and it is never
            // shown in the zero-current-fee branch.
            boolean view=groupChargeBean.getCurMonthRemainDays()>3;
            if (view){
                rl_tips2.setVisibility(View.GONE);
            }else{
                rl_tips2.setVisibility(View.VISIBLE);
                String tips2="本月不足3日,缴纳下月费用"+groupChargeBean.getNextMonthRenewFee()+"元";
                tv_tips2.setText(matcherSearchTitle(tips2,groupChargeBean.getNextMonthRenewFee()+"元"));
            }

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_pay;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_next:
                if (isCancle){
                    finish();
                    return;
                }
                // Stays null only when neither box is checked; it is passed on to the presenter as
                // is.
                String payType=null;
                if (cb_alipay.isChecked()){
                    payType="11";
                }else if (cb_wxpay.isChecked()){
                    payType="21";
                }
                boolean isnext = false;
                // With no current-month fee, the request always asks for next month, whatever
                // cb_next_pay shows.
                if (groupChargeBean.getCurMonthRenewFee()==0){
                    isnext=true;
                }else{
                    isnext=cb_next_pay.isChecked();
                }

                // The presenter is expected to call back responseTradeData, or one of the dialog,
                // error or result methods.
                mPresenter.getTradeData(groupChargeBean.getGroupsId()+"",payType,isnext);
                break;
        }
    }

    /**
     * Colors every match of each extra string inside str. Each string is compiled as a regular
     * expression, not matched as plain text. For example, str "金额30元/月,本月剩余5日,应缴费10元" with
     * "30元/月", "5日" and "10元" colors those three runs. The start variable is overwritten on each
     * match and is not used after the loop.
     */
    private SpannableString matcherSearchTitle(String str, String... strs){
        SpannableString spannableString = new SpannableString(str);
        int start = 0;
        for (int i=0;i<strs.length;i++){
            Pattern highlightPat = Pattern.compile(strs[i]);
            Matcher matcher = highlightPat.matcher(spannableString);

            while (matcher.find()) {
                start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1488FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        return spannableString;
    }


    @Override
    public void responseTradeData(TradeBean tradeBean) {
        // The pay type echoed in the trade decides the SDK: "11" for Alipay and "21" for WeChat,
        // the same codes onClick sends. Any other value does nothing.
        if (tradeBean.getPayType().equals("11")){
            mPresenter.dealAliPay(this,tradeBean);
        }else if (tradeBean.getPayType().equals("21")){//微信支付
            // Builds a WeChat Pay request from the server-supplied app id, partner id, prepay id,
            // nonce, timestamp and signature. The app must be registered with that app id before
            // sendReq.
            final com.tencent.mm.opensdk.openapi.IWXAPI msgApi = WXAPIFactory.createWXAPI(this, tradeBean.getAppPayParam().getAppid(), false);
            // 将该app注册到微信
            msgApi.registerApp(tradeBean.getAppPayParam().getAppid());
            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
            request.appId = tradeBean.getAppPayParam().getAppid();
            request.partnerId = tradeBean.getAppPayParam().getPartnerid();
            request.prepayId= tradeBean.getAppPayParam().getPrepayid();
            // Fixed package value that the WeChat Pay SDK expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr= tradeBean.getAppPayParam().getNoncestr();
            request.timeStamp= tradeBean.getAppPayParam().getTimestamp();
            request.sign= tradeBean.getAppPayParam().getSign();
            msgApi.sendReq(request);

        }
    }

    @Override
    public void showCancleView() {
        // Hides the payment form, shows the cancel panel and relabels tv_next so that tapping it
        // closes the screen.
        rl_pay_content.setVisibility(View.GONE);
        ll_pay_cancle.setVisibility(View.VISIBLE);
        isCancle=true;
        tv_next.setText("确定");
    }

    @Override
    public void showSuccessView() {
        // Broadcasts this string on RxBus before switching panels, so subscribers listening for it
        // can reload the group's charge status.
        RxBus.getDefault().post("refresh_group_charge_status");
        rl_pay_content.setVisibility(View.GONE);
        ll_pay_success.setVisibility(View.VISIBLE);
        isCancle=true;
        tv_next.setText("进入群聊");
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
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
