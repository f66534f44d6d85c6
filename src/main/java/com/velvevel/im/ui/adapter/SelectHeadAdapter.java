/*
 * Shows a grid of avatar choices, where each item is a path appended to a domain prefix and one
 * position can carry a selection mark. selectedIndex starts at -1, so no row is marked at first.
 * Until setDomainName gets a non-empty value, no images load. Neither setter refreshes the list.
 */
package com.velvevel.im.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;

import java.util.List;

public class SelectHeadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedIndex = -1;
    private String domainName = null;

    public SelectHeadAdapter(List<String> data) {
        super(R.layout.item_select_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (helper.getAdapterPosition() == selectedIndex) {
            // In this adapter library, setGone with true makes the mark visible and false hides
            // it, so only the row at selectedIndex shows it.
            helper.setGone(R.id.iv_selected, true);
        } else {
            helper.setGone(R.id.iv_selected, false);
        }

        // The image URL is the domain prefix plus the item path; with an empty or null prefix, no
        // load happens.
        if (!TextUtils.isEmpty(getDomainName())) {
            ImageView imageView = helper.getView(R.id.iv_head);
            Glide.with(mContext).load(getDomainName() + item).into(imageView);
        }
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; the caller must call a notify method for the mark to move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
