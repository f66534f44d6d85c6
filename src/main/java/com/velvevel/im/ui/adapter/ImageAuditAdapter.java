/*
 * Renders each image message awaiting audit as a list row: the image preview sized by its aspect
 * ratio, the sender's name or id with the send time, and an audit status. The status comes from
 * JSON in the image message's extra field. The isManager flag chooses between manager controls
 * (send and refuse buttons while pending) and a read-only coloured label. Clicks on the preview
 * and the buttons are registered as child clicks, so the hosting screen's item-child click
 * listener handles them.
 */
package com.velvevel.im.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.until.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 图片审核列表适配器
 */
public class ImageAuditAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * Chooses the manager layout in convert; setManager does not refresh rows, so the adapter has
     * to be notified after changing it.
     */
    private boolean isManager=false;

    public ImageAuditAdapter(List<Message> data) {
        super(R.layout.item_image_audit, data);
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // Every item is cast to ImageMessage, so the list may only hold image messages; the
        // preview and its click are set up only when a media URI exists.
        ImageMessage imageBody=(ImageMessage)item.getContent();
        ImageView iv_preview = helper.getView(R.id.iv_content);
        if (imageBody.getMediaUrl()!=null) {
            dealImageView(imageBody.getMediaUrl(), iv_preview);
            helper.addOnClickListener(R.id.iv_content);
        }
        // The conversation target id is used as the group id and the sender id as the member id;
        // both are parsed as ints, so a non-numeric id throws NumberFormatException. When no
        // member is found, the name and avatar views are not updated.
        GroupPersonBean memberBean= GroupMemberDao.queryMemberInfo(mContext,
                Integer.parseInt(item.getTargetId()),
                Integer.parseInt(item.getSenderUserId()));
        if (memberBean!=null) {
            // An empty nickname falls back to the user id, and two spaces separate the name from
            // the time.
            if (TextUtils.isEmpty(memberBean.getMembersNickname())) {
                helper.setText(R.id.tv_name_time, memberBean.getUserId() +
                        "  " + timeFormat(item.getSentTime()));
            }else {
                helper.setText(R.id.tv_name_time, memberBean.getMembersNickname() +
                        "  " + timeFormat(item.getSentTime()));
            }
            CircleImageView headView=helper.getView(R.id.iv_head);
            if (!TextUtils.isEmpty(memberBean.getImgPath())) {
                Glide.with(mContext).load(memberBean.getImgPath()).into(headView);
            } else {
                // Clearing cancels any pending Glide load on this recycled view so an earlier
                // row's avatar cannot arrive late, then the image is blanked.
                Glide.with(mContext).clear(headView);
                headView.setImageDrawable(null);
            }
        }
        // Check status 0 means pending, 1 allowed, and any other value refused, matching the
        // labels set below.
        ImageCheckStatus status=new Gson().fromJson(imageBody.getExtra(), ImageCheckStatus.class);
        if (isManager) {
            if (status.getCheckStatus()==0) {
                // Pending for a manager: the send/refuse menu is shown and the result label
                // hidden; decided rows swap the two.
                helper.setGone(R.id.ll_manager_menu, true);
                helper.setGone(R.id.tv_status_result, false);
                helper.addOnClickListener(R.id.tv_send);
                helper.addOnClickListener(R.id.tv_refuse);
            }else if (status.getCheckStatus()==1) {
                helper.setGone(R.id.ll_manager_menu, false);
                helper.setGone(R.id.tv_status_result, true);
                helper.setText(R.id.tv_status_result, "已允许发送");
            }else {
                helper.setGone(R.id.ll_manager_menu, false);
                helper.setGone(R.id.tv_status_result, true);
                helper.setText(R.id.tv_status_result, "已禁止发送");
            }
        }else {
            // Non-managers never get the menu; the label shows grey for pending, blue for passed
            // and red for refused.
            helper.setGone(R.id.ll_manager_menu, false);
            helper.setGone(R.id.tv_status_result, true);
            if (status.getCheckStatus()==0) {
                helper.setText(R.id.tv_status_result, "待审核");
                helper.setBackgroundColor(R.id.tv_status_result, mContext.getResources().getColor(R.color.grey_CCCCCC));
            }else if (status.getCheckStatus()==1) {
                helper.setText(R.id.tv_status_result, "已通过");
                helper.setBackgroundColor(R.id.tv_status_result, mContext.getResources().getColor(R.color.blue_7AAEFA));
            }else {
                helper.setText(R.id.tv_status_result, "已拒绝");
                helper.setBackgroundColor(R.id.tv_status_result, mContext.getResources().getColor(R.color.red_FF6F61));
            }
        }
    }

    /**
     * Formats epoch milliseconds as year-month-day with 24-hour time in the device's default time
     * zone, building a new formatter on each call.
     */
    private String timeFormat(long timestamp) {
        Date date=new Date(timestamp);
        SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeFormat.format(date);
    }

    private void dealImageView(Uri imageUri, ImageView imageView) {
            dealImageView(imageUri.toString(), imageView);
    }

    private void dealImageView(String imagePath, ImageView imageView) {
        // Loads as a bitmap into a custom target so the real pixel size is known before the view
        // is sized; thumbnail(0.1f) also requests a preview at a tenth of the size, and each
        // bitmap delivered resizes the view by the same ratio.
        Glide.with(mContext).asBitmap().load(imagePath).thumbnail(0.1f).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int imageWidth = resource.getWidth();
                int imageHeight = resource.getHeight();
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Square images take the view's current height as width; others get 120dp times
                // width/height, e.g. a 400x200 image gives 240dp and a 300x600 one gives 60dp,
                // converted to pixels.
                if (imageWidth == imageHeight) {
                    layoutParams.width=layoutParams.height;
                }else {
                    // 按图片宽高比，以120dp为基准计算宽度
                    layoutParams.width= (int) (StringUtils.dip2pix(mContext,120) / ((float) imageHeight / imageWidth));
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(resource);
            }

        });
    }
}
