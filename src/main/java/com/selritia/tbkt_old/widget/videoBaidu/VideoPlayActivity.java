/*
 * Plays one video whose path comes from the intent extra "VideoPath", with the decode mode picked
 * by the boolean extra "isHW". Each onResume takes a wake lock and calls CheckInit. CheckInit
 * either runs player setup through UtilVideo and shows its progress, or posts EVENT_PLAY to
 * EventHandler on a background HandlerThread. EventHandler sets the path, seeks to any saved
 * position and starts playback. The player callbacks then move mPlayerStatus to PREPARED or back
 * to IDLE, and notify SYNC_Playing to release a play request that is waiting. All view changes go
 * through mUIHandler, which polls the position every 200 ms and hides the control bar after a
 * delay.
 */
package com.selritia.tbkt_old.widget.videoBaidu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.selritia.tbkt_old.R;

public class VideoPlayActivity extends Activity implements
		BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
		BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener

{

	public final String TAG = "VideoViewPlayingActivity";
	public String mVideoSource = null;

	/**
	 * Filled by initUI and read by every listener and handler message, so initUI must run before
	 * any of them fires.
	 */
	private ViewHolder holder = new ViewHolder();

	public EventHandler mEventHandler;
	public HandlerThread mHandlerThread;

	/**
	 * Tracks whether the control bar is shown; updateControlBar writes it and onTouchEvent flips
	 * it on each short tap.
	 */
	public boolean barShow = true;
	/**
	 * Time in milliseconds of the last ACTION_DOWN; an ACTION_UP less than 400 ms later counts as
	 * a tap.
	 */
	public long mTouchTime;
	public static final String POWER_LOCK = "VideoPlayActivity";

	/**
	 * Position saved by onPause when the player was prepared; EVENT_PLAY seeks to it once and
	 * resets it, so 0 means play from the start.
	 */
	public int mLastPos = 0;

	public enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}

	/**
	 * Set to PREPARING on the EventHandler thread and to PREPARED or IDLE by player callbacks;
	 * EVENT_PLAY waits on SYNC_Playing while it is not IDLE.
	 */
	public PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	public BVideoView mVV = null;
	public SharedPreferences preferences;
	/**
	 * Monitor that EventHandler waits on; onError and onCompletion notify it.
	 */
	public final Object SYNC_Playing = new Object();
	public PowerManager.WakeLock mWakeLock = null;
	public boolean mIsHwDecode = false;

	/**
	 * mUIHandler also receives the raw codes 701, 702, 302 and -110 as message ids, so these
	 * constants must not take those values.
	 */
	public final int EVENT_PLAY = 0;

	public final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	public final int UI_PLAY_BUFFER_CACHE = 2;
	public final int UI_CHECK_INIT = 3;
	public final int UI_ERROR_ALL = 6;

	public final int UI_HIDE_CONTROL = 4;
	public final int UI_HIDE_INFO = 5;
	public boolean isChangeSzie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controllerplaying);

		BVideoView.setNativeLibsDirectory(getFilesDir().getAbsolutePath());
		preferences = this.getSharedPreferences("VideoPlayDown", 0);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Taken in onResume and released in onPause, so the screen stays on only while the
		// activity is in the foreground.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

		mIsHwDecode = getIntent().getBooleanExtra("isHW", false);
		mVideoSource = getIntent().getStringExtra("VideoPath");

		// initUI reads mIsHwDecode, so the extras are read first; the handler thread starts before
		// onResume, which may post EVENT_PLAY to it.
		initUI();
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());

	}

	public void initUI() {
		this.holder.mPlaybtn = (ImageButton) this.findViewById(R.id.play_btn);
		this.holder.imgbtn_replay = (ImageButton) this.findViewById(R.id.imgbtn_replay);
		this.holder.mController = (RelativeLayout) this.findViewById(R.id.controlbar);
		this.holder.imgbtn_changesize = (ImageButton) this.findViewById(R.id.imgbtn_changesize);
		this.holder.mProgress = (SeekBar) this.findViewById(R.id.media_progress);
		this.holder.mDuration = (TextView) this.findViewById(R.id.time_total);
		this.holder.mCurrPostion = (TextView) this.findViewById(R.id.time_current);
		this.holder.txt_loard = (TextView) this.findViewById(R.id.txt_loard);
		this.holder.txt_info = (TextView) this.findViewById(R.id.txt_info);
		this.holder.txt_changeinfo = (TextView) this.findViewById(R.id.txt_changeinfo);
		this.holder.layout_loard = (LinearLayout) this.findViewById(R.id.layout_loard);
		this.holder.layout_info = (RelativeLayout) this.findViewById(R.id.layout_info);
		BVideoView.setAKSK("YOUR_BAIDU_AK","YOUR_BAIDU_SK");

		mVV = (BVideoView) findViewById(R.id.video_view);

		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
		mVV.setOnPlayingBufferCacheListener(this);
		// 设置解码模式（0 硬解，1 软解）
		mVV.setDecodeMode(mIsHwDecode ? 0
				: 1);
		// Listeners are attached only after mVV and every holder view are looked up, because the
		// handlers use them.
		registerCallbackForControl();

	}

	public void registerCallbackForControl() {
		this.holder.mPlaybtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The button background shows the action the next tap will perform; removing
				// UI_HIDE_CONTROL keeps the bar up after the tap.
				if (mVV.isPlaying()) {
					holder.mPlaybtn.setBackgroundResource(R.drawable.ic_play);
					mVV.pause();
				} else {
					holder.mPlaybtn.setBackgroundResource(R.drawable.ic_pause);
					mVV.resume();
				}

				mUIHandler.removeMessages(UI_HIDE_CONTROL);
			}
		});

		this.holder.imgbtn_replay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// CheckInit plays right away or restarts setup, depending on the "down"
				// preference.
				CheckInit();
				holder.layout_info.setVisibility(View.INVISIBLE);
				holder.layout_loard.setVisibility(View.VISIBLE);
			}
		});

		this.holder.imgbtn_changesize.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Each tap switches between scaling mode 1 (label "全屏") and mode 2 (label "自适应");
				// the label fades out through UI_HIDE_INFO after 1 s.
				if (!isChangeSzie) {
					
					
					mVV.setVideoScalingMode(1);
					holder.txt_changeinfo.setVisibility(View.VISIBLE);
					holder.txt_changeinfo.setText("全屏");
					mUIHandler.sendEmptyMessageDelayed(UI_HIDE_INFO, 1000);
					isChangeSzie=true;
				}else {
					
					mVV.setVideoScalingMode(2);
					isChangeSzie=false;
					holder.txt_changeinfo.setVisibility(View.VISIBLE);
					holder.txt_changeinfo.setText("自适应");
					mUIHandler.sendEmptyMessageDelayed(UI_HIDE_INFO, 1000);
				}
			}
		});

		SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Keeps the current-time label in step with the thumb while the user drags.
				updateTextViewWithTimeFormat(holder.mCurrPostion, progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops polling so the 200 ms refresh does not pull the thumb back during a drag,
				// and stops the bar from hiding.
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_HIDE_CONTROL);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				int iseekPos = seekBar.getProgress();
				// Seeks to the dropped position, restarts polling, and hides the bar 5 s later.
				mVV.seekTo(iseekPos);
				Log.v(TAG, "seek to " + iseekPos);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.sendEmptyMessageDelayed(UI_HIDE_CONTROL, 5000);
			}
		};

		this.holder.mProgress.setOnSeekBarChangeListener(seekBarListener);

	}

	/**
	 * Created with no looper, so it runs on the thread that constructs the activity; player
	 * callbacks post here instead of touching views directly.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 开始缓冲
			case 701:
				holder.layout_loard.setVisibility(View.VISIBLE);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				break;
			// 缓冲结束
			case 702:
				holder.layout_loard.setVisibility(View.INVISIBLE);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				break;
			case UI_PLAY_BUFFER_CACHE:
				// loardCache is written by onPlayingBufferCache just before this message is sent.
				holder.txt_loard.setText("正在加载" + loardCache + "%");
				break;
			case UI_EVENT_UPDATE_CURRPOSITION:
				int currPosition = mVV.getCurrentPosition();
				int duration = mVV.getDuration();
				// A duration of 0 while playing hides the seek bar and both time labels; nothing
				// in this class shows them again.
				if (duration == 0 && mVV.isPlaying()
						&& holder.mProgress.getVisibility() == View.VISIBLE) {

					holder.mProgress.setVisibility(View.INVISIBLE);
					holder.mCurrPostion.setVisibility(View.INVISIBLE);
					holder.mDuration.setVisibility(View.INVISIBLE);

				}
				updateTextViewWithTimeFormat(holder.mCurrPostion, currPosition);
				updateTextViewWithTimeFormat(holder.mDuration, duration);

				holder.mProgress.setMax(duration);
				holder.mProgress.setProgress(currPosition);
				// Reschedules itself every 200 ms until buffering starts (701), a drag starts, an
				// error or completion occurs, or onDestroy clears the queue.
				mUIHandler.sendEmptyMessageDelayed(
						UI_EVENT_UPDATE_CURRPOSITION, 200);
				break;
			case UI_HIDE_CONTROL:
				updateControlBar(false);
				break;
			case UI_HIDE_INFO:
				holder.txt_changeinfo.startAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.this,
                        android.R.anim.fade_out));
				holder.txt_changeinfo.setVisibility(View.INVISIBLE);
				
				break;
			case UI_ERROR_ALL:
				showInfo("视频播放失败！");
				break;
			case 302:
				showInfo("视频读取失败，请检查网络或视频地址错误!");
				break;
			case -110:
				showInfo("连接超时请重试！");
				break;
			case UI_CHECK_INIT:
				UtilVideo.VideoMessager messager = (UtilVideo.VideoMessager) msg.obj;

				// CheckInit also posts an empty UI_CHECK_INIT whose obj is null; the null check
				// skips the switch for it.
				if (messager != null) {
					switch (messager.messager) {
					case 19:
						showInfo("抱歉，本播放器不支持您的手机或您没有开启网络！");
						break;
					// 初始化进度
					case 20:
						holder.txt_info.setText("初始化中" + messager.progress + "%");
						break;
					// 初始化完成
					case 18:
						// Setup has finished, so playback is handed to the background thread the
						// same way as when the "down" preference is set.
						mEventHandler.sendEmptyMessage(EVENT_PLAY);
						holder.layout_info.setVisibility(View.INVISIBLE);
						holder.imgbtn_replay.setVisibility(View.VISIBLE);
						Toast.makeText(VideoPlayActivity.this, "初始化成功，正在加载视频。。", Toast.LENGTH_LONG).show();
						break;
					case 17:
						showInfo("抱歉，播放器初始化错误，请重试！");
						break;
					}
				}

				break;

			}
		}
	};

	/**
	 * Treats the value as seconds, e.g. 3725 gives hh=1, mm=2, ss=5 and "01:02:05", while 125
	 * gives "02:05"; the hour field appears only when it is non-zero.
	 */
	public void updateTextViewWithTimeFormat(TextView view, int second) {
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = null;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The status is set to IDLE before stopPlayback, so an onCompletion that follows this stop
		// leaves the activity open.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mLastPos = mVV.getCurrentPosition();
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mVV.stopPlayback();
		}

		if (null != mWakeLock && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		if (null != mWakeLock && (!mWakeLock.isHeld())) {
			mWakeLock.acquire();
		}
		// Runs on every resume, so returning to the screen starts playback again from mLastPos.
		CheckInit();
	}

	public void CheckInit() {

		// A false "down" preference means the player has not been set up yet; setup runs first and
		// EVENT_PLAY follows once state 18 arrives.
		if (!this.preferences.getBoolean("down", false)) {
			UtilVideo utilVideo = UtilVideo.getInstance();
			utilVideo
					.initVideoPlay(this, "YOUR_BAIDU_AK", "YOUR_BAIDU_SK");
			this.holder.layout_info.setVisibility(View.VISIBLE);
			this.holder.imgbtn_replay.setVisibility(View.INVISIBLE);
			this.holder.txt_info.setText("播放初次启动需要初始化稍等几分钟，请保持网络连接！");
			utilVideo.setInitVideoStateListener(new UtilVideo.InitVideoStateListener() {

				// Moves each setup state onto the UI thread as UI_CHECK_INIT carrying the state
				// object.
				public void state(UtilVideo.VideoMessager msg) {
					Message message = mUIHandler.obtainMessage();
					message.obj = msg;
					message.what = UI_CHECK_INIT;
					mUIHandler.sendMessage(message);
				}
			});
			mUIHandler.sendEmptyMessage(UI_CHECK_INIT);
		} else {
			mEventHandler.sendEmptyMessage(EVENT_PLAY);

		}
	}

	public void showInfo(String text) {
		// Hides the loading overlay and shows the info panel with the given text; the replay
		// button sits in that panel.
		this.holder.layout_loard.setVisibility(View.INVISIBLE);
		this.holder.layout_info.setVisibility(View.VISIBLE);
		this.holder.txt_info.setText(text);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a press shorter than 400 ms toggles the bar; showing it schedules a hide after
			// 5 s, and hiding it cancels any pending hide.
			if (System.currentTimeMillis() - mTouchTime < 400) {
				updateControlBar(!barShow);

				if (barShow) {
					mUIHandler.sendEmptyMessageDelayed(UI_HIDE_CONTROL, 5000);
				} else {
					mUIHandler.removeMessages(UI_HIDE_CONTROL);
				}
			}
		}
		// Always consumes the event so that ACTION_UP is delivered after ACTION_DOWN.
		return true;
	}

	public void updateControlBar(boolean show) {
		if (show) {
			this.holder.mController.setVisibility(View.VISIBLE);

		} else {
			this.holder.mController.startAnimation(AnimationUtils.loadAnimation(
					this, android.R.anim.fade_out));
			this.holder.mController.setVisibility(View.INVISIBLE);
		}
		barShow = show;
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Quitting the looper drops any pending EVENT_PLAY, and clearing mUIHandler stops the 200
		// ms poll and any delayed hide after destruction.
		mHandlerThread.quit();
		mUIHandler.removeCallbacksAndMessages(null);
	}

	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				/**
				 * 如果已经播放了，等待上次播放结束
				 */
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					synchronized (SYNC_Playing) {
						try {
							SYNC_Playing.wait();
							Log.v(TAG, "wait player status to idle");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				mVV.setVideoPath(mVideoSource);
				// The saved position is applied once, after the path is set and before start.
				if (mLastPos > 0) {
					mVV.seekTo(mLastPos);
					mLastPos = 0;
				}
					
				
				mVV.showCacheInfo(false);
				mVV.start();
				// Set after start; onPrepared later moves it to PREPARED, which is the only state
				// in which onPause saves the position.
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// Only buffering start and end are forwarded, using the same codes as message ids; all
		// other info codes are ignored.
		switch (what) {
		// 开始缓冲
		case 701:
			mUIHandler.sendEmptyMessage(701);
			break;
		// 缓冲结束
		case 702:
			mUIHandler.sendEmptyMessage(702);
			break;
		default:
			break;
		}
		return true;
	}

	public int loardCache;

	@Override
	public void onPlayingBufferCache(int percent) {
		// Stored in a field because an empty message carries no percent; the UI handler reads it
		// back.
		loardCache = percent;
		mUIHandler.sendEmptyMessage(UI_PLAY_BUFFER_CACHE);
	}

	@Override
	public boolean onError(int what, int extra) {
		Log.v(TAG, "onError");
		// Releases an EVENT_PLAY that is waiting for the previous playback to end.
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		Log.e("AAA", "serer=" + what);

		switch (what) {
		// Codes -110 and 302 get their own messages; any other code shows the generic failure
		// text.
		case -110:
			mUIHandler.sendEmptyMessage(-110);
			break;
		case 302:
			mUIHandler
					.sendEmptyMessage(302);
			break;
		default:
			mUIHandler.sendEmptyMessage(UI_ERROR_ALL);
			break;
		}

		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);

		return true;
	}

	@Override
	public void onCompletion() {
		Log.v(TAG, "onCompletion");
		// Read before the reset below, because onPause sets IDLE before stopping playback.
		boolean stoppedByPause = mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE;
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		// Playback ending closes the screen; a stop made in onPause leaves it open.
		if (!stoppedByPause) {
			finish();
		}
	}

	@Override
	public void onPrepared() {
		Log.v(TAG, "onPrepared");
		// Set off the UI thread; hiding the loading view is posted to the UI thread, and the poll
		// and bar hide go through mUIHandler.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		runOnUiThread(new Runnable() {

			public void run() {
				holder.layout_loard.setVisibility(View.INVISIBLE);
			}
		});
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		mUIHandler.sendEmptyMessage(UI_HIDE_CONTROL);
	}

	/**
	 * Plain holder for the views looked up in initUI; it has no logic, and its fields stay null
	 * until initUI runs.
	 */
	protected static class ViewHolder {
		public RelativeLayout layout_info;
		public LinearLayout layout_loard;
		public TextView txt_loard;
		public TextView txt_info;
		public TextView txt_changeinfo;
		
		public RelativeLayout mController;
		public ImageButton mPlaybtn;
		public ImageButton imgbtn_replay;
		
		public ImageButton imgbtn_changesize;
		public TextView mDuration;
		public TextView mCurrPostion;
		public SeekBar mProgress;

	}
}
