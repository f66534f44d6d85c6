/*
 * Shows top-up options, each with a coin amount and a price, and marks at most one of them as
 * selected by its layout position. setSelectPosition stores the choice and redraws every row, and
 * convert compares each row's position with it. The start value -1 matches no row.
 */
package com.velvevel.im.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.TopUpMenuBean;

import java.util.List;

public class TopUpMenuAdapter extends BaseQuickAdapter<TopUpMenuBean, BaseViewHolder> {

    private int selectPosition = -1;

    public TopUpMenuAdapter(List<TopUpMenuBean> data) {
        super(R.layout.item_top_up, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, TopUpMenuBean item) {

        // The selected row gets the pressed background. Both branches set the same text colour, so
        // only the background marks the choice.
        if (helper.getLayoutPosition() == selectPosition) {
            helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_gold_coin_down);
            helper.setTextColor(R.id.tv_glod_coin, mContext.getResources().getColor(R.color.blue_1488FF));
            helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.blue_1488FF));
        } else {
            helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_gold_coin_up);
            helper.setTextColor(R.id.tv_glod_coin, mContext.getResources().getColor(R.color.blue_1488FF));
            helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.blue_1488FF));
        }
        // Appending "" turns the coin value into a String, so setText receives text.
        helper.setText(R.id.tv_glod_coin, item.getCoin() + "");
        helper.setText(R.id.tv_money, "￥" + item.getMoney());

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
