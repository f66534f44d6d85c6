/*
 * Gives every list item the same 10-unit bottom line in the light grey_F8F8F8 colour, with no side
 * padding, so the rows are separated by an even pale gap.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;

public class BottomGapDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {
    private Context mContext;

    public BottomGapDecoration(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {

        // itemPosition is ignored, so the first and last items get the same gap as every other
        // row.
        return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                .setBottomSideLine(true, mContext.getResources().getColor(R.color.grey_F8F8F8), 10, 0, 0)
                .create();
    }

}
