/*
 * Shows one received document for a processing step, lets the user enter a comment with agree or
 * disagree, submits it, and then moves the document on in its workflow. onCreate reads the
 * AgentWaitedCFile passed under "report" and starts PostingZhubanAsyncTask, which loads the detail
 * from the /services/rfile SOAP service. It then fills the inflated detail layout, which only
 * replaces the empty-prompt screen once that load succeeds. The submit and continue tasks build
 * their requests from agentRFileDetailInfo, so they rely on the load having filled it first. All
 * three tasks use the codes 0 (no network), 2 (service unreachable or failed) and 1 (proceed),
 * share one progress dialog, and pass their parsed results to onPostExecute through fields of the
 * activity.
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

public class ReceivingZhubanActivity extends CustomTitleBarActivity {
	/**
	 * The activity itself, kept as the Context for the inner tasks and listeners.
	 */
	private ReceivingZhubanActivity mContext;
	/**
	 * One dialog shared by the three tasks: each task's onPreExecute replaces it, and each
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog myDialog;
	/**
	 * The list entry this screen was opened for. Its ids form the load request, and it is carried
	 * over into the refresh intent and the saved state.
	 */
	private AgentWaitedCFile waitedFile;
	
	private LinearLayout form_archive_content;
	private Button form_archive_button;
	private Button submit_btn;
	private Button continue_btn;
	private CheckBox agree_btn, unagree_btn;
	private TextView data_empty_tv, form_title_tv, form_user_db_conn_tv,
					 form_secret_level_tv, form_urgent_level_tv, form_come_unit_tv,
					 form_come_word_tv, form_receive_date_tv, form_rfile_word_tv,
					 form_finish_date_tv, form_banjie_date_tv,
					 form_archive_size;
	private TableLayout form_content_layout,process_comment_layout;
	private WebView form_content_text_wv;
	private EditText comment_et;
	
	/**
	 * The detail layout, inflated in onCreate but shown only after a successful load; until then
	 * the empty-prompt layout stays on screen.
	 */
	private View view;
	
	/**
	 * Raw load response, kept so onPostExecute can test whether "office" was present at all.
	 */
	private JSONObject localJSON;
	
	/**
	 * Parsed detail of the document. It stays null when the load fails, and it supplies the ids
	 * for the submit and continue requests and the archive download.
	 */
	private AgentRFileDetailInfo agentRFileDetailInfo;
	
	/**
	 * Agree/disagree choice sent as "result" on submit: 0 for agree, 1 for disagree. The default 0
	 * matches agree_btn starting checked.
	 */
	private int result;
	
	/**
	 * Status from the continue response: 1 finishes the screen, 0 shows a failure toast, and any
	 * other value opens AgentNext with localContinue.
	 */
	private int continuestat;
	private Continue localContinue;
	/**
	 * Status from the submit response; only 1 counts as success.
	 */
	private int status;
	/**
	 * Arrays split from the comma-separated lists in the continue response; the ifnode pair is
	 * handed to AgentNext.
	 */
	private String[] ifnodeNames,ifnodeIds,processorNames,processorIds;
	
	@Override
	protected int getContentAreaLayoutId() {
		// Until the load finishes, only the empty-prompt layout is shown; onPostExecute swaps in
		// the detail view.
		return R.layout.data_empty_prompt;
	}
	
	@Override
	public void refresh(View view) {
		finish();
		Intent intent = new Intent(ReceivingZhubanActivity.this,ReceivingZhubanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", waitedFile);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// The launching intent carries the document under "report", the same key refresh uses.
		Bundle bundle = getIntent().getExtras();
		// 传过来的结构化数据
		waitedFile = (AgentWaitedCFile) bundle.getSerializable("report");
		
		setTitle("收文注办");
		
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);
		// Starting the load before the views below are looked up still works: onPostExecute runs
		// on the main thread, so it cannot run until onCreate has returned.
		final PostingZhubanAsyncTask postingZhubanAsyncTask = new PostingZhubanAsyncTask();
		postingZhubanAsyncTask.execute(100);
		
		view = LayoutInflater.from(mContext).inflate(R.layout.agent_rfile_details_shenpi, null);
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_user_db_conn_tv = (TextView) view.findViewById(R.id.form_user_db_conn_tv);
		form_secret_level_tv = (TextView) view.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) view.findViewById(R.id.form_urgent_level_tv);
		form_come_unit_tv = (TextView) view.findViewById(R.id.form_come_unit_tv);
		form_come_word_tv = (TextView) view.findViewById(R.id.form_come_word_tv);
		form_receive_date_tv = (TextView) view.findViewById(R.id.form_receive_date_tv);
		form_rfile_word_tv = (TextView) view.findViewById(R.id.form_rfile_word_tv);
		form_finish_date_tv = (TextView) view.findViewById(R.id.form_finish_date_tv);
		form_banjie_date_tv = (TextView) view.findViewById(R.id.form_banjie_date_tv);
		form_content_text_wv = (WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_archive_button = (Button) view.findViewById(R.id.form_archive_button);
		agree_btn = (CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn = (CheckBox) view.findViewById(R.id.unagree_btn);
		
		form_archive_content = (LinearLayout) view.findViewById(R.id.form_archive_content);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		comment_et = (EditText) view.findViewById(R.id.comment_et);
		process_comment_layout = (TableLayout) view.findViewById(R.id.process_comment_layout);
		
		// Agree starts checked, which matches the default result of 0.
		agree_btn.setChecked(true);
		// The two checkboxes act as an exclusive pair. For example, checking unagree unchecks
		// agree, which calls this listener with false and sets result to 1. Checking agree
		// unchecks unagree and sets result to 0. Unchecking agree by hand also gives 1, even
		// though unagree stays unchecked.
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
                	unagree_btn.setChecked(false);
                	agree_btn.setChecked(true);
                	result = 0;
                }
                else {
                	agree_btn.setChecked(false);
                	result = 1;
                }
			}
		});
		// Unchecking unagree leaves result unchanged; only checking agree sets it back to 0.
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
                	unagree_btn.setChecked(true);
                	agree_btn.setChecked(false);
                	result = 1;
                }
                else {
                	unagree_btn.setChecked(false);
                }
			}
		});
		// The archive row is only visible for office documents, where content_text holds the file
		// address rather than HTML. The button can only be pressed after the load has succeeded,
		// so agentRFileDetailInfo is set by then.
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceivingZhubanActivity.this,DownloadActivity.class);
				intent.putExtra("adress",agentRFileDetailInfo.getContentText());
				intent.putExtra("showname",agentRFileDetailInfo.getTitle());
				intent.putExtra("title","");
				startActivity(intent);
			}
		});
		// Each tap starts a new submit task with the current comment and result.
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			}
		}); 
		// The load makes this button visible when formstatus is "0", and a successful submit makes
		// it visible as well.
		continue_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			} 
		});
		
	}
	
	@Override
	protected void onDestroy() {
		// A dialog left showing when its activity is destroyed leaks its window, so it is
		// dismissed here first.
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();
		super.onDestroy();
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		// waitedFile is saved under "data1", a different key from the "report" intent extra that
		// onCreate reads.
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
	}
	
	/**
	 * Loads the detail of the document in the background, then lays it out on the main thread. It
	 * maps "office" documents to a downloadable attachment and other documents to inline HTML, and
	 * it builds the processing-comment table.
	 */
	class PostingZhubanAsyncTask	extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// 0 means no network and 2 means the service check failed; both skip the request.
			int resultCode = 0;
			
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				resultCode = 0;
			} else if (!MyHttpHelper
					.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
				resultCode = 2;
			} else {
				resultCode = 1;
				
				// The request ids come from the list entry; file_type is always sent as "0".
				JSONObject reqjson = new JSONObject();
				try {
					reqjson.put("instance_id",waitedFile.getInstanceid());
					reqjson.put("file_id",waitedFile.getFileid());
					reqjson.put("file_type","0");
					reqjson.put("flow_id",waitedFile.getFlowid());
					reqjson.put("node_id",waitedFile.getNodeid());
					reqjson.put("action_id",waitedFile.getActionid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This method takes its JSON under the property "jsonstr", while the submit and
				// continue calls use "reqjson".
				SoapObject request = GetWebService.getSoap("getRfileZhubanContent");
				request.addProperty("username",URLStore.USERNAME);
				request.addProperty("jsonstr",reqjson.toString());
				
				String wsUrl = URLStore.SITEADDRESS + "/services/rfile";
				String str = GetWebService.executeSoap(wsUrl, request);
				
				// Keys read with getString or getInt throw JSONException when absent, and that
				// discards the whole object. Keys guarded by isNull are optional and simply stay
				// unset.
				if (str != null && str.length() > 0) {
					try {
						localJSON = new JSONObject(str);
						agentRFileDetailInfo = new AgentRFileDetailInfo();
						agentRFileDetailInfo.setTitle(localJSON.getString("title"));	// 标题
						if (!localJSON.isNull("office"))	// office
							agentRFileDetailInfo.setOffice(localJSON.getInt("office"));
						if (!localJSON.isNull("filesize"))	// filesize
							agentRFileDetailInfo.setFileSize(localJSON.getInt("filesize"));
						if (!localJSON.isNull("secret_level"))	// 密级
							agentRFileDetailInfo.setSecretLevel(localJSON.getString("secret_level"));
						if (!localJSON.isNull("urgent_level"))	// 紧急程度
							agentRFileDetailInfo.setUrgentLevel(localJSON.getString("urgent_level"));
						agentRFileDetailInfo.setUserDbConn(localJSON.getString("use_db_conn"));	// 所在当前系统
						if (!localJSON.isNull("come_unit"))	// 来文单位
							agentRFileDetailInfo.setComeUnit(localJSON.getString("come_unit"));
						if (!localJSON.isNull("come_word"))	// 来文字号
							agentRFileDetailInfo.setComeWord(localJSON.getString("come_word"));
						agentRFileDetailInfo.setReceiveDate(localJSON.getString("receive_date"));	// 收文日期
						agentRFileDetailInfo.setRfileWord(localJSON.getString("rfile_word"));	// 收文文字
						agentRFileDetailInfo.setFinishDate(localJSON.getString("finish_date"));	// 截至日期
						agentRFileDetailInfo.setBanjieDate(localJSON.getString("banjie_date"));	// 办结日期
						agentRFileDetailInfo.setComment(localJSON.getString("comment"));	// 注办意见
						agentRFileDetailInfo.setActionId(localJSON.getString("action_id"));	// action id
						agentRFileDetailInfo.setNodeId(localJSON.getString("node_id"));	// node id
						agentRFileDetailInfo.setFileType(localJSON.getString("file_type"));	// file type
						agentRFileDetailInfo.setFlowId(localJSON.getString("flow_id"));	// flow id
						agentRFileDetailInfo.setFileId(localJSON.getString("file_id"));	// file id
						agentRFileDetailInfo.setInstanceId(localJSON.getString("instance_id"));	// 实例ID
						agentRFileDetailInfo.setFormstatus(localJSON.getString("formstatus"));	// 表单状态
						agentRFileDetailInfo.setHandle(localJSON.getString("handle"));	// handle
						agentRFileDetailInfo.setContentText(localJSON.getString("content_text"));	// 表单正文
						agentRFileDetailInfo.setProcessComment(localJSON.getString("process"));	// 处理意见
					} catch (JSONException e) {
						e.printStackTrace();
						agentRFileDetailInfo = null;	// 回答缺项时不显示半份收文
					}
				}
				// On a fresh activity an empty reply also leaves the field null, so an empty reply
				// and a bad reply both end as code 2.
				if (agentRFileDetailInfo == null)	// 没有取到收文时按服务出错提示
					resultCode = 2;
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			switch (resultCode) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,	Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,	Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The dialog is cancelable, so if the user dismissed it while the load was
				// running, the result is dropped and the empty prompt stays.
				if (myDialog.isShowing()) {
					setContentView(view);
					// The isNull check is needed because getOffice has no value to read when
					// "office" was absent. Size is shown in whole KB by integer division: 20480
					// bytes gives "(20KB)", and 1000 gives "(0KB)".
					if (!localJSON.isNull("office") && agentRFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("+ agentRFileDetailInfo.getFileSize()/1024 +"KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						// Non-office content is an HTML string rendered with JavaScript disabled
						// and no base URL.
						form_content_text_wv.getSettings().setJavaScriptEnabled(false);
						form_content_text_wv.loadDataWithBaseURL(null, agentRFileDetailInfo
								.getContentText(), "text/html", "UTF-8", null);
					} 
					if ("0".equals(agentRFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}
					form_title_tv.setText(agentRFileDetailInfo.getTitle());
					form_user_db_conn_tv.setText(agentRFileDetailInfo.getUserDbConn());
					form_come_unit_tv.setText(agentRFileDetailInfo.getComeUnit());
					form_come_word_tv.setText(agentRFileDetailInfo.getComeWord());
					form_secret_level_tv.setText(agentRFileDetailInfo.getSecretLevel());
					form_receive_date_tv.setText(agentRFileDetailInfo.getReceiveDate());
					form_rfile_word_tv.setText(agentRFileDetailInfo.getRfileWord());
					form_urgent_level_tv.setText(agentRFileDetailInfo.getUrgentLevel());
					form_finish_date_tv.setText(agentRFileDetailInfo.getFinishDate());
					form_banjie_date_tv.setText(agentRFileDetailInfo.getBanjieDate());
					comment_et.setText(agentRFileDetailInfo.getComment());
					// Secret levels escalate in colour and size: 16, 21 and 26; any other label
					// keeps the layout's default style.
					if ("秘密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red1));
						form_secret_level_tv.setTextSize(16);
					}
					else if ("机密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red2));
						form_secret_level_tv.setTextSize(21);
					}
					else if ("绝密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red));
						form_secret_level_tv.setTextSize(26);
					}
						
					// Urgency uses four steps, from 16 up to 31; an unmatched label keeps the
					// default style.
					if ("较紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red1));
						form_urgent_level_tv.setTextSize(16);
					}
					else if ("紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red2));
						form_urgent_level_tv.setTextSize(21);
					}
					else if ("很紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red));
						form_urgent_level_tv.setTextSize(26);
					}
					else if ("非常紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red4));
						form_urgent_level_tv.setTextSize(31);
					}
					
					
				     /******************** 以下为处理意见模块 ********************/
				     
				     	LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						// A header row followed by a divider is always added, even when the
						// comment array is empty.
						TableRow row = new TableRow(mContext);
						row.setGravity(Gravity.CENTER);
						row.setBackgroundColor(Color.parseColor("#CECECE"));
						row.setLayoutParams(contentParams);
						row.setBackgroundColor(resultCode);
						TextView content_tv = new TextView(ReceivingZhubanActivity.this);
						content_tv.setBackgroundColor(Color.parseColor("#B5CE93"));
						content_tv.setText("处理意见");
						content_tv.setTextColor(Color.BLACK);
						content_tv.setPadding(7, 5, 5, 5);
						content_tv.setTextSize(18);
						content_tv.setMaxEms(5);
						Log.i("abcd---", "[" + Color.parseColor("#CECECE")
								+ "]");
						row.addView(content_tv);
						process_comment_layout.addView(row);

						ImageView divider = new ImageView(mContext);
						divider.setImageResource(R.drawable.list_divider_solid_line);
						divider.setBackgroundDrawable(null);
						process_comment_layout.addView(divider);
					
						// The process field is a JSON array of objects with "name" and "value".
						// Only entries with a non-empty value get a row, but a divider follows
						// every entry. For example,
						// [{"name":"A","value":"x"},{"name":"B","value":""}] yields one row and
						// two dividers.
						String process_comment = agentRFileDetailInfo.getProcessComment();
						
						try {
							JSONArray localArrayJSON = new JSONArray(process_comment);
							for (int j = 0; j < localArrayJSON.length(); j++) {
								JSONObject commenJson = localArrayJSON.getJSONObject(j);
	
							if (commenJson.getString("value") != null   &&   !commenJson.getString("value").equals("") ) {
									contentParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
	
									row = new TableRow(mContext);
									row.setGravity(Gravity.CENTER);
									row.setLayoutParams(contentParams);
	
									content_tv = new TextView(ReceivingZhubanActivity.this);
									content_tv.setText(commenJson
											.getString("name"));
									content_tv.setTextColor(Color.BLACK);
									content_tv.setPadding(7, 5, 5, 5);
									content_tv.setTextSize(18);
									content_tv.setMaxEms(5);
									row.addView(content_tv);
	
									
									content_tv = new TextView(ReceivingZhubanActivity.this);
									content_tv.setText(commenJson
											.getString("value"));
									content_tv.setTextColor(Color.BLACK);
									content_tv.setPadding(7, 5, 5, 5);
									content_tv.setTextSize(18);
									content_tv.setMaxEms(5);
									row.addView(content_tv);
	
									process_comment_layout.addView(row);
								}
								divider = new ImageView(mContext);
								divider.setImageResource(R.drawable.list_divider_solid_line);
								divider.setBackgroundDrawable(null);
								process_comment_layout.addView(divider);
							}
						} catch (JSONException js2) {
							js2.printStackTrace();
						}
						myDialog.dismiss();
						
						/******************** 以上为处理意见模块 ********************/
				}
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable; cancelling it makes onPostExecute skip
			// its case-1 work.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
	}
	/**
	 * Sends the comment text and the agree/disagree result for the loaded document. On success it
	 * reveals the continue button.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode = 0;
			
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				resultCode = 0;
			} else if (!MyHttpHelper
					.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
				resultCode = 2;
			} else {
				resultCode = 1;
				
				// Ids come from the loaded detail rather than waitedFile, so this must run after a
				// successful load.
				JSONObject reqjson = new JSONObject();
				try {
					reqjson.put("instance_id",agentRFileDetailInfo.getInstanceId());
					reqjson.put("file_id",agentRFileDetailInfo.getFileId());
					reqjson.put("file_type",agentRFileDetailInfo.getFileType());
					reqjson.put("flow_id",agentRFileDetailInfo.getFlowId());
					reqjson.put("node_id",agentRFileDetailInfo.getNodeId());
					reqjson.put("action_id",agentRFileDetailInfo.getActionId());
					reqjson.put("comment",comment_et.getText().toString());
					reqjson.put("result",result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				SoapObject request = GetWebService.getSoap("rfile_zhuban_submit");
				request.addProperty("username",URLStore.USERNAME);
				request.addProperty("reqjson",reqjson.toString());
				
				String wsUrl = URLStore.SITEADDRESS + "/services/rfile";
				String str = GetWebService.executeSoap(wsUrl, request);
				
				status = 0;	// 每次提交重新取状态,没有回答算失败
				if (str != null && str.length() > 0) {
					try {
						JSONObject json2 = new JSONObject(str);
						// A reply without "status" throws here, which leaves status at 0 and
						// counts as failure.
						status = json2.getInt("status");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			switch (resultCode) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,	Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,	Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {
					// After a successful submit the user can move the document on with the
					// continue button.
					if(status == 1){
						Toast.makeText(ReceivingZhubanActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						continue_btn.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(ReceivingZhubanActivity.this, "提交失败ˇ\ufe3fˇ", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
	}
	/**
	 * Asks the service to move the document to its next workflow step. Status 2 means the user
	 * must choose the next node or processor, so the reply is parsed into a Continue object for
	 * AgentNext.
	 */
	class PostingContinueAsyncTask  extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode = 0;
			
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				resultCode = 0;
			} else if (!MyHttpHelper
					.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
				resultCode = 2;
			} else {
				resultCode = 1;
					
			// action, type and isset are fixed values; handle comes from the loaded detail.
			JSONObject reqjson = new JSONObject();
			try {
				reqjson.put("instance_id", agentRFileDetailInfo.getInstanceId());
				reqjson.put("file_id", agentRFileDetailInfo.getFileId());
				reqjson.put("file_type", agentRFileDetailInfo.getFileType());
				reqjson.put("flow_id", agentRFileDetailInfo.getFlowId());
				reqjson.put("node_id", agentRFileDetailInfo.getNodeId());
				reqjson.put("action", "continue_flow");
				reqjson.put("type", "flow");
				reqjson.put("handle", agentRFileDetailInfo.getHandle());
				reqjson.put("isset", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject localSoapObject = GetWebService
					.getSoap("continueFlowAuto");
			localSoapObject.addProperty("username", URLStore.USERNAME);
			localSoapObject.addProperty("reqjson", reqjson.toString());

			String str = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/rfile", localSoapObject);
			if ((str != null) && (str.length() > 0)) {
				try {
					JSONObject resultJSON = new JSONObject(str);
					continuestat = resultJSON.getInt("status");
					// Only status 2 carries flow_set and the ids; for statuses 1 and 0 just the
					// status is read.
					if (continuestat == 2) {
						localContinue = new Continue();
						localContinue.setMessage(resultJSON.getString("message"));
						localContinue.setFlow_id(resultJSON.getInt("flow_id"));
						localContinue.setFile_id(resultJSON.getInt("file_id"));
						localContinue.setFile_type(resultJSON.getInt("file_type"));
						localContinue.setInstance_id(resultJSON.getInt("instance_id"));
						localContinue.setIsset(resultJSON.getInt("isset"));
						localContinue.setNode_id(resultJSON.getInt("node_id"));

						JSONObject flow_set = resultJSON
								.getJSONObject("flow_set");
						localContinue.getFlowSet().setIfnode(
								flow_set.getInt("ifnode"));

						JSONArray nodeArray = flow_set.getJSONArray("node");
						JSONArray assignArray = flow_set
								.getJSONArray("assign");
						// Every node entry writes into the single node object of the flow set and
						// into the shared arrays, so after the loop they hold the values of the
						// last entry.
						for (int i = 0; i < nodeArray.length(); i++) {
							JSONObject json = nodeArray.getJSONObject(i);
							ifnodeNames = json.getString("ifnode_names")
									.split(",");
							localContinue.getFlowSet().getNode()
									.setIfnode_names(ifnodeNames);
							ifnodeIds = json.getString("ifnode_ids")
									.split(",");
							localContinue.getFlowSet().getNode()
									.setIfnode_ids(ifnodeIds);
							localContinue.getFlowSet().getNode()
									.setNodename(json.getString("nodename"));
							localContinue.getFlowSet().getNode()
									.setNodeid(json.getInt("nodeid"));
						}
						// Each assign entry becomes a new Assign. Only stype 3 carries processor
						// lists, split on commas into arrays paired by position: "a,b" and "1,2"
						// give names [a, b] and ids [1, 2].
						for (int i = 0; i < assignArray.length(); i++) {
							JSONObject json = assignArray.getJSONObject(i);
							Assign assign = new Assign();
							assign.setStype(json.getInt("stype"));
							Log.i("dsafsdafadsfasdfadfsa", json.getInt(
									"stype")+ "");
							assign.setNodeid(json.getInt("nodeid"));
							assign.setNodename(json.getString("nodename"));
							if (assign.getStype() == 3) {
								processorNames = json.getString(
										"processor_names").split(",");
								processorIds = json
										.getString("processor_ids").split(
												",");

								Processor processor = new Processor();
								processor.setProcessor_ids(processorIds);
								processor
										.setProcessor_names(processorNames);
								assign.getProcessors().add(processor);
							}
							localContinue.getFlowSet().getAssigns()
									.add(assign);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			switch (resultCode) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,	Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,	Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// As in the other tasks, a dismissed dialog means the reply is ignored.
				if (myDialog.isShowing()) {
					if(continuestat == 1){
						Toast.makeText(ReceivingZhubanActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
						AgentMenuActivity.tag = 1;
					}else if(continuestat == 0){
						Toast.makeText(ReceivingZhubanActivity.this, "流转失败ˇ\ufe3fˇ", Toast.LENGTH_SHORT).show();
					}else{
						// Any status other than 1 or 0 opens AgentNext with the parsed Continue
						// and the ifnode arrays, then closes this screen.
						Intent intent = new Intent(ReceivingZhubanActivity.this,AgentNext.class);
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
			}
		}

		@Override
		protected void onPreExecute() {
			// A new dialog replaces any earlier one held in myDialog.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
	}
}
