/*
 * A RelativeLayout that sizes itself from the width it is given. Its height is that width times a
 * ratio read from the ScaleLayout styleable attributes, and its children are then measured inside
 * that exact box. All three constructors lead to the three-argument one, which reads the ratio.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velvevel.im.R;

import java.lang.ref.WeakReference;

public class ScaleLayout extends RelativeLayout {

	private WeakReference<Context> contextRef;
	float widthToHeight;
	float defaultWidthToHeight = 1;

	public ScaleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contextRef = new WeakReference<>(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleLayout);
		// Index 0 of the ScaleLayout styleable array is the ratio; the default of 1 makes the view
		// square when the attribute is absent.
		widthToHeight = a.getFloat(0, defaultWidthToHeight);
		a.recycle();
	}

	public ScaleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		contextRef = new WeakReference<>(context);
	}

	public ScaleLayout(Context context) {
		this(context, null);
		contextRef = new WeakReference<>(context);
	}

	// Height follows the measured width times the widthToHeight ratio
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) gives the spec's size for EXACTLY and AT_MOST, and 0 for
		// UNSPECIFIED. For example, a width of 400 with a ratio of 0.5 gives a height of 200.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				(int) (getDefaultSize(0, widthMeasureSpec) * widthToHeight));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Passing EXACTLY specs makes RelativeLayout keep the computed size and fit its children
		// into it.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
