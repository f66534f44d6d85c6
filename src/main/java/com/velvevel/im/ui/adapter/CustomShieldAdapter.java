/*
 * Shows the user's custom shield keywords, one per row, each with a delete icon whose clicks go to
 * the adapter's child-click listener.
 */
package com.velvevel.im.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;

import java.util.List;

public class CustomShieldAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean isEdit = false;

    public CustomShieldAdapter(List<String> data) {
        super(R.layout.item_custom_shield, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_keyword, item);
        // The delete icon is registered as a child-click view, so the listener can work out which
        // keyword to remove from the item position.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
