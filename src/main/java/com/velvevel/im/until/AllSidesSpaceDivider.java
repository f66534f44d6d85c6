/*
 * Gives every RecyclerView item a transparent gap of thickness 7 on all four sides, so items sit
 * inside even blank margins, and builds the same divider for every position.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 四周空白
 */
public class AllSidesSpaceDivider extends Y_DividerItemDecoration {
    private Context mContext;

    public AllSidesSpaceDivider(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public Y_Divider getDivider(int itemPosition) {
        // A new divider is built on each call. The colour is transparent, so only the thickness in
        // the third argument shows. Both end insets are 0.
        Y_Divider divider = new Y_DividerBuilder()
                .setTopSideLine(true, mContext.getResources().getColor(R.color.transparent), 7F, 0, 0)
                .setLeftSideLine(true, mContext.getResources().getColor(R.color.transparent), 7F, 0, 0)
                .setRightSideLine(true, mContext.getResources().getColor(R.color.transparent), 7F, 0, 0)
                .setBottomSideLine(true, mContext.getResources().getColor(R.color.transparent), 7F, 0, 0)
                .create();
        return divider;
    }
}
