/*
 * Checks the app store and course grids: what the tiles open, the download offer, removing and
 * adding apps, and how they persist. The tiles helper reads AppLayout names from a range of grid
 * children, tile finds one tile by its name, and names lists the entries of a stored app list. The
 * second test compares the grid with environment.store after each change. It then destroys the
 * activity and clears the environment singleton, so both lists must be reloaded from storage.
 */
package com.selritia.renrentong.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;
import com.selritia.renrentong.ShellTest;
import com.selritia.renrentong.activity.ExternalAppActivity_;
import com.selritia.renrentong.activity.LiveActivity_;
import com.selritia.renrentong.activity.MainActivity_;
import com.selritia.renrentong.model.App;
import com.selritia.renrentong.view.layout.AppLayout;
import com.selritia.renrentong.view.layout.ExtLayout;

import cn.mellerex.renren.activity.NLScoreActivity;

import com.selritia.tbkt_old.activity.audiobooks._AudioBooksActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStoreFragmentTest extends ShellTest {
	/**
	 * Reads children from index from up to, but not including, index to; every child in that range
	 * must be an AppLayout, or the cast fails.
	 */
	private static List<String> tiles(android.support.v7.widget.GridLayout grid, int from, int to) {
		List<String> names = new ArrayList<String>();
		for (int i = from; i < to; i++)
			names.add(((AppLayout) grid.getChildAt(i))._appName.getText().toString());
		return names;
	}

	/**
	 * Skips children that are not AppLayout and fails with the wanted name when no tile matches
	 * it.
	 */
	private static AppLayout tile(AppStoreFragment store, String name) {
		for (int i = 0; i < store._appContainer.getChildCount(); i++)
			if (store._appContainer.getChildAt(i) instanceof AppLayout
					&& ((AppLayout) store._appContainer.getChildAt(i))._appName.getText().toString().equals(name))
				return (AppLayout) store._appContainer.getChildAt(i);
		throw new AssertionError(name);
	}

	@Test
	public void tilesOpenTheirAppsOrOfferTheDownload() {
		MainActivity_ main = startMain();
		// With checkActivities on, starting an intent that no activity resolves throws, so the
		// tiles must reach activities that are declared.
		shadowOf(main.getApplication()).checkActivities(true);
		click(main, R.id._appStore);
		AppStoreFragment store = (AppStoreFragment) main.fragments[1];
		int columns = store._appContainer.getColumnCount();
		// The first grid row holds columns children that are not app tiles, so the app names are
		// read from index columns to the end, "添加应用" last.
		assertEquals(List.of("成绩查询", "移动办公", "教育直播", "空中家校", "添加应用"),
				tiles(store._appContainer, columns, store._appContainer.getChildCount()));

		tile(store, "成绩查询")._appIcon.performClick();
		assertEquals(NLScoreActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		tile(store, "教育直播")._appIcon.performClick();
		assertEquals(LiveActivity_.class.getName(), nextStarted(main).getComponent().getClassName());

		// This app is not installed, so its tile offers the download instead of opening it.
		tile(store, "移动办公")._appIcon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用尚未安装，是否下载？", shadowOf(dialog).getMessage().toString());
		// Resolution checks are turned off before the confirm, because the download is a bare VIEW
		// intent on a web address that no declared activity handles.
		shadowOf(main.getApplication()).checkActivities(false);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://mobile.school-apps.example/OA_bg.apk", nextStarted(main).getDataString());

		click(main, R.id._appCourse);
		AppCourseFragment courses = (AppCourseFragment) main.fragments[2];
		// The course tab's grid has no leading row, so its first four children are the course
		// tiles, and the first opens the audio book course.
		assertEquals(List.of("同步学", "名师讲", "天天练", "问作业"), tiles(courses._appContainer, 0, 4));
		((AppLayout) courses._appContainer.getChildAt(0))._appIcon.performClick();
		assertEquals(_AudioBooksActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void removedAndAddedAppsKeepGridAndStoreInStepAcrossRestarts() throws Exception {
		ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
		MainActivity_ main = controller.get();
		click(main, R.id._appStore);
		AppStoreFragment store = (AppStoreFragment) main.fragments[1];

		click(main, R.id._modify);
		// In edit mode, clicking a tile removes that app from both the grid and
		// environment.store.apps, with a toast naming it.
		tile(store, "移动办公")._appIcon.performClick();
		assertEquals("已移除应用“移动办公”", ShadowToast.getTextOfLatestToast());
		tile(store, "空中家校")._appIcon.performClick();
		assertEquals(List.of("成绩查询", "教育直播"), names(store.environment.store.apps));
		// Index 4 is the first tile after the leading row here; the two remaining apps come before
		// "添加应用".
		assertEquals(List.of("成绩查询", "教育直播", "添加应用"), tiles(store._appContainer, 4, 7));
		// cancel must return true, since edit mode is still on.
		assertTrue(store.cancel());

		tile(store, "添加应用").performClick();
		// The "add" tile starts the external app list for a result, so the same request intent is
		// replayed into that screen and later answered.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity exts = Robolectric.buildActivity(ExternalAppActivity_.class, request).setup().get();
		android.widget.LinearLayout rows = exts.findViewById(R.id._extContainer);
		// The list starts with five external apps; adding the one at index 3 removes its row,
		// which leaves four.
		assertEquals(5, rows.getChildCount());
		((ExtLayout) rows.getChildAt(3))._addApp.performClick();
		assertEquals("已添加应用“移动办公”", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows.getChildCount());
		click(exts, R.id._back);
		// The result intent that the external list set is handed back to main, which then places
		// the added app just before "添加应用".
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(exts).getResultIntent());
		assertEquals(List.of("成绩查询", "教育直播", "移动办公", "添加应用"), tiles(store._appContainer, 4, 8));

		controller.pause().stop().destroy();
		// newProcess clears the environment singleton, so the restarted activity must read the
		// apps and externals back from storage in the order they were left.
		newProcess();
		store = (AppStoreFragment) startMain().fragments[1];
		assertEquals(List.of("成绩查询", "教育直播", "移动办公"), names(store.environment.store.apps));
		// "空中家校", which was removed and not added back, is now among the external apps, while
		// "移动办公" is not.
		assertEquals(List.of("翼校通", "幼儿宝", "中山口语通", "空中家校"), names(store.environment.store.exts));
	}

	private static List<String> names(List<App> apps) {
		List<String> names = new ArrayList<String>();
		for (App app : apps)
			names.add(app.name);
		return names;
	}
}
