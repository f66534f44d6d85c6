package com.velvevel.im.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.emoji.bean.EmojiBean;
import com.velvevel.im.R;

import java.util.List;

public class FaceMenuAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public FaceMenuAdapter(List<EmojiBean> data) {
        super(R.layout.item_conversation_face, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {
        // The emoji is rendered as text from its unicode string, not as an image.
        helper.setText(R.id.tv_face, item.getUnicode());
    }
}
