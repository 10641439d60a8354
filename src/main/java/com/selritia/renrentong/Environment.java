/*
 * Serves as a singleton bean for app-wide state and helpers. It persists a Store, made of login
 * flags, portal URLs and app-launcher lists, as Base64 Java serialization in one preference
 * string. It offers click-to-launch for external or internal apps, falling back to a download
 * prompt. It also runs network tasks that report through a Task object. Each execute method marks
 * the task in progress, enqueues a string or file action on Application, and returns at once; the
 * action's onSucceed override completes the task later. The @Background and @UiThread methods rely
 * on the Environment_ subclass for their threading.
 */
package com.selritia.renrentong;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.mellerex.renren.activity.NLScoreActivity;
import cn.mellerex.renren.activity.web.WebActivity;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.action.GetLiveAction;
import com.selritia.renrentong.action.GetSystemTimeAction;
import com.selritia.renrentong.action.GetUrlFileAction;
import com.selritia.renrentong.action.UpdateAction;
import com.selritia.renrentong.activity.LiveActivity_;
import com.selritia.renrentong.callback.Task;
import com.selritia.renrentong.constant.TaskState;
import com.selritia.tbkt_old.activity.audiobooks._AudioBooksActivity;
import com.selritia.tbkt_old.activity.practice._PracticeTabActivity;
import com.selritia.tbkt_old.activity.question._QuestionActivity;
import com.selritia.tbkt_old.activity.teacherprelection._TeacherPrelectionActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.apache.commons.lang3.SerializationUtils;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class Environment {
	/**
	 * Preference storage whose data() string holds the encoded Store.
	 */
	@Pref
	Persistent_ persistent;
	@App
	Application application;

	public Store store;

	@AfterInject
	void onAfterInject() {
		loadStore();
		
		// hasLogin is serialized too but is overwritten here, so the logged-in state survives a
		// restart only when autoLogin was saved as true.
		store.hasLogin = store.autoLogin;
	}

	/**
	 * Store changes persist only through this method. Base64 is written with no padding and no
	 * wrapping, the same flags loadStore decodes with.
	 */
	public void saveStore() {
		StringPrefField data = persistent.data();
		data.put(Base64.encodeToString(
				SerializationUtils.serialize(store),
				Base64.NO_PADDING | Base64.NO_WRAP));
	}

	public void loadStore() {
		try {
			StringPrefField data = persistent.data();
			store = SerializationUtils
					.<Store> deserialize(Base64.decode(data.get(),
							Base64.NO_PADDING | Base64.NO_WRAP));
		} catch (RuntimeException e) {
			// Any RuntimeException while decoding or deserializing, for example absent or
			// unreadable saved data, resets to a default Store.
			store = new Store();
		}
	}

	/**
	 * The asset is opened and decoded on a background thread; only the view update goes to the UI
	 * thread through setImageBitmap.
	 */
	@Background
	public void loadImageFromAssets(String file, ImageView imageView) {
		try {
			InputStream inputStream = application.getAssets().open(file);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			setImageBitmap(imageView, bitmap);
		} catch (IOException ioe) {
			// A missing asset becomes a RuntimeException, which Environment_'s background wrapper
			// hands to the default uncaught handler.
			throw new RuntimeException(ioe);
		}
	}

	@UiThread
	void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Stored whole through Java serialization with no declared serialVersionUID, so a change to
	 * this class's fields can make saved data unreadable, and loadStore then falls back to
	 * defaults.
	 */
	public static class Store implements Serializable {
		public boolean autoLogin = false;
		public boolean hasLogin;

		public String[] eduInfoListUrls = {
				"http://www.edu-portal.example/rrt/mobileIndex",
				"http://www.edu-portal.example/rrt/mNode/" };
		public String[] picSuffixes = { ".jpg", ".gif", ".png" };

		public List<com.selritia.renrentong.model.App> apps = new ArrayList<com.selritia.renrentong.model.App>();
		public List<com.selritia.renrentong.model.App> exts = new ArrayList<com.selritia.renrentong.model.App>();
		public List<com.selritia.renrentong.model.App> courses = new ArrayList<com.selritia.renrentong.model.App>();

		/**
		 * Calls Application_.getInstance(), so a Store can be built only once the application
		 * exists. Entries that point at activities inside this package pass null as their last
		 * argument; entries for other packages pass a download link.
		 */
		public Store() {
			Application application = Application_.getInstance();

			apps.add(new com.selritia.renrentong.model.App("成绩查询", "app_icon/rrt_app_score.png",
					application.getPackageName(), NLScoreActivity.class
							.getName(), null));
			apps.add(new com.selritia.renrentong.model.App("移动办公", "app_icon/rrt_app_oa.png",
					"com.selritia.oa_school",
					"com.selritia.oa_school.activity.system.MainActivity",
					"http://mobile.school-apps.example/OA_bg.apk"));
			apps.add(new com.selritia.renrentong.model.App("教育直播", "app_icon/rrt_app_live.png",
					application.getPackageName(), LiveActivity_.class.getName(),
					null));
			apps.add(new com.selritia.renrentong.model.App("空中家校", "app_icon/rrt_app_parent_school.png",
					application.getPackageName(), WebActivity.class.getName(),
					null));

			exts.add(new com.selritia.renrentong.model.App("翼校通", "app_icon/rrt_app_yxt.png",
					"com.selritia.jxhd.client.yxt2.activity",
					"com.selritia.jxhd.client.yxt.activity.system.MainActivity",
					"http://mobile.school-apps.example/jxpt.apk"));
			exts.add(new com.selritia.renrentong.model.App("幼儿宝", "app_icon/rrt_app_yeb.png",
					"com.selritia.jxhd.client.yeb",
					"com.selritia.jxhd.client.yeb.activity.system.LoginActivity",
					"http://mobile.school-apps.example/jxpt/youer_yxt.apk"));
			exts.add(new com.selritia.renrentong.model.App("中山口语通", "app_icon/rrt_app_ydt.png",
					"air.com.selritia.zskyt", "air.com.selritia.zskyt.AppEntry",
					"http://ydt.school-apps.example/zskyt.apk"));

			courses.add(new com.selritia.renrentong.model.App("同步学", "app_icon/rrt_app_tbx.png",
					application.getPackageName(), _AudioBooksActivity.class
							.getName(), null));
			courses.add(new com.selritia.renrentong.model.App("名师讲",
					"app_icon/rrt_app_msj.png",application.getPackageName(), 
					_TeacherPrelectionActivity.class.getName(), null));
			courses.add(new com.selritia.renrentong.model.App("天天练", "app_icon/rrt_app_ttl.png",
					application.getPackageName(), _PracticeTabActivity.class.getName(), null));
			courses.add(new com.selritia.renrentong.model.App("问作业", "app_icon/rrt_app_wzy.png",
					application.getPackageName(), _QuestionActivity.class.getName(), null));
		}
	}

	/**
	 * This only registers the listener. A click starts an explicit intent built from the package
	 * and class name. The launch_app statistic is sent only if startActivity did not throw.
	 */
	public void launchAppOnClick(final Context context, View view,
			final com.selritia.renrentong.model.App app) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClassName(app.packageName, app.className);
					context.startActivity(intent);
					
					StatService.onEvent(context, "launch_app", app.name);
				} catch (ActivityNotFoundException anfe) {
					// Reached when the package or activity is not installed: the positive button
					// opens app.url with ACTION_VIEW, and the negative button just closes the
					// dialog.
					new AlertDialog.Builder(context)
							.setMessage("应用尚未安装，是否下载？")
							.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											context.startActivity(new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(app.url)));
										}
									}).setNegativeButton("取消", null).show();
				} catch (SecurityException se) {
					// Reached when the target exists but refuses to be started by this app, so
					// there is no download offer, only a notice.
					new AlertDialog.Builder(context)
							.setMessage(
									"应用已经安装，但不允许通过应用超市启动，请联系应用开发者修改应用配置！")
							.show();
				}
			}
		});
	}

	public Task executeUpdateTask(Task task) {
		task.process("正在获取更新信息...");
		application.performStringAction(new UpdateAction(task) {
			@Override
			protected void onSucceed(JSONObject object) throws JSONException {
				super.onSucceed(object);
				// The download link is a fixed host prefix joined to the relative url field in the
				// response.
				this.task.succeed(object.getInt("versionCode"),
						object.getString("nowVersion"), "http://app.edu-portal.example"
								+ object.getString("url"));
			}
		});
		return task;
	}

	public Task executeGetLiveTask(Task task) {
		task.process("正在获取直播地址...");
		application.performStringAction(new GetLiveAction(task) {
			@Override
			protected void onSucceed(JSONObject object) throws JSONException {
				super.onSucceed(object);
				this.task.succeed(object.getString("url"));
			}
		});
		return task;
	}

	public Task executeGetSystemTimeTask(Task task) {
		task.process("正在获取系统时间...");
		application.performStringAction(new GetSystemTimeAction(task) {
			@Override
			protected void onSucceed(JSONObject object) throws JSONException {
				super.onSucceed(object);
				long time = object.getLong("time");
				// The offset is server time minus local time: a server reading of 1500 ms against
				// a local clock of 1000 ms gives +500, so local time plus the offset matches the
				// server's clock at that moment.
				Environment.this.application.serverTimeOffset = time - System.currentTimeMillis();
				this.task.succeed(time);
			}
		});
		return task;
	}

	/**
	 * Blocks a background thread until the latch reaches zero. It then fails the task with null if
	 * any listed task is not SUCCESSFUL, and otherwise succeeds it; an empty collection succeeds
	 * as soon as the latch opens. Counting the latch down is left to the caller.
	 */
	@Background
	public void waitForTasks(Collection<? extends Task> tasks,
			CountDownLatch countDown, Task task) {
		try {
			countDown.await();
			for (Task target : tasks)
				if (target.getState() != TaskState.SUCCESSFUL) {
					task.fail(null);
					return;
				}
			task.succeed();
		} catch (InterruptedException ie) {
			throw new RuntimeException(ie);
		}
	}

	/**
	 * REUSE runs the loop inline when already on the UI thread and otherwise posts it there.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void cancelTasks(Collection<? extends Task> tasks) {
		for (Task task : tasks)
			task.cancel();
	}

	/**
	 * A local copy found by searchImageFile completes the task synchronously, before this method
	 * returns. Otherwise the image is downloaded into the viewing-image file and the task
	 * completes later from onSucceed.
	 */
	public Task executeDownloadImageTask(Context context, String imageUrl, Task task) {
		File file = Utils.searchImageFile(context,
				imageUrl);
		if (file != null) {
			task.succeed(file);
		} else {
			task.process("正在下载图片...");
			Application_
					.getInstance()
					.performFileAction(
							Utils.getViewingImageFile(context,
									imageUrl),
							new GetUrlFileAction(imageUrl, task) {
								@Override
								protected void onSucceed(File file) {
									super.onSucceed(file);
									this.task.succeed(file);
								}
							});
		}
		return task;
	}
}
