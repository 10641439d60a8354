/*
 * Application subclass that registers itself as a static singleton and holds app-wide state as
 * public fields that other code reads and writes directly: screen metrics, current login fields,
 * shared Bitmaps and flags. onCreate stores the instance and a SharedPreferencesUtil before the
 * superclass runs. getFinalBitmap lazily builds a single image loader that caches to disk. Low
 * memory and termination both shut down DefaultThreadPool.
 */
package cn.mellerex.renren.base;

import android.graphics.Bitmap;
import android.util.Log;

import cn.mellerex.renren.common.LConsts;
import cn.mellerex.renren.utils.SharedPreferencesUtil;

import com.prilanix.DefaultThreadPool;
import com.selritia.tbkt_old.app.MyApplication;

import net.tsz.afinal.FinalBitmap;

public class AppApplication extends MyApplication {
	public static String TAG = "AppApplication";
	/** 单例 **/
	public static AppApplication mApp = null;

	public boolean isNeedUpdate = true;

	public boolean isRunning = false;

	public static int count = 0;

	public static Bitmap bmAppIcon;
	public static Bitmap bmUserIcon;
	public static Bitmap bmAppLargePic;
	public static Bitmap bmVideo;
	public static Bitmap bmVideoAD;
	public static Bitmap bmSquareVideo;

	public SharedPreferencesUtil spu;
	
	public static String caller = "rrtMoblie";
	public static String secreKey = "YOUR_SECRET_KEY";
	
	public static String  currentAccount = "";
	public static String  currentPwd = "";
	
	//手机屏幕的宽高
	public static int screenWidth ;
	public static int screenHeight;
	public static int dip;
	public static float density;//像素密度
	
	public boolean isScreen = false;
	public boolean isWifi = false;
	public boolean isToLogin = false;
	public int user_type = 2;
	
	public boolean is_video_campus = false;
	
	public String MY_MOBILE;
	public String OTHER_MOBILE;
	

	/**
	 * FinalBitmap
	 */
	FinalBitmap fb;

	/**
	 * 是否是开发模式，true表示开发模式 false表示正式环境模式
	 */
	public boolean isDev = false;
	public long serverTimeOffset = 0;

	/**
	 * getInstance(获取单例)
	 * 
	 * @return AppApplication
	 */
	public static AppApplication getInstance() {
		// Returns null until onCreate has run, because mApp is only assigned there.
		return mApp;
	}

	public FinalBitmap getFinalBitmap() {
		// The first call creates the loader and points its disk cache at LConsts.IMAGE_CACHE_PATH;
		// later calls return that same instance.
		if (fb == null) {
			fb = FinalBitmap.create(this);
			fb.configDiskCachePath(LConsts.IMAGE_CACHE_PATH);
		}
		return fb;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate() so the singleton and the preferences helper are already
		// set while the superclass's onCreate runs.
		mApp = this;
		spu = SharedPreferencesUtil.getInstance(getApplicationContext());
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		DefaultThreadPool.shutdown();

		Log.i(AppApplication.class.getName(), "AppApplication  onError  onLowMemory");

		super.onLowMemory();
	}

	@Override
	public void onTerminate() {

		DefaultThreadPool.shutdown();

		Log.i(AppApplication.class.getName(), "AppApplication  onError  onTerminate");

		super.onTerminate();
	}

}
