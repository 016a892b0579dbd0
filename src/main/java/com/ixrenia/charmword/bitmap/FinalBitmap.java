package com.ixrenia.charmword.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from an http(s) URL or a local file path off the main thread and shows them in
 * ImageViews, keeping the loaded bitmaps in a memory cache.
 */
public class FinalBitmap {

	public interface LoadFinishListener {
		/**
		 * Called on the main thread after the image has been shown in imageView.
		 */
		void loadFinish(ImageView imageView);
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Downloader downloader = new SimpleDownloader();
	private final Displayer displayer = new SimpleDisplayer(false);
	private final Displayer roundDisplayer = new SimpleDisplayer(true);
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	// The uri each ImageView is waiting for, so a recycled row does not get an older image.
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		defaultConfig.setLoadingBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		defaultConfig.setLoadfailBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
		return this;
	}

	/**
	 * Shows the image with the configured loading and fail images; listener (may be null) hears of
	 * a successful display.
	 */
	public void display(ImageView imageView, String uri, LoadFinishListener listener) {
		doDisplay(imageView, uri, defaultConfig, displayer, listener);
	}

	/**
	 * Shows the image with the given config, cut to a circle when round is true.
	 */
	public void displayRound(ImageView imageView, String uri, BitmapDisplayConfig config, boolean round) {
		doDisplay(imageView, uri, config, round ? roundDisplayer : displayer, null);
	}

	public void clearMemoryCache() {
		CACHE.evictAll();
	}

	private void doDisplay(final ImageView imageView, final String uri,
			final BitmapDisplayConfig config, final Displayer displayer,
			final LoadFinishListener listener) {
		if (uri == null || uri.length() == 0) {
			pending.remove(imageView);
			displayer.loadFailDisplay(imageView, config.getLoadfailBitmap());
			return;
		}
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			pending.remove(imageView);
			displayer.loadCompletedisplay(imageView, cached, config);
			if (listener != null) {
				// Always after display() returns, as for an image that had to be loaded.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.loadFinish(imageView);
					}
				});
			}
			return;
		}
		pending.put(imageView, uri);
		if (config.getLoadingBitmap() != null) {
			displayer.loadFailDisplay(imageView, config.getLoadingBitmap());
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							CACHE.put(uri, bitmap);
						}
						if (!uri.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (bitmap == null) {
							displayer.loadFailDisplay(imageView, config.getLoadfailBitmap());
						} else {
							displayer.loadCompletedisplay(imageView, bitmap, config);
							if (listener != null) {
								listener.loadFinish(imageView);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Runs on a worker thread: downloads an http(s) uri, or decodes a local file path.
	 */
	private Bitmap loadBitmap(String uri) {
		if (uri.startsWith("http")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!downloader.downloadToLocalStreamByUrl(uri, out)) {
				return null;
			}
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return BitmapFactory.decodeFile(uri);
	}
}
