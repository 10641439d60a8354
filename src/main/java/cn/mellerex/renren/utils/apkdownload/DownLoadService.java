/*
 * Downloads an APK for each start request on an AsyncTask, shows the progress in a notification
 * and opens the package installer when the download succeeds. onPreExecute opens a temporary file
 * in the app's files directory and posts the notification. doInBackground streams the response
 * into the file and renames it with an .apk suffix, onProgressUpdate redraws the notification, and
 * onPostExecute installs the file and tidies up. The static serviceSet holds the ids of downloads
 * in flight: a request whose id is already present is ignored, and the service stops itself once
 * the set empties.
 */
package cn.mellerex.renren.utils.apkdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.mellerex.renren.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashSet;

public class DownLoadService extends Service {
	private static final String TAG = "DownLoadService";
	/**
	 * Static, so it outlives a single service instance within the process. It is shared by every
	 * task, and each id doubles as that task's notification id.
	 */
	public static HashSet<Integer> serviceSet = new HashSet<Integer>();
	/**
	 * Formats a fraction as a percentage with one decimal; for example 0.4567 becomes "45.7%".
	 */
	private DecimalFormat decFormat = new DecimalFormat("0.0%");
	

	public static void clearDownLoadNotice() {
	}
	
	/**
	 * 根据传入的应用名称和下载链接启动下载任务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent carries no download details, so nothing is started.
		if(null == intent){
			return super.onStartCommand(new Intent(), flags, startId);
		}
		String appName = intent.getStringExtra("appName");
		String downLoadUrl = intent.getStringExtra("downLoadUrl");
		// Requests without a serviceId all fall back to 100, so they share one slot in serviceSet
		// and one notification.
		final int serviceId = intent.getIntExtra("serviceId",100);
		Log.i(TAG, "serviceId = " + serviceId);
		// With either extra missing, only a toast is shown and no task starts.
		if(appName == null || downLoadUrl == null){
			Log.i(TAG, "appName == null ||downLoadUrl == null ");
			Toast.makeText(DownLoadService.this, appName + "应用下载失败", Toast.LENGTH_LONG).show();
			return super.onStartCommand(intent, flags, startId);
			
		}
		if(serviceSet.size() != 0 && serviceSet.contains(serviceId)){
			//取消此次下载服务
			Log.i(TAG, "" + appName + "应用，取消服务");
		} else {
			//应用部分，放置到异步加载类中
			serviceSet.add(serviceId);
			DownloadHelperAsyncTask downloadHelper = new DownloadHelperAsyncTask(appName, downLoadUrl, serviceId);
			downloadHelper.execute();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients can only start this service, not bind to it.
		return null;
	}

    private class DownloadHelperAsyncTask extends AsyncTask<Integer, Integer, String> {
        /*
         * 下载文件存储地址
         */
        private String downloadPath;
        /**
         * The same path as downloadPath without ".apk". Data goes here first and is renamed only
         * after the stream has finished.
         */
        private String tempDownloadPath;
        

        /**
         * Opened in onPreExecute, then closed and set to null in downloadUpdateFile's finally
         * block.
         */
        public FileOutputStream fileOutputStream = null;
        private Intent updateIntent = null;
        private PendingIntent updatePendingIntent = null;

        /*
         * 系统通知
         */
        private NotificationManager updateNotificationManager = null;
        private Notification updateNotification = null;

        /*
         * 系统通知视图
         */
        private RemoteViews rViews;
        /**
         * Running total of bytes written; it is the value passed to publishProgress.
         */
        private int downloadSize = 0;
        /**
         * Taken from Content-Length, which is -1 when the server does not send it. It serves as
         * both the percentage denominator and the progress bar maximum.
         */
        private int appSize;
        private long currentSize = 0;
        private String appName;
        private String downLoadUrl;
        /**
         * Holds the service id; it keys both the notification and the entry in serviceSet.
         */
        private int notification_id;

        public DownloadHelperAsyncTask(String appName, String downLoadUrl, int serviceId) {
            Log.i(TAG, "new DownloadHelperAsyncTask()");
            this.appName = appName;
            this.downLoadUrl = downLoadUrl;
            this.notification_id = serviceId;
        }

