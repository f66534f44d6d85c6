/*
 * Shows the avatars of selected group members and turns the adapter's data into a list of user id
 * strings. getUserIds reads the base adapter's current data, so it reflects any adds or removes
 * made through it.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VoiceSelectedAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {
    public VoiceSelectedAdapter(List<GroupPersonBean> data) {
        super(R.layout.item_voice_selected, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPersonBean item) {

        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        Glide.with(mContext).load(item.getImgPath()).into(circleImageView);
    }

    /**
     * Example: entries with ids 7, 8 and 9 give ["7", "8", "9"] when isManager is true and ["8",
     * "9"] otherwise. When isManager is false, a null list or one with a single entry gives an
     * empty result.
     */
    public ArrayList<String> getUserIds(boolean isManager) {
        ArrayList<String> userIds = new ArrayList<>();
        List<GroupPersonBean> data = getData();
        if (!isManager && (data == null || data.size() <= 1)) {
            return userIds;
        }
        for(GroupPersonBean groupPersonBean : data) {
            userIds.add(groupPersonBean.getUserId() + "");
        }
        // without the flag the first entry is left out
        if(!isManager) {
            userIds.remove(0);
        }
        return userIds;
    }
}
