/*
 * Loads one waiting report for review, shows its details and past process comments, sends the
 * reviewer's comment, and then moves the report on along its flow. onCreate reads the
 * AgentWaitedCFile passed under the report extra, starts ReportShenheAsyncTask and inflates the
 * detail view, which replaces the empty-data layout only after that task has parsed the cfile SOAP
 * answer into agentCFileDetailInfo and detailJSON. The submit and continue buttons run
 * ReporttijiaoAsyncTask and ReportContinueAsyncTask, which build their requests from that loaded
 * detail and hand their outcome to onPostExecute through the status and continuestat fields. All
 * three tasks share the myDialog progress dialog and the result codes 0 for no network, 2 for a
 * failed service URL check and 1 for an answer to act on; the load task also returns 2 when no
 * details could be parsed.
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

import peb.net.ctop.model.AgentCFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class ReportShenheActivity extends CustomTitleBarActivity {
	
	/**
	 * One progress dialog reused by every task; each onPreExecute replaces it, and the case-1
	 * branches update the screen only while it is still showing, so cancelling the dialog drops
	 * that result.
	 */
	private ProgressDialog myDialog;
	
	/**
	 * Status from the last submit call; only 1 counts as success, and it is reset to 0 before each
	 * call.
	 */
	private int status;
	
	private TextView data_empty_tv;
	
	private EditText comment_et;
	
	private TextView form_title_tv;//标题
	private TextView form_keyword_et;//关键字
	private TextView form_use_db_conn_et;//档案来源
	private TextView form_efile_type_et;//电类型
	private TextView form_make_user_et;//录入人
	private TextView form_make_dept_et;//录入部门
	private TextView form_make_date_et;//录入日期
	private TextView form_archive_size;//附件
	private WebView form_content_text_wv;
	
	private Button form_archive_button;
	
	private ReportShenheActivity mContext;
	
	/**
	 * Detail layout inflated in onCreate; the widgets below are found in it rather than in the
	 * current content, and it becomes the content only after a successful load.
	 */
	private View view;
	
	private TableLayout form_content_layout;
	
	/**
	 * Set on the worker thread by ReportShenheAsyncTask and read by the archive button and the
	 * submit and continue tasks; null when the answer is empty or lacks a required key.
	 */
	private AgentCFileDetailInfo agentCFileDetailInfo;
	
	private AgentWaitedCFile waitedFile;

	/**
	 * Raw load answer, kept so onPostExecute can check whether the office key is present.
	 */
	private JSONObject detailJSON;
	
	/**
	 * Built only when the continue call answers with status 2, then passed to AgentNext.
	 */
	private Continue continueInfo;
	
	/**
	 * Status from the last continue call: 1 means the flow moved, 0 means failure, and any other
	 * value opens AgentNext to pick the next step.
	 */
	private int continuestat;
	
	/**
	 * Comma-split node names and ids from the last node entry parsed by the continue task; sent to
	 * AgentNext as separate extras.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	/**
	 * Comma-split processor names and ids from the last assign entry whose stype is 3.
	 */
	private String[] processorNames;
	private String[] processorIds;
	
	private Button submit_btn;
	
	private LinearLayout form_archive_content;
	
	private TableLayout process_comment_layout;
	
	private Button continue_btn;
	
	/**
	 * Starts with the empty-data prompt so something is shown while the details load;
	 * data_empty_tv is looked up in this layout.
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}
	
	@Override
	public void refresh(View view) {
		finish();
		Intent intent = new Intent(this, ReportShenheActivity.class);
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
		
		// The starting intent must carry an AgentWaitedCFile under report; without extras
		// getExtras returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		waitedFile = (AgentWaitedCFile) bundle.getSerializable("report");
		setTitle("签报审核");
		
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);
		
		// Started before the detail view is inflated, which works because onPostExecute runs on
		// the main thread only after onCreate returns, when every widget field below is already
		// set.
		ReportShenheAsyncTask reportShenheAsyncTask = new ReportShenheAsyncTask();
		reportShenheAsyncTask.execute(100);
		
		// Inflated without a parent; it is attached through setContentView when the load succeeds.
		view = LayoutInflater.from(mContext).inflate(R.layout.agent_cfile_details_shenhe, null);

		form_title_tv = (TextView)view.findViewById(R.id.form_title_tv);
		form_keyword_et = (TextView)view.findViewById(R.id.form_keyword_et);
		form_use_db_conn_et = (TextView)view.findViewById(R.id.form_use_db_conn_et);
		form_efile_type_et = (TextView)view.findViewById(R.id.form_efile_type_et);
		form_make_user_et = (TextView)view.findViewById(R.id.form_make_user_et);
		form_make_dept_et = (TextView)view.findViewById(R.id.form_make_dept_et);
		form_make_date_et = (TextView)view.findViewById(R.id.form_make_date_et);
		form_archive_size = (TextView)view.findViewById(R.id.form_archive_size);
		form_content_text_wv = (WebView)view.findViewById(R.id.form_content_text_wv);
		form_archive_button = (Button)view.findViewById(R.id.form_archive_button);
		form_archive_content = (LinearLayout)view.findViewById(R.id.form_archive_content);
		
		process_comment_layout = (TableLayout)view.findViewById(R.id.process_comment_layout);
		
		continue_btn = (Button)view.findViewById(R.id.continue_btn);
		submit_btn = (Button)view.findViewById(R.id.submit_btn);
		comment_et = (EditText)view.findViewById(R.id.comment_et);
		
		// These buttons are in the detail view, which is shown only after a successful load, so
		// agentCFileDetailInfo is set whenever they can be clicked.
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent form_archive_intent = new Intent(ReportShenheActivity.this, DownloadActivity.class);

				// Hands content_text to DownloadActivity under the adress key, with the report
				// title as the shown name and an empty title extra.
				form_archive_intent.putExtra("adress", agentCFileDetailInfo.getContent_text());
				form_archive_intent.putExtra("showname", agentCFileDetailInfo.getTitle());
				form_archive_intent.putExtra("title", "");

				startActivity(form_archive_intent);
			}

		});
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReporttijiaoAsyncTask reporttijiaoAsyncTask = new ReporttijiaoAsyncTask();
				reporttijiaoAsyncTask.execute(100);
			}
		});
		
		continue_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportContinueAsyncTask reportContinueAsyncTask = new ReportContinueAsyncTask();
				reportContinueAsyncTask.execute(100);
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing, for example when the screen is finished while
		// a task is running, so it does not outlive the activity window.
		if (null != myDialog && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under data1, not report; onCreate still reads the intent extra, and only
		// onRestoreInstanceState reads this key back.
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	class ReportShenheAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			// Each check stops early: no network returns 0 and a failed service URL check returns
			// 2, which onPostExecute maps to their toasts.
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {//判断网络是否连接
				return 0;
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS
					+ "/services/cfile")) {//判断指定url是否正确
				return 2;
			}
			// Request built from the waiting item's ids, with a fixed file_type of 4 and exec of
			// 0.
			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", waitedFile.getInstanceid());
				json.put("file_id", waitedFile.getFileid());
				json.put("file_type", 4);
				json.put("flow_id", waitedFile.getFlowid());
				json.put("node_id", waitedFile.getNodeid());
				json.put("action_id", waitedFile.getActionid());
				json.put("exec", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soapObject = GetWebService.getSoap("getAutoCfileShenhe");//调用webservice方法  获取数据
			soapObject.addProperty("username", URLStore.USERNAME);
			soapObject.addProperty("json", json.toString()); 
			// Blocking SOAP call, made on the AsyncTask worker thread so the UI thread is not
			// held.
			String res = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/cfile", soapObject);
			Log.i("+++++++++++++++++++++++++++++++++", String.valueOf(res));
			if (null != res && res.length() > 0) {
				try {
					detailJSON = new JSONObject(res);//将返回数据转化成json格式数据进行解析
					agentCFileDetailInfo = new AgentCFileDetailInfo();
					
					// office and filesize are optional: isNull guards the lookup, and both are
					// read only when office equals 1, so for other documents they are left unset
					// here.
					if (!detailJSON.isNull("office") && detailJSON.getInt("office") == 1) {
						agentCFileDetailInfo.setOffice(detailJSON.getInt("office"));
						agentCFileDetailInfo.setFileSize(detailJSON.getInt("filesize"));
					}
					// The remaining keys are read with getString, which throws JSONException when
					// a key is missing, so one absent key discards the whole answer through the
					// catch below.
					agentCFileDetailInfo.setActionid(detailJSON.getString("action_id"));

					agentCFileDetailInfo.setFormstatus(detailJSON.getString("formstatus"));

					agentCFileDetailInfo.setHandle(detailJSON.getString("handle"));

					agentCFileDetailInfo.setKeyword(detailJSON.getString("keyword"));

					agentCFileDetailInfo.setNode_id(detailJSON.getString("node_id"));

					agentCFileDetailInfo.setFile_type(detailJSON.getString("file_type"));
					
					agentCFileDetailInfo.setTitle(detailJSON.getString("title"));
					
					agentCFileDetailInfo.setEfile_type(detailJSON.getString("efile_type"));
					
					agentCFileDetailInfo.setUse_db_conn(detailJSON.getString("use_db_conn"));
					
					agentCFileDetailInfo.setFlow_id(detailJSON.getString("flow_id"));
					
					agentCFileDetailInfo.setFile_id(detailJSON.getString("file_id"));
					
					agentCFileDetailInfo.setComment(detailJSON.getString("comment"));
					
					agentCFileDetailInfo.setContent_text(detailJSON.getString("content_text"));
					
					agentCFileDetailInfo.setMake_date(detailJSON.getString("make_date"));
					
					agentCFileDetailInfo.setMake_dept(detailJSON.getString("make_dept"));
					
					agentCFileDetailInfo.setMake_user(detailJSON.getString("make_user"));
					
					agentCFileDetailInfo.setInstanceid(detailJSON.getString("instance_id"));
					
					agentCFileDetailInfo.setExec(detailJSON.getString("exec"));
					
					agentCFileDetailInfo.setProcessComment(detailJSON.getString("process"));
					
				} catch (JSONException e) {
					e.printStackTrace();
					agentCFileDetailInfo = null;//回答缺少必需的项,按没有取到处理
				}

			}
			// Null details, whether from an empty answer or a failed parse, become 2 and the
			// unknown-error toast rather than a separate code.
			return agentCFileDetailInfo != null ? 1 : 2;//没有取到签报详情时按服务出错提示
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				// The dialog is cancelable, so if the user closed it during the load the screen
				// stays on the empty prompt.
				if (myDialog.isShowing()) {
					ReportShenheActivity.this.setContentView(view);//设置显示内容
					// Office documents show only the attachment line with its size; others hide
					// the attachment area and render content_text as HTML in the web view.
					if (!detailJSON.isNull("office")
							&& agentCFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						// Integer division gives whole kilobytes, rounded down: a filesize of
						// 1536000 appends (1500KB), and any size under 1024 appends (0KB).
						form_archive_size.append("("
								+ agentCFileDetailInfo.getFileSize() / 1024
								+ "KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);//电子公文的附件信息使得不显示

						form_content_text_wv.getSettings().setJavaScriptEnabled(
								true);//允许执行页面脚本
						// A null base URL loads the HTML as given, decoded as UTF-8, with scripts
						// allowed by the setting above.
						form_content_text_wv.loadDataWithBaseURL(null,
								agentCFileDetailInfo.getContent_text(),
								"text/html", "UTF-8", null);
					}
					// A formstatus of 0 shows the continue button at once; otherwise it appears
					// only after a successful submit.
					if("0".equals(agentCFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(LinearLayout.VISIBLE);
					}
					
					form_title_tv.setText(agentCFileDetailInfo.getTitle());//显示标题
					form_keyword_et.setText(agentCFileDetailInfo.getKeyword());//显示关键字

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

					comment_et.setText(agentCFileDetailInfo.getComment());
					
					// Builds the header row of the process comment table, followed by one divider
					// line.
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
						TableRow row = new TableRow(mContext);
						
						
						row.setGravity(Gravity.CENTER);
						
						row.setBackgroundColor(Color.parseColor("#CECECE"));
						row.setLayoutParams(lp1);
						row.setBackgroundColor(result);
						
						
						TextView tv = new TextView(ReportShenheActivity.this);
						
						tv.setBackgroundColor(Color.parseColor("#B5CE93"));
						
						tv.setText("处理意见");
						
						tv.setTextColor(Color.BLACK);
						
						tv.setPadding(7, 5, //
								5, 5);
						
						tv.setTextSize(18);
						
						tv.setMaxEms(5);
						
						Log.i("abcd---", "[" + Color.parseColor("#CECECE")
								+ "]");
						
						row.addView(tv);
						
						process_comment_layout.addView(row);
						
						ImageView line = new ImageView(mContext);
						
						line.setImageResource(R.drawable.list_divider_solid_line);
						line.setBackgroundDrawable(null);
						process_comment_layout.addView(line);
						
						
						// process holds a JSON array of objects with name and value; each entry
						// with a non-empty value becomes a two-cell row, and every entry adds a
						// divider, so [{name:A,value:x},{name:B,value:""}] gives one row and two
						// dividers.
						String processCommentStr = agentCFileDetailInfo.getProcessComment();
						
						JSONArray jsonArr = null;
						
						try {
							jsonArr = new JSONArray(processCommentStr);
							
							for(int i=0; i<jsonArr.length(); i++) {
								JSONObject comm = jsonArr.getJSONObject(i);
								// getString throws for a missing name or value key, and the catch
								// below then stops adding rows while keeping those already added.
								if(!(comm.getString("value") == null || comm.getString("value").equals(""))) {
									
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									
									TableRow tableRow = new TableRow(mContext);
									tableRow.setGravity(Gravity.CENTER);
									tableRow.setLayoutParams(lp);
									
									
									TextView textView = new TextView(ReportShenheActivity.this);
									textView.setText(comm.getString("name"));
									textView.setTextColor(Color.BLACK);
									textView.setPadding(7, 5, //
											5, 5);
									textView.setTextSize(18);
									textView.setMaxEms(5);
									
									tableRow.addView(textView);
									
									String fieldVal = comm.getString("value");
									
									TextView tv2 = new TextView(ReportShenheActivity.this);
									tv2.setText(fieldVal);
									tv2.setTextColor(Color.BLACK);
									tv2.setPadding(7, 5, //
											5, 5);
									tv2.setTextSize(18);
									tv2.setMaxEms(5);
									
									tableRow.addView(tv2);
									
									
									
									process_comment_layout.addView(tableRow);
								}
								ImageView line1 = new ImageView(mContext);
								line1.setImageResource(R.drawable.list_divider_solid_line);
								line1.setBackgroundDrawable(null);
								process_comment_layout.addView(line1);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					// Dismissed inside the showing branch, after all rows are built.
					myDialog.dismiss();
				}

				break;
			// A failed load leaves the empty-data prompt in place and only shows a toast.
			case 2:
				if (null != myDialog)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (null != myDialog)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable, so the user can close it with back while the call
			// runs.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}
	
	class ReporttijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS
					+ "/services/cfile")) {
				return 2;
			}
			// Sends the loaded detail's ids and handle back, with exec as the string 0, plus the
			// comment as currently typed in comment_et.
			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", agentCFileDetailInfo.getInstanceid());
				json.put("file_id", agentCFileDetailInfo.getFile_id());
				json.put("action_id", agentCFileDetailInfo.getActionid());
				json.put("file_type", agentCFileDetailInfo.getFile_type());
				json.put("flow_id", agentCFileDetailInfo.getFlow_id());
				json.put("node_id", agentCFileDetailInfo.getNode_id());
				json.put("exec", "0");
				json.put("handle", agentCFileDetailInfo.getHandle());
				json.put("comment", comment_et.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soapObject = GetWebService.getSoap("cfile_shenhe_submit");
			soapObject.addProperty("username", URLStore.USERNAME);
			soapObject.addProperty("json", json.toString()); 
			String res = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/cfile", soapObject);
			// A parse failure below also leaves 0, and the task returns 1 either way, so any
			// answer that gets past the checks ends in the success or failure toast.
			status = 0;//每次提交重新取状态,没有回答时为失败
			if (null != res && res.length() > 0) {
				try {
					JSONObject tjObject = new JSONObject(res);
					status = tjObject.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				if (myDialog.isShowing()) {
					// Only status 1 counts as success; it reveals the continue button so the
					// report can be moved on.
					if(status == 1) {
						Toast.makeText(ReportShenheActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						continue_btn.setVisibility(LinearLayout.VISIBLE);
					} else {
						Toast.makeText(ReportShenheActivity.this, "提交失败\u02c7\ufe3f\u02c7", Toast.LENGTH_SHORT).show();
					}
					
					myDialog.dismiss();
				}

				break;
			case 2:
				if (null != myDialog)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (null != myDialog)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}
	
	class ReportContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS
					+ "/services/cfile")) {
				return 2;
			}
			// Continue request: the same ids and handle as submit plus fixed action, type and
			// isset values, without the comment.
			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", agentCFileDetailInfo.getInstanceid());
				json.put("file_id", agentCFileDetailInfo.getFile_id());
				json.put("file_type", agentCFileDetailInfo.getFile_type());
				json.put("flow_id", agentCFileDetailInfo.getFlow_id());
				json.put("node_id", agentCFileDetailInfo.getNode_id());
				json.put("action", "continue_flow");
				json.put("type", "flow");
				json.put("handle", agentCFileDetailInfo.getHandle());
				json.put("isset", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soapObject = GetWebService.getSoap("continueFlowAuto");
			soapObject.addProperty("username", URLStore.USERNAME);
			soapObject.addProperty("json", json.toString());
			String res = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/cfile", soapObject);
			// When the answer is empty or cannot be parsed, continuestat is not assigned here and
			// keeps its value from an earlier run, which is 0 on the first run.
			if(null != res && res.length() > 0){
				try{
					
					JSONObject continueObject = new JSONObject(res);
					continuestat = continueObject.getInt("status");
					// Only status 2 carries a flow_set to choose from; a missing key throws and
					// leaves continueInfo filled only up to that key.
					if(continuestat == 2) {
						continueInfo = new Continue();
						continueInfo.setMessage(continueObject.getString("message"));
						continueInfo.setFlow_id(continueObject.getInt("flow_id"));
						continueInfo.setFile_id(continueObject.getInt("file_id"));
						continueInfo.setFile_type(continueObject.getInt("file_type"));
						continueInfo.setInstance_id(continueObject.getInt("instance_id"));
						continueInfo.setIsset(continueObject.getInt("isset"));
						continueInfo.setNode_id(continueObject.getInt("node_id"));
						JSONObject flowSetJSON = continueObject.getJSONObject("flow_set");
						continueInfo.getFlowSet().setIfnode(flowSetJSON.getInt("ifnode"));
						JSONArray nodes = flowSetJSON.getJSONArray("node");
						JSONArray assigns = flowSetJSON.getJSONArray("assign");
						// Each node entry is written over the previous one and replaces
						// ifnodeNames and ifnodeIds, so with several entries the last one wins; an
						// ifnode_names of "a,b" splits into two names.
						for(int i=0; i<nodes.length(); i++) {
							JSONObject node = nodes.getJSONObject(i);
							ifnodeNames = node.getString("ifnode_names").split(",");
							continueInfo.getFlowSet().getNode().setIfnode_names(ifnodeNames);
							ifnodeIds = node.getString("ifnode_ids").split(",");
							continueInfo.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
							continueInfo.getFlowSet().getNode().setNodename(node.getString("nodename"));
							continueInfo.getFlowSet().getNode().setNodeid(node.getInt("nodeid"));
						}
						for(int j=0; j<assigns.length(); j++) {
							JSONObject assign = assigns.getJSONObject(j);
							Assign assignO = new Assign();
							assignO.setStype(assign.getInt("stype"));
							Log.i("dsafsdafadsfasdfadfsa",assign.getInt("stype")+"");
							assignO.setNodeid(assign.getInt("nodeid"));
							assignO.setNodename(assign.getString("nodename"));
							// Only assigns with stype 3 carry processor lists, split on commas
							// into matching name and id arrays; other assigns are added without
							// processors.
							if(assignO.getStype() == 3) {
								processorNames = assign.getString("processor_names").split(",");
								processorIds = assign.getString("processor_ids").split(",");
								Processor processor = new Processor();
								processor.setProcessor_ids(processorIds);
								processor.setProcessor_names(processorNames);
								assignO.getProcessors().add(processor);
							}
							continueInfo.getFlowSet().getAssigns().add(assignO);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result){
			case 0:
				if(null != myDialog){
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if(myDialog.isShowing()){
					// Status 1 closes the screen and sets AgentMenuActivity.tag to 1; 0 shows
					// failure and stays; any other status opens AgentNext with continueInfo and
					// the node arrays and closes this screen.
					if(continuestat == 1) {
						Toast.makeText(ReportShenheActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						ReportShenheActivity.this.finish();
						AgentMenuActivity.tag = 1;
					} else if(continuestat == 0) {
						Toast.makeText(ReportShenheActivity.this, "流转失败\u02c7\ufe3f\u02c7", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(
								ReportShenheActivity.this,
								AgentNext.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("localContinue",
								continueInfo);
						intent.putExtras(bundle);
						intent.putExtra("arrayOfString1", ifnodeNames);
						intent.putExtra("arrayOfString2", ifnodeIds);
						startActivity(intent);
						ReportShenheActivity.this.finish();
					}
					myDialog.dismiss();
				}
				break;
			// This switch has no default branch, so codes other than 0, 1 and 2 do nothing.
			case 2:
				if (null != myDialog) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,
					Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}
	
}
