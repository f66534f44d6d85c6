/*
 * Pages through a list of images, each shown in a zoomable PhotoView that Glide loads. Taps and
 * long presses on a page go to the PhotoClickListener together with that page's bean. Each page
 * view is created when the pager asks for it, added to the container, and removed again when the
 * pager destroys it.
 */
package com.velvevel.im.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.velvevel.im.bean.ViewPageImageBean;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ViewPageImageBean> datas;
    private PhotoClickListener onClickListener;

    public PhotoPagerAdapter(Context context) {
        this.mContext = context;


    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView iv = new PhotoView(container.getContext());
        // datas must be set before pages are built. getCount returns 0 while it is null, so no
        // page is created until then.
        Glide.with(mContext).load(datas.get(position).getPhotoUrl()).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onPhotoItemClick(datas.get(position));
                }
            }
        });

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onPhotoLongItemClick(datas.get(position));
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        container.addView(iv, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object to remove is the page view itself, as returned by instantiateItem, and
        // isViewFromObject matches the two by identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Does not call notifyDataSetChanged. A pager that is already attached needs that call after
     * the list changes.
     */
    public void setDatas(List<ViewPageImageBean> datas) {
        this.datas = datas;
    }

    public void setOnClickListener(PhotoClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface PhotoClickListener {
        void onPhotoItemClick(ViewPageImageBean item);
        void onPhotoLongItemClick(ViewPageImageBean item);
    }
}
