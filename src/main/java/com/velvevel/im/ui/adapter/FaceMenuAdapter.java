/*
 * Shows emoji for picking, each cell displaying the emoji's Unicode character string.
 */
package com.velvevel.im.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vdurmont.emoji.Emoji;
import com.velvevel.im.R;

import java.util.List;

public class FaceMenuAdapter extends BaseQuickAdapter<Emoji, BaseViewHolder> {

    public FaceMenuAdapter(List<Emoji> data) {
        super(R.layout.item_conversation_face, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Emoji item) {
        helper.setText(R.id.tv_face, item.getUnicode());
    }
}
