/*
 * Draws a 1-unit grey_EEEEEE line under every list item, starting 55 units in from the leading
 * edge and running to the far edge.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;

/**
 * 类的描述:底部细分割线
 */
public class ThinBottomDivider extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {
    private Context mContext;

    public ThinBottomDivider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {

        // itemPosition is ignored and a new divider is built on each call, so every row, including
        // the last, gets the same line.
        return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                .setBottomSideLine(true, mContext.getResources().getColor(R.color.grey_EEEEEE), 1, 55f, 0)
                .create();
    }

}
