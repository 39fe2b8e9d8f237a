/*
 * Shows one rules entry, either as an HTML article or as a downloadable archived form. onCreate
 * reads the Categorie and Menus passed in the intent, inflates the details view and starts
 * RulesDetaisAsyncTask, which calls getRulesDetail with the menu's news id and parses the JSON
 * reply into newsDetails. onPostExecute chooses by office: 0 posts message 0 to show the content
 * in a WebView, any other value posts 1 to show the form archive panel. There the user names a
 * file, and a worker thread downloads it and reports through messages 2 to 5 to the same handler.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.Categorie;
import peb.net.ctop.model.Menus;
import peb.net.ctop.model.NewsDetails;
import peb.net.ctop.util.DownloadFile;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class RulesDetailsActivity extends CustomTitleBarActivity {

	/** 上下文对象 */
	private RulesDetailsActivity mContext;
	/** 进度条 对象 */
	private ProgressDialog myDialog;
	/** 三级目录中对应的数据 */
	private Categorie data;
	/** 动态新闻时需要传递参数 */
	private Menus menu;

	/**
	 * Receives messages 0 and 1 from the fetch task and 2 to 5 from the download thread, which
	 * reaches the UI only through it.
	 */
	private Handler handle;
	/** 每个子目录中的详情 */
	private NewsDetails newsDetails;
	private TextView subject_tv;
	/**
	 * Inflated once in onCreate but made the content view only when message 0 or 1 arrives, so the
	 * categorys layout stays on screen until the detail has loaded.
	 */
	private View details;
	private TextView creater_tv;
	private TextView createtime_tv;
	private WebView news_content_wv;
	/** 表单存档 下载按钮 */
	private Button form_archive_button;
	/** 下载文件路径 */
	private String urlFile;
	/** 表单存档div */
	private LinearLayout form_archive_content;
	/** 下载框 编辑框 */
	private EditText form_archive_et;
	/** 存档提示 */
	private TextView form_archive_tishi;
	/** 编辑框数据 */
	private String strText;

	/** 档案名称 */
	private Button form_name;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.categorys;
	}

	@Override
	public void refresh(View v) {
		// Passes the same extras under the keys onCreate reads, so the new instance repeats the
		// fetch for the same entry.
		Intent intent = new Intent(this, RulesDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rules", data);
		bundle.putSerializable("ruless", menu);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// 接受传过来的分类信息
		Bundle bundle = getIntent().getExtras();
		// 三级目录对应的数据
		data = (Categorie) bundle.getSerializable("rules");
		// 动态新闻传递过来的数据
		menu = (Menus) bundle.getSerializable("ruless");
		// 显示标题
		this.setTitle(data.getCategoryname());

		details = getLayoutInflater().inflate(R.layout.details, null);
		subject_tv = (TextView) details.findViewById(R.id.subject_tv);
		creater_tv = (TextView) details.findViewById(R.id.creater_tv);
		createtime_tv = (TextView) details.findViewById(R.id.createtime_tv);
		news_content_wv = (WebView) details.findViewById(R.id.news_content_wv);
		form_archive_content = (LinearLayout) details
				.findViewById(R.id.form_archive_content);
		form_archive_button = (Button) details
				.findViewById(R.id.form_archive_button);
		form_archive_et = (EditText) details.findViewById(R.id.form_archive_et);
		form_archive_tishi = (TextView) details
				.findViewById(R.id.form_archive_tishi);

		// Only copies the menu title into the edit box; the download still starts from
		// form_archive_button.
		form_name = (Button) details.findViewById(R.id.form_name);
		/** 档案名称 */
		form_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 拿到文件名称
				form_archive_et.setText(menu.getTitle());
			}
		});

		// 编辑框下载功能
		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 编辑框中输入文件名 根据文件名称下载
				strText = form_archive_et.getText().toString();

				// An empty name shows a toast and refocuses the box instead of downloading; a
				// typed name becomes the file name with .doc appended.
				if (strText != null && strText.length() > 0) {

					// 拼接 urlFile 路径
					urlFile = URLStore.SITEADDRESS + newsDetails.getContent();

					// In form-archive mode content holds a path on the site, so SITEADDRESS plus
					// content is the download URL; details, which holds this button, goes on
					// screen only after the fetch succeeds, so newsDetails is set by then.
					myDialog = ProgressDialog.show(mContext, "",
							"正在下载，请稍后..", true, true);
					new Thread() {
						public void run() {
							// result stays -1 unless the SD card exists; downFile codes map to
							// messages as -1 to 3, 0 to 4 and 1 to 5, and a missing card sends 2.
							int result = -1;
							if (DownloadFile.sdcardExists()) {
								result = DownloadFile.downFile(urlFile,
										"ctop_donwload/", strText + ".doc");
								if (result == -1) { /* down失败 */
									handle.sendEmptyMessage(3);
								} else if (result == 0) { /* down成功 */
									handle.sendEmptyMessage(4);
								} else if (result == 1) { /* file已经存在 */
									handle.sendEmptyMessage(5);
								}
							} else { /** sdcard 不存在 */
								handle.sendEmptyMessage(2);
							}
						}
					}.start();

				} else {
					Toast.makeText(RulesDetailsActivity.this, "请输入文件名",
							Toast.LENGTH_SHORT).show();
					form_archive_et.requestFocus();
				}
			}
		});

		// 开启 AsyncTask
		RulesDetaisAsyncTask asyncTask = new RulesDetaisAsyncTask();
		asyncTask.execute(100);

		// Assigned after execute, but no result can arrive before onCreate returns, since
		// onPostExecute runs on the main thread.
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: { // 新闻公告
					setContentView(details);
					subject_tv.setText(newsDetails.getTitle());
					creater_tv.setText(newsDetails.getCreater());
					createtime_tv.setText(newsDetails.getCreatetime());
					// JavaScript is enabled only for the article view, not for the form archive
					// view.
					news_content_wv.getSettings().setJavaScriptEnabled(true);
					news_content_wv.loadDataWithBaseURL(null,
							newsDetails.getContent(), "text/html", "UTF-8",
							null);
					break;
				}
				case 1: { // 表单存档
					// Uses the same details view as message 0; only the body differs, with the
					// WebView hidden and the download panel shown.
					setContentView(details);
					subject_tv.setText(newsDetails.getTitle());
					creater_tv.setText(newsDetails.getCreater());
					createtime_tv.setText(newsDetails.getCreatetime());
					// 显示 表单存档部分
					news_content_wv.setVisibility(View.GONE);
					form_archive_content.setVisibility(View.VISIBLE);
					break;
				}
				case 2: { // SD卡不存在
					if (myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(RulesDetailsActivity.this, "SD卡不存在",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 3: { // 下载出错
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "下载出错", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
				case 4: { // 下载成功
					if (myDialog != null && myDialog.isShowing()) {

						myDialog.dismiss();
						Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT)
								.show();
						form_archive_tishi.setVisibility(View.VISIBLE);

						//打开文件
						String filename = "/mnt/sdcard/ctop_donwload/"+strText+".doc";
						// Rebuilds the location downFile was given (folder ctop_donwload, typed
						// name plus .doc) under a fixed SD card mount; a failure to launch a
						// viewer is caught.
						Intent intent = DownloadFile.openFile(filename);
						try{
							startActivity(intent);
						}catch(Exception e){
							
						}
					}
					break;
				}
				case 5: { // 文件已存在
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "文件已存在", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
				default:
					break;
				}
			}
		};

	}

	class RulesDetaisAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// 判断网络是否连接
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			}
			// 判断地址是否正确
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rules")) {
				return 2;
			}

			// 调用WebService 方法
			SoapObject request = GetWebService.getSoap("getRulesDetail");
			// 设置服务器参数
			request.addProperty("username", URLStore.USERNAME);
			// The news id from the Menus extra selects the entry, sent as a string property.
			request.addProperty("rulesid", menu.getNewsid() + "");

			// 执行Web service 方法
			String webServiceResponse = GetWebService.executeSoap(
					URLStore.SITEADDRESS + "/services/rules", request);

			// newsDetails stays null only when the reply is null or empty or is not a JSON object,
			// giving result 2; for example, an empty reply leads to the unknown-error toast.
			if (webServiceResponse != null && webServiceResponse.length() > 0) {
				try {
					// 服务器返回的数据是 json 格式的
					JSONObject jsonObject = new JSONObject(webServiceResponse);

					// 填充到 NewsDetails 对象中

					newsDetails = new NewsDetails();
					// newsDetails exists before the fields are read, so a JSON or number error
					// part way leaves it non-null with only the fields read so far, and the result
					// is still 1.
					newsDetails.setOffice(Integer.parseInt(jsonObject
							.getString("office")));
					newsDetails.setCreater(jsonObject.getString("creater"));
					newsDetails
							.setCreatetime(jsonObject.getString("createtime"));
					newsDetails.setTitle(jsonObject.getString("title"));
					newsDetails.setContent(jsonObject.getString("content"));
					newsDetails.setKeyword(jsonObject.getString("keyword"));
					newsDetails.setFileSize(Integer.parseInt(jsonObject
							.getString("filesize")));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {// office或filesize不是数字
					e.printStackTrace();
				}
			}
			// 没有取到规章制度时按服务出错提示
			return newsDetails != null ? 1 : 2;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0: { // 网络连接失败
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();

				break;
			}
			case 1: { // 数据获取 成功
				// Both branches act only while the cancelable loading dialog is showing; if the
				// user cancelled it, the detail view is not put on screen.
				if (myDialog != null && myDialog.isShowing()) {
					// 根据 office 判断 新闻公告还是表单存档
					if (newsDetails.getOffice() == 0) { // 新闻公告
						handle.sendEmptyMessage(0);
						myDialog.dismiss();
					} else { // 表单存档
						handle.sendEmptyMessage(1);
						myDialog.dismiss();
					}

				}
				break;
			}
			case 2: { // 数据获取失败
				if (myDialog != null) {
					myDialog.dismiss();
				}

				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}

		}

		@Override
		protected void onPreExecute() {

			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}

	@Override
	protected void onDestroy() {
		// 退出Activity时 , 判断对话框是否显示, 有则将其取消 解决Activity finish() 前 未将对话框取消
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under keys that differ from the intent's, so onCreate never reads them; they come
		// back only through onRestoreInstanceState.
		outState.putSerializable("data1", menu);
		outState.putSerializable("data", data);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate on recreation, so the fetch has already started with the intent's
		// menu; the restored values matter only for later use such as refresh and the name button.
		menu = (Menus) savedInstanceState.getSerializable("data1");
		data = (Categorie) savedInstanceState.getSerializable("data");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