        @Override
        protected void onPreExecute() {                 //执行前的准备工作
            Log.i(TAG, "");
            File tempFile;
            try {
                tempDownloadPath = getFilesDir().getPath() + File.separator + appName;
                downloadPath = tempDownloadPath + ".apk";
                tempFile = new File(tempDownloadPath);
                // If the file cannot be opened, fileOutputStream stays null and
                // prepareNotification is skipped, leaving the notification fields null.
                fileOutputStream = new FileOutputStream(tempFile);      //创建文件输出流
                prepareNotification();                  //准备通知栏
            } catch (FileNotFoundException e) {
                Log.e(TAG, TAG, e);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            Log.i(TAG, "" + appName + "");
            String result = null;
            try {
                // A positive return is the length of the renamed .apk, so a zero-length file or a
                // failed rename counts as failure.
                if (downloadUpdateFile(downLoadUrl) > 0) {
                    Log.i(TAG, appName + "应用下载完成");
                    // On success the id leaves serviceSet here, on the worker thread, so
                    // onPostExecute does not cancel the notification a second time.
                    updateNotificationManager.cancel(notification_id);
                    serviceSet.remove(notification_id);
                    result = downloadPath;
                }
            } catch (Exception e) {
            	Log.e(TAG, TAG, e);
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the byte count; for example 2,000,000 of 4,000,000 bytes shows 50.0%
            // and sets the bar to half.
            int downloadPercent = values[0];
            rViews.setTextViewText(R.id.txt_progress, "正在下载 ：" + decFormat.format(downloadPercent * 1.0f / appSize));
            rViews.setProgressBar(R.id.pbar, appSize, downloadPercent, false);
            updateNotification.contentView = rViews;        //设置通知视图    
            if (values[0] == appSize) {
                // When the published count equals the full size, the notification becomes
                // dismissable on tap and plays the default sound.
                updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                updateNotification.defaults = Notification.DEFAULT_SOUND;
            }
            updateNotification.contentIntent = updatePendingIntent;
            updateNotificationManager.notify(notification_id, updateNotification);      //发送通知
        }

        @Override
        protected void onPostExecute(String result) {           //下载完成后
            Log.i(TAG, "onPostExecute()");
            // A null result means the download or the rename failed, so no install is attempted.
            if (result != null) {
                installApk(result);
            }
            /* 
            * 若service还包含此notify
            */
           if (serviceSet.contains(notification_id)) {
           		updateNotificationManager.cancel(notification_id);
                serviceSet.remove(notification_id);
           }
            // Other downloads keep the service alive; the last task to finish stops it.
            if (serviceSet.size() == 0) {
            	stopSelf();
            }
            
        }

        private boolean isDownLoadBefore(){
        	return false;
        }

        private void prepareNotification() {
            Log.i(TAG, "prepareNotification()");
            updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            updateNotification = new Notification(R.drawable.notify_download_icon, appName, System.currentTimeMillis());
            rViews = new RemoteViews(getPackageName(), R.layout.notify_download_layout);
            rViews.setImageViewResource(R.id.img_icon, R.drawable.notify_download_icon);
            updateNotification.contentView = rViews;
            updatePendingIntent = PendingIntent.getActivity(DownLoadService.this, 0, new Intent(), 0);
            updateNotification.contentIntent = updatePendingIntent;
            // Later notify calls reuse notification_id, so they replace this notification rather
            // than adding more.
            updateNotificationManager.notify(notification_id, updateNotification);
        }

        private long downloadUpdateFile(String downloadUrl) throws Exception {
            long totalSize = 0;

            HttpURLConnection httpConnection = null;
            InputStream is = null;

            try {
                URL url = new URL(downloadUrl);
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
                // A Range header is sent only when currentSize is positive, so the server can
                // resume from that byte offset.
                if (currentSize > 0) {
                    httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
                }
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(20000);
                // Reading the content length opens the connection, so the timeouts must already be
                // set by this point.
                appSize = httpConnection.getContentLength();
                if(isDownLoadBefore()) {
                	totalSize = appSize;
                	return totalSize;
                }

                // Only 404 is rejected explicitly. For other error statuses, getInputStream throws
                // an IOException, which is handled by the same catch.
                if (httpConnection.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                is = httpConnection.getInputStream();
                byte buffer[] = new byte[4096];
                int readsize = 0;
                long percentTime = System.currentTimeMillis();

                while ((readsize = is.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, readsize);        //写入文件
                    downloadSize += readsize;
                    // Throttles progress updates to about one per second, so the notification is
                    // not redrawn for every 4 KB buffer.
                    if (System.currentTimeMillis() - percentTime > 1000) {
                        percentTime = System.currentTimeMillis();
                        publishProgress(downloadSize);      //更新进度条
                    }
                }
            } catch (Exception e) {
            	Log.e(TAG, TAG, e);
                Log.i(TAG, "下载出现异常 downloadUpdateFile()");
                // Rethrown after logging; the finally block still closes everything, and
                // doInBackground turns the failure into a null result.
                throw e;
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                // Setting the field to null after closing means a stream closed here is never
                // written to again.
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileOutputStream = null;
                }
            }

            File tempFile = new File(tempDownloadPath);
            File appFile = new File(downloadPath);

            if (tempFile.exists()) {
                // renameTo returns false on failure, giving 0, which doInBackground treats as
                // failure.
                if (tempFile.renameTo(appFile)) {
                    totalSize = appFile.length();
                } else {
                    totalSize = 0;
                }
            } else {
                totalSize = 0;
            }

            return totalSize;
        }

        public void installApk(String fileName) {
            Log.i(TAG, "");
            Uri uri = Uri.fromFile(new File(fileName));     //将文件路径转换为URI
            Intent install = new Intent(Intent.ACTION_VIEW);
            // The activity is started from a Service context, which needs FLAG_ACTIVITY_NEW_TASK
            // because there is no calling activity task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(install);
        }

    }

}
