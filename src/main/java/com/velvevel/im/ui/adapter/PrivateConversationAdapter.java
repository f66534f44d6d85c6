/*
 * Renders one private chat as a list with five view types: text and image rows for each side, plus
 * a recall notice, each tied to its layout in the constructor. Each bind first decides whether to
 * show a time header over the row, then fills the row by type. Peer rows take their avatar from
 * userInfo and own rows from myInfo, so both setters must run before those rows are bound. Image
 * rows go through dealImageView, which loads a bitmap with Glide and sizes the view to the
 * picture's shape. The pending load is kept in the view's tag so that a recycled view drops its
 * old request.
 */
package com.velvevel.im.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.LomaMessage;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.until.ChatTimeUtils;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class PrivateConversationAdapter extends BaseMultiItemQuickAdapter<LomaMessage, BaseViewHolder> {

    /**
     * Profile of the other party; its avatar is shown on the left-side rows.
     */
    private PrivateUserBean userInfo;

    //成员信息
    private PrivateUserBean myInfo;

    /**
     * Stored by the constructor; convert never reads it.
     */
    private int userId;

    //左边文字
    private static final int ITEM_LEFT_TEXT = 1;

    //右边文字
    private static final int ITEM_RIGHT_TEXT = 2;

    //左边图片
    private static final int ITEM_LEFT_IMAGE = 3;

    //右边图片
    private static final int ITEM_RIGHT_IMAGE = 4;

    //撤回
    private static final int ITEM_REPEAL = 5;

    /**
     * Each addItemType pairs a type constant with its layout, so the type an item reports selects
     * the layout that is inflated for it.
     */
    public PrivateConversationAdapter(List<LomaMessage> data, int userId) {
        super(data);
        this.userId = userId;
        addItemType(ITEM_LEFT_TEXT, R.layout.item_private_vocation_left_text);
        addItemType(ITEM_RIGHT_TEXT, R.layout.item_private_vocation_right_text);
        addItemType(ITEM_LEFT_IMAGE, R.layout.item_private_vocation_left_image);
        addItemType(ITEM_RIGHT_IMAGE, R.layout.item_private_vocation_right_image);
        addItemType(ITEM_REPEAL, R.layout.item_vocation_repeal);
    }

    public void setUserInfo(PrivateUserBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setMyInfo(PrivateUserBean myInfo) {
        this.myInfo = myInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, LomaMessage item) {
        //判断对话简述时间
        if (helper.getLayoutPosition() == 0) {
            // The first row always gets a time header because there is no earlier message to
            // compare against.
            helper.getView(R.id.tv_vocation_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_vocation_time, ChatTimeUtils.getConversationFormatDate(item.getMessage().getSentTime(), mContext));
        } else {
            // Compares this message's sent time with the one in the data slot just above, using a
            // threshold of 60 * 3 (180); the header shows only when ChatTimeUtils says it should.
            // This assumes the layout position matches the index in mData.
            if (ChatTimeUtils.isShowChatTime(item.getMessage().getSentTime(), mData.get(helper.getLayoutPosition() - 1).getMessage().getSentTime(), 60 * 3)) {
                helper.setText(R.id.tv_vocation_time, ChatTimeUtils.getConversationFormatDate(item.getMessage().getSentTime(), mContext));
                helper.getView(R.id.tv_vocation_time).setVisibility(View.VISIBLE);
            } else {
                // Hiding the header explicitly matters because a recycled row may still show a
                // header from its previous message.
                helper.getView(R.id.tv_vocation_time).setVisibility(View.GONE);
            }

        }

        switch (helper.getItemViewType()) {
            case ITEM_LEFT_TEXT://对方文字
                //头像
                showHeadImage(helper.getView(R.id.iv_left_head), userInfo.getUserImage());
                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);
                //真正的内容
                helper.setText(R.id.tv_content, ((TextMessage) item.getMessage().getContent()).getContent());
                helper.addOnLongClickListener(R.id.tv_content);
                break;
            case ITEM_LEFT_IMAGE://对方图片
                //头像
                showHeadImage(helper.getView(R.id.iv_left_head), userInfo.getUserImage());
                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);
                ImageMessage imageMessage = (ImageMessage) item.getMessage().getContent();
                // Peer images try the media URL first, then the local copy, then the remote URI;
                // if all three are null, no load is started.
                if (imageMessage.getMediaUrl() != null) {
                    dealImageView(imageMessage.getMediaUrl(), helper.getView(R.id.iv_imagemsg));
                } else if (imageMessage.getLocalPath() != null) {
                    dealImageView(imageMessage.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                } else if (imageMessage.getRemoteUri() != null) {
                    dealImageView(imageMessage.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                }
                helper.addOnLongClickListener(R.id.iv_imagemsg);
                helper.addOnClickListener(R.id.iv_imagemsg);
                break;
            case ITEM_RIGHT_TEXT://右边文字
                //头像
                showHeadImage(helper.getView(R.id.iv_right_head), myInfo.getUserImage());
                helper.setText(R.id.tv_content, ((TextMessage) item.getMessage().getContent()).getContent());
                helper.addOnLongClickListener(R.id.tv_content);
                // Only the warning icon is clickable, and sendStatus shows it just for failed
                // sends.
                helper.addOnClickListener(R.id.iv_warning);
                sendStatus(helper, item);
                break;
            case ITEM_RIGHT_IMAGE:
                //头像
                showHeadImage(helper.getView(R.id.iv_right_head), myInfo.getUserImage());
                //真正的内容
                ImageMessage imageMessage1 = (ImageMessage) item.getMessage().getContent();
                // Own images skip the media URL and prefer the local file, falling back to the
                // remote URI.
                if (imageMessage1.getLocalPath() != null) {
                    dealImageView(imageMessage1.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                } else if (imageMessage1.getRemoteUri() != null) {
                    dealImageView(imageMessage1.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                }

                sendStatus(helper, item);
                helper.addOnLongClickListener(R.id.iv_imagemsg);
                helper.addOnClickListener(R.id.iv_imagemsg);
                break;

            case ITEM_REPEAL://撤回消息的提示
                // Compares the sender with the id saved under "user_id"; when none is saved the
                // default "" applies, so the notice reads as the other side's recall.
                if(item.getMessage().getSenderUserId().equals(SharedPrefs.getString("user_id",""))){
                    helper.setText(R.id.tv_repeal,"您撤回了一条消息");
                }else{
                    helper.setText(R.id.tv_repeal,"对方撤回了一条消息");
                }

                break;

        }
    }

    /**
     * 列表每一项的头像显示
     *
     * @param civ      头像
     * @param headPath 路径
     */
    private void showHeadImage(CircleImageView civ, String headPath) {
        if (!TextUtils.isEmpty(headPath)) {
            Glide.with(mContext).load(headPath).into(civ);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_head_nothing).into(civ);
        }
    }

    /**
     * 根据发送状态显示失败或发送中的图标
     *
     * @param item item
     */
    private void sendStatus(BaseViewHolder helper, LomaMessage item) {
        // Statuses are compared through getValue. FAILED shows the warning icon, SENDING shows the
        // loading icon, and any other status hides both; every branch sets both views because rows
        // are reused.
        if (item.getMessage().getSentStatus().getValue() == Message.SentStatus.FAILED.getValue()) {
            helper.getView(R.id.iv_warning).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_loading).setVisibility(View.GONE);
        } else if (item.getMessage().getSentStatus().getValue() == Message.SentStatus.SENDING.getValue()) {
            helper.getView(R.id.iv_warning).setVisibility(View.GONE);
            helper.getView(R.id.iv_loading).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_warning).setVisibility(View.GONE);
            helper.getView(R.id.iv_loading).setVisibility(View.GONE);
        }
    }

    /**
     * 加载uri类型的图片
     *
     * @param imageUri 图片资源uri
     * @param imageView 用于加载图片的imageview控件
     * */
    private void dealImageView(Uri imageUri, ImageView imageView) {
        // Converts the URI to a string so both overloads share a single loading path.
        dealImageView(imageUri.toString(), imageView);
    }


    /**
     * 加载字符串类型的图片
     *
     * @param imagePath 图片路径
     * @param imageView 用于加载图片的imageview控件
     * */
    private void dealImageView(String imagePath, final ImageView imageView) {
        // The previous target is stored under the R.id.iv_imagemsg key. Clearing it cancels that
        // request, so a late bitmap for an older message cannot land in this recycled view.
        Object previous = imageView.getTag(R.id.iv_imagemsg);
        if (previous instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previous);
        }
        // Loads as a bitmap to read its real size, with a thumbnail at 0.1 of full size shown
        // first.
        SimpleTarget<Bitmap> target = Glide.with(mContext)
                .asBitmap()
                .load(imagePath)
                .thumbnail(0.1f)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //拉伸进行比例缩放
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                        // A square picture gets dip2pix(160) on both sides and is stretched with
                        // FIT_XY.
                        if (width == height) {
                            imageParams.width = imageParams.height = StringUtils.dip2pix(mContext, 160);//最大
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else if (width > height) {
                            // 宽图
                            imageParams.width = StringUtils.dip2pix(mContext, 160);
                            // For a wide image, a width-to-height ratio of 2.5 or more fixes the
                            // box at dip2pix(160) by dip2pix(100) with CENTER. For example,
                            // 1000x300 gives a ratio of about 3.3 and falls into this branch.
                            if (width / height >= 2.5) {
                                imageParams.height = StringUtils.dip2pix(mContext, 100);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                // The box keeps the picture's proportions. For example, a 400x200
                                // bitmap has a ratio of 2.0, so the height is dip2pix(160) * 0.5,
                                // half the width.
                                imageParams.height = (int) (StringUtils.dip2pix(mContext, 160) * (height / width));
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        } else {
                            // 高图
                            imageParams.height = StringUtils.dip2pix(mContext, 160);
                            // A tall image with a ratio of 2.5 or more, such as 200x600 (ratio 3),
                            // gets a box dip2pix(80) wide by dip2pix(160) high with CENTER.
                            if (height / width >= 2.5) {
                                imageParams.width = StringUtils.dip2pix(mContext, 80);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                // Otherwise the width scales by width / height. For example,
                                // 300x400 gives a width of 0.75 * dip2pix(160).
                                imageParams.width = (int) (StringUtils.dip2pix(mContext, 160) * (width / height));
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                        // 设置图片的全局大小、加载
                        imageView.setLayoutParams(imageParams);
                        imageView.setImageBitmap(resource);
                    }
                });
        // Saves this target so the next bind of this view can cancel it.
        imageView.setTag(R.id.iv_imagemsg, target);
    }
}
