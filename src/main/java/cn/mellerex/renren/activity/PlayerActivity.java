/*
 * Plays a video full screen in landscape from the "url" extra, showing the "name" and "intro"
 * extras on a loading panel until playback begins. A screen wake lock is acquired in onCreate and
 * onResume and released in onPause and onDestroy. After start, a runnable fires every 500 ms and
 * posts a message to the handler, which hides the panel and stops the loop once the playback
 * position passes zero. onPause stores the position in curPos, and onResume and onRestart seek
 * back to it. A playback error or the end of the video shows a toast and closes the screen.
 */
package cn.mellerex.renren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.renren.R;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyVideoView;

public class PlayerActivity extends Activity implements
		OnErrorListener, OnCompletionListener {

	protected static final String TAG = "PlayerActivity";

	private MyVideoView mVideoView = null;
	private MediaController mController = null;

	PowerManager.WakeLock m_wklk;

	RelativeLayout vLoading;
	LinearLayout vVideoInfor;

	/**
	 * Playback position in milliseconds, saved in onPause and restored with seekTo; it is 0 until
	 * the first pause.
	 */
	int curPos;

	String videourl;
	String videoName;
	String videoIntro;
	String loadUrl;
    Course course;
	TextView vVideoName;
	TextView vVideoIntro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 播放期间保持屏幕常亮
		PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held.
		m_wklk = pMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
		m_wklk.acquire();

        setContentView(R.layout.videoview);

		videourl = getIntent().getExtras().getString("url");
		videoName = getIntent().getExtras().getString("name");
		videoIntro = getIntent().getExtras().getString("intro");
        LogUtil.Log(TAG, "videourl=" + videourl);
		vLoading = (RelativeLayout) findViewById(R.id.loading);
		vVideoInfor = (LinearLayout) findViewById(R.id.video_info_layout);

		vVideoName = (TextView) findViewById(R.id.video_name);
		vVideoIntro = (TextView) findViewById(R.id.video_intro);

		if (!Utils.isEmpty(videoName)) {
			// Only the text before the last dot is shown, so "lesson1.mp4" becomes "lesson1"; a
			// name with no dot or only a leading dot is shown whole.
			int point = videoName.lastIndexOf('.');
			if (point > 0) {
				vVideoName.setText(videoName.substring(0, point));
			} else {
				vVideoName.setText(videoName);
			}
		}
		if (!Utils.isEmpty(videoIntro)) {
			vVideoIntro.setText("    " + videoIntro);
		}

		mVideoView = (MyVideoView) findViewById(R.id.VideoView01);
		mController = new MediaController(this);

		mVideoView.setPlayPauseListener(new MyVideoView.PlayPauseListener() {
			@Override
			public void onPlay() {
				System.out.println("video is playing");
			}

			@Override
			public void onPause() {
				System.out.println("video is onPause");
			}

			@Override
			public void onStop() {
				System.out.println("PlayerActivity onStop curPos=" + curPos);
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("PlayerActivity onStop curPos=" + curPos);
				LogUtil.Log(TAG, "无法播放onError what=" + what + " extra="
						+ extra);
				Toast.makeText(PlayerActivity.this, "该视频无法播放",
						Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_OK);
				finish();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}

		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				Toast.makeText(PlayerActivity.this, "视频播放完毕，自动退出播放",
						Toast.LENGTH_LONG).show();
				finish();
			}

		});

		if (!Utils.isEmpty(videourl)) {
			startPlay();
	    } else {
		    Toast.makeText(this, "播放地址无效，无法播放",
		        Toast.LENGTH_LONG).show();
		    finish();
		}
	}

	private void startPlay() {
		LogUtil.Log(TAG, "播放地址=" + videourl);
		mVideoView.setVideoURI(Uri.parse(videourl));
		mVideoView.requestFocus();
		mVideoView.start();
		if (videourl.endsWith(".ts") || videourl.endsWith(".m3u8")
						|| videourl.startsWith("rtsp://")) {
			mVideoView.setMediaController(null);
		} else {
			mVideoView.setMediaController(mController);
		}
		handler.postDelayed(runnable, 500);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 74 is the code the runnable sends, and it is the only code handled.
			case 74:

				// 视频开始播放后隐藏加载提示并停止轮询
				if (mVideoView != null) {
					mVideoView.getBufferPercentage();
					int pos = mVideoView.getCurrentPosition();

					// A position above zero shows playback has begun. An .m3u8 stream is paused
					// and started again, then the panel is hidden and the runnable removed so
					// polling stops.
					if (pos > 0) {
						if (videourl.endsWith(".m3u8")) {
							mVideoView.pause();
						}
						mVideoView.start();
						vLoading.setVisibility(View.GONE);
						vVideoInfor.setVisibility(View.GONE);
						handler.removeCallbacks(runnable);
					}
				}
				break;
			default:
				break;
			}

		}

	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each run posts one message and schedules itself 500 ms later, so the loop continues
			// until removeCallbacks is called.
			handler.sendEmptyMessage(74);
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView = null;
		}
		m_wklk.release();
		// Removing the runnable ends the polling loop once the screen is destroyed.
		handler.removeCallbacks(runnable);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Toast.makeText(this, "视频播放完毕，自动退出播放", Toast.LENGTH_LONG).show();
		finish();
		System.out.println("播放完毕");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("缓冲失败");

		Toast.makeText(this, "网络异常缓冲失败，请稍候再试", Toast.LENGTH_LONG).show();
		finish();
		return true;
	}

	/**
	 * show Toast
	 */
	public void showToast(String msg) {
		Toast.makeText(PlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void onStop() {
		super.onStop();
	}

	public void onResume() {
		// Landscape is requested before super.onResume; seeking to curPos resumes from where
		// onPause left off.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
		mVideoView.seekTo(curPos);
		mVideoView.start();
		System.out.println("PlayerActivity onResume curPos=" + curPos);
		m_wklk.acquire();
	}

	public void onPause() {
		super.onPause();
		mVideoView.pause();
		// The position is read after pausing, so curPos matches the frame left on screen.
		curPos = mVideoView.getCurrentPosition();
		System.out.println("PlayerActivity onPause curPos=" + curPos);
		m_wklk.release();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		mVideoView.seekTo(curPos);
		mVideoView.start();
		System.out.println("PlayerActivity onRestart curPos=" + curPos);
	}

}
