/*
 * Turns touch events into changes of a shared ZoomState and notifies its observers after each
 * change. DOWN and POINTER_UP record the drag point, POINTER_DOWN the finger spread, and MOVE
 * scales zoom by the spread's ratio or pans; setZoomState must come before the first move.
 */
package com.ixrenia.charmword.listener;

import android.view.MotionEvent;
import android.view.View;

import com.ixrenia.charmword.model.ZoomState;

/**
 * Touch listener for an ImageZoomView: one finger drags the image, two fingers pinch to zoom.
 */
public class SimpleZoomListener implements View.OnTouchListener {

	private ZoomState mState;
	private float mX;
	private float mY;
	private float mDistance;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// Carry on dragging with the finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(index);
			mY = event.getY(index);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float distance = distance(event);
				// A zero spread on either side is skipped, so nothing divides by zero; mDistance
				// is still updated.
				if (mDistance > 0 && distance > 0) {
					// Example: fingers 60 px apart spreading to 120 px double the zoom, 1 to 2.
					mState.setZoom(mState.getZoom() * distance / mDistance);
					mState.notifyObservers();
				}
				mDistance = distance;
			} else {
				// The move is a fraction of the view size divided by zoom: 20 px right in a 400 px
				// wide view at zoom 2 lowers panX by 0.025.
				float dx = (event.getX() - mX) / v.getWidth();
				float dy = (event.getY() - mY) / v.getHeight();
				mState.setPanX(mState.getPanX() - dx / mState.getZoom());
				mState.setPanY(mState.getPanY() - dy / mState.getZoom());
				mState.notifyObservers();
				mX = event.getX();
				mY = event.getY();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
