package com.ixrenia.charmword.bitmap;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * How FinalBitmap shows an image: the animation started when it appears, and the images shown
 * while it loads and when loading fails.
 */
public class BitmapDisplayConfig {

	private Animation animation;
	private int animationType;
	private Bitmap loadingBitmap;
	private Bitmap loadfailBitmap;

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/**
	 * Kept with the config; the displayer only looks at getAnimation().
	 */
	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}

	public void setLoadfailBitmap(Bitmap loadfailBitmap) {
		this.loadfailBitmap = loadfailBitmap;
	}
}
