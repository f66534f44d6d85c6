/*
 * Binds each service entry's name and logo into an item_my_service row; getLogo supplies a
 * drawable resource id, since it is passed to setImageResource.
 */
package com.velvevel.im.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.MyServiceBean;

import java.util.List;

public class MyServiceAdapter extends BaseQuickAdapter<MyServiceBean, BaseViewHolder> {

    public MyServiceAdapter(List<MyServiceBean> data) {
        super(R.layout.item_my_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyServiceBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setImageResource(R.id.iv_logo, item.getLogo());
    }
}
