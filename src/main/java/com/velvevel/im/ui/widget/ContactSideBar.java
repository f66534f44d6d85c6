/*
 * Draws index labels as a centred column and maps touches to them. Each item gets the smaller of
 * an equal share of the height and 1.6 times the text size, and top() centres the stack, so
 * drawing and hit-testing share the same geometry. A touch is clamped to the nearest item, so
 * dragging past either end keeps the first or the last one. The listener hears only changes of
 * selection, and lifting or cancelling the touch clears the highlight.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvevel.im.R;

/**
 * The A–Z (#) index beside the contact list: the items stacked in the middle of the view; touching
 * or dragging over one reports it once per change.
 */
public class ContactSideBar extends View {
    /**
     * Splits before every character except the first, giving one single-character item each, 27 in
     * all.
     */
    private String[] items = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("(?!^)");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = -1;
    private OnSelectIndexItemListener listener;

    public ContactSideBar(Context context) {
        this(context, null);
    }

    public ContactSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Resets the selection, since the old index may not exist in the new array.
     */
    public void setIndexItems(String[] items) {
        this.items = items;
        selected = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // With 27 items in 540 px and 36 px text, each item gets min(20, 57.6) = 20 px; an empty
        // array gives 0.
        return items.length == 0 ? 0 : Math.min(getHeight() / (float) items.length, paint.getTextSize() * 1.6f);
    }

    private float top() {
        return (getHeight() - itemHeight() * items.length) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), top = top(), baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.length; i++) {
            paint.setColor(getResources().getColor(i == selected ? R.color.blue_1488FF : R.color.grey_999999));
            canvas.drawText(items[i], getWidth() / 2f, top + h * i + h / 2 + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else if (items.length > 0) {
            // With top 100, item height 20 and y 145, (145 − 100) / 20 truncates to 2, the third
            // item; a y above the top or below the stack is clamped to the first or last item.
            int i = Math.max(0, Math.min(items.length - 1, (int) ((event.getY() - top()) / itemHeight())));
            if (i != selected) {
                selected = i;
                if (listener != null) {
                    listener.onSelectIndexItem(items[i]);
                }
            }
        }
        invalidate();
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
