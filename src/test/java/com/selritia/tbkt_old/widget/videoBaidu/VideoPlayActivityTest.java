/*
 * Tests VideoPlayActivity with ShadowMediaPlayer media registered for the path. The first test
 * shows that a first run toasts, writes the VideoPlayDown "down" flag and starts playing, and that
 * play_btn pauses playback. The second test starts with that flag already set, then pauses and
 * resumes the activity while playing, and expects playback to continue without the activity
 * finishing.
 */
package com.selritia.tbkt_old.widget.videoBaidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	@Test
	public void firstRunInitialisesThenPlaysAndPauses() throws Exception {
		String path = "http://res.service-hub.example/video/v1.mp4";
		// Registers the path with a 615000 ms duration and no preparation delay, so the shadow
		// player can prepare it at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(615000, 0));
		final VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("VideoPath", path)).setup().get();
		Courses.waitFor(() -> activity.mVV.isPlaying());
		assertEquals("初始化成功，正在加载视频。。", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSharedPreferences("VideoPlayDown", 0).getBoolean("down", false));
		assertTrue(activity.mVV.isPlaying());

		activity.findViewById(R.id.play_btn).performClick();
		assertFalse(activity.mVV.isPlaying());
	}

	@Test
	public void leavingWhilePlayingAndReturningPlaysAgain() throws Exception {
		String path = "http://res.service-hub.example/video/v1.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(615000, 0));
		// Marks the first run as done, the same flag the first test sees the activity write.
		RuntimeEnvironment.getApplication().getSharedPreferences("VideoPlayDown", 0).edit().putBoolean("down", true).commit();
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("VideoPath", path)).setup();
		final VideoPlayActivity activity = controller.get();
		Courses.waitFor(() -> activity.mVV.isPlaying());

		// Leaving and returning while playing must start playback again.
		controller.pause().resume();
		Courses.waitFor(() -> activity.mVV.isPlaying());
		assertTrue(activity.mVV.isPlaying());
		assertFalse(activity.isFinishing());
	}
}
