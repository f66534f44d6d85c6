/*
 * Shows a coin balance and a two-column grid of top-up amounts to choose from. The balance text is
 * set once from a fixed value on start. The grid is built from six hard-coded menu entries, and
 * tapping an entry only moves the adapter's selection; no purchase is started here.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.TopUpMenuBean;
import com.velvevel.im.contract.ListView;
import com.velvevel.im.presenter.EmptyPresenter2;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.TopUpMenuAdapter;
import com.velvevel.im.until.AllSidesSpaceDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 金币充值
 */
public class BalanceActivity extends PresenterActivity<EmptyPresenter2> implements BaseQuickAdapter.OnItemClickListener, ListView {

    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.rv_money)
    RecyclerView rv_money;

    private TopUpMenuAdapter topUpMenuAdapter;
    private List<TopUpMenuBean> topUpMenuBeanList;

    @Override
    protected void initInject() {
        mPresenter = new EmptyPresenter2();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initEventAndData() {
        // The balance shown is a fixed literal rather than a loaded value.
        showBalance("1028.1");
        initTopUpMenu();
    }

    private void initTopUpMenu() {
        topUpMenuBeanList = new ArrayList<>();
        // Six options, each with the same number passed as both constructor arguments.
        topUpMenuBeanList.add(new TopUpMenuBean(12, 12));
        topUpMenuBeanList.add(new TopUpMenuBean(50, 50));
        topUpMenuBeanList.add(new TopUpMenuBean(108, 108));
        topUpMenuBeanList.add(new TopUpMenuBean(208, 208));
        topUpMenuBeanList.add(new TopUpMenuBean(518, 518));
        topUpMenuBeanList.add(new TopUpMenuBean(998, 998));

        topUpMenuAdapter = new TopUpMenuAdapter(topUpMenuBeanList);
        topUpMenuAdapter.setOnItemClickListener(this);
        // Two columns, so the six entries lay out as three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_money.setLayoutManager(gridLayoutManager);
        rv_money.setAdapter(topUpMenuAdapter);
        rv_money.addItemDecoration(new AllSidesSpaceDivider(this));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Marks the tapped position as selected in the adapter; nothing else happens on click.
        topUpMenuAdapter.setSelectPosition(position);
    }

    @Override
    public void showError(String tag) {

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    public void showBalance(String balance) {
        // Enlarges only the numeric part to 2.5 times the text size: for "1028.1" the span covers
        // characters 0 to 6, and the suffix stays at normal size. INCLUSIVE_EXCLUSIVE means text
        // inserted at the start joins the span, while text added at its end does not.
        SpannableString ss = new SpannableString(balance + " 金币");
        ss.setSpan(new RelativeSizeSpan(2.5f), 0, balance.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_balance.setText(ss);
    }
}
