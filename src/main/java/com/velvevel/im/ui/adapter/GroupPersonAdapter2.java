/*
 * Shows up to six group members, each as an avatar and nickname. For a manager, the last visible
 * slot becomes an add-member entry instead. getItemCount caps the count and reserves that slot,
 * and onBindViewHolder uses the same count to decide which position gets the add entry. Avatar
 * taps reach the GroupPersonClickListener as onItemClick with the member, or as onAddClick.
 * setManager does not redraw, so its value takes effect at the next setData or redraw.
 */
package com.velvevel.im.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvevel.im.App;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupPersonAdapter2 extends RecyclerView.Adapter<GroupPersonAdapter2.GroupPersonViewHolder> {

    private List<GroupPersonBean> groupPersonBeanList;
    private boolean isManager = false;
    /**
     * Holds the add-member row's layout once it is bound, for callers that read it through
     * getHighLightView. It stays null until a manager list shows that row.
     */
    private View highLightView;
    private GroupPersonClickListener personClickListener;


    @Override
    public GroupPersonAdapter2.GroupPersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_person, parent, false);
        return new GroupPersonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupPersonAdapter2.GroupPersonViewHolder holder, int position) {
        if (isManager) {

            // managers get an "add member" entry in the last slot
            if (position == getItemCount() - 1) {
                holder.iv_head.setImageResource(R.mipmap.ic_add_person);
                holder.tv_name.setText("添加成员");
                setAddClick(holder.iv_head);
                setHighLightView(holder.ll_person);
            } else {
                // Loads through the application context, so the image request is not tied to an
                // activity's lifecycle.
                Glide.with(App.getInstance().getApplicationContext()).load(groupPersonBeanList.get(position).getImgPath()).into(holder.iv_head);
                holder.tv_name.setText(groupPersonBeanList.get(position).getMembersNickname());
                setItemClick(holder.iv_head, groupPersonBeanList.get(position));
            }
        } else {
            Glide.with(App.getInstance().getApplicationContext()).load(groupPersonBeanList.get(position).getImgPath()).into(holder.iv_head);
            holder.tv_name.setText(groupPersonBeanList.get(position).getMembersNickname());
            setItemClick(holder.iv_head, groupPersonBeanList.get(position));
        }
    }

    /**
     * The listener field is read at click time, so a listener set after binding still receives
     * taps.
     */
    private void setItemClick(final CircleImageView iv_head, final GroupPersonBean bean) {
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personClickListener != null) {
                    personClickListener.onItemClick(bean);
                }
            }
        });
    }

    private void setAddClick(final CircleImageView iv_head) {
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personClickListener != null) {
                    personClickListener.onAddClick();
                }
            }
        });
    }

    public static class GroupPersonViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        CircleImageView iv_head;
        LinearLayout ll_person;

        public GroupPersonViewHolder(View itemView) {
            super(itemView);
            ll_person = itemView.findViewById(R.id.ll_person);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_head = itemView.findViewById(R.id.iv_head);
        }
    }

    public View getHighLightView() {
        return highLightView;
    }

    public void setHighLightView(View highLightView) {
        this.highLightView = highLightView;
    }

    /**
     * A manager gets the members plus one add slot, at most six in total: 3 members give 4 rows,
     * and 8 members give 6 rows showing only the first five. A non-manager gets the members capped
     * at six. A null list gives the add slot alone, or nothing.
     */
    @Override
    public int getItemCount() {
        if (groupPersonBeanList == null) {
            if (isManager) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (isManager) {
                if (groupPersonBeanList.size() > 5)
                    return 6;
                else
                    return groupPersonBeanList.size() + 1;
            } else {
                if (groupPersonBeanList.size() > 6)
                    return 6;
                else
                    return groupPersonBeanList.size();
            }
        }

    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setData(List<GroupPersonBean> dataList) {
        // The first list, or the same list passed again, is kept by reference. After that the
        // stored list is cleared and refilled. That stored list is the caller's first list object,
        // and later changes to the newer dataList do not show up.
        if (groupPersonBeanList == null || groupPersonBeanList == dataList) {
            groupPersonBeanList = dataList;
        } else {
            groupPersonBeanList.clear();
            groupPersonBeanList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClick(GroupPersonClickListener click) {
        this.personClickListener = click;
    }


    public interface GroupPersonClickListener {
        void onItemClick(GroupPersonBean item);

        void onAddClick();
    }
}
