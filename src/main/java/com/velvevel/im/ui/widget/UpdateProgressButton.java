/*
 * Custom view that draws itself in onDraw as a button in the normal state and as a horizontal
 * progress bar in the running state. The type field selects the state. A release inside the bounds
 * switches to running with zero progress and notifies the listener; setProgress moves the bar and
 * reset returns to normal. While running, or when no listener is set, touches are consumed and
 * ignored. Colours, texts, size, corner radius and maximum come from styled attributes read once
 * in the constructor.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvevel.im.R;

public class UpdateProgressButton extends View
{
    /**
     * These values classify the type field; they are not final, so reassigning them changes how
     * isRunning and onDraw see the state.
     */
    public static  int TYPE_NORMAL = 0;
    public static int TYPE_RUNNING = 1;

    private String tag = "UpdateProgressButton";

    private Paint mPaint = null;
    private int max = 100;
    private int mProgress = 0;

    /**
     * Pressed flag for the normal look: 0 while a finger is down, which draws blue_8ABDFE, and 1
     * otherwise, which draws blue_1488FF.
     */
    private int action = 1;

    private int progressBackgroundColor; //进度背景颜色
    private int progressSurfaceColor;//进度条颜色

    private ProgressButtonListener mListener;

    private int textColor;//按钮文字颜色
    private float textSize;//按钮文字大小


    //默认的文字提示与运行状态下的文字提示
    private  String textNormal;
    private String textRunning;

    //整个button的圆角大小
    private int radian;

    private Drawable background;

    /**
     * Defaults to 0, which equals TYPE_NORMAL, so a new button starts in the normal state.
     */
    private int type;


    public UpdateProgressButton(Context context) {
        this(context, null);
    }

    public UpdateProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpdateProgressButton);
        // Attributes are read by raw index into R.styleable.UpdateProgressButton, so they depend
        // on that array's order. The text size default of 12 is in pixels, since getDimension
        // returns pixels.
        max = typedArray.getInteger(0,100);
        progressBackgroundColor = typedArray.getColor(1, Color.WHITE);
        progressSurfaceColor = typedArray.getColor(2,Color.BLACK);
        textColor = typedArray.getColor(4,Color.GRAY);
        textSize = typedArray.getDimension(7,12);
        textNormal = typedArray.getString(5);
        textRunning = typedArray.getString(6);
        radian = typedArray.getDimensionPixelSize(3,0);
        typedArray.recycle();
        background = UpdateProgressButton.this.getBackground();



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point start = new Point(0, 0);
        Point end = new Point(getWidth(), getHeight());
        // The cast avoids integer division: mProgress 30 with max 100 gives 0.3.
        double percent = (double) mProgress / max;
        drawProgressButton(canvas, start, end,percent);
    }


    /**
     * 绘制进度条
     * @param canvas
     * @param start
     * @param end
     * @param progress
     */
    private void drawProgressButton( Canvas canvas, Point start, Point end, double progress) {
        if (type == TYPE_NORMAL) {
            //需要显示文字提示
            if (action == 1) {
                mPaint.setColor(UpdateProgressButton.this.getResources().getColor(R.color.blue_1488FF));
            }else {
                mPaint.setColor(UpdateProgressButton.this.getResources().getColor(R.color.blue_8ABDFE));
            }
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(start.x, start.y, end.x, end.y), radian, radian, mPaint);
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            Rect rect = new Rect();
            mPaint.getTextBounds(textNormal, 0, textNormal.length(), rect);
            // Centers the text. Because drawText's y is the baseline, y adds half the text height
            // to the midpoint. Integer division applies: width 301 with text width 51 gives x =
            // 150 - 25 = 125.
            float x = getWidth() / 2 - rect.width() /2;
            float y = getHeight() / 2 + rect.height()/2;
            canvas.drawText(textNormal, x, y, mPaint);
        } else {
            mPaint.setColor(progressBackgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(start.x, start.y, end.x, end.y), radian, radian, mPaint);

            mPaint.setColor(progressSurfaceColor);
            mPaint.setStyle(Paint.Style.FILL);
            // The fill is drawn over the full background and scaled to the fraction: a
            // 400-pixel-wide view at 0.3 fills to x = 120.
            int result = (int) (end.x * progress);
            canvas.drawRoundRect(new RectF(start.x, start.y, result, end.y), radian, radian, mPaint);


            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            Rect rect = new Rect();
            mPaint.getTextBounds(textRunning, 0, textRunning.length(), rect);
            float x = getWidth() / 2 - rect.width() /2;
            float y = getHeight() / 2 + rect.height()/2;
            canvas.drawText(textRunning, x, y, mPaint);
        }
    }





    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so a running button swallows taps instead of
        // passing them on.
        if (mListener == null || isRunning()){
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                action = 1;
                invalidate();
                // Only a release inside the view counts as a click. onProgressButtonClick fires
                // before the state changes, and onProgressButtonReady fires after the switch to
                // running, so setProgress can be called from it.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    mListener.onProgressButtonClick(UpdateProgressButton.this);
                    type = TYPE_RUNNING;
                    mProgress = 0;
                    invalidate();
                    mListener.onProgressButtonReady();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                action = 1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        return true;

    }


    public void setListener(ProgressButtonListener listener) {
        mListener = listener;
    }


    public boolean isRunning(){
        return type != TYPE_NORMAL;
    }

    /**
     * 更新进度条
     * @param progress
     */
    public void setProgress(int progress) {
        // Values above max are ignored without any state change. Any other value switches to
        // running, even from the normal state.
        if (progress > max) {
            return;
        }
        type = TYPE_RUNNING;
        mProgress = progress;
        invalidate();
    }


    public void reset(){
        // mProgress is left as is; the next click sets it back to 0 before running.
        type = TYPE_NORMAL;
        invalidate();
    }




    public interface ProgressButtonListener
    {
        void onProgressButtonReady();
        void onProgressButtonClick(View v);
    }


    /**
     * Does nothing, so a standard click listener cannot be attached; clicks are reported only
     * through setListener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        //关闭该方法
    }
}
