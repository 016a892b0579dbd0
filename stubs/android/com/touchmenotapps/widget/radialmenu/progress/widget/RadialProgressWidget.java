/* Stand-in for the radial-menu library's RadialProgressWidget (not the real library): a View that
 * draws the current value (0-100) as an arc on a round base, with the value and "%" in the centre
 * and the secondary text below it. Touch is not handled. */
package com.touchmenotapps.widget.radialmenu.progress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RadialProgressWidget extends View {

	public interface OnRadialViewValueChanged {
		void onValueChanged(int value);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int currentValue;
	private int baseColor = Color.LTGRAY;
	private int borderColor = Color.GRAY;
	private float borderStrokeThickness = 1f;
	private int[] scoreColorRange = { Color.GREEN };
	private int centerTextColor = Color.BLACK;
	private int secondaryTextColor = Color.GRAY;
	private String secondaryText = "";
	private boolean touchEnabled;
	private OnRadialViewValueChanged onValueChanged;

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentValue(int value) {
		currentValue = value;
		if (onValueChanged != null) {
			onValueChanged.onValueChanged(value);
		}
		invalidate();
	}

	public int getCurrentValue() {
		return currentValue;
	}

	public void setBaseColor(int color) {
		baseColor = color;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setBorderStrokeThickness(float thickness) {
		borderStrokeThickness = thickness;
		invalidate();
	}

	/** The arc takes the colour of the value's share of the range, e.g. two colours: below 50, 50 up. */
	public void setScoreColorRange(int[] colors) {
		scoreColorRange = colors;
		invalidate();
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
		invalidate();
	}

	public void setSecondaryTextColor(int color) {
		secondaryTextColor = color;
		invalidate();
	}

	public void setSecondaryText(String text) {
		secondaryText = text;
		invalidate();
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setOnRadialViewValueChanged(OnRadialViewValueChanged listener) {
		onValueChanged = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float border = borderStrokeThickness * density;
		float arcWidth = 8 * density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - border;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(baseColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		paint.setColor(borderColor);
		canvas.drawCircle(cx, cy, radius, paint);
		float r = radius - arcWidth;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		int value = Math.max(0, Math.min(100, currentValue));
		paint.setStrokeWidth(arcWidth);
		paint.setColor(scoreColorRange[Math.min(value * scoreColorRange.length / 100, scoreColorRange.length - 1)]);
		canvas.drawArc(oval, -90, value * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius / 2.5f);
		paint.setColor(centerTextColor);
		canvas.drawText(currentValue + "%", cx, cy + paint.getTextSize() / 3, paint);
		paint.setTextSize(radius / 6);
		paint.setColor(secondaryTextColor);
		canvas.drawText(secondaryText, cx, cy + radius / 2, paint);
	}
}
