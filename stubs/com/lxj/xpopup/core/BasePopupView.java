// Stand-in for XPopup 1.x BasePopupView: a full-screen overlay added to the activity's
// android.R.id.content. The popup content (getImplLayoutId(), inflated on first show, then
// onCreate()) is centred, or placed below popupInfo.atView when one is set. A tap outside the
// content or Back dismisses it. Only the members this app uses.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.impl.PartShadowPopupView;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View content;
    private int shadowTop;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** The popup content; by default the inflated getImplLayoutId(). */
    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    /**
     * The overlay appears at once and dismiss() removes it at once, so onDismiss() runs before
     * dismiss() returns. XPopup instead runs an open and a close animation and calls onDismiss
     * only after the close animation ends.
     */
    public BasePopupView show() {
        Activity activity = activity(getContext());
        if (getParent() != null || activity == null) {
            return this;
        }
        if (content == null) {
            content = createContent();
            content.setClickable(true);
            addView(content);
            onCreate();
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        final EditText et = popupInfo.autoOpenSoftInput ? firstEditText(content) : null;
        if (et != null) {
            et.requestFocus();
            post(() -> imm().showSoftInput(et, InputMethodManager.SHOW_IMPLICIT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        imm().hideSoftInputFromWindow(getWindowToken(), 0);
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText et = firstEditText(((ViewGroup) v).getChildAt(i));
                if (et != null) {
                    return et;
                }
            }
        }
        return null;
    }

    // atView's bounds in this overlay's coordinates: left, top, right, bottom.
    private int[] anchor() {
        View a = popupInfo.atView;
        int[] p = new int[2];
        int[] o = new int[2];
        a.getLocationInWindow(p);
        getLocationInWindow(o);
        int x = p[0] - o[0];
        int y = p[1] - o[1];
        return new int[]{x, y, x + a.getWidth(), y + a.getHeight()};
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(w, h);
        if (content == null) {
            return;
        }
        boolean part = this instanceof PartShadowPopupView && popupInfo.atView != null;
        int maxW = getMaxWidth() > 0 ? Math.min(getMaxWidth(), w) : w;
        int maxH = part ? Math.max(0, h - anchor()[3]) : h;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        content.measure(part ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                        : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST), 0, lp.height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content == null) {
            return;
        }
        int w = r - l;
        int h = b - t;
        int cw = content.getMeasuredWidth();
        int ch = content.getMeasuredHeight();
        int x = (w - cw) / 2;
        int y = (h - ch) / 2;
        shadowTop = 0;
        if (popupInfo.atView != null) {
            int[] a = anchor();
            if (this instanceof PartShadowPopupView) {
                x = 0;
                y = a[3];
                shadowTop = a[3];
            } else {
                x = Math.max(0, Math.min(a[0], w - cw));
                y = a[3] + ch <= h || a[1] < ch ? a[3] : a[1] - ch;
            }
        }
        content.layout(x, y, x + cw, y + ch);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (popupInfo.hasShadowBg) {
            canvas.save();
            canvas.clipRect(0, shadowTop, getWidth(), getHeight());
            canvas.drawColor(0x7F000000);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
