/*
 * Adds a transparent gap of thickness 15 below each item, including the last one.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * item下边空白
 */
public class BottomSpaceDivider extends Y_DividerItemDecoration {

        /**
         * Held so getDivider, which runs long after construction, can resolve the colour resource.
         */
        Context mContext;

        public BottomSpaceDivider(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider;

            // Uses the platform android.R.color.transparent rather than an app colour resource,
            // and gives every position the same 15-thick bottom gap.
            divider = new Y_DividerBuilder()
                    .setBottomSideLine(true,
                            mContext.getResources().getColor(android.R.color.transparent),
                            15F,
                            0, 0)
                    .create();
            return divider;
        }

    }
