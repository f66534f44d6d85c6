// Stand-in for Y_DividerItemDecoration 2.0: each item gets the offsets and coloured side lines of
// getDivider(its layout position); null means none. Start/end padding shorten a line from its
// left/top and right/bottom end.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private Y_Divider divider(View child) {
        return getDivider(((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition());
    }

    private int px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    private int width(Y_Divider d, int side) {
        return d.have[side] ? px(d.widthDp[side]) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider d = divider(view);
        if (d == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(width(d, 0), width(d, 1), width(d, 2), width(d, 3));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider d = divider(child);
            if (d == null) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int l = child.getLeft() - lp.leftMargin;
            int t = child.getTop() - lp.topMargin;
            int r = child.getRight() + lp.rightMargin;
            int b = child.getBottom() + lp.bottomMargin;
            line(c, d, 0, l - width(d, 0), t, l, b);
            line(c, d, 1, l, t - width(d, 1), r, t);
            line(c, d, 2, r, t, r + width(d, 2), b);
            line(c, d, 3, l, b, r, b + width(d, 3));
        }
    }

    private void line(Canvas c, Y_Divider d, int side, int l, int t, int r, int b) {
        if (!d.have[side] || d.color[side] == 0) {
            return;
        }
        int s = px(d.startDp[side]);
        int e = px(d.endDp[side]);
        paint.setColor(d.color[side]);
        if (side == 0 || side == 2) {
            c.drawRect(l, t + s, r, b - e, paint);
        } else {
            c.drawRect(l + s, t, r - e, b, paint);
        }
    }
}
