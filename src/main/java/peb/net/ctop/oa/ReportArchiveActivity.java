/*
 * Shows one pending report awaiting archiving and lets the user archive it or defer archiving. On
 * creation it reads an AgentWaitedCFile from the intent and starts a background SOAP call,
 * getAutoCfileNiguidang, whose JSON reply is parsed into an AgentCFileDetailInfo. On success, an
 * inflated detail view replaces the empty prompt and is filled with fields, with either an
 * attachment download entry or HTML content, and with a table of process comments. The archive and
 * defer buttons each start a fresh submit task that echoes the detail's identifiers plus doc to
 * cfile_niguidang_submit and reads back a status. Both tasks share one progress dialog field and
 * report 0 for no network, 1 for a completed call and 2 for an unreachable service or an unusable
 * reply.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.AgentCFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * 签报拟归档界面
 *
 */
public class ReportArchiveActivity extends CustomTitleBarActivity implements
		View.OnClickListener {
	private TextView data_empty_tv;
	private ReportArchiveActivity mContext;
	/**
	 * One dialog field is shared by the load task and the submit task; each onPreExecute replaces
	 * it, and onDestroy dismisses whichever is current.
	 */
	private ProgressDialog myDialog;
	private View view;// 意见处理界面组件
	// 布局控件
	private TextView form_title_tv;
	private TextView form_keyword_et;
	private TextView form_use_db_conn_et;
	private TextView form_efile_type_et;
	private TextView form_make_user_et;
	private TextView form_make_dept_et;
	private TextView form_make_date_et;
	private TextView form_archive_size;
	private WebView form_content_text_wv;
	private LinearLayout form_archive_content;// 附件下载布局控件
	private Button form_archive_button;
	/**
	 * Raw load reply, kept so onPostExecute can check again whether "office" was present.
	 */
	private JSONObject localJSON;// 请求服务器内容
	private TableLayout process_comment_layout; // 处理意见
	private Button archive_btn, unarchive_btn; // 归档，延期归档按钮
	/**
	 * Source of the identifiers for the load request, taken from the intent under "report" or
	 * restored under "data1".
	 */
	private AgentWaitedCFile waitedFile;
	/**
	 * Filled by the load task off the UI thread and read by the UI and the submit task; it stays
	 * null when the load reply is missing or lacks a required key.
	 */
	private AgentCFileDetailInfo agentCFileDetailInfo;
	/**
	 * Set only by the submit task from the reply's "status"; 1 is treated as success and any other
	 * value as failure.
	 */
	private int status = 0; // 判断处理成功与否
	/**
	 * doc is sent to the server: 0 for archive, 1 for deferred archive; continuestat is not read
	 * here.
	 */
	private int doc, continuestat;
	private ReporttijiaoAsyncTask reporttijiaoAsyncTask;

	/**
	 * The base content is only the empty-data prompt; the detail view is installed with
	 * setContentView after a successful load.
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}

	@Override
	public void refresh(View v) {
		// Restarts the screen by finishing this instance and launching a new one with the same
		// waited file, so onCreate reruns the load from scratch.
		finish();
		Intent intent = new Intent(ReportArchiveActivity.this,
				ReportArchiveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", waitedFile);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Requires extras with a "report" entry; without extras this call throws before anything
		// is shown.
		waitedFile = (AgentWaitedCFile) this.getIntent().getExtras()
				.getSerializable("report");
		setTitle("签报拟归档");
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);
		ReportArchiveAsyncTask reportArchiveAsyncTask = new ReportArchiveAsyncTask();
		// The argument 100 is never read by doInBackground.
		reportArchiveAsyncTask.execute(100);

		// Inflated with no parent and held off screen; every lookup below goes through this view
		// rather than the activity's own layout.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_cfile_archive, null);

		// 布局控件初始化
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_keyword_et = (TextView) view.findViewById(R.id.form_keyword_et);
		form_use_db_conn_et = (TextView) view
				.findViewById(R.id.form_use_db_conn_et);
		form_efile_type_et = (TextView) view
				.findViewById(R.id.form_efile_type_et);
		form_make_user_et = (TextView) view.findViewById(R.id.form_make_user_et);
		form_make_dept_et = (TextView) view.findViewById(R.id.form_make_dept_et);
		form_make_date_et = (TextView) view.findViewById(R.id.form_make_date_et);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_content_text_wv = (WebView) view
				.findViewById(R.id.form_content_text_wv);
		// 附件下载
		form_archive_button = (Button) view
				.findViewById(R.id.form_archive_button);
		form_archive_content = (LinearLayout) view
				.findViewById(R.id.form_archive_content);

		process_comment_layout = (TableLayout) view
				.findViewById(R.id.process_comment_layout); // 处理意见

		archive_btn = (Button) view.findViewById(R.id.archive_btn);// 归档按钮
		unarchive_btn = (Button) view.findViewById(R.id.unarchive_btn);// 延期归档按钮
		// 下载监听
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// content_text is passed as the download address and the title as the display
				// name; the download section is only left visible when the reply marks office as
				// 1.
				Intent intent = new Intent(ReportArchiveActivity.this,
						DownloadActivity.class);
				intent.putExtra("adress",
						agentCFileDetailInfo.getContent_text());
				intent.putExtra("showname", agentCFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});

		archive_btn.setOnClickListener(this);
		unarchive_btn.setOnClickListener(this);
		// Placeholder instance; onClick always creates a new task before executing, because an
		// AsyncTask can run only once.
		reporttijiaoAsyncTask = new ReporttijiaoAsyncTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.archive_btn:
			doc = 0;
			// 每次提交使用新的任务，AsyncTask 只能执行一次
			reporttijiaoAsyncTask = new ReporttijiaoAsyncTask();
			reporttijiaoAsyncTask.execute(100);
			break;
		case R.id.unarchive_btn:
			doc = 1;
			reporttijiaoAsyncTask = new ReporttijiaoAsyncTask();
			reporttijiaoAsyncTask.execute(100);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving the activity window.
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();

		super.onDestroy();
	}

	/**
	 * Loads the report detail: the request is built from waitedFile, and the result code is mapped
	 * to a toast or to filling the detail view.
	 */
	class ReportArchiveAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable, so the user can dismiss it with back; that affects the
			// isShowing check in onPostExecute.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			// Checks device connectivity first, then whether the service URL answers, before any
			// SOAP call is made.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/cfile")) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						// The load request fixes file_type at 4 and exec at 0; the submit request
						// instead echoes the values the server returns.
						json.put("file_type", 4);
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
						json.put("exec", 0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					SoapObject requestSoap = GetWebService
							.getSoap("getAutoCfileNiguidang");
					requestSoap.addProperty("username", URLStore.USERNAME);
					requestSoap.addProperty("json", json.toString());
					String url = URLStore.SITEADDRESS + "/services/cfile";
					String requestResult = GetWebService.executeSoap(url,
							requestSoap);
					Log.i("获取的内容——————————————", String.valueOf(requestResult));

					// A null or empty reply skips parsing and leaves agentCFileDetailInfo as it
					// was, which is null on a first load, so the result becomes 2.
					if (requestResult != null && (requestResult.length() > 0)) {
						try {
							localJSON = new JSONObject(requestResult);
							agentCFileDetailInfo = new AgentCFileDetailInfo();
							// office and filesize are copied only when office is present and
							// equals 1; otherwise the detail keeps its default office value.
							if (!localJSON.isNull("office")) {
								if (localJSON.getInt("office") == 1) {
									agentCFileDetailInfo.setOffice(localJSON
											.getInt("office"));
									agentCFileDetailInfo.setFileSize(localJSON
											.getInt("filesize"));
								}
							}
							// Each getString below throws if its key is missing, and the catch
							// then discards the whole detail.
							agentCFileDetailInfo.setActionid(localJSON
									.getString("action_id"));
							agentCFileDetailInfo.setHandle(localJSON
									.getString("handle"));
							agentCFileDetailInfo.setKeyword(localJSON
									.getString("keyword"));
							agentCFileDetailInfo.setNode_id(localJSON
									.getString("node_id"));
							agentCFileDetailInfo.setFile_type(localJSON
									.getString("file_type"));
							agentCFileDetailInfo.setTitle(localJSON
									.getString("title"));
							agentCFileDetailInfo.setEfile_type(localJSON
									.getString("efile_type"));
							agentCFileDetailInfo.setUse_db_conn(localJSON
									.getString("use_db_conn"));
							agentCFileDetailInfo.setFlow_id(localJSON
									.getString("flow_id"));
							agentCFileDetailInfo.setFile_id(localJSON
									.getString("file_id"));
							agentCFileDetailInfo.setContent_text(localJSON
									.getString("content_text"));
							agentCFileDetailInfo.setMake_date(localJSON
									.getString("make_date"));
							agentCFileDetailInfo.setMake_dept(localJSON
									.getString("make_dept"));
							agentCFileDetailInfo.setMake_user(localJSON
									.getString("make_user"));
							agentCFileDetailInfo.setInstanceid(localJSON
									.getString("instance_id"));
							agentCFileDetailInfo.setExec(localJSON
									.getString("exec"));
							// "process" carries the text of a JSON array that is parsed later, on
							// the UI thread.
							agentCFileDetailInfo.setProcessComment(localJSON
									.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentCFileDetailInfo = null;// 回答缺少必需的项,按没有取到处理
						}
					}
					result = agentCFileDetailInfo != null ? 1 : 2;// 取到签报详情为成功,否则按未知错误
				} else {
					result = 2;// 未知错误
				}
			} else {
				result = 0;// 网络不好
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread: 0 and 2 dismiss the dialog and show a toast, and 1 builds the
			// detail screen.
			switch (result) {
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// If the user has cancelled the dialog, this branch is skipped and the screen
				// stays on the empty prompt.
				if (myDialog.isShowing()) {
					// 设置自定义布局
					ReportArchiveActivity.this.setContentView(view);
					// Office case: hide the web view and append the size in KB. Integer division
					// truncates, so a filesize of 5000 shows "(4KB)".
					if (!localJSON.isNull("office")
							&& agentCFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("
								+ (agentCFileDetailInfo.getFileSize() / 1024)
								+ "KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						// Non-office case: hide the download section and render content_text as
						// HTML, with JavaScript off and no base URL.
						form_content_text_wv.getSettings()
								.setJavaScriptEnabled(false);
						form_content_text_wv.loadDataWithBaseURL(null,
								agentCFileDetailInfo.getContent_text(),
								"text/html", "UTF-8", null);
					}

					form_title_tv.setText(agentCFileDetailInfo.getTitle());
					form_keyword_et.setText(agentCFileDetailInfo.getKeyword());
					form_use_db_conn_et.setText(agentCFileDetailInfo
							.getUse_db_conn());
					form_efile_type_et.setText(agentCFileDetailInfo
							.getEfile_type());
					form_make_user_et.setText(agentCFileDetailInfo
							.getMake_user());
					form_make_dept_et.setText(agentCFileDetailInfo
							.getMake_dept());
					form_make_date_et.setText(agentCFileDetailInfo
							.getMake_date());
					// 处理意见

					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Header row of the comment table, followed by a divider image.
					TableRow tableRow = new TableRow(mContext);
					tableRow.setGravity(Gravity.CENTER);
					tableRow.setBackgroundColor(Color.parseColor("#CECECE"));// 行码背景色
					tableRow.setLayoutParams(params1); // 设置布局样式
					tableRow.setBackgroundColor(result);
					TextView t1 = new TextView(ReportArchiveActivity.this);
					t1.setBackgroundColor(Color.parseColor("#B5CE93"));
					t1.setText("处理意见");
					t1.setTextColor(Color.BLACK); // 字体颜色
					t1.setPadding(7, 5, 5, 5);
					t1.setTextSize(18); // 字体大小
					t1.setMaxEms(5);
					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					tableRow.addView(t1); // 添加单元格到行中
					process_comment_layout.addView(tableRow); // 表格设置行
					ImageView iv = new ImageView(mContext);
					iv.setImageResource(R.drawable.list_divider_solid_line);
					iv.setBackgroundDrawable(null);
					process_comment_layout.addView(iv);

					String comment = agentCFileDetailInfo.getProcessComment();
					JSONArray commentArray;
					try {
						// Each entry must have "name" and "value"; a missing key throws, which
						// ends the loop but keeps the rows already added.
						commentArray = new JSONArray(comment);
						for (int i = 0; i < commentArray.length(); i++) {
							JSONObject comm = commentArray.getJSONObject(i);

							// Only entries with a non-empty value get a name and value row.
							if (comm.getString("value") != null
									&& !comm.getString("value").equals("")) {
								LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								TableRow tableRow1 = new TableRow(mContext);
								tableRow1.setGravity(Gravity.CENTER);
								tableRow1.setLayoutParams(params5); // 设置布局样式

								TextView t3 = new TextView(
										ReportArchiveActivity.this);

								t3.setText(comm.getString("name"));
								t3.setTextColor(Color.BLACK);
								t3.setPadding(7, 5, 5, 5);
								t3.setTextSize(18);

								t3.setMaxEms(5);
								tableRow1.addView(t3);

								String value = comm.getString("value");

								TextView t4 = new TextView(
										ReportArchiveActivity.this);

								t4.setText(value);
								t4.setTextColor(Color.BLACK); // 字体颜色
								t4.setPadding(7, 5, 5, 5);
								t4.setTextSize(18);

								t4.setMaxEms(5);
								tableRow1.addView(t4);
								process_comment_layout.addView(tableRow1);
							}
							// A divider is added for every entry, including those skipped for an
							// empty value.
							ImageView iv1 = new ImageView(mContext);
							iv1.setImageResource(R.drawable.list_divider_solid_line);
							iv1.setBackgroundDrawable(null);
							process_comment_layout.addView(iv1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Placed after the try/catch, so the dialog is dismissed even when comment
					// parsing fails.
					myDialog.dismiss();
				}

				break;
			case 2:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
			}
		}

	}

	/**
	 * 归档或延期归档请求
	 * */
	class ReporttijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/cfile")) {
					JSONObject json = new JSONObject();
					// Uses the loaded detail; the buttons sit in the inflated view, which is only
					// installed after a successful load, so it is set by the time a click reaches
					// here.
					try {
						json.put("instance_id",
								agentCFileDetailInfo.getInstanceid());
						json.put("file_id", agentCFileDetailInfo.getFile_id());
						json.put("action_id",
								agentCFileDetailInfo.getActionid());
						json.put("file_type",
								agentCFileDetailInfo.getFile_type());
						json.put("flow_id", agentCFileDetailInfo.getFlow_id());
						json.put("node_id", agentCFileDetailInfo.getNode_id());
						// exec goes out as the string "0", and doc as the int chosen in onClick.
						json.put("exec", "0");
						json.put("handle", agentCFileDetailInfo.getHandle());
						json.put("doc", doc);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SoapObject requestSoap = GetWebService
							.getSoap("cfile_niguidang_submit");
					requestSoap.addProperty("username", URLStore.USERNAME);
					requestSoap.addProperty("json", json.toString());
					String url = URLStore.SITEADDRESS + "/services/cfile";
					String requestResult = GetWebService.executeSoap(url,
							requestSoap);

					// status is updated only when the reply parses and has "status"; otherwise it
					// keeps its earlier value, initially 0, and the failure toast shows.
					if (requestResult != null && (requestResult.length() > 0)) {
						try {
							JSONObject resultJSON = new JSONObject(requestResult);
							ReportArchiveActivity.this.status = resultJSON.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Result 1 only means the call was made; success or failure is decided by
					// status in onPostExecute.
					result = 1;// 成功
				} else {
					result = 2;// 未知错误
				}
			} else {
				result = 0;// 网络不好
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// As in the load task, a dialog cancelled by the user suppresses both toasts.
				if (myDialog.isShowing()) {
					if (status == 1) {
						Toast.makeText(ReportArchiveActivity.this, "处理成功^_^)",
								Toast.LENGTH_SHORT).show();
						// On success the activity finishes and sets the static
						// AgentMenuActivity.tag to 1.
						finish();
						AgentMenuActivity.tag = 1;
					} else {
						Toast.makeText(ReportArchiveActivity.this, "处理失败\u02c7\ufe3f\u02c7)",
								Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}

				break;
			case 2:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under "data1", while onCreate reads the copy from the intent under "report".
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so it replaces the waitedFile taken from the intent with the
		// saved one.
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");

	}

}
