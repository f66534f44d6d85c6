/*
 * Lists group members as selectable rows for a voice call, each showing nickname, avatar and a
 * check icon with three states: already invited, selected or not selected. Selection lives in a
 * map keyed by user id, so it survives rebinding and list refreshes. A row tap goes to the
 * listener's memberItemClick, while changeSelected is the method that flips the map entry, reports
 * the change through addSelectedData or removeSelectedData and redraws that row. Members whose id
 * is in the invited list show their own icon and ignore taps.
 */
package com.velvevel.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class VoiceMemberAdapter extends RecyclerView.Adapter<VoiceMemberAdapter.VoiceMemberViewHolder> {

    private List<GroupPersonBean> datas;
    private Context mContext;

    private VoiceMemberClickListener voiceMemberItemClick;
    /**
     * Selected members keyed by user id; the presence of a key is what marks a member as selected,
     * and both isSelected and onBindViewHolder read it.
     */
    private HashMap<Integer, GroupPersonBean> hashMap = new HashMap<>();

    /**
     * 已被邀请的成员id
     */
    private List<String> hasInviteIds;

    public interface VoiceMemberClickListener {
        void memberItemClick(int position, GroupPersonBean bean);

        void addSelectedData(GroupPersonBean bean);

        void removeSelectedData(GroupPersonBean bean);
    }

    public VoiceMemberAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public VoiceMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_member, parent, false);
        return new VoiceMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VoiceMemberViewHolder holder, final int position) {
        final GroupPersonBean msg = datas.get(position);
        holder.tv_name.setText(msg.getMembersNickname());
        Glide.with(mContext).load(msg.getImgPath()).into(holder.iv_head);
        // The numeric user id is turned into text to match the string ids in hasInviteIds, e.g.
        // user 42 matches "42". Invited state is checked first, so an invited member shows the
        // invited icon even if it is also in the selection map.
        boolean isHasInvite = isHasInvite(msg.getUserId() + "");
        if (isHasInvite) {
            //此成员已被邀请
            holder.iv_check.setImageResource(R.mipmap.ic_contact_has_invite);
        } else if (hashMap.get(msg.getUserId()) == null) {
            //此成员未被选中
            holder.iv_check.setImageResource(R.mipmap.ic_contact_no_selected);
        } else {
            //此成员已被选中
            holder.iv_check.setImageResource(R.mipmap.ic_contact_selected);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on invited members are dropped; otherwise the listener gets the position
                // and bean and decides what to do with them.
                if (voiceMemberItemClick != null && !isHasInvite) {
                    voiceMemberItemClick.memberItemClick(position, msg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (datas == null) return 0;
        return datas.size();
    }

    private boolean isHasInvite(String userId) {
        // A null list means nobody counts as invited.
        if (hasInviteIds == null) return false;
        for (String id : hasInviteIds) {
            if (userId.equals(id)) {
                return true;
            }
        }
        return false;
    }


    public void setDatas(List<GroupPersonBean> messageLists) {
        this.datas = messageLists;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so new ids only show on rows bound afterwards, such as after setDatas.
     */
    public void setHasInviteIds(List<String> hasInviteIds) {
        this.hasInviteIds = hasInviteIds;
    }

    public void setVoiceMemberItemClick(VoiceMemberClickListener voiceMemberItemClick) {
        this.voiceMemberItemClick = voiceMemberItemClick;
    }

    /**
     * Toggles per user id: the first call adds the bean and calls addSelectedData, the next
     * removes it and calls removeSelectedData; the listener is optional. Only the given position
     * is redrawn.
     */
    public void changeSelected(int position, GroupPersonBean bean) {
        if (hashMap.get(bean.getUserId()) == null) {
            hashMap.put(bean.getUserId(), bean);
            if (voiceMemberItemClick != null) {
                voiceMemberItemClick.addSelectedData(bean);
            }
        } else {
            hashMap.remove(bean.getUserId());
            if (voiceMemberItemClick != null) {
                voiceMemberItemClick.removeSelectedData(bean);
            }
        }
        notifyItemChanged(position);
    }

    public boolean isSelected(int userId) {
        return hashMap.get(userId) != null;
    }

    public static class VoiceMemberViewHolder extends RecyclerView.ViewHolder {

        View view;
        CircleImageView iv_head;
        TextView tv_name;
        ImageView iv_check;

        public VoiceMemberViewHolder(View v) {
            super(v);
            view = v;
            iv_head = v.findViewById(R.id.iv_head);
            tv_name = v.findViewById(R.id.tv_name);
            iv_check = v.findViewById(R.id.iv_check);
        }
    }
}
