/*
 * Holds process-wide settings: fixed flags and keys, a storage root, and mutable service
 * addresses. The data-service layer reads loginUrl and baseUrl every time it builds a URL, so
 * assigning either one affects every later request. A static block fills a table from platform key
 * to portal base address when the class loads.
 */
package com.selritia.tbkt_old.config;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class AppConfig
{
	/** 是否为开发状态 */
	public static final boolean isDeveloping = true;

	/** 软件更新地址(含版本号) */
	public static final String UpdateURL = "";

	/**
	 * Evaluated once, when the class is first loaded: the external storage root plus a "tbkt_old"
	 * folder, ending with a separator so file names can be appended directly.
	 */
	public static final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tbkt_old" + File.separator;

	public static final String CONFIG = "config";

	public static final String CONFIG_KEY_ERROE2TIMES = "error2Times";

	/**
	 * 新版系统登录模块地址(可通过配置)
	 */
	public static String loginUrl = "http://203.0.113.16/jxpt/Mobile/";

	/**
	 * 数据服务基地址(可通过配置)
	 */
	public static String baseUrl = "http://api.service-hub.example/api";

	/** 页大小 */
	public static int pageSize = 20;

	/** 引导图记录标识 */
	public static final String CONFIG_KEY_GUIDE = "guide_";

	/** API验证码 */
	public static String appKey = "YOUR_APP_KEY";

	/** 平台地址映射 */
	public static HashMap<String, String> platformKeys = new HashMap<String, String>();
	/**
	 * Runs at class load, so the table is full before any code can read it; each key is a short
	 * platform name and each value is a base address ending in a slash.
	 */
	static 
	{
		platformKeys.put("alpha", "http://203.0.113.16/jxpt_alpha/");
		platformKeys.put("cspt", "http://203.0.113.16/jxpt/");
		platformKeys.put("jzpt", "http://203.0.113.17/yxt/");
		platformKeys.put("zhuhai", "http://portal-a.example/");
		platformKeys.put("jiangmen", "http://portal-b.example/");
		platformKeys.put("guangdong", "http://portal-c.example/");
		platformKeys.put("szyxybj", "http://portal-d.example/");
		platformKeys.put("guangxi", "http://portal-e.example/");
		platformKeys.put("guizhou", "http://203.0.113.98/");
		platformKeys.put("hainan", "http://portal-f.example/");
		platformKeys.put("hebei", "http://portal-g.example/");
		platformKeys.put("hubei", "http://portal-h.example/");
		platformKeys.put("hunan", "http://portal-i.example/");
		platformKeys.put("jiangsu", "http://portal-j.example/");
		platformKeys.put("shanxi", "http://portal-k.example/");
		platformKeys.put("shanghai", "http://portal-l.example/");
		platformKeys.put("shfd", "http://portal-l.example/jxpt_shfd/");
		platformKeys.put("sichuan", "http://portal-m.example/");
		platformKeys.put("scrrt", "http://portal-n.example/");
		platformKeys.put("yunnan", "http://portal-o.example/");
	}
}
