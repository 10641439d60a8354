/*
 * Robolectric tests for the home screen. With network, it loads the bulletin list and the menu
 * label from the server, and each tap has to start the expected screen, checked through the
 * intents the activity queues. Without network, a toast is shown and the bulletin list stays
 * empty.
 */
package cn.mellerex.renren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;

import cn.mellerex.renren.activity.NewsDetailActivity;
import cn.mellerex.renren.activity.web.WebActivity;
import cn.mellerex.renren.bean.News;

import com.selritia.tbkt_old.widget.videoBaidu.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends RenrenTest {

	@Test
	public void homeShowsNewestBulletinsAndMenuAndOpensScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView notices = (ListView) activity.findViewById(R.id.lv_notice);
		Button menu = (Button) activity.findViewById(R.id.iv_web_score);
		// Both the two-row bulletin list and the menu label arrive from the server after setup, so
		// the test waits for both together.
		await(() -> notices.getAdapter().getCount() == 2 && "中考成绩查询专题".equals(menu.getText().toString()));
		assertEquals("1.关于2014年中考报名工作的通知", ((android.widget.TextView) notices.getAdapter().getView(0, null, notices)
				.findViewById(R.id.tv_title)).getText().toString());

		// Tapping row 1 has to start the detail screen, with the second bulletin passed as the
		// serializable news extra.
		notices.performItemClick(null, 1, 1);
		Intent detail = awaitStarted(activity);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("中山市中小学寒假放假时间安排", ((News) detail.getSerializableExtra("news")).getTitle());

		menu.performClick();
		// The menu button opens its address as the intent's data string, not as an extra.
		assertEquals("http://www.edu-portal.example/zt/zk2014/", awaitStarted(activity).getDataString());
		activity.findViewById(R.id.iv_school).performClick();
		Intent school = awaitStarted(activity);
		assertEquals(WebActivity.class.getName(), school.getComponent().getClassName());
		// The school entry instead opens the in-app web screen and passes the address as the url
		// extra.
		assertEquals("http://school.edu-portal.example/new/list.do", school.getStringExtra("url"));
		activity.findViewById(R.id.iv_web_vedio).performClick();
		Intent live = awaitStarted(activity);
		assertEquals(VideoPlayActivity.class.getName(), live.getComponent().getClassName());
		assertTrue(live.getStringExtra("VideoPath").startsWith("rtmp://"));
		activity.findViewById(R.id.iv_setting).performClick();
		assertEquals(SettingActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());

		// The first back press must leave the activity running and only the second finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection before the activity starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		awaitToast("请检测网络设置");
		// Nothing has been loaded, so the bulletin adapter must stay empty.
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv_notice)).getAdapter().getCount());
	}
}
