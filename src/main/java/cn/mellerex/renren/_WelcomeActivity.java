/*
 * Shows either a first-run intro pager or a zooming splash image at launch, and then opens
 * MainActivity_. onCreate finds the splash ImageView and the pager frame, then checkVersionState
 * compares the package versionCode with the "last_version_code" preference. A higher code is
 * saved, and welcome_image_N drawables are inflated into welcomeViews, which back the adapter, the
 * fade-and-scale page transformer and the AnimDian dots. With no higher code, or with no such
 * drawables, a background thread started on this Runnable zooms the splash and, after one second,
 * navigates away. On the pager path, reaching the last page reveals a bouncing button, whose click
 * also opens MainActivity_.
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

import com.selritia.renrentong.activity.MainActivity_;

import java.util.ArrayList;
import java.util.Set;

/**
 * Same launch flow as WelcomeActivity, but it uses resources from com.selritia.renrentong.R and
 * opens MainActivity_ instead.
 */
public class _WelcomeActivity extends Activity implements Runnable, View.OnClickListener {

    private static final String TAG = "Welcome";

    /**
     * Splash image; hidden while the intro pager is showing.
     */
    private ImageView vAd;
    /**
     * Filled from the "is_login" preference inside run, defaulting to false.
     */
    private boolean isLogin;
    /**
     * Launch intent action, used only in log text.
     */
    String action;
    private SharedPreferencesUtil spu;
    private ViewPager viewPager_ad;
    private AnimDian animDian_ad;
    /**
     * Null until initWelcomeViews finds at least one drawable; the adapter and page listener read
     * it by index, so they must not run before it is filled.
     */
    private ArrayList<View> welcomeViews;
    /**
     * Reassigned on every getDrawableIds call; ids are kept in name-index order.
     */
    private ArrayList<Integer> drawableIdList;
    /**
     * Makes the button reveal on the last page happen once per activity instance.
     */
    private boolean hasShowLastBtn = false;
    private FrameLayout frameLayout_ad;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        action = getIntent().getAction();
        Set<String> category = getIntent().getCategories();
        if (category != null) {
            // One identical log line is written per category, so two categories give two lines.
            for (String s : category) {
                LogUtil.Log(TAG, "onNewIntent 启动action=" + action + "category=" + category);
            }
            if (category.contains("android.intent.category.HOME")) {
                LogUtil.Log(TAG, "onNewIntent action=" + action + " android.intent.category.HOME");
            }
        }

    }

    /**
     * spu is needed by checkVersionState, so it is created before that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selritia.renrentong.R.layout.welcome);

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
        // These two views are toggled by both launch paths, so they are looked up before the path
        // is chosen.
        vAd = (ImageView) findViewById(com.selritia.renrentong.R.id.iv_ad);
        frameLayout_ad = (FrameLayout) findViewById(com.selritia.renrentong.R.id.framelayout_ad);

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
    	
    	// Example: with nothing stored the default 0 is read, so versionCode 5 shows the intro and
    	// stores 5; the next launch compares 5 > 5, which is false, and shows the splash.
    	final int currentVersionCode = packageInfo.versionCode;
    	int lastVersionCode = spu.getInt("last_version_code", 0);
    	
    	if(currentVersionCode > lastVersionCode){ //安装完成后的第一次启动
    		// Saved before any page is shown, so the intro appears at most once per versionCode,
    		// even if it is abandoned.
    		spu.setInt("last_version_code", currentVersionCode);
    	
    		vAd.setVisibility(View.GONE);
    		frameLayout_ad.setVisibility(View.VISIBLE);
    		
    		viewPager_ad = (ViewPager) findViewById(com.selritia.renrentong.R.id.viewpager_ad);
	        animDian_ad = (AnimDian) findViewById(com.selritia.renrentong.R.id.animdian_ad);
	
	        initWelcomeViews();
	        // The fallback path of initWelcomeViews starts the splash and leaves the list
	        // unassigned, so the pager is not set up then.
	        if (welcomeViews == null) {
	            return;
	        }
	        // Dot count equals page count.
	        animDian_ad.setDianCount(welcomeViews.size());
	        viewPager_ad.setAdapter(mAdapter);
	        // With N pages the limit is N - 1, for example 3 for 4 pages, so no page is torn down
	        // while swiping.
	        viewPager_ad.setOffscreenPageLimit(welcomeViews.size() - 1);
	        viewPager_ad.setOnPageChangeListener(new MyPagerChangeListener());
	        // 设置页面切换动画  
	        viewPager_ad.setPageTransformer(false,new ViewPager.PageTransformer() {
	            //自定义页面切换动画
	            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	            public void transformPage(View view, float position) {  
	                //position参数表示当前页面相对于显示页面的位置
	                final float MIN_SCALE = 0.75f;  
	                // position is 0 on screen, negative moving off left and positive waiting on
	                // the right; one page width equals 1.
	                int pageWidth = view.getWidth();  
	                  
                	// 缩小动画
                    if (position < -1) {
                        // Pages beyond one width are hidden.
                        view.setAlpha(0);
                    } else if (position <= 0) {
                        // Outgoing page keeps full alpha and scales by 1 + position, so it is
                        // drawn at half size at -0.5.
                        view.setAlpha(1);
                        view.setTranslationX(0);
                        view.setScaleX(1 + position);
                        view.setScaleY(1 + position);
                    } else if (position <= 1) {
                        // Incoming page fades in and is shifted back so it stays in place. At
                        // 0.25: alpha 0.75, translation minus a quarter of the width, scale 0.75 +
                        // 0.25 * 0.75 = 0.9375.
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
            // Versions not newer than the stored one skip straight to the splash.
            vAd.setImageResource(com.selritia.renrentong.R.drawable.bg_welcome_renren);
        	// The one-second sleep in run happens on this new thread, not the UI thread.
        	new Thread(this).start();
    	}
    
    }

    /**
     * Fills welcomeViews with one page per drawable found. With none found, it shows the splash
     * image instead and starts the splash thread.
     */
    private void initWelcomeViews() {

    	if(getDrawableIds() > 0){
    		welcomeViews = new ArrayList<View>();

            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0, len = drawableIdList.size(); i < len; i++) {
                // Inflated without a parent; pages are attached only when the adapter adds them.
                View view = inflater.inflate(com.selritia.renrentong.R.layout.welcome_viewpager_item, null);
                ImageView imageView = (ImageView) view.findViewById(com.selritia.renrentong.R.id.welcome_viewpager_item_iv);
                imageView.setImageResource(drawableIdList.get(i));

                welcomeViews.add(view);
            }

    	}else{
    		vAd.setVisibility(View.VISIBLE);
    		frameLayout_ad.setVisibility(View.GONE);
            vAd.setImageResource(com.selritia.renrentong.R.drawable.bg_welcome_renren);
        	new Thread(this).start();
    	}
    }

    /**
     * Adapter over the prebuilt page list; each page View is its own key object, which
     * isViewFromObject matches with equals.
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
            // A View cannot be added to a second parent, so any earlier parent releases it first.
            ViewGroup parentViewGroup = (ViewGroup) welcomeViews.get(position).getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(welcomeViews.get(position));
            }
            ((ViewPager) container).addView(welcomeViews.get(position));
            return welcomeViews.get(position);
        }
    };

    /**
     * Worker-thread body: posts a 2-second zoom from 1.0 to 1.2 centred on the splash image,
     * sleeps 1 second, then opens MainActivity_ and finishes while the zoom is about halfway done.
     */
    @Override
    public void run() {

        try {
            final ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2000);// 设置动画持续时间
            // View animations start on the UI thread, so the start is posted there.
            runOnUiThread(new Runnable() {
                public void run() {
                    vAd.startAnimation(animation);
                }
            });
            Thread.sleep(1000);

            isLogin = spu.getBoolean("is_login", false);
            if(isLogin){
                startActivity(new Intent(this, MainActivity_.class));
                finish();
            }else{
                startActivity(new Intent(this, MainActivity_.class));
                finish();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

		/**
		 * Looks up welcome_image_0 through welcome_image_9 in this package and stops at the first
		 * gap. With _0, _1 and _3 present it returns 2.
		 */
		private int getDrawableIds() {
			drawableIdList = new ArrayList<Integer>();
        Resources res = getResources();

        for (int i = 0; i < 10; i++) {
            int id = res.getIdentifier("welcome_image_" + i, "drawable", getPackageName());
            // 0 means no drawable has that name.
            if (id == 0) {
                break;
            }
            drawableIdList.add(id);
        }

        return drawableIdList.size();

	}
	
    /**
     * Drives the AnimDian dots from pager events and reveals the final page's button once.
     */
    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE, after a swipe has settled.
                case 0:
                    animDian_ad.onPageScrollEnd();
                    // The indicator's selected position, updated in onPageSelected, tells whether
                    // the final page is showing.
                    if (animDian_ad.getSelectPosition() == welcomeViews.size() - 1) {
                        if (!hasShowLastBtn) {

                            hasShowLastBtn = true;

                            Button button = (Button) welcomeViews.get(welcomeViews.size() - 1).findViewById(com.selritia.renrentong.R.id.welcome_viewpager_bottom_btn);
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(_WelcomeActivity.this);

                            // Moves the button from one of its own heights below its place up to
                            // its place, bouncing over one second.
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
     * Only the final-page button is registered here. It opens MainActivity_ and finishes, so Back
     * skips the intro.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case com.selritia.renrentong.R.id.welcome_viewpager_bottom_btn:
                startActivity(new Intent(_WelcomeActivity.this, MainActivity_.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Resume and pause are forwarded to the push library in matching pairs.
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
