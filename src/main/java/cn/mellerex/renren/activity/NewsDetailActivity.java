/*
 * Shows one news item (title, author, publish time and an HTML body in a WebView) from a News
 * passed in the starting intent. onCreate builds the views, then refreshNews renders the item.
 * loadNews can instead request an item by id; the handler parses the reply and passes it back into
 * refreshNews. Links clicked in the body open in the same WebView, so the back key first walks
 * that WebView's history before closing the screen.
 */
package cn.mellerex.renren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 新闻明细浏览子页面
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "NewsDetailActivity";

	public static final String TYPE_SCHOOL = "1001";
	public static final String TYPE_BULLETIN = "1002";
	public static final String TYPE_NEWS = "1003";

	// view
	private TextView vNewsTitle;
	private TextView vNewsDate;
	private TextView vNewsAuthor;
	private TextView vTitle;
	private TextView vLink;
	private WebView mWebView;
	private ImageButton vBack;
	private List<News> newsList;
	private News news;
	private ProgressBar vProgress;
	private String currentNewsId;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);
		initUI();
		news = (News) getIntent().getSerializableExtra("news");
		currentNewsId = getIntent().getStringExtra("newsId");
		refreshNews(news);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	public void initUI() {
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("查看内容");
		vBack = (ImageButton) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vLink = (TextView) findViewById(R.id.tv_link);
		vLink.setOnClickListener(this);
		vLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		vLink.getPaint().setAntiAlias(true);// 去除锯齿
		
		 vProgress = (ProgressBar) findViewById(R.id.progress);
		 vNewsTitle = (TextView) findViewById(R.id.tv_news_title);
		 vNewsAuthor = (TextView) findViewById(R.id.tv_author);
		 vNewsDate = (TextView) findViewById(R.id.tv_date);
		 mWebView = (WebView) findViewById(R.id.web);
		mWebView.getSettings().setSupportZoom(true);
		// 根据不同的屏幕密度设置WebView显示比例
		int density = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Densities other than low, medium and high, such as extra-high, match no case and keep
		// MEDIUM.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		mWebView.getSettings().setDefaultZoom(zoomDensity);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 使WebView支持JavaScript功能
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 显示页面加载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			// The bar is hidden only when a page reports exactly 100 and shown again for any lower
			// value, so each new page load brings it back.
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				vProgress.setProgress(newProgress);
				if (newProgress == 100) {
					vProgress.setVisibility(View.GONE);
				} else {
					vProgress.setVisibility(View.VISIBLE);
				}
			}
		});
		// 强制Webview在自身控件中加载所点击的链接
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_link:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// refreshNews makes vLink visible when the item has a non-empty URL, and the click
			// hands that URL to whatever app handles ACTION_VIEW.
			intent.setData(Uri.parse(news.getUrl()));
			startActivity(intent);
			break;

		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	// 加载新闻
	public void loadNews(String id, String url) {
	    // 首次显示的时候，加上 进度条
	    showProgressDialog("正在加载内容...");
	    // The id is sent as "newsId"; DataLoad answers through handler with LOAD_DATA_SUCCESS or
	    // LOAD_DATA_FAIL, and the handler dismisses the dialog shown above.
	    AjaxParams params = new AjaxParams();
	    params.put("newsId", id);
	    DataLoad.loadRenRenData(NewsDetailActivity.this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL, params, url);
	}

	// 刷新新闻
	public void refreshNews(News news) {
		if (news != null) {
		    // An item with empty content closes the screen after a toast, so no empty page is
		    // shown.
		    if (Utils.isEmpty(news.getContent())) {
		    	showToast("暂无此新闻的明细信息!");
		    	finish();
		    } else {
		        vNewsTitle.setText(Html.fromHtml(news.getTitle()));
		        vNewsAuthor.setText(Html.fromHtml(news.getAuthor()));
		        // getDateL is multiplied by 1000L into the milliseconds Date expects, e.g. 60
		        // becomes 60000.
		        vNewsDate.setText("发布于:" + Utils.LONG_DATE_FORMATER.format(new Date(news.getDateL() * 1000L)));
		        if (!Utils.isEmpty(news.getUrl())) {
		            vLink.setVisibility(View.VISIBLE);
		        }
		        // 引入样式表后拼装正文html
		        String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/pygments.css\" type=\"text/css\"/>";
		        String format = "<html><head>";
		        format += css;
		        format += "</head><body>";
		        format += "<p>" + news.getContent() + "</p></body></html>";
                try {
                    // Only a literal "img{}" in the content is filled in, with a width from px2dip
                    // of the screen width, for example 345 on a 1080-pixel screen at density 3.0.
                    format = format.replace("img{}", "img{width:" + px2dip(NewsDetailActivity.this, AppApplication.screenWidth) + "}");

                    // The order matters: "&nbsp;" is replaced with two spaces first, then any
                    // remaining "nbsp;" with one space, and finally every "&amp;" is removed.
                    format = format.replaceAll("&nbsp;", "  ");// 解决截取到html里面的&nbsp;字符乱码问题

                    // 处理部分控件的特殊显示 如：html时显示“nbsp;”
                    format = format.replaceAll("nbsp;", " ");
                    format = format.replaceAll("&amp;", "");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw, true);
                    e1.printStackTrace(pw);
                    System.out.println("报错:" + sw.toString());
                }
		        mWebView.loadDataWithBaseURL(null, format, "text/html", "utf-8", null);
				// Download links in the body are not fetched in the WebView; their URL is passed
				// to an outside app through ACTION_VIEW.
				mWebView.setDownloadListener(new DownloadListener() {
					public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
		    }
		} else {
		    showToast("新闻明细存在异常");
		    vNewsTitle.setText("");
		    vNewsAuthor.setText("");
            vNewsDate.setText("");
		}
	}
	 /**
	  * Divides pixels by the display density, adds 0.5 and truncates, then subtracts 15: 1080 px
	  * at density 3.0 gives 360.5, truncated to 360, returning 345.
	  */
	 public static int px2dip(Context context, float pxValue) {  
	        float scale = context.getResources().getDisplayMetrics().density;  
	        System.out.println("------"+((pxValue / scale + 0.5f)-15)); 
	        return (int) (pxValue / scale + 0.5f)-15;  
	    }  

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back with WebView history steps back one page and consumes the key. Back without history
		// finishes the activity. Any other key goes to the default handling.
		boolean returnValue = true;
		if (mWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
			returnValue = true;
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			NewsDetailActivity.this.finish();
			returnValue = false;
		} else {
			returnValue = super.onKeyDown(keyCoder, event);
		}
		return returnValue;
	}

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
            case DataLoad.LOAD_DATA_SUCCESS:
                JSONObject jsonData = (JSONObject) msg.obj;
                // The reply is turned into a News and rendered, which may itself finish the screen
                // if its content is empty.
                news = DataHandle.json2News(jsonData);
                refreshNews(news);
                break;
            // NO_NETWORK only shows a toast and leaves the screen open, unlike LOAD_DATA_FAIL.
            case DataLoad.NO_NETWORK:
                showToast("网络未连接");
                break;
            case DataLoad.LOAD_DATA_FAIL:
                showToast("获取内容异常");
                finish();
                break;
            }
        }
    };
}
