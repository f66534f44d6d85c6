/*
 * Binds group shared-file rows inside a swipe layout that reveals two menu buttons. Folders show
 * their file count and a rename button. Files show size and uploader, a move button, and a
 * downloaded mark when a matching local file exists under the group's directory in external
 * storage. Both menu buttons close the swipe and then forward the click to the adapter's
 * child-click listener. The swipe can be turned off through setManager.
 */
package com.velvevel.im.ui.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ditclear.swipelayout.SwipeDragLayout;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.until.ChatTimeUtils;
import com.velvevel.im.until.FileTypeChecker;
import com.velvevel.im.until.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class GroupFileAdapter extends BaseQuickAdapter<GroupFileBean, BaseViewHolder> {

    /**
     * Defaults to true, so rows can be swiped until setManager(false) is called; convert applies
     * the flag on every bind.
     */
    private boolean isManager = true;

    /**
     * Base directory for downloaded group files. checkCatalogue appends the group id to it.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "im15/im15_file/";

    public GroupFileAdapter(List<GroupFileBean> membersBeans) {
        super(R.layout.item_group_file, membersBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupFileBean item) {
        SwipeDragLayout swipeDragLayout = helper.getView(R.id.swipe_drag);
        // The flag is set both ways because view holders are recycled and may still carry the
        // previous row's state.
        if (!isManager) {
            swipeDragLayout.setSwipeEnable(false);
        } else {
            swipeDragLayout.setSwipeEnable(true);
        }
        helper.setText(R.id.tv_file_name, item.getFileName());
        setFileLogo(item, helper);
        String createTime = item.getCreateTime();
        // createTime must match "yyyy-MM-dd HH:mm:ss". On a ParseException the stack trace is
        // printed and tv_date is left as it was.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            helper.setText(R.id.tv_date, ChatTimeUtils.getConversationFormatDate(simpleDateFormat.parse(createTime).getTime(), mContext));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A file type of exactly "FOLDER" marks a folder: no download mark, the count text
        // "共N个文件", and an orange rename button.
        if (item.getFileType().equals("FOLDER")) {
            helper.setText(R.id.tv_file_size, "共" + item.getFileCount() + "个文件");
            helper.setGone(R.id.iv_has_download, false);
            helper.setText(R.id.tv_menu1, "重命名");
            helper.setBackgroundRes(R.id.tv_menu1, R.color.orange_FFB90F);
        } else {
            if (checkCatalogue(item)) {
                helper.setGone(R.id.iv_has_download, true);
            } else {
                helper.setGone(R.id.iv_has_download, false);
            }
            helper.setText(R.id.tv_menu1, "移动");
            helper.setBackgroundRes(R.id.tv_menu1, R.color.blue_8ABDFE);
            // The uploader's nickname is looked up by group id and creator id, then passed with
            // the color #0099ff so it is tinted inside the size text.
            GroupPersonBean groupPersonBean = GroupMemberDao2.queryMemberInfo(mContext, item.getGroupsId(), item.getCreateBy());
            helper.setText(R.id.tv_file_size, StringUtils.getOmitColored(StringUtils.getFormatFileSize(item.getFileSize()) + " 来自 " + groupPersonBean.getMembersNickname(),
                    groupPersonBean.getMembersNickname(), "#0099ff"));
        }
        helper.addOnClickListener(R.id.rl_group_file);
        // Click listeners are set by hand so the swipe menu can be closed before forwarding. The
        // position is read at click time, and nothing happens when no child-click listener is set.
        helper.getView(R.id.tv_menu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    ((SwipeDragLayout) helper.getView(R.id.swipe_drag)).close();
                    getOnItemChildClickListener().onItemChildClick(GroupFileAdapter.this, helper.getView(R.id.tv_menu1), helper.getAdapterPosition());
                }
            }
        });
        helper.getView(R.id.tv_menu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    ((SwipeDragLayout) helper.getView(R.id.swipe_drag)).close();
                    getOnItemChildClickListener().onItemChildClick(GroupFileAdapter.this, helper.getView(R.id.tv_menu2), helper.getAdapterPosition());
                }
            }
        });
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    /**
     * 检查本地目录是否存在该文件
     */
    private boolean checkCatalogue(GroupFileBean item) {
        // Creates the group's local directory when it is missing, as a side effect of the check. A
        // file counts as downloaded only when its name equals getFileName and also ends with
        // getFileType.
        File fileAll = new File(path + "/" + item.getGroupsId() + "/");
        if (!fileAll.exists()) {
            fileAll.mkdirs();
        }
        File[] files = fileAll.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which is
        // treated as not downloaded.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.getName().equals(item.getFileName()) && file.getName().endsWith(item.getFileType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据文件格式设置文件图标
     */
    private void setFileLogo(GroupFileBean item, BaseViewHolder helper) {
        String type = item.getFileType();
        // Clearing any pending Glide request first keeps an earlier photo load on a recycled
        // holder from replacing the icon set below.
        Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_file_image));
        // Checks run in order and the first matching category wins. Photos load their own URL as a
        // center-cropped thumbnail instead of a static icon.
        if (type.equals("FOLDER")) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_folder);
        } else if (FileTypeChecker.isWord(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_word);
        } else if (FileTypeChecker.isExcel(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_excel);
        } else if (FileTypeChecker.isPPT(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_ppt);
        } else if (FileTypeChecker.isPdf(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_pdf);
        } else if (FileTypeChecker.isTxt(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_txt);
        } else if (FileTypeChecker.isVideo(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_video);
        } else if (FileTypeChecker.isCompress(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_compress);
        } else if (FileTypeChecker.isPhoto(type)) {
            Glide.with(mContext)
                    .load(item.getFileUrl())
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.iv_file_image));
        } else {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_unknow);
        }
    }
}
