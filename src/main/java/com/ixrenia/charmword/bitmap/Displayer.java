package com.ixrenia.charmword.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 渲染图片接口
 */
public interface Displayer {

	/**
	 * 正常完成图片展示
	 */
	public void loadCompletedisplay(ImageView imageView, Bitmap bitmap,
			BitmapDisplayConfig config);

	/**
	 * 失败情况下展示图片
	 */
	public void loadFailDisplay(ImageView imageView, Bitmap bitmap);
}
