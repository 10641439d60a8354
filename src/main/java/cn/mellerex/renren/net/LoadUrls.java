/*
 * Holds endpoint address constants for the app's HTTP calls. Each one is built by joining a host
 * prefix to a service path, so changing a prefix moves every endpoint derived from it. For
 * example, URL_GET_SCHOOLS is SERVER_ADDRESS, then MAIN, then the school lookup path. Account
 * calls, score queries, announcements and news each use separate hosts.
 */
package cn.mellerex.renren.net;

/**
 * 数据获取的链接的类
 *
 */
public class LoadUrls {
 	/**
 	 * Path prefixes: MAIN is joined to SERVER_ADDRESS to form URL, and UA_MAIN is joined to the
 	 * account host to form UA_URL.
 	 */
 	public static final String MAIN = "/eip-platform-openapi-server/rest";
	public static final String UA_MAIN = "/eip-rrt-openapi-server/rest"; // UA接口
	public static final String SERVER_ADDRESS = "http://203.0.113.10";// 服务器地址
	/**
	 * Most course and school endpoints below append their paths to URL.
	 */
	public static final String URL = SERVER_ADDRESS+MAIN;
	/**
	 * UA_URL names a separate host with an explicit port, so the UA_* account calls and
	 * HIGHSCHOOL_SCORE go to a different server than URL.
	 */
	public static final String UA_URL = "http://203.0.113.20:8080"+UA_MAIN;
	/**
	 * This and USER_HIGH_SCORE use SERVER_ADDRESS with the same service path that URL_RENREN
	 * holds, not URL.
	 */
	public static final String USER_JUNIOR_SCORE = SERVER_ADDRESS+"/young-platform-openapi-server/rest/user/exam/score/query_junior_exam_score";//用户查询初中成绩
	public static final String HIGHSCHOOL_SCORE = UA_URL+ "/rrt/qr/query_results";//成绩查询
	public static final String URL_GET_SCHOOLS = URL+"/user/get_school_by_area";//获取学校
	public static final String URL_GET_SCHOOL_INFO = URL+"/user/get_school_data_ext";//获取本人学籍信息
	public static final String USER_HIGH_SCORE = SERVER_ADDRESS+"/young-platform-openapi-server/rest/user/exam/score/get_user_score";//用户查询高中成绩
	public static final String VIDEO_COURSE_LIST = URL+ "/course/list_course"; // 获取课程列表
	/**
	 * Same path as VIDEO_COURSE_LIST with a "/v2" suffix, under the same URL prefix.
	 */
	public static final String VIDEO_COURSE_LIST_V2 = URL+ "/course/list_course/v2"; // 获取课程列表
	public static final String VIDEO_COURSE_DETAIL = URL+"/course/get_course"; // 获取视频课程详情
	public static final String VIDEO_RECOMMEND_COURSE = URL+"/course/list_recommend_course"; // 获取推荐课程
	public static final String URL_LOAD_INTRO_COURSE = URL+"/course/index"; // 获取精品课程
	
	public static final String URL_RENREN = SERVER_ADDRESS +"/young-platform-openapi-server/rest";
	
	public static final String UA_REGISTER = UA_URL+"/rrt/ua/register"; // 注册
	public static final String UA_LOGIN = UA_URL+"/rrt/ua/login"; // 登录
	public static final String UA_MODIFY_ACCOUNT = UA_URL+"/rrt/ua/modify_account"; // 修改用户
	public static final String UA_MODIFY_PASSWD = UA_URL+"/rrt/ua/modify_passwd"; // 修改密码
	public static final String UA_ACCOUNT_INFO = UA_URL+"/rrt/ua/account_info"; // 获取用户信息
	public static final String UA_RESET_PASSWD = UA_URL+"/rrt/ua/apply_resetpasswd"; // 重置密码
	public static final String UA_ACTIVE_EMAIL = UA_URL+"/rrt/ua/re_activemail";// 重新发送激活邮件
	
	// 教育部视频
	public static final String URL_EDU_VIDEO = "http://v.school-portal.example/res/video.do";//教育部资源
	
	//人人通
	public static final String URL_RENREN_VIDEO_LIST = "http://v.school-portal.example/res/video.do";//人人资源列表
 
	// 公告
	public static final String NL_BASE_URL = "http://app.school-portal.example";
	public static final String NL_SCORE_SEARCH = NL_BASE_URL + "/RrtScoreApi/search.do";// 高考成绩查询
	public static final String NL_GET_EXAMINFO = NL_BASE_URL + "/RrtExamInfoApi/getExamInfo.do"; // 高考公告获取
	/**
	 * Ends with a slash, so callers append the announcement identifier directly.
	 */
	public static final String NL_BASE_SHARE_ANNOUNCE = NL_BASE_URL + "/rrt/v/";// 分享公告路径
	/**
	 * Ends with the query parameter name and "=", so the announcement id is appended directly to
	 * form the request.
	 */
	public static final String NL_BASE_GET_ANNOUNCE = NL_BASE_URL + "/RrtAnnounceApi/view.do?announceId="; // 获取公告路径
	public static final String NL_GET_MENU_INFO = NL_BASE_URL + "/rrt/html/json/main-ad.json";// 获取广告
	// 教育资讯和公告
	public static final String URL_NEWS = "http://203.0.113.30/gzdx/getNewsList.do";
	/**
	 * The same string as URL_SCHOOL_DETAIL, so news and school detail requests go to one endpoint.
	 */
	public static final String URL_NEWS_DETAIL = "http://203.0.113.30/gzdx/getData.do";
	public static final String URL_BULLETIN = "http://www.school-portal.example/int/getList.do";
	public static final String URL_BULLETIN_DETAIL = "http://www.school-portal.example/int/getData.do";
	// 学校/学习榜样
	public static final String URL_SCHOOL = "http://203.0.113.30/gzdx/getList.do";
	public static final String URL_SCHOOL_DETAIL = "http://203.0.113.30/gzdx/getData.do";
}
