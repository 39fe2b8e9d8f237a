/*
 * Shows one received document for review, saves a review comment, and advances its workflow, all
 * through one SOAP service at the site's /services/rfile path. The load task starts from onCreate
 * with the report passed in the intent. Its reply fills agentRFileDetailInfo, contentJSON and the
 * raw contentStr, and only then does the detail view replace the empty prompt. The submit task
 * sends contentStr back with the edited comment, and the continue task builds its request from
 * agentRFileDetailInfo, so both need a completed load. The three tasks share the one myDialog
 * field and return 0 for no network, 1 for a reached service and 2 otherwise.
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
import android.widget.EditText;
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

import peb.net.ctop.model.AgentRFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class ReceivingShenheActivity extends CustomTitleBarActivity {
	private ReceivingShenheActivity mContext;
	// 定义一个进度Dialog
	private ProgressDialog myDialog;
	// 跳转到的流程名称
	private String[] ifnodeNames;
	// 跳转到的流程id
	private String[] ifnodeIds;
	// 处理人名称
	private String[] processorNames;
	// 处理人id
	private String[] processorIds;
	// 标志提交情况
	private int continueStatus;
	// 存放提交数据
	private Continue continueInfo;
	/**
	 * Pending-item record taken from the intent extra "report"; its ids key the load request, and
	 * refresh hands it to the restarted screen.
	 */
	private AgentWaitedCFile report;

	/**
	 * Parsed detail of the document, set by the load task; it is null until a load succeeds, and
	 * null again after a reply that lacks a required key. The archive button and the continue task
	 * read it, so they depend on a completed load.
	 */
	private AgentRFileDetailInfo agentRFileDetailInfo;

	/**
	 * Raw JSON reply of the load request; the submit task parses it again as the base of its
	 * request body, so a submission carries every field the server sent plus the edited comment.
	 */
	private String contentStr;

	/**
	 * Outcome of the last submit reply; 1 means success, and any other value shows the failure
	 * toast.
	 */
	private int submitStatus;

	// 标题
	private TextView form_title_tv;
	private TextView form_user_db_conn_tv;

	private TextView form_secret_level_tv;
	// 紧急程度
	private TextView form_urgent_level_tv;

	private TextView data_empty_tv;
	private TextView form_come_unit_tv;
	private TextView form_come_word_tv;
	private TextView form_receive_date_tv;
	private TextView form_rfile_word_tv;
	private TextView form_finish_date_tv;
	private TextView form_banjie_date_tv;

	// 收文审核内容
	private WebView form_content_text_wv;

	private TextView form_archive_size;
	private Button form_archive_button;
	private LinearLayout form_archive_content;

	/**
	 * Inflated detail layout; it is shown through setContentView only once the load succeeds.
	 */
	private View detailView;
	// 意见表格
	private TableLayout process_comment_layout;

	// 意见
	private TableLayout form_content_layout;

	/**
	 * Parsed load reply, kept so onPostExecute can test whether "office" was present instead of
	 * trusting the detail object's default.
	 */
	private JSONObject contentJSON;

	// 拟稿意见编辑框
	private EditText comment_et;

	// 意见提交按钮,跳转按钮
	private Button submit_btn, continue_btn;

	/**
	 * The empty-data prompt is the first content shown, and it stays if the load fails because the
	 * detail view is then never set.
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}

	/**
	 * Restarts the screen with the same report so every task runs again from scratch: this
	 * instance finishes, then a new one starts with the report under the "report" key that
	 * onCreate reads.
	 */
	@Override
	public void refresh(View v) {
		this.finish();
		Intent refresh_intent = new Intent(this, ReceivingShenheActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", report);
		refresh_intent.putExtras(bundle);
		startActivity(refresh_intent);
		super.refresh(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// Reads the record that the launching screen, or refresh, stored under "report".
		report = (AgentWaitedCFile) intent.getExtras().getSerializable("report");

		this.setTitle("收文审核");

		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);

		/**
		 * 流程信息
		 */

		PostingQianfaAsyncTask postingQianfaAsyncTask = new PostingQianfaAsyncTask();
		// Starting the load before the views below are looked up is fine: onPreExecute runs at
		// once on this thread, but onPostExecute is posted to the main thread and cannot run until
		// onCreate returns.
		postingQianfaAsyncTask.execute(100);

		// Inflated without a parent so the listeners and task callbacks can find and fill its
		// views before it is attached.
		detailView = LayoutInflater.from(mContext).inflate(
				R.layout.agent_rfile_details_edit, null);
		// form表单
		form_title_tv = (TextView) detailView.findViewById(R.id.form_title_tv);
		form_user_db_conn_tv = (TextView) detailView
				.findViewById(R.id.form_user_db_conn_tv);
		form_secret_level_tv = (TextView) detailView
				.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) detailView
				.findViewById(R.id.form_urgent_level_tv);
		form_come_unit_tv = (TextView) detailView
				.findViewById(R.id.form_come_unit_tv);
		form_come_word_tv = (TextView) detailView
				.findViewById(R.id.form_come_word_tv);
		form_receive_date_tv = (TextView) detailView
				.findViewById(R.id.form_receive_date_tv);
		form_rfile_word_tv = (TextView) detailView
				.findViewById(R.id.form_rfile_word_tv);
		form_finish_date_tv = (TextView) detailView
				.findViewById(R.id.form_finish_date_tv);
		form_banjie_date_tv = (TextView) detailView
				.findViewById(R.id.form_banjie_date_tv);

		// 正文
		form_content_text_wv = (WebView) detailView
				.findViewById(R.id.form_content_text_wv);

		// 附件
		form_archive_size = (TextView) detailView
				.findViewById(R.id.form_archive_size);
		form_archive_button = (Button) detailView
				.findViewById(R.id.form_archive_button);
		form_archive_content = (LinearLayout) detailView
				.findViewById(R.id.form_archive_content);
		// 意见表格
		process_comment_layout = (TableLayout) detailView
				.findViewById(R.id.process_comment_layout);

		// 按钮
		continue_btn = (Button) detailView.findViewById(R.id.continue_btn);
		submit_btn = (Button) detailView.findViewById(R.id.submit_btn);
		comment_et = (EditText) detailView.findViewById(R.id.comment_et);

		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ReceivingShenheActivity.this,
						DownloadActivity.class);
				// Passes the document's content text as the download address and its title as the
				// display name; this area is shown for office documents, where the web view is
				// hidden.
				intent.putExtra("adress", agentRFileDetailInfo.getContentText());
				intent.putExtra("showname", agentRFileDetailInfo.getTitle());
				intent.putExtra("title", "");

				startActivity(intent);
			}
		});

		// Each click starts a new submit task, which reads comment_et when its body runs.
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);

			}
		});

		// The continue button is made visible after a successful submit or when the loaded
		// formstatus is "0".
		continue_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			}
		});

	}

	/**
	 * Dismisses a still-showing progress dialog so its window does not outlive the activity, for
	 * example when refresh finishes this screen mid-load.
	 */
	@Override
	protected void onDestroy() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Stores report under "data1" so onRestoreInstanceState can put it back when the activity is
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("data1", report);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		report = (AgentWaitedCFile) savedInstanceState
				.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Sends the loaded document back with the edited comment through rfile_shenhe_submit; a reply
	 * status of 1 reveals the continue button so the workflow can then be advanced.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			// The network check runs in the background before any request; without a connection
			// nothing is sent and 0 is returned.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
					String method = "rfile_shenhe_submit";
					JSONObject submitJSON = null;

					try {
						// The body is the load reply with its "comment" key replaced; for example
						// a loaded {"title":"A","comment":""} and the typed text "ok" are sent as
						// {"title":"A","comment":"ok"}.
						submitJSON = new JSONObject(contentStr);
						submitJSON.put("comment", comment_et.getText()
								.toString());
					} catch (JSONException e) {

						e.printStackTrace();
					}

					SoapObject request = GetWebService.getSoap(method);
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("reqjson", submitJSON.toString());
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/rfile", request);
					JSONObject submitStatusJSon;
					submitStatus = 0;// 每次提交重新取状态,没有回答算失败
					if (str != null && str.length() > 0) {
						try {
							submitStatusJSon = new JSONObject(str);
							submitStatus = submitStatusJSon.getInt("status");

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					// 1 only means the service was reached; whether the submit worked is carried
					// separately in submitStatus.
					result = 1;
				} else {
					result = 2;
				}
			} else {
				result = 0;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			// 网络未连接
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The dialog is created cancelable, so if the user cancelled it, isShowing is
				// false and the reply is dropped: no toast appears and the continue button stays
				// as it was.
				if (myDialog.isShowing()) {

					if (submitStatus == 1) {

						Toast.makeText(ReceivingShenheActivity.this, "提交成功^_^",
								Toast.LENGTH_SHORT).show();
						continue_btn.setVisibility(View.VISIBLE);

					} else {

						Toast.makeText(ReceivingShenheActivity.this, "提交失败\u02c7\ufe3f\u02c7",
								Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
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

		/**
		 * Runs on the UI thread before the request; the last two arguments make the spinner
		 * indeterminate and cancelable by the user.
		 */
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}

	/**
	 * Asks continueFlowAuto to move the document to its next workflow step. Status 1 closes this
	 * screen, 0 shows a failure toast, and any other value opens AgentNext so the user can pick
	 * the next node and handlers; only status 2 fills continueInfo and the ifnode arrays used for
	 * that.
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
					String method = "continueFlowAuto";
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id",
								agentRFileDetailInfo.getInstanceId());
						json.put("file_id", agentRFileDetailInfo.getFileId());

						json.put("file_type",
								agentRFileDetailInfo.getFileType());

						json.put("flow_id", agentRFileDetailInfo.getFlowId());
						json.put("node_id", agentRFileDetailInfo.getNodeId());
						// The action, type and isset values are fixed, and every other key comes
						// from the loaded detail.
						json.put("action", "continue_flow");
						json.put("type", "flow");
						json.put("handle", agentRFileDetailInfo.getHandle());
						json.put("isset", "0");

					} catch (JSONException e) {

						e.printStackTrace();
					}
					SoapObject request = GetWebService.getSoap(method);
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("reqjson", json.toString());
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/rfile", request);
					if (str != null && str.length() > 0) {
						try {

							JSONObject jsonObject = new JSONObject(str);
							continueStatus = jsonObject.getInt("status");
							// A status 2 reply is the only one parsed further, reading flow_set
							// with its candidate nodes and assignees; any missing key throws, and
							// the catch keeps whatever was filled before it.
							if (continueStatus == 2) {
								continueInfo = new Continue();
								continueInfo.setMessage(jsonObject
										.getString("message"));
								continueInfo.setFlow_id(jsonObject
										.getInt("flow_id"));
								continueInfo.setFile_id(jsonObject
										.getInt("file_id"));
								continueInfo.setFile_type(jsonObject
										.getInt("file_type"));
								continueInfo.setInstance_id(jsonObject
										.getInt("instance_id"));
								continueInfo.setIsset(jsonObject
										.getInt("isset"));
								continueInfo.setNode_id(jsonObject
										.getInt("node_id"));
								JSONObject flowSetJSON = jsonObject
										.getJSONObject("flow_set");
								continueInfo.getFlowSet().setIfnode(
										flowSetJSON.getInt("ifnode"));
								JSONArray nodeJSONA = flowSetJSON
										.getJSONArray("node");
								JSONArray assignJSONA = flowSetJSON
										.getJSONArray("assign");

								for (int i = 0; i < nodeJSONA.length(); i++) {
									JSONObject nodeJSON = nodeJSONA
											.getJSONObject(i);

									// Comma lists become arrays, e.g. "Review,Archive" gives
									// ["Review", "Archive"]; the arrays are also kept in fields so
									// they can be passed to AgentNext as extras.
									ifnodeNames = nodeJSON.getString(
											"ifnode_names").split(",");
									continueInfo.getFlowSet().getNode()
											.setIfnode_names(ifnodeNames);
									ifnodeIds = nodeJSON.getString("ifnode_ids")
											.split(",");
									continueInfo.getFlowSet().getNode()
											.setIfnode_ids (ifnodeIds);
									continueInfo.getFlowSet().getNode()
											.setNodename(nodeJSON.getString("nodename"));
									continueInfo.getFlowSet().getNode()
											.setNodeid(nodeJSON.getInt("nodeid"));
								}

								for (int i = 0; i < assignJSONA.length(); i++) {
									JSONObject assignJSON = assignJSONA
											.getJSONObject(i);
									Assign ass = new Assign();
									ass.setStype(assignJSON.getInt("stype"));
									Log.i("dsafsdafadsfasdfadfsa", assignJSON.getInt("stype")+"");
									ass.setNodeid(assignJSON.getInt("nodeid"));
									ass.setNodename(assignJSON
											.getString("nodename"));
									// Processor lists are read only when stype is 3, as one
									// Processor holding both arrays, e.g. "7,9" becomes ["7",
									// "9"]; other assignees get no processor added here.
									if (ass.getStype() == 3 ) {
										processorNames = assignJSON.getString("processor_names").split(",");
										processorIds = assignJSON.getString("processor_ids").split(",");
										Processor processor = new Processor();
										processor.setProcessor_ids(processorIds);
										processor.setProcessor_names(processorNames);
										ass.getProcessors().add(processor);
									}
									
										
									continueInfo.getFlowSet().getAssigns()
											.add(ass);
								}

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					// As in the submit task, 1 only means the service answered; the flow outcome
					// is in continueStatus.
					result = 1;
				} else {
					result = 2;
				}
			} else {
				result = 0;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			// 网络未连接
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The same cancel rule as the submit task applies: a cancelled dialog drops the
				// reply and the screen stays open.
				if (myDialog.isShowing()) {

					if (continueStatus == 1) {

						Toast.makeText(ReceivingShenheActivity.this, "流转成功^_^",
								Toast.LENGTH_SHORT).show();
						finish();
						// Sets the static AgentMenuActivity.tag to 1 after finishing this screen
						// once the flow has moved on.
						AgentMenuActivity.tag = 1;
					} else if (continueStatus == 0) {

						Toast.makeText(ReceivingShenheActivity.this, "流转失败\u02c7\ufe3f\u02c7",
								Toast.LENGTH_SHORT).show();
					} else {

						// Any status other than 0 and 1 lands here; continueInfo and the ifnode
						// arrays are forwarded as they stand, and they are filled only when the
						// reply status was 2.
						Intent intent = new Intent(ReceivingShenheActivity.this,
								AgentNext.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("localContinue", continueInfo);
						intent.putExtras(bundle);
						intent.putExtra("arrayOfString1", ifnodeNames);
						intent.putExtra("arrayOfString2", ifnodeIds);
						startActivity(intent);

						finish();
					}
					myDialog.dismiss();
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
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}

	/**
	 * Loads the document detail with getRfileShenheContent, using the ids in report, then builds
	 * the detail view in onPostExecute.
	 */
	class PostingQianfaAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
					String method = "getRfileShenheContent";
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", report.getInstanceid());
						json.put("file_id", report.getFileid());
						json.put("file_type", "0");
						json.put("flow_id", report.getFlowid());
						json.put("node_id", report.getNodeid());
						json.put("action_id", report.getActionid());
					} catch (JSONException e) {

						e.printStackTrace();
					}

					SoapObject request = GetWebService.getSoap(method);
					request.addProperty("username", URLStore.USERNAME);
					// This method takes its JSON under "jsonstr", while the submit and continue
					// calls use "reqjson".
					request.addProperty("jsonstr", json.toString());
					contentStr = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/rfile", request);

					if (contentStr != null && contentStr.length() > 0) {

						try {
							contentJSON = new JSONObject(contentStr);
							agentRFileDetailInfo = new AgentRFileDetailInfo();

							agentRFileDetailInfo.setTitle(contentJSON
									.getString("title"));
							// Keys guarded by isNull are optional; each unguarded getString needs
							// its key present, and one missing key jumps to the catch below and
							// turns the result into 2.
							if (!contentJSON.isNull("office")) {
								agentRFileDetailInfo.setOffice(contentJSON
										.getInt("office"));
							}
							if (!contentJSON.isNull("filesize")) {
								agentRFileDetailInfo.setFileSize(contentJSON
										.getInt("filesize"));
							}

							if (!contentJSON.isNull("secret_level")) {
								agentRFileDetailInfo
										.setSecretLevel(contentJSON
												.getString("secret_level"));
							}

							if (!contentJSON.isNull("urgent_level")) {
								agentRFileDetailInfo
										.setUrgentLevel(contentJSON
												.getString("urgent_level"));
							}

							agentRFileDetailInfo.setUserDbConn(contentJSON
									.getString("use_db_conn"));

							if (!contentJSON.isNull("come_unit")) {
								agentRFileDetailInfo.setComeUnit(contentJSON
										.getString("come_unit"));
							}

							if (!contentJSON.isNull("come_word")) {
								agentRFileDetailInfo.setComeWord(contentJSON
										.getString("come_word"));
							}

							agentRFileDetailInfo
									.setReceiveDate(contentJSON
											.getString("receive_date"));
							agentRFileDetailInfo.setRfileWord(contentJSON
									.getString("rfile_word"));
							agentRFileDetailInfo.setFinishDate(contentJSON
									.getString("finish_date"));
							agentRFileDetailInfo.setBanjieDate(contentJSON
									.getString("banjie_date"));
							agentRFileDetailInfo.setComment(contentJSON
									.getString("comment"));
							agentRFileDetailInfo
									.setActionId(contentJSON
											.getString("action_id"));
							agentRFileDetailInfo.setNodeId(contentJSON
									.getString("node_id"));
							agentRFileDetailInfo
									.setFileType(contentJSON
											.getString("file_type"));
							agentRFileDetailInfo.setFlowId(contentJSON
									.getString("flow_id"));
							agentRFileDetailInfo.setFileId(contentJSON
									.getString("file_id"));
							agentRFileDetailInfo.setInstanceId(contentJSON
									.getString("instance_id"));
							agentRFileDetailInfo.setFormstatus(contentJSON
									.getString("formstatus"));
							agentRFileDetailInfo.setHandle(contentJSON
									.getString("handle"));
							agentRFileDetailInfo.setContentText(contentJSON
									.getString("content_text"));
							agentRFileDetailInfo.setProcessComment(contentJSON
									.getString("process"));

						} catch (JSONException e) {

							e.printStackTrace();
							agentRFileDetailInfo = null;// 回答缺项时不显示半份收文
						}
					}

					// 没有取到收文时按服务出错提示
					result = agentRFileDetailInfo != null ? 1 : 2;
				} else {
					result = 2;
				}
			} else {
				result = 0;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			// 网络未连接
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {

					// Replaces the empty prompt with the detail view only here, so a failed load
					// keeps the prompt.
					setContentView(detailView);

					// Office documents (office equal to 1) hide the inline text and show the
					// attachment area with its size, e.g. a filesize of 5000 appends "(4KB)"
					// because integer division drops the remainder; other documents hide the
					// attachment area and render content_text.
					if (!contentJSON.isNull("office")
							&& (agentRFileDetailInfo.getOffice() == 1)) {

						form_content_text_wv.setVisibility(View.GONE);

						form_archive_size.append("("
								+ agentRFileDetailInfo.getFileSize() / 1024
								+ "KB)");

					} else {

						form_archive_content.setVisibility(View.GONE);

						form_content_text_wv.getSettings().setJavaScriptEnabled(
								false);
						// Loads content_text as an HTML string with no base URL, after JavaScript
						// was turned off on the line before.
						form_content_text_wv.loadDataWithBaseURL(null,
								agentRFileDetailInfo.getContentText(),
								"text/html", "UTF-8", null);

					}

					// A formstatus of "0" shows the continue button at once, with no submit needed
					// first.
					if ("0".equals(agentRFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);

					}

					// 设置各个控件的封装值
					form_title_tv.setText(agentRFileDetailInfo.getTitle());
					form_user_db_conn_tv.setText(agentRFileDetailInfo
							.getUserDbConn());
					form_come_unit_tv.setText(agentRFileDetailInfo
							.getComeUnit());
					form_come_word_tv.setText(agentRFileDetailInfo
							.getComeWord());
					form_secret_level_tv.setText(agentRFileDetailInfo
							.getSecretLevel());
					form_receive_date_tv.setText(agentRFileDetailInfo
							.getReceiveDate());
					form_rfile_word_tv.setText(agentRFileDetailInfo
							.getRfileWord());
					form_urgent_level_tv.setText(agentRFileDetailInfo
							.getUrgentLevel());
					form_finish_date_tv.setText(agentRFileDetailInfo
							.getFinishDate());
					form_banjie_date_tv.setText(agentRFileDetailInfo
							.getBanjieDate());
					comment_et.setText(agentRFileDetailInfo.getComment());

					// 设置密级颜色和大小
					if ("秘密".equals(agentRFileDetailInfo.getSecretLevel())) {

						// Secret levels map to red shades with text sizes 16, 21 and 26 in rising
						// order; any other value keeps the layout's default color and size.
						form_secret_level_tv.setTextColor(mContext.getResources().getColor(R.color.red1));
						form_secret_level_tv.setTextSize(16);
					} else if ("机密".equals(agentRFileDetailInfo.getSecretLevel())) {

						form_secret_level_tv.setTextColor(mContext.getResources().getColor(R.color.red2));
						form_secret_level_tv.setTextSize(21);
					} else if ("绝密".equals(agentRFileDetailInfo.getSecretLevel())) {

						form_secret_level_tv.setTextColor(mContext.getResources().getColor(R.color.red));
						form_secret_level_tv.setTextSize(26);
					}

					// 设置紧急程度的颜色和大小
					if ("较紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {

						// Urgency follows the same scheme in four steps, 16, 21, 26 and 31;
						// unlisted values keep the defaults.
						form_urgent_level_tv.setTextColor(mContext.getResources().getColor(R.color.red1));
						form_urgent_level_tv.setTextSize(16);
					} else if ("紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {

						form_urgent_level_tv.setTextColor(mContext.getResources().getColor(R.color.red2));
						form_urgent_level_tv.setTextSize(21);
					} else if ("很紧急".equals(agentRFileDetailInfo
							.getUrgentLevel())) {

						form_urgent_level_tv.setTextColor(mContext.getResources().getColor(R.color.red));
						form_urgent_level_tv.setTextSize(26);
					} else if ("非常紧急".equals(agentRFileDetailInfo
							.getUrgentLevel())) {

						form_urgent_level_tv.setTextColor(mContext.getResources().getColor(R.color.red4));
						form_urgent_level_tv.setTextSize(31);
					}

					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					TableRow tr = new TableRow(mContext);
					tr.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					tr.setBackgroundColor(Color.parseColor("#CECECE"));
					tr.setLayoutParams(linearParams);
					tr.setBackgroundColor(result);

					TextView tv = new TextView(ReceivingShenheActivity.this);

					tv.setBackgroundColor(Color.parseColor("#B5CE93"));
					tv.setText("处理意见");
					tv.setTextColor(Color.BLACK);
					tv.setPadding(7, 5, 5, 5);
					tv.setTextSize(18);
					tv.setMaxEms(5);
					Log.i("abcd---",
							"[" + Color.parseColor("#CECECE") + "]");

					tr.addView(tv);

					// The header row and one divider are added first, then one row per comment
					// entry below.
					process_comment_layout.addView(tr);

					ImageView iv2 = new ImageView(mContext);
					iv2.setImageResource(R.drawable.list_divider_solid_line);
					iv2.setBackgroundDrawable(null);
					process_comment_layout.addView(iv2);
					String processCommentString = agentRFileDetailInfo
							.getProcessComment();
					// The process field is parsed as a JSON array of objects with "name" and
					// "value"; a parse failure leaves only the header and its divider in the
					// table.
					try {
						JSONArray commentJSONA = new JSONArray(
								processCommentString);
						JSONObject commentJSON;

						for (int i = 0; i < commentJSONA.length(); i++) {
							commentJSON = commentJSONA.getJSONObject(i);

							// Entries with an empty value get no row, yet the divider below is
							// still added for them, e.g. three entries with one empty value give
							// two rows and three dividers.
							if (commentJSON.getString("value") != null
									&& !commentJSON.getString("value").equals(
											"")) {
								linearParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								tr = new TableRow(mContext);
								tr.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								tr.setLayoutParams(linearParams);
								tv = new TextView(ReceivingShenheActivity.this);
								tv.setText(commentJSON.getString("name"));
								tv.setTextColor(Color.BLACK);
								tv.setPadding(7, 5, 5, 5);
								tv.setTextSize(18);
								tv.setMaxEms(5);

								tr.addView(tv);

								String value = commentJSON.getString("value");

								tv = new TextView(ReceivingShenheActivity.this);
								// 设置内容

								tv.setText(value);
								tv.setTextColor(Color.BLACK);
								tv.setPadding(7, 5, 5, 5);
								tv.setTextSize(18);
								tv.setMaxEms(5);
								tr.addView(tv);

								process_comment_layout.addView(tr);
							}

							iv2 = new ImageView(mContext);
							iv2.setImageResource(R.drawable.list_divider_solid_line);
							iv2.setBackgroundDrawable(null);
							process_comment_layout.addView(iv2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					myDialog.dismiss();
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

		/**
		 * Shows the spinner before the load; cancelling it lets the load finish but makes
		 * onPostExecute skip building the view, so the empty prompt remains.
		 */
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}
}
