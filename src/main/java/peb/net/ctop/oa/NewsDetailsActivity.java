/*
 * Shows the full record for one news item picked on the list screen. The category and item arrive
 * as intent extras. A background task fetches the item over SOAP and parses the JSON reply into
 * newsDetails. It then posts message 0 or 1 to the Handler, which swaps in the details view,
 * showing either the HTML body in a WebView or a download area. In the download area the user
 * names a file, a thread saves the content path as a .doc, and results return to the same Handler
 * as codes 2 to 5. myDialog is shared by the loading and download steps.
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

public class NewsDetailsActivity extends CustomTitleBarActivity {

	private Handler handle;
	private ProgressDialog myDialog;
	/**
	 * Written on the background thread by doInBackground and read on the main thread by
	 * onPostExecute, the Handler and the download listener; stays null when the service returns an
	 * empty reply.
	 */
	private NewsDetails newsDetails;
	private TextView subject_tv, creater_tv, createtime_tv;
	private WebView news_content_wv;
	private Categorie data;
	private Menus menu;
	private Button form_name, form_archive_button;
	private EditText form_archive_et;
	private View details;
	private LinearLayout form_archive_content;
	private TextView form_archive_tishi;
	private String urlFile; // 文件路径
	private String strText;// 文件名称
	private NewsDetailsActivity mContext;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.categorys;
	}

	/** 以相同参数重新打开本页面 **/
	@Override
	public void refresh(View view) {
		// Puts the same two objects back under the keys onCreate reads, then finishes so the new
		// instance replaces this one instead of stacking on it.
		Intent intent = new Intent(NewsDetailsActivity.this,
				NewsDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("new", data);
		bundle.putSerializable("news", menu);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The keys "new" and "news" must match those set by the list screen and by refresh.
		data = (Categorie) this.getIntent().getExtras().getSerializable("new");
		menu = (Menus) this.getIntent().getExtras().getSerializable("news");
		this.setTitle(data.getCategoryname());
		// Inflated but not shown yet; the details view only replaces the content area when the
		// Handler's case 0 or 1 calls setContentView.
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
		form_name = (Button) details.findViewById(R.id.form_name);
		form_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills the file-name field with the news title as a ready-made name.
				form_archive_et.setText(menu.getTitle());
			}
		});
		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strText = form_archive_et.getText().toString();
				// toString never gives null here, so the length check is what rejects an empty
				// name and sends the user back to the field.
				if (strText != null && strText.length() > 0) {
					// In the download case the content field holds a path on the site, so it is
					// appended to SITEADDRESS; for example "/files/a.doc" becomes SITEADDRESS +
					// "/files/a.doc".
					urlFile = URLStore.SITEADDRESS + newsDetails.getContent();
					myDialog = ProgressDialog.show(mContext, "", "正在下载，请稍后..",
							true, true);
					new Thread() {
						public void run() {
							// downFile results are mapped to Handler codes: -1 becomes 3 (error),
							// 0 becomes 4 (done), 1 becomes 5 (file already there); a missing SD
							// card becomes 2.
							if (DownloadFile.sdcardExists()) {
								int i = DownloadFile.downFile(urlFile,
										"ctop_donwload/", strText + ".doc");
								if (i == -1) {
									handle.sendEmptyMessage(3);
								} else if (i == 0) {
									handle.sendEmptyMessage(4);
								} else if (i == 1) {
									handle.sendEmptyMessage(5);
								}
							} else {
								handle.sendEmptyMessage(2);
							}
						};
					}.start();
				} else {
					Toast.makeText(NewsDetailsActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
					form_archive_et.requestFocus();
				}
			}
		});
		NewsDetaisAsyncTask newsdetaisAsyncTask = new NewsDetaisAsyncTask();
		newsdetaisAsyncTask.execute(100);
		// 0/1：显示详情（网页正文或附件下载区）；2-5：下载结果
		handle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Codes 0 and 1 come from onPostExecute, and codes 2 to 5 come from the download
				// thread.
				switch (msg.what) {
				case 0:
					NewsDetailsActivity.this.setContentView(details);
					subject_tv.setText(newsDetails.getTitle());
					creater_tv.setText(newsDetails.getCreater());
					createtime_tv.setText(newsDetails.getCreatetime());
					// With office 0 the content field is the HTML body itself, so it is loaded as
					// data rather than as a URL.
					news_content_wv.getSettings().setJavaScriptEnabled(true);
					news_content_wv.loadDataWithBaseURL(null,
							newsDetails.getContent(), "text/html", "UTF-8",
							null);
					break;
				case 1:
					NewsDetailsActivity.this.setContentView(details);
					subject_tv.setText(newsDetails.getTitle());
					creater_tv.setText(newsDetails.getCreater());
					createtime_tv.setText(newsDetails.getCreatetime());
					// With office non-zero the content is a file path, so the web view is hidden
					// and the name field and download button are shown instead.
					news_content_wv.setVisibility(View.GONE);
					form_archive_content.setVisibility(View.VISIBLE);
					break;
				case 2:
					if (myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(NewsDetailsActivity.this, "SD卡不存在", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 3:
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "下载出错", Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
						form_archive_tishi.setVisibility(View.VISIBLE);
						// This path must use the same folder and name that were passed to
						// downFile. An exception from startActivity, such as no app for the file
						// type, is swallowed so the completion toast still stands.
						Intent intent = DownloadFile
								.openFile("/mnt/sdcard/ctop_donwload/"
										+ strText + ".doc");
						try {
							startActivity(intent);
						} catch (Exception e) {
						}
					}
					break;
				case 5:
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "文件已存在", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}

		};
	}

	class NewsDetaisAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int temp;
			// Returns 0 when there is no network, 1 when a detail object was built, and 2 when the
			// service URL fails its check or nothing came back.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/news")) {
					SoapObject soap = GetWebService
							.getSoap("getNewsDetail");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("newsid", menu.getNewsid()+"");
					String json = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/news", soap);
					if (json != null && json.length()>0) {
						try {
							JSONObject object = new JSONObject(json);
							newsDetails = new NewsDetails();
							// office and filesize arrive as strings and are parsed to int; office
							// 0 later selects the HTML view and any other value selects the
							// download area.
							newsDetails.setOffice(Integer.parseInt(object
									.getString("office")));
							newsDetails.setCreater(object.getString("creater"));
							newsDetails.setCreatetime(object
									.getString("createtime"));
							newsDetails.setTitle(object.getString("title"));
							newsDetails.setContent(object.getString("content"));
							newsDetails.setKeyword(object.getString("keyword"));
							newsDetails.setFileSize(Integer.parseInt(object
									.getString("filesize")));
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {// office或filesize不是数字
							e.printStackTrace();
						}
					}
					// 没有取到新闻时按服务出错提示
					temp = newsDetails != null ? 1 : 2;
				} else {
					temp = 2;
				}
			} else {
				temp = 0;
			}
			return temp;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is cancelable, so the user can dismiss it with back. Case 1 below checks
			// isShowing, so a dismissed dialog means the details are never shown.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

		@Override
		protected void onPostExecute(Integer i) {
			switch (i) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				if (myDialog != null && myDialog.isShowing()) {
					// Case 0 renders the HTML body; any other office value shows the download
					// area.
					if (newsDetails.getOffice() == 0) {
						handle.sendEmptyMessage(0);
						myDialog.dismiss();
					} else {
						handle.sendEmptyMessage(1);
						myDialog.dismiss();
					}
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still open when the screen is destroyed mid-load or mid-download, so
		// it is not left attached to a dead window.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under keys that differ from the intent keys; only onRestoreInstanceState reads
		// them back.
		outState.putSerializable("data", data);
		outState.putSerializable("data1", menu);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		data = (Categorie) savedInstanceState.getSerializable("data");
		menu = (Menus) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
