/*
 * Wraps an Activity to check whether a package is installed and whether an APK of an expected size
 * already exists at the download path. That path is the external storage root when storage is
 * mounted, or the activity's files directory otherwise, followed by the name and ".apk".
 */
package cn.mellerex.renren.utils.apkdownload;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloadApkHelper 
{
	private final String TAG = "DownloadApkHelper";
	
	private Activity activity = null;
	
	public DownloadApkHelper(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 判断应用是否安装
	 */
	public boolean isApkInstall(String packageName)
	{
		boolean installed = false;
		try
		{
			PackageManager mPackageManager = activity.getPackageManager();
			// getPackageInfo throws NameNotFoundException for a package that is not installed; the
			// catch then leaves installed false.
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES|PackageManager.GET_RECEIVERS);
			if(mPackageInfo!=null)
			{
				installed = true;
			}
			else
			{
				installed = false;
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage(), e);
		}
		return installed;
	}
	
	/**
	 * 下载应用的保存地址
	 * 默认保存至外部存储器，若无外部存储器，则保存至应用内部存储区域
	 */
	public String getDownloadDir()
	{
		// Only the MEDIA_MOUNTED state counts as usable external storage; for example, read-only
		// mounted storage falls back to internal files.
		boolean bSdcardExist	= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		String downloadDir = "";
		if(bSdcardExist)
		{
			downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			downloadDir = activity.getFilesDir().getAbsolutePath();
		}

		return downloadDir;
	}
	
	public String getDownloadPath(String apkName)
	{
		StringBuilder pathSb = new StringBuilder();
		
		pathSb.append(getDownloadDir());
		pathSb.append(File.separator);
		pathSb.append(apkName);
		pathSb.append(".apk");
		
		return pathSb.toString();
	}
	
	/**
	 * 判断应用是否已经从远程服务器下载过了
	 */
	public boolean isApkDownloadBefore(String apkName, long apkSize)
	{
		String apkPath = getDownloadPath(apkName);
		
		File apkFile = new File(apkPath);
		// The size must match exactly; for example, a partial file of 3,000 bytes against an
		// expected 5,000 returns false.
		return apkFile.exists() && apkFile.isFile() && (apkFile.length()==apkSize);
	}
}
