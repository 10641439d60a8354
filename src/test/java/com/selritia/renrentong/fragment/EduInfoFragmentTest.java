/*
 * Checks the news tab: the portal index page loads into the web view, and its WebViewClient
 * decides where each link opens and when the share button shows. The client's callbacks are called
 * directly with chosen URLs, and any intents they start are read from main.
 */
package com.selritia.renrentong.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.selritia.renrentong.R;
import com.selritia.renrentong.ShellTest;
import com.selritia.renrentong.activity.MainActivity_;
import com.selritia.renrentong.constant.URL;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EduInfoFragmentTest extends ShellTest {
	@Test
	public void portalPageWithImagesAndOutsideLinksOpenedOutside() {
		MainActivity_ main = startMain();
		EduInfoFragment news = (EduInfoFragment) main.fragments[0];
		assertEquals(URL.EDU_INFO_INDEX, shadowOf(news._web).getLastLoadedUrl());
		WebViewClient client = shadowOf(news._web).getWebViewClient();

		// The share button stays hidden while the index page loads and shows once another page
		// starts loading.
		client.onPageStarted(news._web, URL.EDU_INFO_INDEX, null);
		assertEquals(View.GONE, news._share.getVisibility());
		client.onPageFinished(news._web, URL.EDU_INFO_INDEX);
		client.onPageStarted(news._web, "http://www.edu-portal.example/rrt/news/1", null);
		assertEquals(View.VISIBLE, news._share.getVisibility());

		// A page on the portal's own site returns false, so it loads inside the web view and
		// starts nothing.
		assertFalse(client.shouldOverrideUrlLoading(news._web, "http://www.edu-portal.example/rrt/news/2"));
		assertNull(nextStarted(main));
		assertTrue(client.shouldOverrideUrlLoading(news._web, "http://www.edu-portal.example/a/b.JPG"));
		Intent image = nextStarted(main);
		assertEquals("image/*", image.getType());
		// A link to another host returns true and is handed to an outside viewer as a VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(news._web, "http://other.example/page"));
		assertEquals("http://other.example/page", nextStarted(main).getDataString());

		// The _face view switches the pager to the user center tab, index 3.
		click(main, R.id._face);
		assertEquals(3, main._fragments.getCurrentItem());
	}
}
