// Stand-in for SwipeDragLayout (ditclear): a FrameLayout whose first child is the menu, laid out at
// the right edge, and whose last child is the content on top of it. A horizontal swipe slides the
// content left to reveal the menu (it stays open past half the menu width); a tap on the open
// content closes it. Child clicks work as usual. Only the members this app calls.
package com.ditclear.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeDragLayout extends FrameLayout {
    private boolean swipeEnable = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTx;
    private final int touchSlop;

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            close();
        }
    }

    public void close() {
        if (getChildCount() > 0) {
            content().setTranslationX(0);
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            int right = r - l - getPaddingRight();
            menu.layout(right - menu.getMeasuredWidth(), menu.getTop(), right, menu.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!swipeEnable || getChildCount() < 2) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            startTx = content().getTranslationX();
            // Open and touched on the content: this gesture closes or drags it, no child click.
            dragging = startTx != 0 && e.getX() < getWidth() + startTx;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startDrag(e);
        }
        return dragging;
    }

    private boolean startDrag(MotionEvent e) {
        float dx = e.getX() - downX;
        boolean start = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY);
        if (start && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return start;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swipeEnable || getChildCount() < 2) {
            return super.onTouchEvent(e);
        }
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startDrag(e);
                }
                if (dragging) {
                    content().setTranslationX(Math.max(-menuWidth(), Math.min(0, startTx + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean open = Math.abs(dx) > touchSlop && content().getTranslationX() < -menuWidth() / 2f;
                    content().setTranslationX(open ? -menuWidth() : 0);
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
