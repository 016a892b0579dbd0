package com.ixrenia.charmword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixrenia.charmword.model.ZoomState;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap panned and zoomed by a ZoomState: zoom 1 with pan (0.5, 0.5) fits the whole
 * bitmap centred in the view; zooming scales about the view's centre. Redraws whenever the state
 * notifies.
 */
public class ImageZoomView extends View implements Observer {

	private Bitmap mBitmap;
	private ZoomState mState;
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mState == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		float fit = Math.min((float) getWidth() / bitmapWidth, (float) getHeight() / bitmapHeight);
		float scale = fit * mState.getZoom();
		// The bitmap point shown at the view's centre. Pan is measured in view sizes at zoom 1, so a
		// drag that moves pan by -dx / width / zoom moves the image by exactly dx pixels.
		float centerX = bitmapWidth / 2f + (mState.getPanX() - 0.5f) * getWidth() / fit;
		float centerY = bitmapHeight / 2f + (mState.getPanY() - 0.5f) * getHeight() / fit;
		mMatrix.setTranslate(-centerX, -centerY);
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
