/*
 * Service paths, meant to be appended to a site address chosen at run time, plus the SOAP target
 * namespace, a validation address, fields for the logged-in user's session, and display labels for
 * secrecy, urgency and importance levels.
 */
package peb.net.ctop.util;

public class URLStore {
	// 登录验证页面地址
	public static String LOGIN_CHECK_URL = "/services/LoginCheck";
	// E-MAIL地址
	public static final String EMAIL_URL = "/services/email";
	// 离线表单下载地址
	public static final String FORMS_URL = "/services/forms";
	// 电子公告地址
	public static final String NOTICE_URL = "/services/notice";
	// 规章制度
	public static final String RULES_URL = "/services/rules";
	// 公文共享
	public static final String SHAREDOCS_URL = "/services/sharedocs";
	// 公文处理--签收
	public static final String RFILE_URL = "/services/rfile";
	// 公文处理--草稿箱
	public static final String SFILE_URL = "/services/sfile";
	// 公文处理--已办件
	public static final String CFILE_URL = "/services/cfile";
	// 新闻中心
	public static final String NEWS_URL = "/services/news";
	//验证版完成检测地址
	public static final String VALIDATION_URL = "http://api.checkhost.example/Diets/api/checkURL.jsp";
	//server site目标命名空间
	public static final String TARGET_NAMESPACE = "http://webservice.ctop.cn";
	//check url for test
	public static final String CHECK_URL = "/services/checkConnect";
	
	/**
	 * Mutable and shared by the whole app; set at run time and read by getSoap when it builds the
	 * namespace.
	 */
	public static String SITEADDRESS = "";
	public static String REALNAME = "";
	public static String USERNAME = "";
	/**
	 * The label arrays are indexed by level, with index 0 holding the lowest level; every array
	 * starts with the same first label.
	 */
	public static String[] SECRET_LEVEL = {"一般","秘密","机密","绝密"};
	public static String[] URGENT_LEVEL = {"一般","较紧急","紧急","很紧急","非常紧急"};
	public static String[] IMPORTANT_LEVEL = {"一般","较重要","重要","很重要","非常重要"};
}
