/*
 * Integer status codes shared across the app for network failures, empty data, submit outcomes,
 * exit, GPS state, upgrade and email actions, so callers compare results against one fixed set of
 * values.
 */
package peb.net.ctop.util;

public class AppConstant {
	public static final int NETWORKUNAVAILABLE = 10001;  //网络不可用
	public static final int NETWORKTIMEOUT = 10002;      //连接超时
	public static final int UNKNOWNERROR = 10003;        //未知错误
	public static final int NODATA = 10004;              //没有数据
	public static final int SUCCESS = 10005;             //提交或更新成功
	public static final int FAILED = 10006;              //提交或更新失败（本地原因不明）
	public static final int EXITAPP = 10007;             //退出应用程序
	public static final int GPSUNAVAILABLE = 10008;      //GPS被禁用
	/**
	 * From here the codes have six digits; each code only needs to differ from every other.
	 */
	public static final int UPGRADE = 100010;            //版本升级
	public static final int GIVEUPEMAIL = 100011;        //放弃本地电子邮件其他字段修改内容
	public static final int DELEMAIL = 100012;           //删除电子邮件
}
