/*
 * Shows the members of a call as avatar rows. For each call user profile it looks up the member's
 * nickname and avatar in the local group member table for the current group, falling back to an
 * empty name and the launcher icon when no row is found. A shade over the avatar marks members
 * whose call status is INCOMING or IDLE.
 */
package com.velvevel.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.RongCallCommon;

import java.util.List;

public class VoiceRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CallUserProfile> usersProfileList;

    private Context mContext;

    /**
     * Kept as text and parsed as an integer on every bind.
     */
    private String groupId;

    public VoiceRoomAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_room, parent, false);
        return new VoiceRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceRoomViewHolder viewHolder = (VoiceRoomViewHolder) holder;
        CallUserProfile profile = usersProfileList.get(position);
        // Both groupId and the profile's user id are parsed as integers, so setGroupId must have
        // been given a numeric id before the first bind, otherwise parseInt throws.
        GroupPersonBean bean = GroupMemberDao.queryMemberInfo(mContext, Integer.parseInt(groupId), Integer.parseInt(profile.getUserId()));
        if (bean != null) {
            viewHolder.tv_name.setText(bean.getMembersNickname());
            Glide.with(mContext).load(bean.getImgPath()).into(viewHolder.iv_head);
        } else {
            viewHolder.tv_name.setText("");
            Glide.with(mContext).load(R.mipmap.ic_launcher).into(viewHolder.iv_head);
        }

        // Every other status hides the shade, so a rebound row always reflects the profile's
        // current status.
        if (profile.getCallStatus() == RongCallCommon.CallStatus.INCOMING ||
                profile.getCallStatus() == RongCallCommon.CallStatus.IDLE) {
            viewHolder.iv_shade.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_shade.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (usersProfileList == null) return 0;
        return usersProfileList.size();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Replaces the list reference and redraws all rows; a null list yields zero items.
     */
    public void setUsersProfileList(List<CallUserProfile> usersProfileList) {
        this.usersProfileList = usersProfileList;
        notifyDataSetChanged();
    }

    public class VoiceRoomViewHolder extends RecyclerView.ViewHolder {

        View roomHolder;
        CircleImageView iv_head;
        CircleImageView iv_shade;
        TextView tv_name;

        public VoiceRoomViewHolder(View v) {
            super(v);
            roomHolder = v;
            iv_head = v.findViewById(R.id.iv_head);
            iv_shade = v.findViewById(R.id.iv_shade);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

}
