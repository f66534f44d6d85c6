// Stand-in for HighLight (isanwenyu 1.8): show() adds a darkened overlay to the activity's
// android.R.id.content with a hole (LightShape) over each highlighted view and that view's tip
// layout placed by its OnPosCallback; remove() takes it away. The OnLayoutCallback runs once,
// after the first layout following construction. Only the members this app calls.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {
    private final Context mContext;
    private final ViewGroup mAnchor;
    private final List<Item> items = new ArrayList<>();
    private boolean autoRemove = true;
    private HighLightInterface.OnLayoutCallback layoutCallback;
    private HighLightView hightLightView;

    public HighLight(Context context) {
        mContext = context;
        mAnchor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutCallback != null) {
                    layoutCallback.onLayouted();
                }
            }
        });
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        layoutCallback = callback;
        // This stub asks for another layout pass when the anchor is already laid out, so the
        // one-shot listener added in the constructor still reaches a callback set late; the
        // library's setter only stores the callback.
        if (mAnchor.isLaidOut()) {
            mAnchor.requestLayout();
        }
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        items.add(new Item(null, viewId, decorLayoutId, onPosCallback, lightShape));
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        items.add(new Item(view, View.NO_ID, decorLayoutId, onPosCallback, lightShape));
        return this;
    }

    public HighLight show() {
        if (hightLightView != null) {
            return this;
        }
        hightLightView = new HighLightView(mContext);
        for (Item it : items) {
            it.tip = LayoutInflater.from(mContext).inflate(it.layoutId, hightLightView, false);
            hightLightView.addView(it.tip);
        }
        hightLightView.setOnClickListener(v -> {
            if (autoRemove) {
                remove();
            }
        });
        mAnchor.addView(hightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void remove() {
        if (hightLightView != null) {
            mAnchor.removeView(hightLightView);
            hightLightView = null;
        }
    }

    public View getHightLightView() {
        return hightLightView;
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Draws the hole for rectF with the given (clearing) paint. */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rectF);
    }

    private static class Item {
        final View view;
        final int viewId;
        final int layoutId;
        final OnPosCallback pos;
        final LightShape shape;
        final RectF rect = new RectF();
        View tip;

        Item(View view, int viewId, int layoutId, OnPosCallback pos, LightShape shape) {
            this.view = view;
            this.viewId = viewId;
            this.layoutId = layoutId;
            this.pos = pos;
            this.shape = shape;
        }
    }

    private class HighLightView extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        // The highlighted views are laid out by now, so their rects and the tips are placed here;
        // margins as FrameLayout would apply them (right/bottom margin anchors to that edge).
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            int h = b - t;
            int[] o = new int[2];
            int[] p = new int[2];
            getLocationInWindow(o);
            for (Item it : items) {
                // A view added by id is looked up now, when it surely is attached.
                View v = it.view != null ? it.view : mAnchor.findViewById(it.viewId);
                it.rect.setEmpty();
                if (v != null) {
                    v.getLocationInWindow(p);
                    it.rect.set(p[0] - o[0], p[1] - o[1], p[0] - o[0] + v.getWidth(), p[1] - o[1] + v.getHeight());
                }
                MarginInfo m = new MarginInfo();
                if (it.pos != null) {
                    it.pos.getPos(w - it.rect.right, h - it.rect.bottom, new RectF(it.rect), m);
                }
                ViewGroup.LayoutParams lp = it.tip.getLayoutParams();
                it.tip.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), (int) (m.leftMargin + m.rightMargin), lp.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), (int) (m.topMargin + m.bottomMargin), lp.height));
                int tw = it.tip.getMeasuredWidth();
                int th = it.tip.getMeasuredHeight();
                int x = m.rightMargin != 0 ? (int) (w - m.rightMargin) - tw : (int) m.leftMargin;
                int y = m.bottomMargin != 0 ? (int) (h - m.bottomMargin) - th : (int) m.topMargin;
                it.tip.layout(x, y, x + tw, y + th);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void dispatchDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(0xCC000000);
            for (Item it : items) {
                if (!it.rect.isEmpty() && it.shape != null) {
                    it.shape.shape(canvas, clear, it.rect);
                }
            }
            canvas.restoreToCount(save);
            super.dispatchDraw(canvas);
        }
    }
}
