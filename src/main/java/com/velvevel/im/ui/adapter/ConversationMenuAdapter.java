/*
 * Fills a grid or list of conversation menu entries, each showing a name and a static icon taken
 * from a MenuBean.
 */
package com.velvevel.im.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.MenuBean;

import java.util.List;

public class ConversationMenuAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public ConversationMenuAdapter(List<MenuBean> data) {
        super(R.layout.item_conversation_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // getLogo must return a drawable resource id, because it goes straight to
        // setImageResource.
        helper.setImageResource(R.id.iv_logo, item.getLogo());
    }
}
