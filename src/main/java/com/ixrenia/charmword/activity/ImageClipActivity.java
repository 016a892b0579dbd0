/*
 * Lets the user pan and zoom one image and saves a centred square of it as the user's avatar. The
 * file named by the "imagePath" extra is decoded on a worker thread. The handler then gives the
 * bitmap to the zoom view and links one new ZoomState to both the view and a SimpleZoomListener,
 * so touches change the state the view draws. Saving renders the view to a bitmap on another
 * thread, crops the square, writes it as a JPEG, records its path and finishes with RETURN_IMAGE.
 * Destroying the screen deletes the source file.
 */
package com.ixrenia.charmword.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.gson.Gson;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.cache.CacheUtils;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.listener.SimpleZoomListener;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.model.ZoomState;
import com.ixrenia.charmword.util.PhotoUtil;
import com.ixrenia.charmword.util.SharePreferenceUtil;
import com.ixrenia.charmword.view.ImageZoomView;

import java.io.File;

public class ImageClipActivity extends BaseActivity {
	private String imagePath="";
	private Bitmap mBitmap;
	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there even
	 * though the message comes from the decode thread. The zoom state is reset only after the view
	 * and the listener share it.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			mZoomView.setImage(mBitmap);
			mZoomState=new ZoomState();
			mZoomView.setZoomState(mZoomState);
			mZoomListener=new SimpleZoomListener();
			mZoomListener.setZoomState(mZoomState);
			mZoomView.setOnTouchListener(mZoomListener);
			resetZoomState();
			return false;
		}
	});
    private int width,height,mwidth;  
	private ImageZoomView mZoomView;
	private SimpleZoomListener mZoomListener;
	private ZoomState mZoomState;
	private User user;
	private Button save_btn;
	private View iv_back;
	private Bitmap bitmap1;
	public static final int RETURN_IMAGE=11000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imageview_zoom);
		user=new Gson().fromJson(CacheUtils.getInstance().getDiskCache("user_info"), User.class);
		width=getResources().getDisplayMetrics().widthPixels;
		height=getResources().getDisplayMetrics().heightPixels;
		Bundle extras=getIntent().getExtras();
		imagePath=extras.getString("imagePath");
		mZoomView=(ImageZoomView) findViewById(R.id.photoView);
		// Side of the crop square: the screen width less two dp_50 margins, each cast to int
		// before doubling. A 1080-pixel width with a 150-pixel margin gives 780.
		mwidth=width-((int)(getResources().getDimension(R.dimen.dp_50))*2);
		iv_back=findViewById(R.id.lo_clip_image_back);
		save_btn=(Button) findViewById(R.id.bt_image_save);
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url=Environment.getExternalStorageDirectory().getPath()+"/ixrenia.charmword/user/images/"+System.currentTimeMillis()+".jpg";
						Bitmap bitmap=getBitmapFromView(mZoomView);
						if (bitmap!=null) {
							// Cuts an mwidth square whose origin is measured from the screen size.
							// With a 1080x1920 screen and mwidth 780, the origin is (150, 570).
							bitmap1=Bitmap.createBitmap(bitmap, width / 2 - mwidth / 2, height / 2 - mwidth / 2, mwidth, mwidth, null, true);
							if (bitmap1!=null) {
								// JPEG quality 10 on a scale of 100.
								PhotoUtil.writeToFile(url,bitmap1,10);
								if (bitmap!=null) {
									bitmap.recycle();
								}
								if (bitmap1!=null) {
									bitmap1.recycle();
								}
							}
							if (user!=null) {
								// The key is the user id followed by "avatar". With no cached
								// user, nothing is recorded and no result code is set before
								// finishing.
								SharePreferenceUtil.saveString(ImageClipActivity.this,url,user.userId+"avatar");
								setResult(RETURN_IMAGE);
							}
							finish();
						}
					}
				}).start();
				
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				mBitmap=BitmapFactory.decodeFile(imagePath);
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
		CharmWordApplication.allActivities.add(this);
	}
	
	/**
	 * Returns null when the view has no size yet or when drawing throws. The copy uses the 16-bit
	 * ARGB_4444 format.
	 */
	private Bitmap getBitmapFromView(View view) {
		Bitmap mbitmap=null;
		try {
			int width = view.getWidth();
			int height = view.getHeight();
			if (width == 0 || height == 0)
				return null;
			mbitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
			Canvas mCanvas = new Canvas(mbitmap);
			view.layout(0,0,width, height);
			view.draw(mCanvas);
		} catch (Exception e) {
			mbitmap=null;
			e.printStackTrace();
		}
		return mbitmap;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap!=null) {
			mBitmap.recycle();
		}
		// The image handed in by IndexActivity is removed whether or not a crop was saved.
		File file=new File(imagePath);
		if (file.exists())
			file.delete();
	}
	/**
	 * Centres the pan at (0.5, 0.5) with zoom 1, then notifies observers so the view redraws from
	 * this state.
	 */
	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
