/*
 * Shows a map of words from nearby learners. The device location, or the map centre after a pan,
 * goes to AroundPersonUtil, whose reply returns through handler as GET_AROUND and is drawn by
 * refreshMark as one avatar marker per entry. A null reply makes getLocalAround invent ten entries
 * with random words around the last requested point and post them through the same handler.
 * Avatars load asynchronously through FinalBitmap, and each loadFinish rescales that image and
 * redraws every marker. Tapping a marker finds its entry by the marker's z-index and shows the
 * word and its explanation in an info window.
 */
package com.ixrenia.charmword.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.bitmap.FinalBitmap;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.logic.AroundPersonUtil;
import com.ixrenia.charmword.logic.AroundWordUtil;
import com.ixrenia.charmword.model.Around;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.util.CET4AllUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 地图查找附近
 * 
 */
public class AroundMapActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener, FinalBitmap.LoadFinishListener {
	// UI 引用
	private MapView mapView;
	private View aroundV;
	// 地图参数
	private BaiduMap mBaiduMap;
	// 定位相关
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * currentbdLocation is the point that pans are measured against. preLocation is the last point
	 * passed to requestAround, and the local fallback scatters its entries around it.
	 */
	private BDLocation currentbdLocation, preLocation;

	private AroundWordUtil aroundWordUtil;
	private FinalBitmap finalBitmap;
	// 当前定位模式
	private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Only the first fix from the listener recentres the map; later fixes just move the location
	 * dot.
	 */
	boolean isFirstLoc = true;
	/**
	 * These three collections stay parallel by index: marker z-index i, ImageView tag i and
	 * descriptor key i all refer to aroundList entry i.
	 */
	private List<Around> aroundList = new ArrayList<Around>();
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private Map<Integer, BitmapDescriptor> descriptorList = new HashMap<Integer, BitmapDescriptor>();
	// 刷新标记
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case AroundPersonUtil.GET_AROUND:
				// A null obj means the request failed. The fallback then posts its own list back
				// to this same handler, so refreshMark runs on a later pass.
				if (msg.obj != null) {
					refreshMark((List<Around>) msg.obj);
				}else {
					//获取数据失败，使用本地的随机单词附近的单词
					getLocalAround();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, and that method
			// does nothing here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_word);
		// initUI must run first because initData reads mapView.
		initUI();
		initData();
		finalBitmap = FinalBitmap.create(this);
		// The default avatar is used both while loading and on failure, so markers show it until a
		// real image arrives.
		finalBitmap.configLoadfailImage(R.drawable.img_avatar_default);
		finalBitmap.configLoadingImage(R.drawable.img_avatar_default);
		CharmWordApplication.allActivities.add(this);

	}

