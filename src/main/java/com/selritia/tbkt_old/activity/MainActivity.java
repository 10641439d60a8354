/*
 * Shows the main screen, opens IWrongActivity from its button, and on creation starts a one-off
 * background thread that posts a login request and logs the raw response. Two private helpers show
 * the other utilities in use. One has DownThread save a PDF into a folder on external storage and
 * print each progress callback. The other has AsyncImageLoader fill an ImageViewProgress sized to
 * a third of the screen height.
 */
package com.selritia.tbkt_old.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.loopj.android.http.RequestParams;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.iwrong.IWrongActivity;
import com.selritia.tbkt_old.util.AsyncImageLoader;
import com.selritia.tbkt_old.util.down.DownThread;
import com.selritia.tbkt_old.util.http.HttpClientUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ImageViewProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		findViewById(R.id.btn_iwrong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,IWrongActivity.class));				
			}
		});
		
		activity = this;
		
		
		// The post runs on its own thread because HttpClientUtil.post hands back the response body
		// as its return value, and Android forbids network calls on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Param> paramList = new ArrayList<Param>();
				paramList.add(new Param("Account", "demo_user"));
				paramList.add(new Param("Password", "YOUR_PASSWORD"));
				paramList.add(new Param("CMD", "10001"));
				RequestParams params = new RequestParams();
				// The whole parameter list is serialized into one JSON string and sent under the
				// single form field request, not as separate form fields.
				params.put("request", FastJsonUtil.toJSONString(paramList));
				String response = HttpClientUtil.post("http://203.0.113.10/jxpt_alpha/Mobile/Login.ashx",params);
				Log.i("AAA", response);

			}
		}).start();
		
		
	}

	private void DownThread() {
		String urlString = "http://192.168.8.180:8081/api/resource/pdf/group1/M01/00/00/wKgI_FPyy_CIZUaGAAagLEFGL2wAAAALAP5Vf4ABqBE985.pdf";
		// Files go into a tbkt_pdf folder at the root of external storage, and fileName repeats
		// the URL's last path segment so the saved file keeps the server's name.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "tbkt_pdf";
		String fileName = "wKgI_FPyy_CIZUaGAAagLEFGL2wAAAALAP5Vf4ABqBE985.pdf";

		DownThread downUtil = DownThread.getInstance();
		// The listener gets the file name and a progress value on each update and only prints
		// them.
		downUtil.down(urlString, dir, fileName, new DownThread.OnStateListener() {

			@Override
			public void OnState(String fileName, int progress) {
				System.out.println("fileName:" + fileName + "  progress:"+ progress);
			}
		});
	}

	private void AsyncImageLoader() {
		ImageViewProgress img = (ImageViewProgress) findViewById(R.id.iv_image);
		// The view's height is set to one third of AsyncImageLoader.screenHeight before loading,
		// and the same value is passed to load, so on a 1920-pixel screen both are 640.
		img.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
		AsyncImageLoader.load(img, "http://192.168.8.43:8081/api/editor/image/group1/M01/00/00/wKgI_FPGHhKIesbNAABIBtaltfcAAAACgNimoUAAEge095.jpg", AsyncImageLoader.screenHeight / 3, false);
	}
}
