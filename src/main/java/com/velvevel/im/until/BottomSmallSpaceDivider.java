/*
 * Leaves a transparent gap of thickness 5 below every item, whatever its position.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class BottomSmallSpaceDivider extends Y_DividerItemDecoration {
    private Context mContext;

    public BottomSmallSpaceDivider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        // The line is transparent, so only spacing results. It is a third of the 15-thick gap used
        // by BottomSpaceDivider, and the last item also gets it.
        Y_Divider divider = new Y_DividerBuilder()
                .setBottomSideLine(true, mContext.getResources().getColor(R.color.transparent), 5F, 0, 0)
                .create();
        return divider;
    }
}