	private void initUI() {
		mapView = (MapView) findViewById(R.id.bmapView);
		aroundV = findViewById(R.id.lo_around_back);
		aroundV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initData() {
		mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
		// 地图初始化
		mBaiduMap = mapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span is in milliseconds, so the client is asked for a fresh fix every five minutes.
		option.setScanSpan(300000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);

		// Until a fix arrives, the map sits at a fixed point at zoom 6; a fix later moves it to
		// zoom 17.
		MapStatus ms = new MapStatus.Builder()
				.target(new LatLng(23.117055306224895, 113.2759952545166))
				.zoom(6).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, null));
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				System.out.println("---longitude-->" + mapStatus.target.longitude + ",latitude-->"
								+ mapStatus.target.latitude);
				// With no fix yet, the map's new centre is where the learners are looked for.
				if(currentbdLocation == null || Math.abs(currentbdLocation.getLatitude() - mapStatus.target.latitude) > 0.005 
						|| Math.abs(currentbdLocation.getLongitude() - mapStatus.target.longitude) > 0.003){
					// Example: with a reference latitude of 30.000, a pan ending at 30.006 is over
					// 0.005 and sends a request, while one ending at 30.004 with longitude within
					// 0.003 does not. The new centre becomes the reference, so drift is measured
					// from the last request.
					BDLocation location = new BDLocation();
					currentbdLocation = location;
					location.setLatitude(mapStatus.target.latitude);
					location.setLongitude(mapStatus.target.longitude);
					requestAround(location);
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
		// 如果为空的话定位失败
		if (CharmWordApplication.getInstance().mbdLocation != null) {
			// 请求附近的人
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(
							CharmWordApplication.getInstance().mbdLocation
									.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0)
					.latitude(
							CharmWordApplication.getInstance().mbdLocation
									.getLatitude())
					.longitude(
							CharmWordApplication.getInstance().mbdLocation
									.getLongitude()).build();
			// A location already cached by the application is shown at once, becomes the pan
			// reference and centres the map at zoom 17. No request is sent from here, so the list
			// waits for a fix or a pan.
			mBaiduMap.setMyLocationData(locData);
			currentbdLocation = CharmWordApplication.getInstance().mbdLocation;
			MapStatus ms1 = new MapStatus.Builder()
					.target(new LatLng(CharmWordApplication.getInstance().mbdLocation
							.getLatitude(),
							CharmWordApplication.getInstance().mbdLocation
									.getLongitude())).zoom(17).build();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms1));
		}
	}

	/**
	 * 请求附近的人
	 */
	private void requestAround(BDLocation location) {
		// Stored before the request so that getLocalAround has a point to scatter around when the
		// reply is null.
		preLocation = location;
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		// A new AroundPersonUtil is made for each request, and its result returns to handler as
		// GET_AROUND.
		new AroundPersonUtil(longitude, latitude, handler).execute();
		
	}
	
	/**
	 * 随机产生附近的应用作为测试数据
	 */
	private void getLocalAround() {
		// Any NullPointerException inside, for example from a null preLocation or a null random
		// word, ends in the long toast. Other exceptions are dropped and the markers stay as they
		// are.
		try {
			double longitude = preLocation.getLongitude();
			double latitude = preLocation.getLatitude();
			List<Around> aroundList = new ArrayList<Around>();
			Random r = new Random();
			for (int i = 0; i < 10; i++) {
				Around around = new Around();
				Word word = CET4AllUtil.randomWord(this);
				around.currentWord = word.word;
				around.explain = word.explain;
				// random1 ranges from -1 to 6 and random2 from -1 to 4. Even values are added and
				// odd values subtracted, each times 0.001: random1 of 4 gives +0.004, 3 gives
				// -0.003 and -1 gives +0.001. Latitude offsets therefore stay between -0.005 and
				// +0.006, and longitude offsets between -0.003 and +0.004.
				int random1 = r.nextInt(8) - 1;
				int random2 = r.nextInt(6) - 1;
				if (random1 % 2 == 0) {
					around.latitude = latitude + 0.001 * random1;
				} else {
					around.latitude = latitude - 0.001 * random1;
				}
				if (random2 % 2 == 0) {
					around.longitude = longitude + 0.001 * random2;
				} else {
					around.longitude = longitude - 0.001 * random2;
				}
				// Every invented entry uses the default image address as its avatar.
				around.userAvatar = ApiUrl.GET_DEFAULT_IMAGE;
				aroundList.add(around);
			}
			handler.obtainMessage(AroundPersonUtil.GET_AROUND, aroundList).sendToTarget();
		} catch (Exception e) {
			if (e instanceof NullPointerException ) {
				Toast.makeText(this, "单词没有导进来，请卸载软件重新安装！", Toast.LENGTH_LONG).show();
			}
			
		}
	}

	/**
	 * 刷新标记
	 */
	private void refreshMark(List<Around> aroundsList) {
		System.out.println("刷新标注");
		// The collections and the map overlays are cleared together so indexes start again at 0
		// and match the new list.
		aroundList.clear();
		imageViewList.clear();
		descriptorList.clear();
		aroundList.addAll(aroundsList);
		mBaiduMap.clear();
		int i = 0;
		for (Around around : aroundList) {
			ImageView imageView = new ImageView(AroundMapActivity.this);
			// The index tag lets loadFinish match a finished image back to its slot.
			imageView.setTag(i);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.map_market_size),
					getResources().getDimensionPixelSize(
							R.dimen.map_market_size)));
			imageView.setBackgroundResource(R.drawable.map_mark_bg);
			int size = getResources().getDimensionPixelSize(
					R.dimen.map_market_padding);
			int margin_bottom = getResources().getDimensionPixelSize(R.dimen.map_market_padding_bottom);
			imageView.setPadding(size, size, size,margin_bottom);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViewList.add(imageView);
			// display starts the avatar load and reports to loadFinish. fromView takes a snapshot
			// of the view straight away, so the marker first shows the loading image.
			finalBitmap.display(imageView, around.userAvatar,
					AroundMapActivity.this);
			descriptorList.put(i,
					BitmapDescriptorFactory.fromView(imageView));
			LatLng point = new LatLng(around.latitude, around.longitude);
			// Keys 0..i are put in order, so descriptorList.size() - 1 equals i and picks the
			// descriptor just made.
			OverlayOptions ooA = new MarkerOptions().position(point)
					.icon(descriptorList.get(descriptorList.size() - 1)).zIndex(9)
					.draggable(true);
			Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
			// This z-index replaces the 9 given in the options and is the index onMarkerClick uses
			// to find the entry.
			marker.setZIndex(i);
			i++;
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		// The listener is added here and removed in onPause, so fixes are handled only while the
		// activity is in the foreground.
		mLocClient.registerLocationListener(myListener);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		mLocClient.unRegisterLocationListener(myListener);
		super.onPause();
	}

	/**
	 * 定位监听者
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("定位回来了");
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null) {
				System.out.println("没有定位成功");
				return;
			}
			// 请求附近的人
			requestAround(location);
			// Every fix requests nearby learners and moves the dot. Only the first fix becomes the
			// pan reference and recentres, so later fixes do not pull the map away from where the
			// user panned.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				currentbdLocation = location;
				MapStatus ms1 = new MapStatus.Builder()
						.target(new LatLng(location.getLatitude(), location
								.getLongitude())).zoom(17).build();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms1));
			}
		}

		/**
		 * Only logs; no point-of-interest data is used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			System.out.println("定位回来了");
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng pt = marker.getPosition();

		TextView word = new TextView(getApplicationContext());
		word.setBackgroundResource(R.drawable.popup);
		int size = getResources().getDimensionPixelSize(R.dimen.map_market_word_padding);
		word.setPadding(size, size, size,size+10);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		word.setGravity(Gravity.CENTER);
		word.setLayoutParams(lp);
		// The marker's z-index, set when it was drawn, indexes aroundList. The text is the word,
		// its explanation and a trailing line break.
		word.setText(aroundList.get(marker.getZIndex()).currentWord + "\n"
				+ aroundList.get(marker.getZIndex()).explain + "\n");
		word.setTextSize(16);
		word.setTextColor(getResources().getColor(R.color.text_blue));
		LatLng llInfo = new LatLng(pt.latitude, pt.longitude);
		// The negative offset raises the window above the marker by map_market_margin_height.
		InfoWindow mInfoWindow = new InfoWindow(word, llInfo,
				-getResources().getDimensionPixelSize(R.dimen.map_market_margin_height));
		mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}
	/**
	 * 刷新图标
	 */
	private void refreshLoadImage(){
		// Rebuilds every marker from scratch, replacing each existing descriptor with a fresh
		// snapshot of its ImageView so that loaded avatars appear. It depends on imageViewList and
		// aroundList having the same length and order, which refreshMark keeps.
		if (!imageViewList.isEmpty()) {
			mBaiduMap.clear();
			for (int l = 0; l < imageViewList.size(); l++) {
				if (descriptorList.containsKey(l)) {
					descriptorList.remove(l);
					descriptorList.put(l,BitmapDescriptorFactory.fromView(imageViewList.get(l)));
				}
				LatLng point = new LatLng(aroundList.get(l).latitude,
						aroundList.get(l).longitude);
				OverlayOptions ooA = new MarkerOptions().position(point)
						.icon(descriptorList.get(l)).zIndex(9)
						.draggable(true);
				Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
				marker.setZIndex(l);
				
			}
		}
	}

	@Override
	public void loadFinish(ImageView imageView) {
		System.out.println("完成加载");
		for (int i = 0; i < imageViewList.size(); i++) {
			if (imageViewList.get(i).getTag() == imageView.getTag()) {
				int size = getResources().getDimensionPixelSize(R.dimen.map_market_padding);
				int margin_bottom = getResources().getDimensionPixelSize(R.dimen.map_market_padding_bottom);
				imageView.setPadding(size, size, size,margin_bottom);
				imageView.setBackgroundResource(R.drawable.map_mark_bg);
				// The loaded drawable is read as a BitmapDrawable and scaled without filtering to
				// a map_market_size square, so every marker icon has the same size whatever the
				// source image.
				Bitmap btm2 = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				btm2 = Bitmap.createScaledBitmap(btm2, getResources()
						.getDimensionPixelSize(R.dimen.map_market_size),
						getResources().getDimensionPixelSize(
								R.dimen.map_market_size), false);
				imageView.setImageBitmap(btm2);
			}
		}
		// All markers are rebuilt each time one image finishes, so with n avatars the full set is
		// redrawn n times.
		refreshLoadImage();
	}
}
