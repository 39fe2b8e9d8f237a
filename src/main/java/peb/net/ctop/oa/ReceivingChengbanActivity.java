/*
 * Shows one received document that is waiting to be handled, and lets the user record an opinion,
 * submit it and move the workflow on. onCreate takes the AgentWaitedCFile passed under "report"
 * and starts a background load. It also prepares an inflated detail view, which replaces the
 * placeholder layout only after the load succeeds. Three AsyncTasks call SOAP operations on the
 * same "/services/rfile" endpoint, and each returns 0 when the network check fails, 2 when the URL
 * check fails and 1 otherwise; the load also returns 2 when it gets no details. The tasks share
 * myDialog and pass results through fields such as agentRFileDetailInfo, status, continuestat and
 * localContinue, so submitting and continuing depend on a load that has already succeeded.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class ReceivingChengbanActivity extends CustomTitleBarActivity {

	/**
	 * Supplies the placeholder layout that holds data_empty_tv; it stays on screen while loading
	 * and after a failed load, because setContentView(view) runs only in the load's success
	 * branch.
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}

	/**
	 * All three tasks share this dialog. Each onPreExecute replaces it with a new cancelable
	 * dialog, and each success branch acts only while it is still showing, so dismissing it with
	 * Back discards that task's result.
	 */
	private ProgressDialog myDialog;
	private ReceivingChengbanActivity mContext;
	/**
	 * Reply status of the most recent submit, where 1 means success; the submit task resets it to
	 * 0 before each request.
	 */
	private int status;
	/**
	 * Detail layout, inflated with no parent; it becomes the content view only when the load
	 * returns 1.
	 */
	private View view;
	/**
	 * Item handed in by the caller; its ids build the load request, and it is passed to the new
	 * instance on refresh and kept in saved state.
	 */
	private AgentWaitedCFile waitedFile;
	
	private TextView data_empty_tv;
	private CheckBox agree_btn,unagree_btn;
	private	TextView form_title_tv,form_user_db_conn_tv,
			form_secret_level_tv,form_urgent_level_tv,form_come_unit_tv,
			form_come_word_tv,form_receive_date_tv,form_rfile_word_tv,
			form_finish_date_tv,form_banjie_date_tv,form_archive_size;
	private	WebView form_content_text_wv;
	private LinearLayout form_archive_content;
	private EditText comment_et;
	private Button form_archive_button,submit_btn,continue_btn;
	private TableLayout process_comment_layout;
	/**
	 * Filled only when the continue reply has status 2, then handed to AgentNext.
	 */
	private Continue localContinue;
	/**
	 * Set by the load task and set to null when the reply lacks a required field; submit and
	 * continue build their requests from its ids, not from waitedFile's.
	 */
	private AgentRFileDetailInfo agentRFileDetailInfo;
	/**
	 * result is 0 for agree and 1 for disagree; its default of 0 matches the agree box being
	 * checked at start. continuestat holds the continue reply's status: 1 flowed on, 0 failed, 2 a
	 * next node must be chosen.
	 */
	private int result,continuestat;  //同意或不同意
	//		直接跳转到下一结点所需变量	
	private		String[] ifnodeNames, ifnodeIds, processorNames, processorIds;
	/**
	 * Raw load reply, kept so onPostExecute can test whether "office" was present rather than
	 * relying on a default in the details object.
	 */
	private JSONObject  localJSON;
	
	//执行刷新
	@Override
	public void refresh(View v)
	{
		// Closes this instance and opens a fresh one with the same item, so the details, comment
		// table and buttons are all rebuilt from a new server load instead of being added to the
		// existing table; finish only queues the close, so the later lines still run.
		finish();
		Intent intent = new Intent(this,ReceivingChengbanActivity.class);		
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", waitedFile);

		intent.putExtras(bundle);
		this.startActivity(intent);
		
		super.refresh(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry an AgentWaitedCFile under "report"; with no extras, the
		// call on bundle fails.
		waitedFile = (AgentWaitedCFile) bundle.getSerializable("report");
		setTitle("收文承办");

		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);
		// Starting the task before the views are looked up is safe: onPostExecute is posted to the
		// main thread, which is busy until onCreate returns, so every field below is set before it
		// runs.
		PostingChengbanAsyncTask postingChengbanAsyncTask = new PostingChengbanAsyncTask();
		postingChengbanAsyncTask.execute(100);

		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_rfile_details_shenpi, null);		
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_user_db_conn_tv = (TextView) view
				.findViewById(R.id.form_user_db_conn_tv);
		form_secret_level_tv = (TextView) view
				.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) view
				.findViewById(R.id.form_urgent_level_tv);
		form_come_unit_tv = (TextView) view.findViewById(R.id.form_come_unit_tv);
		form_come_word_tv = (TextView) view.findViewById(R.id.form_come_word_tv);
		form_receive_date_tv = (TextView) view
				.findViewById(R.id.form_receive_date_tv);
		form_rfile_word_tv = (TextView) view
				.findViewById(R.id.form_rfile_word_tv);
		form_finish_date_tv = (TextView) view
				.findViewById(R.id.form_finish_date_tv);
		form_banjie_date_tv = (TextView) view
				.findViewById(R.id.form_banjie_date_tv);
		form_content_text_wv = (WebView) view
				.findViewById(R.id.form_content_text_wv);
		form_archive_size = (TextView) view
				.findViewById(R.id.form_archive_size);
		form_archive_button = (Button) view
				.findViewById(R.id.form_archive_button);
		process_comment_layout = (TableLayout) view
				.findViewById(R.id.process_comment_layout);
		agree_btn = (CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn = (CheckBox) view.findViewById(R.id.unagree_btn);
		form_archive_content = (LinearLayout) view
				.findViewById(R.id.form_archive_content);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		comment_et = (EditText) view.findViewById(R.id.comment_et);

		// Starts in the agree state, which matches result's default of 0.
		agree_btn.setChecked(true);
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking either box unchecks the other. setChecked fires the listener only when
				// the state really changes, so the calls don't loop. Example: the user ticks
				// disagree, which unchecks agree; agree's else branch sets result to 1, and then
				// this listener sets it to 1 again.
				if (isChecked){
					unagree_btn.setChecked(false);
					agree_btn.setChecked(true);
					result = 0;
				}else{
					agree_btn.setChecked(false);
					result = 1;
				}
			}
			
		});
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					unagree_btn.setChecked(true);
					agree_btn.setChecked(false);
					result = 1;
				}else{
					unagree_btn.setChecked(false);
				}
			}
			
		});
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the loaded content text to DownloadActivity under the "adress" key, with
				// the title as "showname" and an empty "title"; agentRFileDetailInfo is set here
				// because the button is only reachable once the view is shown.
				Intent intent = new Intent(ReceivingChengbanActivity.this,DownloadActivity.class);
				intent.putExtra("adress", agentRFileDetailInfo.getContentText());
				intent.putExtra("showname", agentRFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is made on every click, because an AsyncTask instance can be executed
				// only once.
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			
			}
		});
		
		
		continue_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Also a new instance per click, for the same reason as submit.
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			}
		});

	}
	
	
	
	
	class PostingChengbanAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable, so Back can close it while the request runs.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Return codes read by onPostExecute: 0 gives the network-settings toast, 2 gives the
			// unknown-error toast, and 1 shows the details.
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			} else {
				String url1 = URLStore.SITEADDRESS + "/services/rfile";
				if (!MyHttpHelper.checkURL(url1)) {
					return 2;
				} else {
					// 处理数据
					JSONObject json = new JSONObject();
					try {
						// The request takes its ids from the passed item, with file_type fixed to
						// "0".
						json.put("instance_id", waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						json.put("file_type", "0");
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Calls the getRfileChengbanContent operation with the user name and the
					// request JSON as "jsonstr".
					SoapObject localSoapObject = GetWebService
							.getSoap("getRfileChengbanContent");
					localSoapObject.addProperty("username", URLStore.USERNAME);
					localSoapObject.addProperty("jsonstr", json.toString());
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/rfile", localSoapObject);
					// A null or empty reply skips parsing and leaves agentRFileDetailInfo as it
					// was, which is null in a fresh instance, so the task returns 2.
					if (str != null && str.length() > 0) {
						try {
							localJSON = new JSONObject(str);
							agentRFileDetailInfo = new AgentRFileDetailInfo();
							// Fields read without an isNull guard are required: getString throws
							// JSONException for a missing key, and the catch below drops the whole
							// object. The guarded fields (office, filesize, secret and urgent
							// levels, come unit and word) may be absent.
							agentRFileDetailInfo.setTitle(localJSON
									.getString("title"));
							if (!localJSON.isNull("office"))
								agentRFileDetailInfo.setOffice(localJSON
										.getInt("office"));
							if (!localJSON.isNull("filesize"))
								agentRFileDetailInfo.setFileSize(localJSON
										.getInt("filesize"));
							if (!localJSON.isNull("secret_level"))
								agentRFileDetailInfo
										.setSecretLevel(localJSON
												.getString("secret_level"));
							if (!localJSON.isNull("urgent_level"))
								agentRFileDetailInfo
										.setUrgentLevel(localJSON
												.getString("urgent_level"));
							agentRFileDetailInfo.setUserDbConn(localJSON
									.getString("use_db_conn"));
							if (!localJSON.isNull("come_unit"))
								agentRFileDetailInfo.setComeUnit(localJSON
										.getString("come_unit"));
							if (!localJSON.isNull("come_word"))
								agentRFileDetailInfo.setComeWord(localJSON
										.getString("come_word"));
							agentRFileDetailInfo.setReceiveDate(localJSON
									.getString("receive_date"));
							agentRFileDetailInfo.setRfileWord(localJSON
									.getString("rfile_word"));
							agentRFileDetailInfo.setFinishDate(localJSON
									.getString("finish_date"));
							agentRFileDetailInfo.setBanjieDate(localJSON
									.getString("banjie_date"));
							agentRFileDetailInfo.setComment(localJSON
									.getString("comment"));
							agentRFileDetailInfo.setActionId(localJSON
									.getString("action_id"));
							agentRFileDetailInfo.setNodeId(localJSON
									.getString("node_id"));
							agentRFileDetailInfo.setFileType(localJSON
									.getString("file_type"));
							agentRFileDetailInfo.setFlowId(localJSON
									.getString("flow_id"));
							agentRFileDetailInfo.setFileId(localJSON
									.getString("file_id"));
							agentRFileDetailInfo.setInstanceId(localJSON
									.getString("instance_id"));
							agentRFileDetailInfo.setFormstatus(localJSON
									.getString("formstatus"));
							agentRFileDetailInfo.setHandle(localJSON
									.getString("handle"));
							agentRFileDetailInfo.setContentText(localJSON
									.getString("content_text"));
							agentRFileDetailInfo.setProcessComment(localJSON
									.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentRFileDetailInfo = null;// 回答缺项时不显示半份收文
						}
					}

					// 没有取到收文时按服务出错提示
					return agentRFileDetailInfo != null ? 1 : 2;
				}
			}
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

			// 设置详细界面的值
			case 1:

				// Does nothing if the user already dismissed the dialog, which leaves the
				// placeholder on screen.
				if (myDialog.isShowing()) {

					setContentView(view);
					// office 1 means an attachment: the web view is hidden and the size is added
					// to the label in whole KB using integer division. For example, 204800 bytes
					// shows "(200KB)" and 1500 bytes shows "(1KB)".
					if (!localJSON.isNull("office")
							&& agentRFileDetailInfo.getOffice() == 1) {

						form_content_text_wv.setVisibility(View.GONE);
					

						form_archive_size.append("("
								+ agentRFileDetailInfo.getFileSize() / 1024
								+ "KB)");
					} else {
						// Otherwise content_text is shown as inline HTML with JavaScript and file
						// access turned off and no base URL, and the attachment area is hidden.
						form_archive_content.setVisibility(View.GONE);
						form_content_text_wv.getSettings()
								.setJavaScriptEnabled(false);
						form_content_text_wv.getSettings()
								.setAllowFileAccess(false);
						form_content_text_wv.loadDataWithBaseURL(null,
								agentRFileDetailInfo.getContentText(),
								"text/html", "UTF-8", null);
					}
					// formstatus "0" shows the continue button at once; otherwise it appears only
					// after a successful submit.
					if ("0"
							.equals(agentRFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}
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
					comment_et
							.setText(agentRFileDetailInfo.getComment());

					// Each of the three listed secrecy values gets its own red and a size of 16,
					// 21 or 26; any other value keeps the layout's style.
					if ("秘密".equals(agentRFileDetailInfo
							.getSecretLevel())) {
						form_secret_level_tv
								.setTextColor(getResources().getColor(R.color.red1));
						form_secret_level_tv.setTextSize(16);
					}

					else if ("机密".equals(agentRFileDetailInfo
							.getSecretLevel())) {
						form_secret_level_tv
								.setTextColor(getResources().getColor(R.color.red2));
						form_secret_level_tv.setTextSize(21);
					}

					else if ("绝密".equals(agentRFileDetailInfo
							.getSecretLevel())) {
						form_secret_level_tv
								.setTextColor(getResources().getColor(R.color.red));
						form_secret_level_tv.setTextSize(26);
					}

					// Four urgency values map to sizes 16, 21, 26 and 31 with their own reds; any
					// other value is left unstyled.
					if ("较紧急".equals(agentRFileDetailInfo
							.getUrgentLevel())) {
						form_urgent_level_tv
								.setTextColor(getResources().getColor(R.color.red1));
						form_urgent_level_tv.setTextSize(16);
					} else if ("紧急".equals(agentRFileDetailInfo
							.getUrgentLevel())) {
						form_urgent_level_tv
								.setTextColor(getResources().getColor(R.color.red2));
						form_urgent_level_tv.setTextSize(21);
					} else if ("很紧急".equals(agentRFileDetailInfo
							.getUrgentLevel())) {
						form_urgent_level_tv
								.setTextColor(getResources().getColor(R.color.red));
						form_urgent_level_tv.setTextSize(26);
					} else if ("非常紧急".equals(agentRFileDetailInfo
							.getUrgentLevel())) {
						form_urgent_level_tv
								.setTextColor(getResources().getColor(R.color.red4));
						form_urgent_level_tv.setTextSize(31);
					}

					// 处理意见

					LinearLayout.LayoutParams localLayoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Header row for the comment table, followed by one divider.
					TableRow localTableRow0 = new TableRow(mContext);
					localTableRow0.setGravity(Gravity.CENTER);
					localTableRow0.setBackgroundColor(Color
							.parseColor("#CECECE"));
					localTableRow0.setLayoutParams(localLayoutParam);
					localTableRow0.setBackgroundColor(result);

					TextView localTextViewa = new TextView(ReceivingChengbanActivity.this);
					localTextViewa.setBackgroundColor(Color
							.parseColor("#B5CE93"));
					localTextViewa.setText("处理意见");
					localTextViewa.setTextColor(Color.BLACK);
					localTextViewa.setPadding(7, 5, 5, 5);
					localTextViewa.setTextSize(18.0f);
					localTextViewa.setMaxEms(5);
					Log.i("abcd---", "[" + Color.parseColor("#CECECE")
							+ "]");
					localTableRow0.addView(localTextViewa);
					process_comment_layout
							.addView(localTableRow0);

					ImageView localImageViewa = new ImageView(
							mContext);
					localImageViewa
							.setImageResource(R.drawable.list_divider_solid_line);
					localImageViewa.setBackgroundDrawable(null);
					process_comment_layout
							.addView(localImageViewa);

						// The "process" string is parsed as a JSON array of objects with "name"
						// and "value".
						String commStr = agentRFileDetailInfo
								.getProcessComment();
						JSONArray jsonArr;
						try {
							jsonArr = new JSONArray(commStr);
							for (int n = 0; n < jsonArr.length(); n++) {
								JSONObject comm = jsonArr.getJSONObject(n);
								// Entries with an empty value get no row, but the divider below is
								// added for every entry. For example,
								// [{"name":"A","value":"ok"},{"name":"B","value":""}] gives one
								// row and two dividers. A missing "value" key throws, which stops
								// the loop while keeping the rows already added.
								if (comm.getString("value") != null
										&& !comm.getString("value").equals("")) {
									// 动态添加相应的数据

									LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									TableRow localTableRow = new TableRow(
											mContext);
									localTableRow.setGravity(Gravity.CENTER);
									localTableRow
											.setLayoutParams(localLayoutParams);

									// 这里是动态更新区
									TextView localTextView2 = new TextView(
											ReceivingChengbanActivity.this);
									localTextView2
											.setText(comm.getString("name"));
									localTextView2.setTextColor(Color.BLACK);
									localTextView2.setPadding(7, 5, 5, 5);
									localTextView2.setTextSize(18.0f);
									// Limits each cell to about five ems wide, so longer names and
									// comments wrap onto more lines.
									localTextView2.setMaxEms(5);
									localTableRow.addView(localTextView2);

									String comms;

									comms = comm.getString("value");

									TextView localTextView3 = new TextView(
											ReceivingChengbanActivity.this);
									localTextView3.setText(comms);
									localTextView3.setTextColor(Color.BLACK);
									localTextView3.setPadding(7, 5, 5, 5);
									localTextView3.setTextSize(18.0f);
									localTextView3.setMaxEms(5);
									localTableRow.addView(localTextView3);

									process_comment_layout
											.addView(localTableRow);
								}
								ImageView localImageView2 = new ImageView(
										mContext);

								localImageView2
										.setImageResource(R.drawable.list_divider_solid_line);
								localImageView2.setBackgroundDrawable(null);
								process_comment_layout
										.addView(localImageView2);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					// Dismissed only after the table is built, so the dialog covers the whole
					// update.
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
				break;
			}
		}
	}
	
	
	/**
	 * Sends the current comment and agree flag for this document; on success it reveals the
	 * continue button.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			} else {
				String url1 = URLStore.SITEADDRESS + "/services/rfile";
				if (!MyHttpHelper.checkURL(url1)) {
					return 2;
				} else {
					// 处理数据
					JSONObject json = new JSONObject();
					try {
						// Uses the ids returned by the load; the submit button lives in the view
						// that is shown only after a load that produced non-null details.
						json.put("instance_id", agentRFileDetailInfo
								.getInstanceId());
						json.put("file_id", agentRFileDetailInfo.getFileId());
						json.put("file_type", agentRFileDetailInfo
								.getFileType());
						json.put("flow_id", agentRFileDetailInfo.getFlowId());
						json.put("node_id", agentRFileDetailInfo.getNodeId());
						json.put("action_id", agentRFileDetailInfo
								.getActionId());
						
								// The comment box is pre-filled with the server's saved comment,
								// so any text the user leaves there is sent back.
								json.put("comment", comment_et
										.getText().toString());
						
						// This is the agree field (0 or 1), since doInBackground has no parameter
						// named result.
						json.put("result", result);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					SoapObject localSoapObject = GetWebService
							.getSoap("rfile_chengban_submit");
					localSoapObject.addProperty("username", URLStore.USERNAME);
					// This operation takes the request under "reqjson", while the load operation
					// uses "jsonstr".
					localSoapObject.addProperty("reqjson", json.toString());
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/rfile", localSoapObject);
					status = 0;// 每次提交重新取状态,没有回答算失败
					if (str != null && str.length() > 0) {
						try {
							JSONObject resultJSON = new JSONObject(str);
							// getInt throws if "status" is missing, which leaves status at 0 and
							// counts as a failure.
							status = resultJSON.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Returns 1 whatever the server said; onPostExecute tells success from failure
					// by reading status.
					return 1;
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Here result is the task's return code, which shadows the agree field.
			switch (result) {
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				if (myDialog.isShowing()) {
					if (status == 1) {
						Toast.makeText(ReceivingChengbanActivity.this,
								"提交成功^_^", Toast.LENGTH_SHORT).show();
						// A successful submit makes the continue button available even when
						// formstatus was not "0".
						continue_btn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(ReceivingChengbanActivity.this,
								"提交失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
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
				break;
			}
		}
	}
	
	
	
	/**
	 * Asks the server to move this document's flow on automatically. Status 1 closes the screen,
	 * status 0 reports a failure, and status 2 parses the choice of next node and hands it to
	 * AgentNext.
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			} else {
				String url1 = URLStore.SITEADDRESS + "/services/rfile";
				if (!MyHttpHelper.checkURL(url1)) {
					return 2;
				} else {
					// 处理数据
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", agentRFileDetailInfo
								.getInstanceId());
						json.put("file_id", agentRFileDetailInfo.getFileId());
						json.put("file_type", agentRFileDetailInfo
								.getFileType());
						json.put("flow_id", agentRFileDetailInfo.getFlowId());
						json.put("node_id", agentRFileDetailInfo.getNodeId());
						// Fixed values for an automatic flow step; "handle" comes from the loaded
						// details.
						json.put("action", "continue_flow");
						json.put("type", "flow");
						json.put("handle", agentRFileDetailInfo.getHandle());
						json.put("isset", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject flowSetJSON;
					JSONArray nodeJSONarr, assJSONarr;
					SoapObject localSoapObject = GetWebService
							.getSoap("continueFlowAuto");
					localSoapObject.addProperty("username", URLStore.USERNAME);
					localSoapObject.addProperty("reqjson", json.toString());
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/rfile", localSoapObject);
					if (str != null && str.length() > 0) {
						try {
							JSONObject resultJSON = new JSONObject(str);
							continuestat = resultJSON.getInt("status");
							// Only status 2 carries a flow_set object with an ifnode flag, a node
							// array and an assign array.
							if (continuestat == 2) {
								localContinue = new Continue();
								localContinue.setMessage(resultJSON
										.getString("message"));
								localContinue
										.setFlow_id(resultJSON.getInt("flow_id"));
								localContinue
										.setFile_id(resultJSON.getInt("file_id"));
								localContinue
										.setFile_type(resultJSON.getInt("file_type"));
								localContinue.setInstance_id(resultJSON
										.getInt("instance_id"));
								localContinue
										.setIsset(resultJSON.getInt("isset"));
								localContinue.setNode_id(resultJSON
										.getInt("node_id"));
								// 获取FlowSet对象
								flowSetJSON = resultJSON.getJSONObject("flow_set");

								localContinue
										.getFlowSet()
										.setIfnode(flowSetJSON.getInt("ifnode"));
								// 获取node数组

								nodeJSONarr = flowSetJSON.getJSONArray("node");

								// 获取assigns数组

								assJSONarr = flowSetJSON.getJSONArray("assign");
								// Each node entry's comma lists are split, for example "a,b" into
								// ["a","b"]; an empty string gives one empty element. After the
								// loop, ifnodeNames and ifnodeIds hold the last entry's arrays.
								for (int i = 0; i < nodeJSONarr.length(); i++) {
									JSONObject nodeJSONobj = nodeJSONarr
											.getJSONObject(i);

									// ifnode_names数组
									ifnodeNames = nodeJSONobj.getString(
											"ifnode_names").split(",");
									localContinue.getFlowSet().getNode()
											.setIfnode_names(ifnodeNames);
									// ifnode_ids数组
									ifnodeIds = nodeJSONobj.getString(
											"ifnode_ids").split(",");
									localContinue.getFlowSet().getNode()
											.setIfnode_ids(ifnodeIds);
									// 获取nodename
									localContinue.getFlowSet().getNode()
											.setNodename(
													nodeJSONobj
															.getString("nodename"));
									localContinue
											.getFlowSet()
											.getNode()
											.setNodeid(
													nodeJSONobj.getInt("nodeid"));
								}

								for (int k = 0; k < assJSONarr.length(); k++) {
									JSONObject assJSONobj = assJSONarr
											.getJSONObject(k);
									Assign localAssign = new Assign();
									// 获取stype
									localAssign.setStype(assJSONobj
											.getInt("stype"));
									Log.i("dsafsdafadsfasdfadfsa", assJSONobj
											.getInt("stype") + "");
									localAssign.setNodeid(assJSONobj
											.getInt("nodeid"));
									localAssign.setNodename(assJSONobj
											.getString("nodename"));

									// Only stype 3 carries processor name and id lists, which are
									// split by comma into one Processor; other assigns are added
									// with no processors.
									if (localAssign.getStype() == 3) {
										processorNames = assJSONobj.getString(
												"processor_names").split(",");
										processorIds = assJSONobj.getString(
												"processor_ids").split(",");
										Processor localProcessor = new Processor();
										localProcessor
												.setProcessor_ids(processorIds);
										localProcessor
												.setProcessor_names(processorNames);
										localAssign.getProcessors().add(
												localProcessor);
									}

									localContinue.getFlowSet().getAssigns()
											.add(localAssign);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					// Returns 1 whatever the reply holds; onPostExecute branches on continuestat.
					return 1;
				}
			}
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

				if (myDialog.isShowing()) {

					// Status 1 closes this screen and sets the static tag on AgentMenuActivity;
					// status 0 keeps the user here with a failure toast.
					if (continuestat == 1) {
						Toast.makeText(ReceivingChengbanActivity.this,
								"流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
						AgentMenuActivity.tag = 1;
					} else if (continuestat == 0) {
						Toast.makeText(ReceivingChengbanActivity.this,
								"流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					} else if (continuestat == 2) {
						// Passes the parsed flow choice as a Serializable, plus the last node's
						// names and ids, then finishes so Back from AgentNext does not return to
						// this screen.
						Intent intent = new Intent(
								ReceivingChengbanActivity.this,
								AgentNext.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("localContinue", localContinue);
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
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed first.
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the item across recreation under "data1", a different key from the intent's
		// "report".
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already started the load from the intent's extras, so the
		// restored value is only used by later calls such as refresh.
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
