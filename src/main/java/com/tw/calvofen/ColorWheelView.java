/*
 * Draws a fixed 400x400 hue ring with a filled center disc and turns touches into picks. Pressing
 * or dragging on the ring sets the center to the hue under the finger, and lifting reports the
 * center color to the listener. Each tap in the center steps through the presets. If a center tap
 * is held for three seconds, LongPressHandler toggles cycling; any later event outside the center
 * cancels that.
 */
package com.tw.calvofen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

public final class ColorWheelView extends View
{
	/**
	 * Red at both ends closes the ring without a seam. The seven colors give six equal segments,
	 * which both the shader and the lookup in onTouchEvent use.
	 */
	private final static int[] mColors = new int[] {
		Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED
	};
		
	/**
	 * Stepped through by center taps.
	 */
	private static final int[] presetColors = new int[] {
		Color.WHITE, Color.RED, Color.GREEN, Color.BLUE
	};
	
	private ColorListener listener;
	private boolean tracking;
	private int presetIndex = 0;
	
	private Paint mPaint, centerPaint;
	
	private Handler mHandler = new LongPressHandler(this);
	
	public ColorWheelView(Context context)
	{
		super(context);

		SweepGradient s = new SweepGradient(0.0F, 0.0F, mColors, null);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(s);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(64);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setStrokeWidth(5);
	}

    private static int interpolate(final int start, final int end, final float amount) 
    {
        return Math.round(start + ((end-start) * amount));
    }


	public final void setCenterColor(int color)
	{
		this.centerPaint.setColor(color);
		invalidate();
	}

	public final void setListener(ColorListener listener)
	{
		this.listener = listener;
	}

	protected final void onDraw(Canvas canvas)
	{
		// With a 64 stroke, the centerline radius is 168, so the ring covers radii 136 to 200
		// around the center (200, 200).
		float radius = 200.0F - 0.5F * this.mPaint.getStrokeWidth();
		canvas.translate(200.0F, 200.0F);
		canvas.drawOval(new RectF(-radius, -radius, radius, radius), this.mPaint);
		canvas.drawCircle(0.0F, 0.0F, 64.0F, this.centerPaint);
		if (this.tracking)
		{
			// While a center tap is held, an outline is drawn one stroke width outside the disc.
			// Style and color are then restored so the disc fills again.
			int color = this.centerPaint.getColor();
			this.centerPaint.setStyle(Paint.Style.STROKE);
			this.centerPaint.setAlpha(255);
			canvas.drawCircle(0.0F, 0.0F, 64.0F + this.centerPaint.getStrokeWidth(), this.centerPaint);
			this.centerPaint.setStyle(Paint.Style.FILL);
			this.centerPaint.setColor(color);
		}
	}

	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(400, 400);
	}

	public final boolean onTouchEvent(MotionEvent event)
	{
		float dx = event.getX() - 200.0F;
		float dy = event.getY() - 200.0F;
		boolean inCenter = Math.sqrt(dx * dx + dy * dy) <= 64.0;

		switch (event.getAction())
		{
	        // A press outside the center falls through into the move case and picks a color at
	        // once.
	        case MotionEvent.ACTION_DOWN:
			this.tracking = inCenter;
			if (inCenter)
			{
				++presetIndex;
				if(presetIndex >= presetColors.length) presetIndex = 0;
				centerPaint.setColor(presetColors[presetIndex]);
				invalidate();
				mHandler.removeMessages(0xFF01);
				Message msg = Message.obtain(mHandler, 0xFF01);
				mHandler.sendMessageDelayed(msg, 3000);
				return true;
			}
	        case MotionEvent.ACTION_MOVE:
	        	// Moves inside the center return early, so the pending long-press message stays
	        	// alive.
	        	if (inCenter) return true;
	        	{
					// atan2 over 2π gives -0.5..0.5, shifted into 0..1. For example, 0.25 gives
					// position 1.5, index 1 and fraction 0.5, halfway from magenta to blue: red is
					// round(127.5)=128, giving 0xFF8000FF.
					float angle = (float)Math.atan2(dy, dx) / 6.283185F;
					if (angle < 0.0F) angle += 1.0F;
					int color;
					if (angle <= 0.0F) {
						color = mColors[0];
					} else if (angle >= 1.0F) {
						color = mColors[mColors.length - 1];
					} else {
						float position = angle * (mColors.length - 1);
						int index = (int)position;
						float fraction = position - index;
						int startColor = mColors[index];
						int endColor = mColors[index + 1];

			            int a = interpolate(Color.alpha(startColor), Color.alpha(endColor), fraction);
			            int r = interpolate(Color.red(startColor), Color.red(endColor), fraction);
			            int g = interpolate(Color.green(startColor), Color.green(endColor), fraction);
			            int b = interpolate(Color.blue(startColor), Color.blue(endColor), fraction);

			            color = Color.argb(a, r, g, b);
					}
		            this.centerPaint.setColor(color);
		            this.tracking = false;
		            invalidate();
	        	}
	        	break;
	    	case MotionEvent.ACTION_UP:
   				{
	   				this.listener.onColorPicked(this.centerPaint.getColor());
	   				this.tracking = false;
	   				invalidate();
   				}
   				break;
		}
		// Reached after an outside press, an outside move or a lift, so releasing before three
		// seconds cancels the toggle.
		mHandler.removeMessages(0xFF01);
		return true;
	}
}
