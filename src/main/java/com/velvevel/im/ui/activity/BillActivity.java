/*
 * Bill screen whose title acts as a filter picker. Tapping the title opens a popup anchored under
 * the top bar, and the popup's choice relabels the title as expense, income or all bills. The
 * popup is built on the first tap and reused afterwards. This screen only changes the title text
 * and loads no bill data itself.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.GroupView;
import com.velvevel.im.presenter.SecondEmptyPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.BillPopup;
import com.lxj.xpopup.XPopup;

/**
 * @description 账单
 */
public class BillActivity extends PresenterActivity<SecondEmptyPresenter> implements View.OnClickListener, GroupView {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

    @BindView(R.id.ll_title)
    LinearLayout ll_title;

    @BindView(R.id.title)
    TextView title;

    /**
     * Created lazily on the first title tap and then kept, so its click listener is attached only
     * once.
     */
    private BillPopup billPopup;

    @Override
    protected void initInject() {
        mPresenter = new SecondEmptyPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initEventAndData() {
        iv_back.setOnClickListener(this);
        ll_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_title:
                if (null == billPopup) {
                    // atView anchors the popup to the top bar so it opens relative to that view.
                    billPopup = (BillPopup) new XPopup.Builder(this)
                            .atView(rl_top)
                            .asCustom(new BillPopup(this));
                    billPopup.setOnBillPopupClick(new BillPopup.OnBillClickListener() {
                        @Override
                        public void onBillClick(int type) {
                            // Type codes 0, 1 and 2 select the expense, income and all-bills
                            // labels; any other value leaves the title unchanged.
                            if (0 == type) {
                                title.setText(getResources().getString(R.string.expend));
                            } else if (1 == type) {
                                title.setText(getResources().getString(R.string.income));
                            } else if (2 == type) {
                                title.setText(getResources().getString(R.string.all_bill));
                            }
                        }
                    });
                }

                billPopup.show();
                break;
        }
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String errorMsg) {
        // Errors reported through GroupView are shown as short toasts.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
