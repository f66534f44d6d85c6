/*
 * Lists folders as move destinations with a single check mark. Tapping a row stores that folder's
 * id in selected and redraws every row, so the mark follows the last tap. Callers read getSelected
 * to learn the chosen destination.
 */
package com.velvevel.im.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupFileBean;

import java.util.List;

public class MoveFileAdapter extends BaseQuickAdapter<GroupFileBean, BaseViewHolder> {

    /**
     * Holds a file id, not a list position; -1 until a row is tapped or setSelected is called.
     */
    private int selected=-1;

    public MoveFileAdapter(List<GroupFileBean> data) {
        super(R.layout.item_move_file, data);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupFileBean item) {
        // The out_folder type is a special row meaning a move out of the current folder, so it
        // gets its own icon and fixed label.
        if (item.getFileType().equals("out_folder")) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_out_folder);
            helper.setText(R.id.tv_folder_name, "移出文件夹");
        }else {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_folder);
            helper.setText(R.id.tv_folder_name, item.getFileName());
        }
        if (selected==item.getFileId()) {
            helper.setGone(R.id.iv_selected, true);
        }else {
            helper.setGone(R.id.iv_selected, false);
        }
        RelativeLayout rl_file=helper.getView(R.id.rl_group_file);
        // The listener is replaced on every bind, so a recycled view always captures the item it
        // currently shows.
        rl_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(item.getFileId());
                notifyDataSetChanged();
            }
        });
    }
}
