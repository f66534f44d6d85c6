// Stand-in for FlycoTabLayout 2.x CommonTabLayout: a row of equal-width text tabs (icon above the
// text when non-zero); a tap selects a tab, which is underlined. Only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private int current;

    /**
     * The library's own layout attributes are not read. Text colours and the colour of the 2 dp
     * indicator are fixed here, where the library takes them from XML.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(0xFF1499FF);
    }

    /**
     * An empty list leaves no tabs here, while the library throws IllegalStateException for it.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabs.clear();
        tabs.addAll(tabEntitys);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(tabs.get(i).getTabTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> select(index));
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(Math.max(0, Math.min(current, tabs.size() - 1)));
    }

    private void select(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean sel = i == current;
            tv.setTextColor(sel ? 0xFF333333 : 0xFF999999);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, sel ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon(), 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current < getChildCount()) {
            View tab = getChildAt(current);
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicator);
        }
    }
}
