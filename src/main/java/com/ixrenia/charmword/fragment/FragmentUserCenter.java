/*
 * Shows the user profile tab. It loads the cached user on a background thread, fills in the name
 * and round avatar, and routes buttons to the login, plan, feedback and about screens or logs the
 * user out. requestData parses the JSON cached under user_info, copies it into the application,
 * and posts 1000 to the handler; refreshUI then updates the views and saves the user on another
 * thread. Tapping the avatar while logged in opens a dialog that stores a new image path and
 * starts the camera or gallery. setAvatar shows the stored path, saves it and starts an upload,
 * and the handler turns the upload's reply into a toast.
 */
package com.ixrenia.charmword.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.activity.AboutActivity;
import com.ixrenia.charmword.activity.FeedBackActivity;
import com.ixrenia.charmword.activity.LoginActivity;
import com.ixrenia.charmword.activity.PlanActivity;
import com.ixrenia.charmword.bitmap.BitmapDisplayConfig;
import com.ixrenia.charmword.bitmap.FinalBitmap;
import com.ixrenia.charmword.cache.CacheUtils;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.logic.UpdateAvtarUtil;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.util.PhotoUtil;
import com.ixrenia.charmword.util.SharePreferenceUtil;
import com.ixrenia.charmword.util.UserUtil;
import com.ixrenia.charmword.view.WordDialog;

import java.io.File;
import java.io.IOException;

public class FragmentUserCenter extends Fragment implements View.OnClickListener{
	
	/**
	 * These request codes go to the hosting activity's startActivityForResult, so the results
	 * arrive in that activity, not in this fragment.
	 */
	public static final int REQUEST_LOGIN=10001;
	public static final int GET_USER_GALLERY = 10002;//相册结果
	public static final int GET_USER_CAMERA = 10003;//抓拍结果
	
	private ImageView avatarIv; //用户头像
	private TextView userNameTv; //用户昵称
	private Button recordLoadBt; //学习成绩
	private Button planBt;  //学习计划
	private Button settingBt;
	private Button aboutBt; //关于应用
	private Button exitBt; //退出登录
	/**
	 * Null means logged out. It is set by the background read in requestData and cleared on
	 * logout, and refreshUI picks the view state from it.
	 */
	private User user;
	/**
	 * Kept so the dialog listener can dismiss it after a choice; each avatar tap replaces it with
	 * a new dialog.
	 */
	private WordDialog imageDialog;
	
	private Gson gson = new Gson();
	private FinalBitmap fb;
	private BitmapDisplayConfig bitmapDisplayConfig;
	private Activity activity;
	
	private View mainView;
	private String telephone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stats learn only that the phone has a number (non-null and non-empty), not the number.
		if(activity!=null){
				//获取电话号
				TelephonyManager tm = (TelephonyManager) activity.getSystemService(Service.TELEPHONY_SERVICE);
				if(tm.getLine1Number()!=null&&!tm.getLine1Number().equals("")){
					telephone = tm.getLine1Number();
					StatService.onEvent(activity, "telephone", null);
				}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching, then returned directly as the
		// fragment's view.
		mainView = inflater.inflate(R.layout.fragment_user_center, container, false);
		initUI(); //初始化界面
		// Must follow initUI, because the handler's refreshUI writes to the views and to fb, which
		// initUI creates.
		requestData();
		return mainView;
	}
	
