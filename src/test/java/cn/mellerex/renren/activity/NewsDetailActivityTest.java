/*
 * Checks that the news detail screen shows a parsed news item and closes itself when the item has
 * no content. Each test builds the activity through open with the News object as the "news" extra.
 * The first test parses JSON with DataHandle.json2News, then reads the title, author, date and web
 * views and follows the link. The second test passes a bare News that has only a title.
 */
package cn.mellerex.renren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.RenrenTest;
import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.net.DataHandle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends RenrenTest {

	/**
	 * setup() runs the full create, start and resume sequence, so the views are filled before a
	 * test reads them.
	 */
	static NewsDetailActivity open(News news) {
		return Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("news", news)).setup().get();
	}

	@Test
	public void showsTitleAuthorDateAndOpensLink() throws Exception {
		// The createdate value is in seconds since the epoch, and the date view is expected to
		// begin with the matching day; read as milliseconds, it would fall in 1970.
		News news = DataHandle.json2News(new JSONObject("{\"title\":\"通知\",\"author\":\"教育局\",\"createdate\":1418000000,"
				+ "\"url\":\"http://www.edu-portal.example/a.html\",\"content\":\"<p>正文</p>\"}"));
		NewsDetailActivity activity = open(news);
		assertEquals("通知", ((TextView) activity.findViewById(R.id.tv_news_title)).getText().toString());
		assertEquals("教育局", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_date)).getText().toString().startsWith("发布于:2014-12-08"));
		// The HTML content reaches the page through loadDataWithBaseURL rather than by URL, so the
		// shadow's last loaded data is checked.
		assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("正文"));
		activity.findViewById(R.id.tv_link).performClick();
		assertEquals("http://www.edu-portal.example/a.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsWithoutContentCloses() {
		// No content is set here, so the activity must finish during setup and show the "no
		// detail" toast instead of the page.
		News news = new News();
		news.setTitle("空");
		NewsDetailActivity activity = open(news);
		assertTrue(activity.isFinishing());
		awaitToast("暂无此新闻的明细信息!");
	}
}
