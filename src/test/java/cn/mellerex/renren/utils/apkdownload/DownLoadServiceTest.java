/*
 * Starts the APK download service with a name and a download URL taken from the fake server's
 * version data. It then waits for the service to start an install activity. The test checks that
 * the install intent carries the package MIME type and points at a file holding the bytes the
 * server served.
 */
package cn.mellerex.renren.utils.apkdownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.mellerex.renren.RenrenTest;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.TbktPracticeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest extends RenrenTest {

	@Test
	public void downloadedApkIsInstalled() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class)
				.putExtra("appName", "renren").putExtra("downLoadUrl", TbktPracticeEndpoints.version.getString("appUrl"));
		// The service must be created before startCommand (flags 0, startId 1) hands it the
		// intent.
		Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
		// The download runs asynchronously, so the test waits until an activity has been started
		// before taking it.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the intent's data URI must hold exactly the served content, so it is
		// fully written before install starts.
		assertEquals("APK tbkt_old version 1", FileUtils.readFileToString(new File(install.getData().getPath()), "UTF-8"));
	}
}
