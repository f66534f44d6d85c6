// Stand-in for StickyDecoration 1.x (gavin): the first item of each group (getGroupName changes;
// null = no group) gets a header with the group name, and the header of the top group sticks to the
// top until the next group pushes it up. Only the members this app calls.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener listener;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividePaint = new Paint();
    /**
     * This is sized once, on first use, to 30 dp with 14 sp text. The library's Builder has
     * setGroupHeight and setGroupTextSize for these, but this stub has neither.
     */
    private int groupHeight;
    /**
     * The library's Builder can set this with setDivideHeight. Here nothing changes it, so it
     * stays 0 and onDrawOver never draws a divider line.
     */
    private int divideHeight = 0;
    private int sideMargin = 10;

    private StickyDecoration(GroupListener listener) {
        this.listener = listener;
        bgPaint.setColor(0xFF48BDFF);
        textPaint.setColor(0xFFFFFFFF);
        dividePaint.setColor(0xFFCCCCCC);
    }

    private String name(int position) {
        return position < 0 ? null : listener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String n = name(position);
        return n != null && (position == 0 || !n.equals(name(position - 1)));
    }

    private boolean isLastInGroup(int position, int count) {
        String n = name(position);
        return position + 1 >= count || n == null || !n.equals(name(position + 1));
    }

    private void init(RecyclerView parent) {
        if (groupHeight == 0) {
            float d = parent.getResources().getDisplayMetrics().density;
            groupHeight = (int) (30 * d);
            textPaint.setTextSize(14 * parent.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        init(parent);
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION || name(pos) == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, isFirstInGroup(pos) ? groupHeight : divideHeight, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        init(parent);
        int count = state.getItemCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        boolean top = true;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            String n = pos == RecyclerView.NO_POSITION ? null : name(pos);
            if (n == null) {
                continue;
            }
            if (top || isFirstInGroup(pos)) {
                int bottom = top ? Math.max(groupHeight, child.getTop()) : child.getTop();
                if (top && isLastInGroup(pos, count) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                top = false;
                c.drawRect(left, bottom - groupHeight, right, bottom, bgPaint);
                float baseline = bottom - groupHeight + (groupHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
                c.drawText(n, left + sideMargin, baseline, textPaint);
            } else if (divideHeight > 0) {
                c.drawRect(left, child.getTop() - divideHeight, right, child.getTop(), dividePaint);
            }
        }
    }

    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.bgPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        /** Colour of the line between items of one group; drawn only with a divide height, which is 0 by default. */
        public Builder setDivideColor(int color) {
            decoration.dividePaint.setColor(color);
            return this;
        }

        /** Left margin of the group text, in px. */
        public Builder setTextSideMargin(int margin) {
            decoration.sideMargin = margin;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
