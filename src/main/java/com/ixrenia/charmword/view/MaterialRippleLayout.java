package com.ixrenia.charmword.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame around one view that draws a growing circle where it is touched. Touches still go to
 * the wrapped view, so its clicks work as before. Build one with on(view)...create().
 */
public class MaterialRippleLayout extends FrameLayout {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mRippleColor = Color.BLACK;
	private float mRippleAlpha = 0.2f;
	private int mRippleDuration = 350;
	private boolean mRippleHover = true;
	private float mX;
	private float mY;
	private float mRadius;
	private boolean mPressed;
	private ValueAnimator mAnimator;

	public MaterialRippleLayout(Context context) {
		super(context);
	}

	public static RippleBuilder on(View view) {
		return new RippleBuilder(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPressed = true;
			startRipple(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			invalidate();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void startRipple(float x, float y) {
		mX = x;
		mY = y;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Grow until the circle covers the farthest corner.
		float maxX = Math.max(x, getWidth() - x);
		float maxY = Math.max(y, getHeight() - y);
		mAnimator = ValueAnimator.ofFloat(0f, (float) Math.sqrt(maxX * maxX + maxY * maxY));
		mAnimator.setDuration(mRippleDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRadius = (Float) animation.getAnimatedValue();
				if (animation.getAnimatedFraction() >= 1f) {
					mRadius = 0;
				}
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int alpha = (int) (255 * mRippleAlpha);
		if (mRippleHover && mPressed) {
			// A light shade of the ripple colour while the finger is down.
			mPaint.setColor(mRippleColor);
			mPaint.setAlpha(alpha / 2);
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
		if (mRadius > 0) {
			mPaint.setColor(mRippleColor);
			mPaint.setAlpha(alpha);
			canvas.drawCircle(mX, mY, mRadius, mPaint);
		}
	}

	public static class RippleBuilder {

		private final View child;
		private int rippleColor = Color.BLACK;
		private int rippleBackground = Color.TRANSPARENT;
		private float rippleAlpha = 0.2f;
		private int rippleDuration = 350;
		private boolean rippleHover = true;

		private RippleBuilder(View child) {
			this.child = child;
		}

		public RippleBuilder rippleColor(int color) {
			rippleColor = color;
			return this;
		}

		public RippleBuilder rippleBackground(int color) {
			rippleBackground = color;
			return this;
		}

		public RippleBuilder rippleAlpha(float alpha) {
			rippleAlpha = alpha;
			return this;
		}

		/**
		 * Clicks are never delayed: the wrapped view gets its touches at once, whatever the flag.
		 */
		public RippleBuilder rippleDelayClick(boolean delayClick) {
			return this;
		}

		public RippleBuilder rippleDuration(int duration) {
			rippleDuration = duration;
			return this;
		}

		/**
		 * With hover, the whole view is shaded lightly while pressed.
		 */
		public RippleBuilder rippleHover(boolean hover) {
			rippleHover = hover;
			return this;
		}

		/**
		 * Puts a ripple layout in the view's place (same parent, index and layout params) with the
		 * view inside it, filling it.
		 */
		public MaterialRippleLayout create() {
			MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
			layout.mRippleColor = rippleColor;
			layout.mRippleAlpha = rippleAlpha;
			layout.mRippleDuration = rippleDuration;
			layout.mRippleHover = rippleHover;
			layout.setBackgroundColor(rippleBackground);

			ViewGroup.LayoutParams params = child.getLayoutParams();
			ViewGroup parent = (ViewGroup) child.getParent();
			int index = 0;
			if (parent != null) {
				index = parent.indexOfChild(child);
				parent.removeView(child);
			}
			layout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (parent != null) {
				parent.addView(layout, index, params);
			}
			return layout;
		}
	}
}
