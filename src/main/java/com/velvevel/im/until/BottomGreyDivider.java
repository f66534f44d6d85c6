/*
 * Draws a thin grey line under every item, full width with no insets, the same for each position.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class BottomGreyDivider extends Y_DividerItemDecoration {
    private Context mContext;

    public BottomGreyDivider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        // The line has thickness 1 in the third argument and insets of 0 and 0. itemPosition is
        // ignored, so the last item gets the line too.
        Y_Divider divider = new Y_DividerBuilder()
                .setBottomSideLine(true, mContext.getResources().getColor(R.color.grey_EEEEEE), 1f, 0, 0)
                .create();
        return divider;
    }
}
