package com.ixrenia.charmword.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Sets the bitmap on the ImageView, cut to a circle when round, and starts the config's
 * animation if it has one.
 */
public class SimpleDisplayer implements Displayer {

	private boolean round;

	public SimpleDisplayer(boolean round) {
		this.round = round;
	}

	@Override
	public void loadCompletedisplay(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config) {
		imageView.setImageBitmap(round ? toRound(bitmap) : bitmap);
		if (config != null && config.getAnimation() != null) {
			imageView.startAnimation(config.getAnimation());
		}
	}

	@Override
	public void loadFailDisplay(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(round ? toRound(bitmap) : bitmap);
		}
	}

	/**
	 * The centred square of the bitmap inside a circle, transparent around it.
	 */
	private static Bitmap toRound(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
