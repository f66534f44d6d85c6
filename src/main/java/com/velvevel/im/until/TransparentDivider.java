/*
 * Adds 10-unit top and left lines to every list item in a transparent colour, so the only visible
 * effect is empty space above and to the left of each item.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;

public class TransparentDivider extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

    Context mContext;

    public TransparentDivider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
        // itemPosition is ignored, so every item is offset the same way. The first row and first
        // column get the space too.
        return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                .setTopSideLine(true, mContext.getResources().getColor(R.color.transparent), 10, 0, 0)
                .setLeftSideLine(true, mContext.getResources().getColor(R.color.transparent), 10, 0, 0)
                .create();
    }
}
