/*
 * App-wide constants: image cache location, database name and version, a timeout value, and
 * signing and key strings.
 */
package cn.mellerex.renren.common;

import android.os.Environment;

/**
 * LConsts
 * 
 * @ClassName: LConsts
 */
public class LConsts {

	/**
	 * IMAGE_CACHE_PATH
	 */
	public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory()
			+ "/renren/image_cache/";

	/**
	 * 默认图片压缩比例
	 */
	public static final int IMAGE_RATE = 1;
	/**
	 * Read by BaseDao; raising it makes onUpgrade drop and recreate the News table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "zs_rrt_database";
	public static final int TIME_OUT = 40000;//超时设置

	/**
	 * 签名数据凭证
	 */
	public static final String MD5_SIGN = "YOUR_MD5_SIGN";
	
	//app地址
	public static final String APP_URL = "app_url";

}
