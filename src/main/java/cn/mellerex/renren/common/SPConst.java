/*
 * Names for the shared preference file and the keys stored in it, covering login, user, school,
 * score query, input history, version check and news counts.
 */
package cn.mellerex.renren.common;

/**
 * SPConst 配置文件
 * 
 * @ClassName: SPConst
 */
public class SPConst {
	/**
	 * 配置文件名称
	 */
	public static final String SHARED_PREFERENCE_NAME = "ZS_RENREN_SP";

	/**
	 * youxin appid
	 */
	public static final String YX_APPID = "YOUR_YX_APPID";

	/**
	 * 配置文件相关key列表
	 */
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String ISREMEMPWD = "isremempwd";
	public static final String ISAUTOLOGIN = "isautologin";
	public static final String IS_LOGIN = "is_login";
	public static final String USER_NAME = "user_name";
	public static final String USER_MOBILE = "user_mobile";
	public static final String SCHOOL_ID = "school_id";
	/**
	 * The stored key is "videos_id", not "video_id"; changing any of these strings leaves values
	 * already saved under the old key unreadable.
	 */
	public static final String VIDEO_ID = "videos_id";
	public static final String TOKEN  = "token";

	public static final String SCORE_QUERY_TYPE = "score_query_type";
	public static final String SCORE_QUERY_STU_NUM = "score_query_stu_num";
	public static final String SCORE_QUERY_NUM = "score_query_num";
	public static final String SCORE_QUERY_PHONE = "score_query_phone";

	/**
	 * ACCOUNT_INPUT_HISTORY and EXAMNO_INPUT_HISTORY are separate keys, so account and exam number
	 * histories are stored apart.
	 */
	public static final String ACCOUNT_INPUT_HISTORY = "account_input_history";
	public static final String EXAMNO_INPUT_HISTORY = "examno_input_history";
	
	public static final String CLIENT_DOWNLOAD_URL = "client_download_url";
	public static final String LAST_VERSION_CODE = "last_version_code";
	
	/**
	 * Unlike its neighbours, this holds a full web address rather than a key name.
	 */
	public static final String DEFAULT_APP_URL = "http://www.appchina.com/app/cn.mellerex.renren/";
	
	public static final String AREA_CODE = "area_code";
	
	public static final String NEWS_SIZE = "news_size";
	public static final String BULLETIN_SIZE = "bulletin_size";
	public static final String SCHOOL_SIZE = "school_size";
	public static final String TOTAL_SIZE = "total_size";
	public static final String NEWS_ID = "news_id";
}
