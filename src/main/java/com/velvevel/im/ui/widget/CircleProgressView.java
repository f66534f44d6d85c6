/*
 * Draws a progress ring: a faint full circle under a white arc that starts at the top and grows
 * clockwise, with the percent as centred text. setProgress clamps to 0..100 and redraws.
 * showAnimation runs a ValueAnimator from the current value to the clamped target and feeds each
 * frame through setProgress. Only one animation runs at a time, and detaching the view cancels it.
 */
package com.velvevel.im.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..100) and shows the percent in its middle.
 */
public class CircleProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always within 0..100, since both setProgress and showAnimation clamp before it is set.
     */
    private int progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and scaled by density; density 3 gives a 12
        // px stroke and 42 px text.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Animates from the current progress to the given one over duration milliseconds (the callers
     * pass e.g. (i, 200) and then setProgress(i)).
     */
    public void showAnimation(int progress, int duration) {
        // Cancelling first stops an older animator from writing its values after the new one
        // starts.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(this.progress, Math.max(0, Math.min(100, progress)));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke, because the stroke is centred on the oval edge; a
        // 12 px stroke on a 120 px view gives an oval from 6 to 114, so the ring stays inside the
        // view.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // Starting at -90 degrees puts the start at the top; progress 25 sweeps 90 degrees, ending
        // at the right.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        // Shifts the baseline so the text's vertical middle sits on the view centre; ascent is
        // negative and descent positive, so their half-sum is the offset.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
