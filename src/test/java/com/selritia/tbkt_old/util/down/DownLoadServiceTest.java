/*
 * Tests the update path: with appVer raised to 2, IWrongActivity shows an update dialog whose
 * message contains "自助组卷". Confirming it starts DownLoadService with serviceId 2. Running that
 * service then starts an installer intent whose file holds the version 2 package text. The finally
 * block puts appVer back to 1, because the static version object is shared by the other tests.
 */
package com.selritia.tbkt_old.util.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.activity.iwrong.IWrongActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import server.StandInServer;
import server.TbktPracticeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		StandInServer.start();
		TbktPracticeEndpoints.version.put("appVer", 2);
		try {
			final IWrongActivity activity = Robolectric.buildActivity(IWrongActivity.class).setup().get();
			Courses.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("自助组卷"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Courses.waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
			Intent start = shadowOf(activity).getNextStartedService();
			assertEquals(2, start.getIntExtra("serviceId", 0));

			// Robolectric only records started services, so the service is built and given one
			// start command (flags 0, startId 1).
			Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
			Courses.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Reads the downloaded file through the path of the installer intent's data URI.
			assertEquals("APK tbkt_old version 2", FileUtils.readFileToString(new File(install.getData().getPath()), "UTF-8"));
		} finally {
			TbktPracticeEndpoints.version.put("appVer", 1);
		}
	}
}
