/*
 * Decides at launch whether to show a swipeable intro pager or a timed splash image, and then
 * opens MainActivity. onCreate calls checkVersionState, which compares the installed versionCode
 * with "last_version_code" stored through SharedPreferencesUtil. When the installed code is
 * higher, it stores the new value and, if drawables named welcome_image_0 and onward exist, builds
 * welcomeViews from them and wires up the ViewPager, adapter, page transformer and AnimDian
 * indicator. Otherwise the activity runs itself as a Runnable on a new thread, which zooms iv_ad,
 * waits one second and starts MainActivity. On the pager path, settling on the last page reveals a
 * button, and onClick on that button starts MainActivity.
 */
package cn.mellerex.renren;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.SharedPreferencesUtil;
import cn.mellerex.renren.widget.AnimDian;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Set;

public class WelcomeActivity extends Activity implements Runnable, View.OnClickListener {

    private static final String TAG = "Welcome";

    /**
     * Splash image, visible on the splash path and hidden while the intro pager is shown.
     */
    private ImageView vAd;
    /**
     * Read from the "is_login" preference in run, defaulting to false when the key is absent.
     */
    private boolean isLogin;
    /**
     * Action of the launching intent, used only in log messages.
     */
    String action;
    private SharedPreferencesUtil spu;
    private ViewPager viewPager_ad;
    private AnimDian animDian_ad;
    /**
     * Holds one inflated page per intro drawable and stays null on the splash path; the adapter
     * and page listener index into it, so they may only run after it is filled.
     */
    private ArrayList<View> welcomeViews;
    /**
     * Rebuilt on every getDrawableIds call and holds resource ids in name-index order.
     */
    private ArrayList<Integer> drawableIdList;
    /**
     * Makes the last-page button reveal and its bounce animation run only the first time the pager
     * settles on the last page.
     */
    private boolean hasShowLastBtn = false;
    private FrameLayout frameLayout_ad;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        action = getIntent().getAction();
        Set<String> category = getIntent().getCategories();
        if (category != null) {
            // The whole category set is logged once per entry, so a set with two categories writes
            // two identical lines.
            for (String s : category) {
                LogUtil.Log(TAG, "onNewIntent 启动action=" + action + "category=" + category);
            }
            if (category.contains("android.intent.category.HOME")) {
                LogUtil.Log(TAG, "onNewIntent action=" + action + " android.intent.category.HOME");
            }
        }

    }

    /**
     * spu must be assigned before checkVersionState runs, because it reads and writes the stored
     * version code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        spu = SharedPreferencesUtil.getInstance(this);

        action = getIntent().getAction();
        Set<String> category = getIntent().getCategories();
        if (category != null) {
            for (String s : category) {
                LogUtil.Log(TAG, "onCreate启动action=" + action + "category=" + category);
            }
            if (category.contains("android.intent.category.HOME")) {
                LogUtil.Log(TAG, "onCreate action=" + action + " android.intent.category.HOME");
            }
        }
        // Both views must be looked up before checkVersionState, which toggles their visibility on
        // either path.
        vAd = (ImageView) findViewById(R.id.iv_ad);
        frameLayout_ad = (FrameLayout) findViewById(R.id.framelayout_ad);

        checkVersionState();

    }

    // 检查版本状态
    private void checkVersionState() {
    	PackageManager pm = getPackageManager();
    	PackageInfo packageInfo = null;
    	try {
    		packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	
    	// Example: on a first install the stored value defaults to 0, so versionCode 3 takes the
    	// intro branch and stores 3; on the next launch 3 > 3 is false, so the splash is shown.
    	final int currentVersionCode = packageInfo.versionCode;
    	int lastVersionCode = spu.getInt("last_version_code", 0);
    	
    	if(currentVersionCode > lastVersionCode){ //安装完成后的第一次启动
    		// The code is stored before the pager appears, so the intro is offered at most once
    		// per versionCode even if the user leaves part way through.
    		spu.setInt("last_version_code", currentVersionCode);
    	
    		vAd.setVisibility(View.GONE);
    		frameLayout_ad.setVisibility(View.VISIBLE);
    		
    		viewPager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
	        animDian_ad = (AnimDian) findViewById(R.id.animdian_ad);
	
	        initWelcomeViews();
	        // initWelcomeViews may take the splash path instead and leave welcomeViews unassigned,
	        // in which case the splash is already running and the pager is not set up.
	        if (welcomeViews == null) {
	            return;
	        }
	        // One indicator dot per page.
	        animDian_ad.setDianCount(welcomeViews.size());
	        viewPager_ad.setAdapter(mAdapter);
	        // Keeps every other page attached around the current one (4 pages give a limit of 3),
	        // so pages are not destroyed and re-added while swiping.
	        viewPager_ad.setOffscreenPageLimit(welcomeViews.size() - 1);
	        viewPager_ad.setOnPageChangeListener(new MyPagerChangeListener());
	        // 设置页面切换动画  
	        viewPager_ad.setPageTransformer(false,new ViewPager.PageTransformer() {
	            //自定义页面切换动画
	            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	            public void transformPage(View view, float position) {  
	                //position参数表示当前页面相对于显示页面的位置
	                final float MIN_SCALE = 0.75f;  
	                // position is 0 for the centred page, -1 for the page one width to the left
	                // and 1 for the page one width to the right.
	                int pageWidth = view.getWidth();  
	                  
                	// 缩小动画
                    if (position < -1) {
                        view.setAlpha(0);
                    } else if (position <= 0) {
                        // A page leaving to the left stays opaque and shrinks linearly; at -0.5 it
                        // is drawn at half size.
                        view.setAlpha(1);
                        view.setTranslationX(0);
                        view.setScaleX(1 + position);
                        view.setScaleY(1 + position);
                    } else if (position <= 1) {
                        // A page coming in from the right fades in and is shifted back by its own
                        // offset so it stays behind the outgoing page. At 0.5: alpha is 0.5,
                        // translation is minus half the width, and scale is 0.75 + 0.25 * 0.5 =
                        // 0.875.
                        view.setAlpha(1 - position);
                        view.setTranslationX(pageWidth * -position);
                        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);
                    } else {
                        view.setAlpha(0);
                    }
	        }  
	    }); 
	        
    	}else{ //安装完成后的第一次之后的启动
            // Launches whose versionCode is not higher than the stored one skip the intro.
            vAd.setImageResource(R.drawable.bg_welcome_renren);
        	// The one-second wait in run happens off the UI thread.
        	new Thread(this).start();
    	}
    
    }

    /**
     * Builds one pager page per drawable found. If none are found, it switches the screen back to
     * the splash image and starts the splash thread.
     */
    private void initWelcomeViews() {

    	if(getDrawableIds() > 0){
    		welcomeViews = new ArrayList<View>();

            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0, len = drawableIdList.size(); i < len; i++) {
                // Inflated without a parent; instantiateItem attaches each page to the pager
                // later.
                View view = inflater.inflate(R.layout.welcome_viewpager_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.welcome_viewpager_item_iv);
                imageView.setImageResource(drawableIdList.get(i));

                welcomeViews.add(view);
            }

    	}else{
    		vAd.setVisibility(View.VISIBLE);
    		frameLayout_ad.setVisibility(View.GONE);
            vAd.setImageResource(R.drawable.bg_welcome_renren);
        	new Thread(this).start();
    	}
    }

    /**
     * Serves the prebuilt welcomeViews instead of inflating a page per position, and uses the page
     * View itself as the key object, which isViewFromObject matches with equals.
     */
    PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(welcomeViews.get(position));
        }

        @Override
        public int getCount() {
            return welcomeViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View that still has a parent cannot be added to another container, so it is
            // detached first.
            ViewGroup parentViewGroup = (ViewGroup) welcomeViews.get(position).getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(welcomeViews.get(position));
            }
            ((ViewPager) container).addView(welcomeViews.get(position));
            return welcomeViews.get(position);
        }
    };

    /**
     * Posts a 2-second zoom from 1.0 to 1.2 around the image centre, sleeps 1 second, then starts
     * MainActivity and finishes, so navigation happens about halfway through the zoom.
     */
    @Override
    public void run() {

        try {
            final ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2000);// 设置动画持续时间
            // View animations are started on the UI thread, so the start is posted there from this
            // worker thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    vAd.startAnimation(animation);
                }
            });
            Thread.sleep(1000);

            isLogin = spu.getBoolean("is_login", false);
            if(isLogin){
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }else{
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

		/**
		 * Collects ids of welcome_image_0 up to welcome_image_9 in this package and stops at the
		 * first missing name. If _0 and _1 exist but _2 does not, it returns 2 even when _3
		 * exists.
		 */
		private int getDrawableIds() {
			drawableIdList = new ArrayList<Integer>();
        Resources res = getResources();

        for (int i = 0; i < 10; i++) {
            int id = res.getIdentifier("welcome_image_" + i, "drawable", getPackageName());
            // getIdentifier returns 0 when no resource has that name.
            if (id == 0) {
                break;
            }
            drawableIdList.add(id);
        }

        return drawableIdList.size();

	}
	
    /**
     * Keeps the AnimDian indicator in step with the pager and reveals the button on the last page.
     */
    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE, reached once a swipe has settled.
                case 0:
                    animDian_ad.onPageScrollEnd();
                    // The last page is detected through the indicator's selected position, which
                    // onPageSelected keeps current.
                    if (animDian_ad.getSelectPosition() == welcomeViews.size() - 1) {
                        if (!hasShowLastBtn) {

                            hasShowLastBtn = true;

                            Button button = (Button) welcomeViews.get(welcomeViews.size() - 1).findViewById(R.id.welcome_viewpager_bottom_btn);
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(WelcomeActivity.this);

                            // Slides the button up from one of its own heights below its resting
                            // place, bouncing over one second.
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                Animation.ABSOLUTE,
                                0.0f,
                                Animation.ABSOLUTE,
                                0.0f,
                                Animation.RELATIVE_TO_SELF,
                                1.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                            translateAnimation.setInterpolator(new BounceInterpolator());
                            translateAnimation.setDuration(1000);

                            button.startAnimation(translateAnimation);

                        }
                    }
                    break;
            }
        }

		@Override
        public void onPageSelected(int position) {
            animDian_ad.setSelectPosition(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            animDian_ad.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    /**
     * Only the last-page button registers this listener. It opens MainActivity and finishes, so
     * Back does not return to the intro.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.welcome_viewpager_bottom_btn:
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Lifecycle callbacks are forwarded to the push library in pairs, resume here and pause in
        // onPause.
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
