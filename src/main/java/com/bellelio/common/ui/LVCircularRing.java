/*
 * Android view that draws a loading spinner: a faint white full circle with an opaque white
 * 90-degree arc over it. startAnim runs an endless one-second linear ValueAnimator from 0 to 360
 * whose every update stores the arc's start angle and calls invalidate, so onDraw draws the arc
 * further round each frame; stopAnim cancels it.
 */
package com.bellelio.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading ring: a faint full circle with a bright arc on it that turns between startAnim and
 * stopAnim.
 */
public final class LVCircularRing extends View
{
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private ValueAnimator animator;
	private float startAngle;

	public LVCircularRing(Context context)
	{
		this(context, null);
	}

	public LVCircularRing(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Four density-independent pixels, e.g. 8 px at density 2.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.argb(80, 255, 255, 255));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float inset = ringPaint.getStrokeWidth();
		// Insetting by the stroke width keeps the stroke, which straddles the oval's edge, inside
		// the view.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, ringPaint);
		canvas.drawArc(bounds, startAngle, 90, false, arcPaint);
	}

	public void startAnim()
	{
		// Cancelling first stops a second startAnim from leaving the old animator running.
		stopAnim();
		animator = ValueAnimator.ofFloat(0f, 360f);
		animator.setDuration(1000);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				startAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnim()
	{
		if (animator != null)
		{
			animator.cancel();
			// Clearing the field makes a stop with no running animation a no-op.
			animator = null;
		}
	}
}
