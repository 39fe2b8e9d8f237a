/*
 * Shows the detail of one shared document and lets the user save its attached file. onCreate reads
 * the Categorie and Menus passed in the intent, builds the detail view, and starts an AsyncTask
 * that calls the "getShareDocDetail" SOAP operation and parses its JSON reply into newsDetails.
 * onPostExecute turns the task result into a toast or a Handler message: message 0 shows the
 * content as HTML in a WebView, and message 1 shows the save form instead. The save button runs a
 * plain thread that downloads the file and reports back through the same Handler with messages 2
 * to 5, so the views are only changed on the main thread.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class TopShareDocDetailsActivity extends CustomTitleBarActivity {
	/**
	 * Filled by the background task from the SOAP reply, then read by the Handler and the save
	 * button on the main thread.
	 */
	private NewsDetails newsDetails;
	private Categorie category;
	private Menus menu;
	/**
	 * Created after the task is started, but it is ready in time because onPostExecute runs on the
	 * main thread, which is still busy with onCreate.
	 */
	private Handler handle;
	private TopShareDocDetailsActivity mContext;
	/**
	 * Shared by the load and the download; each one replaces it with a new dialog, and whichever
	 * code ends that step dismisses it.
	 */
	private ProgressDialog myDialog;
	private View details;
	private TextView subject_tv;
	private TextView creater_tv;
	private TextView createtime_tv;
	private WebView news_content_wv;
	private LinearLayout form_archive_content;
	private TextView form_archive_tishi;
	private Button form_name;
	private EditText form_archive_et;
	private Button form_archive_button;
	/**
	 * The trimmed file name typed by the user, used both to save the file and to open it after the
	 * download.
	 */
	private String strText;
	private String urlFile;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.categorys;
	}

	/**
	 * Restarts the activity with the same two extras so the detail is fetched again, and finish()
	 * drops the old instance.
	 */
	@Override
	public void refresh(View v) {
		Intent intent = new Intent(TopShareDocDetailsActivity.this,
				TopShareDocDetailsActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("doc", category);
		b.putSerializable("docs", menu);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The caller must supply both extras: the category gives the title, and the menu gives the
		// share id and the default file name.
		category = (Categorie) this.getIntent().getExtras()
				.getSerializable("doc");
		menu = (Menus) this.getIntent().getExtras().getSerializable("docs");
		this.setTitle(category.getCategoryname());
		// Inflated now but only set as the content view by Handler message 0 or 1, so until then
		// the screen shows the categorys layout.
		details = this.getLayoutInflater().inflate(R.layout.details, null);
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
				form_archive_et.setText(menu.getTitle());
			}
		});
		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strText = form_archive_et.getText().toString().trim();
				// trim() never returns null, so only the length decides; an empty or all-space
				// name shows a toast and refocuses the field.
				if (strText != null && strText.length() > 0) {
					// Here the content field is used as a path under the site address, not as
					// HTML.
					urlFile = URLStore.SITEADDRESS + newsDetails.getContent();
					Log.i("+++++++++++++", urlFile);
					myDialog = ProgressDialog.show(mContext, "", "正在下载，请稍后..",
							true, true);
					new Thread() {
						public void run() {
							if (DownloadFile.sdcardExists()) {
								// downFile's result maps to a message: -1 gives 3 (error), 0 gives
								// 4 (done), and 1 gives 5 (file already exists).
								int i = DownloadFile.downFile(urlFile, "ctop_donwload/",
										strText + ".doc");// 处理下载信息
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
						}
					}.start();
				} else {
					Toast.makeText(TopShareDocDetailsActivity.this,
							"请输入文件名", Toast.LENGTH_SHORT).show();
					form_archive_et.requestFocus();
				}
			}
		});

		// The argument 100 is not read by doInBackground.
		TopShareDocDetailsAsyncTask asyncTask = new TopShareDocDetailsAsyncTask();
		asyncTask.execute(100);

		handle = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setContentView(details);
					subject_tv.setText(newsDetails.getTitle());
					creater_tv.setText(newsDetails.getCreater());
					createtime_tv.setText(newsDetails.getCreatetime());
					news_content_wv.getSettings().setJavaScriptEnabled(true);
					news_content_wv.loadDataWithBaseURL(null,
							newsDetails.getContent(), "text/html", "UTF-8",
							null);
					break;
				case 1:
					setContentView(details);
					subject_tv.setText(newsDetails.getTitle());
					creater_tv.setText(newsDetails.getCreater());
					createtime_tv.setText(newsDetails.getCreatetime());
					// Message 1 hides the WebView and shows the save form in its place.
					news_content_wv.setVisibility(View.GONE);
					form_archive_content.setVisibility(View.VISIBLE);
					break;
				case 2:
					if (myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(TopShareDocDetailsActivity.this, "SD卡不存在", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 3:
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "下载出错",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "下载完成",
								Toast.LENGTH_SHORT).show();
						// Shows the hint and hands the saved file to the intent from
						// DownloadFile.openFile; if startActivity throws, for example because no
						// app handles it, the exception is ignored.
						form_archive_tishi.setVisibility(View.VISIBLE);
						Intent intent = DownloadFile.openFile("/mnt/sdcard/ctop_donwload/"+strText+".doc");
						try {
							startActivity(intent);
						} catch (Exception e) {
						}
					}
					break;
				case 5:
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(mContext, "文件已存在",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		};

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity if it closes during a load
		// or download.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys differ from the intent extra keys; onRestoreInstanceState reads them back
		// with the same keys.
		outState.putSerializable("data1", menu);
		outState.putSerializable("data", category);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		menu = (Menus) savedInstanceState.getSerializable("data1");
		category = (Categorie) savedInstanceState.getSerializable("data");
		super.onRestoreInstanceState(savedInstanceState);
	}

	class TopShareDocDetailsAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... param) {
			// Result codes: 0 means no network, 1 means a detail was built, and 2 means the
			// service was unreachable or gave no usable reply.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sharedocs")) {
					// Checking the URL first ends the task early with 2, without sending the SOAP
					// request.
					return 2;
				}
				SoapObject so = GetWebService
						.getSoap("getShareDocDetail");
				so.addProperty("username", URLStore.USERNAME);
				so.addProperty("shareid", menu.getNewsid() + "");
				String newsStr = GetWebService.executeSoap(URLStore.SITEADDRESS
						+ "/services/sharedocs", so);
				if (newsStr != null && newsStr.length() > 0) {
					JSONObject newsJSon = null;
					try {
						newsJSon = new JSONObject(newsStr);
						newsDetails = new NewsDetails();
						// newsDetails is created before any field is parsed, so if office or
						// filesize fails to parse the object stays non-null and the task still
						// returns 1.
						newsDetails.setOffice(Integer.parseInt(newsJSon
								.getString("office")));
						newsDetails.setCreater(newsJSon.getString("creater"));
						newsDetails.setCreatetime(newsJSon
								.getString("createtime"));
						newsDetails.setTitle(newsJSon.getString("title"));
						newsDetails.setContent(newsJSon.getString("content"));
						newsDetails.setKeyword(newsJSon.getString("keyword"));
						newsDetails.setFileSize(Integer.parseInt(newsJSon
								.getString("filesize")));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {// office或filesize不是数字
						e.printStackTrace();
					}
				}
			} else {
				return 0;
			}
			// 没有取到文档时按服务出错提示
			return newsDetails != null ? 1 : 2;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The detail is shown only while the loading dialog is still up; the dialog is
				// cancelable, so a user who cancels it gets no content.
				if (myDialog != null && myDialog.isShowing()) {
					if (newsDetails.getOffice() == 0) {
						handle.sendEmptyMessage(0);
						myDialog.dismiss();
					} else {
						// For example, a filesize of 20480 bytes gives 20480/1024 = 20, appended
						// as "(20KB)"; integer division drops the remainder, so a file under 1024
						// bytes shows 0KB.
						form_archive_button.append("("+newsDetails.getFileSize()/1024 + "KB)");
						handle.sendEmptyMessage(1);
						myDialog.dismiss();
					}
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// The last argument makes the dialog cancelable, so the back key can close it while
			// the task keeps running.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
	}
}
