/*
 * Shows a web page inside the app. The title bar takes the "title" extra, or the app name when
 * that extra is null or blank, and the WebView loads the "url" extra. A progress bar follows
 * loading and hides at 100 percent. With an empty URL nothing loads and a toast says so. The back
 * key steps back through the page history before it leaves the screen.
 */
package cn.mellerex.renren.activity.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.mellerex.renren.R;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.utils.Utils;

/**
 * A web page in the app: the "url" extra is loaded, the "title" extra named in the title bar.
 */
public class WebActivity extends BaseActivity {
	protected WebView mWebView;
	private ProgressBar vProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("title");
		vTitle.setText(Utils.isEmpty(title) ? getString(R.string.app_name) : title);
		vProgress = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
		// outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				vProgress.setProgress(newProgress);
				vProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		String url = getIntent().getStringExtra("url");
		if (Utils.isEmpty(url)) {
			vProgress.setVisibility(View.GONE);
			showToast("暂无可浏览的页面");
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