	private void initUI() {
		avatarIv = (ImageView) mainView.findViewById(R.id.iv_avater);
		userNameTv = (TextView) mainView.findViewById(R.id.tv_username);  
		exitBt = (Button) mainView.findViewById(R.id.bt_exit);
		planBt = (Button) mainView.findViewById(R.id.bt_learn_plan); //学习计划
		recordLoadBt = (Button) mainView.findViewById(R.id.bt_download); //学习成绩
		settingBt = (Button) mainView.findViewById(R.id.bt_setting);
		aboutBt = (Button) mainView.findViewById(R.id.bt_about); //关于
		// fb and its display config are created here, so refreshUI and onDestroy depend on initUI
		// having run first.
		fb = FinalBitmap.create(activity);
		bitmapDisplayConfig = new BitmapDisplayConfig(); 
		// No animation is used, and the default avatar is shown both while an image loads and when
		// loading fails.
		bitmapDisplayConfig.setAnimation(null);  
		bitmapDisplayConfig.setAnimationType(1);  
		bitmapDisplayConfig.setLoadingBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_avatar_default));
		bitmapDisplayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_avatar_default));

		avatarIv.setOnClickListener(this);
		exitBt.setOnClickListener(this);
		planBt.setOnClickListener(this);
		recordLoadBt.setOnClickListener(this);
		settingBt.setOnClickListener(this);
		aboutBt.setOnClickListener(this);
		// Hidden until refreshUI finds a logged-in user.
		exitBt.setVisibility(View.GONE); //退出登录按钮隐藏
	}

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// 1000 comes from requestData once the cache is read. For the upload's reply, a Result
			// in obj shows content on success and errorMsg otherwise; a null obj, or one that
			// comes after onDetach, is ignored.
			switch (msg.what) {
			case 1000:
				refreshUI();
				break;
				
			case UpdateAvtarUtil.AVTAR_SUCCESS:
				if(msg.obj!=null&&activity!=null){
					Result result = (Result) msg.obj;
					if(result.success){ 
						Toast.makeText(activity, result.content,
								Toast.LENGTH_LONG).show();
		
					}else{
						Toast.makeText(activity, result.errorMsg,
								Toast.LENGTH_LONG).show();
						
					}
	
				}
				break; 

			default:
				break;
			}
			return false;
		}
	});
	
	//获取用户信息
	public void requestData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. Gson returns null for a null string, so an absent
				// cache entry that reads as null leaves user null.
				user = gson.fromJson(
						CacheUtils.getInstance().getDiskCache(
								"user_info"), User.class);
				// Only a non-null user is copied into the application; a null read leaves any
				// earlier value there.
				if(user!=null)
					CharmWordApplication.getInstance().user = user;	
				// handler is bound to the thread that constructed the fragment, so refreshUI runs
				// there and not on this worker thread.
				handler.sendEmptyMessage(1000);
			}
		}).start();
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the bitmap memory cache created in initUI.
		fb.clearMemoryCache();
	}
	
	private void refreshUI(){
		UserUtil.getFirstUser(activity);
		if(user!=null){
			exitBt.setVisibility(View.VISIBLE);
			userNameTv.setText(user.username);
			// type is set to 1 on the shared user object before the background thread saves it.
			user.type=1; //用户类型	
			fb.displayRound(avatarIv, user.avatar, bitmapDisplayConfig, true);//用户头像设置
		    //新线程保存用户
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					UserUtil.saveUser(activity, user);
				}
			}).start();
		}else{
			// Logged-out state: the cached bitmaps are dropped, and the default image and login
			// prompt are shown.
			fb.clearMemoryCache();
			avatarIv.setImageResource(R.drawable.img_avatar_default);
			userNameTv.setText("请登录");
		}
	}

	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	this.activity = activity;

    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avater:
			// When logged out, the tap starts login instead; the result reaches the hosting
			// activity under REQUEST_LOGIN.
			if(user==null){
				Intent intent=new Intent(activity,LoginActivity.class);
				activity.startActivityForResult(intent, REQUEST_LOGIN);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
			}else{
				btnUploadPicture(v);
			}
			break;
		case R.id.bt_download: //学习成绩
			Toast.makeText(activity, "敬请期待...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_learn_plan: //学习计划
			Intent intent=new Intent(activity,PlanActivity.class);
			intent.putExtra("from", "usercenter");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
			break;
		case R.id.bt_setting: //意见反馈
			Intent feedbackIntent=new Intent(activity,FeedBackActivity.class);
			feedbackIntent.putExtra("from", "usercenter");
			activity.startActivity(feedbackIntent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
			break;
		case R.id.bt_about: //关于
			Intent aboutIntent=new Intent(activity,AboutActivity.class);  
			activity.startActivity(aboutIntent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
			break;
		case R.id.bt_exit: //退出登录
			// With the cache entry removed, the next requestData finds no user.
			CacheUtils.getInstance().removeDiskCache("user_info");
			user=null;
			refreshUI();
			// refreshUI's logged-out branch does not change the button's visibility, so it is
			// hidden here.
			exitBt.setVisibility(View.GONE);
			break;
		}
	}
	
	
	
/**用户点击头像选择拍照或相册*/
	public void btnUploadPicture(View view) {
		// Without external storage, nothing is created or shown. Otherwise the three directory
		// levels are created in order, because mkdir makes only one level and fails when the
		// parent is missing.
		if (PhotoUtil.isSDCardReady()) {
			
			String dirPath = Environment.getExternalStorageDirectory().getPath() + "/ixrenia.charmword";
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdir();
			}
			String dirPath1 = Environment.getExternalStorageDirectory().getPath() + "/ixrenia.charmword/user";
			File dir1 = new File(dirPath1);
			if (!dir1.exists()) {
				dir1.mkdir();
			}
			String dirPath2 = Environment.getExternalStorageDirectory().getPath() + "/ixrenia.charmword/user/images";
			File dir2 = new File(dirPath2);
			if (!dir2.exists()) {
				dir2.mkdir();
			}
			WordDialog.OnDialogClickListener dialogClickListener = new WordDialog.OnDialogClickListener() {
				
				@Override
				public void onDialogClick(int state) {
					// Each click gets a new millisecond file name, which is stored before the
					// choice. Any state other than camera or gallery only stores the path.
					String imagePath = Environment.getExternalStorageDirectory()
						.getPath() + "/ixrenia.charmword/user/images/"+ System.currentTimeMillis() + ".jpg";
					SharePreferenceUtil.saveUserAvatar(activity, imagePath);
					// The camera writes straight to the new path through EXTRA_OUTPUT; the gallery
					// pick below returns its own data and does not use the path.
					if (state == WordDialog.SELECT_CAMERA_PICTURE) {
						imageDialog.dismiss();
						boolean doesHaveCamera = activity.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_CAMERA);
						if (doesHaveCamera) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);  
							intent.putExtra(MediaStore.EXTRA_OUTPUT,   
							    Uri.fromFile(new File(imagePath)));
							activity.startActivityForResult(intent,
									GET_USER_CAMERA);
						} else {
							Toast.makeText(activity, "没有合适的相机应用程序",
									Toast.LENGTH_LONG).show();
						}
					} else if (state == WordDialog.SELECT_LOCAL_PICTURE) {
						imageDialog.dismiss();
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						activity.startActivityForResult(
								intent, GET_USER_GALLERY);
					  
					}
			}};
			
			
			// The dialog opens in avatar-upload mode with the listener above, and a touch outside
			// it cancels it.
			imageDialog = new WordDialog(activity,
					R.style.select_dialog, WordDialog.UPLOAD_AVATAR_DIALOG, "选择头像",dialogClickListener);
			imageDialog.setCanceledOnTouchOutside(true);
			imageDialog.show();
			
		} else {
			Toast.makeText(activity, "SD卡不存在，请检查你的sd卡",
					Toast.LENGTH_SHORT).show();
		}
	}
	
/**上传用户头像*/
	public void setAvatar() {
		// Does nothing when logged out. The path is read from preferences under the user's id
		// followed by avatar.
		if(user!=null){
			String path = SharePreferenceUtil.getString(
					activity,user.userId + "avatar");
			// When a path is stored, it is shown, written to the user, and saved through UserUtil
			// and to the user_info cache, so the next requestData returns it.
			if (!path.equals("")) {
				fb.displayRound(avatarIv,path, bitmapDisplayConfig,true);
				user.avatar = path;	//显示头像，将路径存到数据库和缓存中
				UserUtil.saveUser(activity, user);
				try {
					CacheUtils.getInstance().setDiskCache(
							"user_info",
							new Gson().toJson(user));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The upload starts only when the file exists; a reply sent with what set to
			// AVTAR_SUCCESS is shown as a toast by handler.
			File file = new File(path);
			if(file.exists()){
				UpdateAvtarUtil avtarUtil=new UpdateAvtarUtil(activity, handler, user.userId+"", file);  
				avtarUtil.execute();
			}
		}
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With the reference cleared, the handler ignores upload replies that arrive after the
		// fragment detaches.
		activity = null;
	}
}
