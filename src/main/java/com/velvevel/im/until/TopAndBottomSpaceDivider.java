/*
 * Spaces list items with transparent gaps of thickness 15. The first item gets one above and
 * below, and every later item gets one only below, so each item has the same space on both sides.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * item上下空白
 */
public class TopAndBottomSpaceDivider extends Y_DividerItemDecoration {

    Context mContext;

    public TopAndBottomSpaceDivider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider;

        // Only position 0 has no item above it, so only it needs the top gap. Giving other items
        // one too would double the space between items.
        if (itemPosition == 0) {
            divider = new Y_DividerBuilder()
                    .setTopSideLine(true,
                            mContext.getResources().getColor(android.R.color.transparent),
                            15F,
                            0, 0)
                    .setBottomSideLine(true,
                            mContext.getResources().getColor(android.R.color.transparent),
                            15F,
                            0, 0)
                    .create();

            return divider;

        } else {
            divider = new Y_DividerBuilder()
                    .setBottomSideLine(true,
                            mContext.getResources().getColor(android.R.color.transparent),
                            15F,
                            0, 0)
                    .create();

            return divider;
        }
    }
}
