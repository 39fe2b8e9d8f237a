/*
 * Shows one pending sign-off document for approval and drives the three server calls around it
 * over SOAP at the cfile service. onCreate reads the AgentWaitedCFile passed under "report",
 * starts ReportEditAsyncTask to fetch the detail JSON, and inflates the edit layout. Once the
 * fetch succeeds, that layout replaces the content area and is filled from agentCFileDetailInfo.
 * The submit button sends the comment and the agree/disagree choice with ReporttijiaoAsyncTask,
 * and the continue button asks the server to move the flow on with ReportContinueAsyncTask; both
 * reuse ids from agentCFileDetailInfo. Each task reports 0 for no network, 1 for a finished call
 * and 2 for an unreachable site, and all share the myDialog field.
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

import peb.net.ctop.model.AgentCFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * Screen state lives in fields shared with the inner tasks. agentCFileDetailInfo and reportJson
 * come from the load, result is set by the checkboxes and read by the submit task, and
 * continuestat, status and the arrays carry values from a task's background thread to its
 * onPostExecute.
 */
public class ReportEditActivity extends CustomTitleBarActivity {
	
	private TextView form_title_tv;
	private TextView form_keyword_et;
	private TextView form_use_db_conn_et;
	private TextView form_efile_type_et;
	private TextView form_make_user_et;
	private TextView form_make_dept_et;
	private TextView form_make_date_et;
	private TextView form_archive_size;
	private WebView form_content_text_wv;
	private Button form_archive_button;
	private LinearLayout form_archive_content;
	private TableLayout process_comment_layout;
	private Button continue_btn;
	private Button submit_btn;
	private CheckBox agree_btn;
	private CheckBox unagree_btn;
	private EditText comment_et;
	private TextView data_empty_tv;
	private TableLayout form_content_layout;
	private ProgressDialog myDialog;
	private ReportEditActivity mContext;
	private AgentWaitedCFile waitedFile;
	/**
	 * Sent as "result" on submit. It is 0 while agree is checked, which matches the start state
	 * because agree begins checked. It becomes 1 after disagree is checked or agree is unchecked.
	 */
	private int result;//返回结果
	private View view;
	private AgentCFileDetailInfo agentCFileDetailInfo;
	/**
	 * Kept after the load so onPostExecute can test the "office" key again on the UI thread.
	 */
	private JSONObject reportJson;
	/**
	 * The "status" value from continueFlowAuto. The values 1 and 0 end in a toast, and any other
	 * value opens AgentNext. It keeps its last value when a reply cannot be parsed.
	 */
	private int continuestat;
	private Continue continueInfo;
	/**
	 * Filled by splitting comma lists from the continue reply, e.g. "3,5" gives ["3","5"]. The
	 * names and ids are handed on to AgentNext.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	/**
	 * Split from processor_names and processor_ids of each assign entry whose stype is 3; each
	 * such entry overwrites them.
	 */
	private String[] processorNames;
	private String[] processorIds;
	/**
	 * The "status" value from cfile_pishi_submit, where 1 means the submission succeeded.
	 */
	private int status;
	
	/**
	 * Supplies the empty-data layout as the content area. The load calls setContentView(view) only
	 * on success, so a failed load leaves this layout in place.
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}
	
	/**
	 * Reloads by finishing this instance and starting a fresh one with the same waitedFile under
	 * "report", so the whole load runs again from onCreate.
	 */
	@Override
	public void refresh(View v){
		finish();
		Intent intent=new Intent(this,ReportEditActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("report",waitedFile);
        intent.putExtras(bundle);
        startActivity(intent);
        
		super.refresh(v);	
	}
	
	/**
	 * The load task starts before the edit layout is inflated and its views are looked up. This
	 * works because onPostExecute runs later on the UI thread, after onCreate has returned and
	 * every field below is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// Throws if the activity is started without extras, so callers must pass an
		// AgentWaitedCFile under "report".
		waitedFile=(AgentWaitedCFile) getIntent().getExtras().getSerializable("report");
		setTitle("签报批示");
		data_empty_tv=(TextView) findViewById(R.id.data_empty_tv);
		ReportEditAsyncTask reportEditAsyncTask=new ReportEditAsyncTask();
		// The argument 100 is not read by doInBackground.
		reportEditAsyncTask.execute(100);
		
		// Inflated with no parent and kept in view; it only appears once the load succeeds.
		view=LayoutInflater.from(mContext).inflate(R.layout.agent_cfile_details_edit, null);
		form_title_tv=(TextView) view.findViewById(R.id.form_title_tv);
		form_keyword_et=(TextView) view.findViewById(R.id.form_keyword_et);
		form_use_db_conn_et=(TextView) view.findViewById(R.id.form_use_db_conn_et);
		form_efile_type_et=(TextView) view.findViewById(R.id.form_efile_type_et);
		form_make_user_et=(TextView) view.findViewById(R.id.form_make_user_et);
		form_make_dept_et=(TextView) view.findViewById(R.id.form_make_dept_et);
		form_make_date_et=(TextView) view.findViewById(R.id.form_make_date_et);
		form_archive_size=(TextView) view.findViewById(R.id.form_archive_size);
		form_content_text_wv=(WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_button=(Button) view.findViewById(R.id.form_archive_button);
		form_archive_content=(LinearLayout) view.findViewById(R.id.form_archive_content);
		process_comment_layout=(TableLayout) view.findViewById(R.id.process_comment_layout);
		continue_btn=(Button) view.findViewById(R.id.continue_btn);
		submit_btn=(Button) view.findViewById(R.id.submit_btn);
		agree_btn=(CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn=(CheckBox) view.findViewById(R.id.unagree_btn);
		comment_et=(EditText) view.findViewById(R.id.comment_et);
		
		// Checked at start so the default result of 0 matches what the user sees.
		agree_btn.setChecked(true);
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Keeps the pair exclusive: checking agree clears disagree and sets result to 0, and
			// unchecking agree sets result to 1. Setting a box to the state it already has does
			// not fire its listener again, so the two listeners do not loop.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					 unagree_btn.setChecked(false);
					 agree_btn.setChecked(true);
					 result=0;
				} else {
					agree_btn.setChecked(false);
					result=1;
				}
			}
		});
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking disagree clears agree, whose listener then also sets result to 1.
				// Unchecking disagree leaves result unchanged.
				if(isChecked){
					unagree_btn.setChecked(true);
					agree_btn.setChecked(false);
					result=1;
				}else{
					unagree_btn.setChecked(false);
				}
			}
		});
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens DownloadActivity for the attached file, passing content_text under the key
				// "adress" and the title as the shown name. It relies on agentCFileDetailInfo from
				// a finished load.
				Intent intent=new Intent(ReportEditActivity.this,DownloadActivity.class);
				intent.putExtra("adress", agentCFileDetailInfo.getContent_text());
				intent.putExtra("showname", agentCFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);		
			}
		});
		// Submitting and continuing each build a new task per click, because an AsyncTask instance
		// can only be executed once.
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  ReporttijiaoAsyncTask reporttijiaoAsyncTask=new ReporttijiaoAsyncTask();
			  reporttijiaoAsyncTask.execute(100);
			}
		});
		continue_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  ReportContinueAsyncTask reportContinueAsyncTask=new ReportContinueAsyncTask();
			  reportContinueAsyncTask.execute(100);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog that is still showing, so it is not left attached to a
		// destroyed window.
		if(myDialog!=null&&myDialog.isShowing()){
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores waitedFile under "data1", which onRestoreInstanceState reads back; onCreate still
		// takes its copy from the intent.
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedFile=(AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
    /**
     * Loads the document detail. It builds the request from waitedFile with file_type 4 and exec
     * 0, calls getAutoCfilePishi, and parses the reply into agentCFileDetailInfo.
     */
    class ReportEditAsyncTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {//网络已经连接
				// The URL is probed first, so an unreachable site yields code 2 before any SOAP
				// call is made.
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/cfile")) {//网站可以访问
					JSONObject json=new JSONObject();
					try {
						json.put("instance_id", waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						json.put("file_type", 4);
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
						json.put("exec", 0);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					SoapObject soap = GetWebService.getSoap("getAutoCfilePishi");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("json", json.toString());
					// A null or empty reply skips parsing and leaves agentCFileDetailInfo as it
					// was, which is null on a first load and so gives 2.
					String jsonString = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/cfile",soap);
					Log.i("_________________________", String.valueOf(jsonString));
					if (jsonString!=null && jsonString.length()>0) {//数据可用
						try {
							reportJson=new JSONObject(jsonString);
							agentCFileDetailInfo = new AgentCFileDetailInfo();
							// filesize is read only when office is present and equals 1. That case
							// later shows the document as a downloadable attachment instead of
							// inline HTML.
							if(!reportJson.isNull("office")&&reportJson.getInt("office")==1){
								agentCFileDetailInfo.setOffice(reportJson.getInt("office"));
								agentCFileDetailInfo.setFileSize(reportJson.getInt("filesize"));
							}
							// getString also turns numeric values into text, so these keys may
							// arrive as strings or numbers.
							agentCFileDetailInfo.setActionid(reportJson.getString("action_id"));
							agentCFileDetailInfo.setFormstatus(reportJson.getString("formstatus"));
							agentCFileDetailInfo.setHandle(reportJson.getString("handle"));
							agentCFileDetailInfo.setKeyword(reportJson.getString("keyword"));
							agentCFileDetailInfo.setNode_id(reportJson.getString("node_id"));
							agentCFileDetailInfo.setFile_type(reportJson.getString("file_type"));
							agentCFileDetailInfo.setTitle(reportJson.getString("title"));
							agentCFileDetailInfo.setEfile_type(reportJson.getString("efile_type"));
							agentCFileDetailInfo.setUse_db_conn(reportJson.getString("use_db_conn"));
							agentCFileDetailInfo.setFlow_id(reportJson.getString("flow_id"));
							agentCFileDetailInfo.setFile_id(reportJson.getString("file_id"));
							agentCFileDetailInfo.setComment(reportJson.getString("comment"));
							agentCFileDetailInfo.setContent_text(reportJson.getString("content_text"));
							agentCFileDetailInfo.setMake_date(reportJson.getString("make_date"));
							agentCFileDetailInfo.setMake_dept(reportJson.getString("make_dept"));
							agentCFileDetailInfo.setMake_user(reportJson.getString("make_user"));
							agentCFileDetailInfo.setInstanceid(reportJson.getString("instance_id"));
							agentCFileDetailInfo.setExec(reportJson.getString("exec"));
							// "process" holds the earlier handling comments as a JSON array
							// string, which is parsed in onPostExecute.
							agentCFileDetailInfo.setProcessComment(reportJson.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentCFileDetailInfo=null;//回答缺少必需的项,按没有取到处理
						}
					}
					result=agentCFileDetailInfo!=null ? 1 : 2;//没有取到签报详情时按服务出错提示
				}else {//网站无法访问
					result = 2;
				}
			}else {//网络没有连接
				result = 0;
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			// Each task stores its dialog in the shared myDialog field, which onDestroy dismisses
			// if it is still showing. The last two arguments make it indeterminate and cancelable.
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Code 0 asks the user to check network settings and 2 shows a generic error; in both
			// cases the empty layout stays.
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Proceeds only while the dialog is still showing, so a dialog cancelled during
				// the load leaves the empty layout on screen.
				if (myDialog.isShowing()) {
					setContentView(view);
					// Office documents hide the WebView and append the size in whole kilobytes,
					// e.g. filesize 5000 gives 5000/1024 = 4, shown as "(4KB)". Other documents
					// hide the attachment block and render content_text as HTML.
					if(!reportJson.isNull("office")&&agentCFileDetailInfo.getOffice()==1){
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("+agentCFileDetailInfo.getFileSize()/1024+"KB)");
					}else{
						form_archive_content.setVisibility(View.GONE);
						// JavaScript stays off, and the HTML is loaded as data with no base URL.
						form_content_text_wv.getSettings().setJavaScriptEnabled(false);
						form_content_text_wv.loadDataWithBaseURL(null, agentCFileDetailInfo.getContent_text(),"text/html", "UTF-8", null);				
					}
					// The continue button shows at once only when formstatus is "0"; otherwise it
					// appears after a successful submit.
					if("0".equals(agentCFileDetailInfo.getFormstatus())){
						continue_btn.setVisibility(View.VISIBLE);
					}					
					form_title_tv.setText(agentCFileDetailInfo.getTitle());
					form_keyword_et.setText(agentCFileDetailInfo.getKeyword());
					form_use_db_conn_et.setText(agentCFileDetailInfo.getUse_db_conn());
					form_efile_type_et.setText(agentCFileDetailInfo.getEfile_type());
					form_make_user_et.setText(agentCFileDetailInfo.getMake_user());
					form_make_dept_et.setText(agentCFileDetailInfo.getMake_dept());
					form_make_date_et.setText(agentCFileDetailInfo.getMake_date());
					comment_et.setText(agentCFileDetailInfo.getComment());
					/*
					 * 添加处理意见
					 * */
					LinearLayout.LayoutParams comLayLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Builds a header row for the handling comments and a divider image, followed
					// by one row per earlier comment.
					TableRow commTableRow = new TableRow(mContext);
					commTableRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
					commTableRow.setBackgroundColor(Color.parseColor("#CECECE"));
					commTableRow.setLayoutParams(comLayLp);
					commTableRow.setBackgroundColor(result);
					TextView commTextView = new TextView(ReportEditActivity.this);
					commTextView.setBackgroundColor(Color.parseColor("#B5CE93"));
					commTextView.setText("处理意见");
					commTextView.setTextColor(Color.BLACK);
					commTextView.setPadding(7, 5, 5, 5);
					commTextView.setTextSize(18);
					commTextView.setMaxEms(5);
					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					commTableRow.addView(commTextView);
					// 添加行
					process_comment_layout.addView(commTableRow);
					ImageView img = new ImageView(mContext);
					img.setImageResource(R.drawable.list_divider_solid_line);
					img.setBackgroundDrawable(null);
					process_comment_layout.addView(img);
					// Each array element is expected to be an object with "name" and "value", e.g.
					// [{"name":"x","value":"ok"}] gives one row with x and ok.
					String commStr=agentCFileDetailInfo.getProcessComment();
					try {
						JSONArray commJSONArray=new JSONArray(commStr);
		        		for (int i = 0; i < commJSONArray.length(); i++) {
							JSONObject commJSONObject=commJSONArray.getJSONObject(i);
							// Entries with an empty value get no row, but each entry still gets a
							// divider. A missing key throws and ends the loop, keeping the rows
							// added so far.
							if(commJSONObject.getString("value")!=null&&!commJSONObject.getString("value").equals("")){
								LinearLayout.LayoutParams commLayLpnew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								TableRow commTableRownew = new TableRow(mContext);
								commTableRownew.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
								commTableRownew.setLayoutParams(commLayLpnew);
								// 名字			
								TextView commNameTextView = new TextView(ReportEditActivity.this);
								commNameTextView.setText(commJSONObject.getString("name"));
								commNameTextView.setTextColor(Color.BLACK);
								commNameTextView.setPadding(7, 5, 5, 5);
								commNameTextView.setTextSize(18);
								commNameTextView.setMaxEms(5);
								commTableRownew.addView(commNameTextView);
								// 值
								String commvalue=commJSONObject.getString("value");
								TextView commValueTextView = new TextView(ReportEditActivity.this);
								commValueTextView.setText(commvalue);
								commValueTextView.setTextColor(Color.BLACK);
								commValueTextView.setPadding(7, 5, 5, 5);
								commValueTextView.setTextSize(18);
								commValueTextView.setMaxEms(5);
								commTableRownew.addView(commValueTextView);
								process_comment_layout.addView(commTableRownew);
							}
							ImageView imgnew = new ImageView(mContext);
							imgnew.setImageResource(R.drawable.list_divider_solid_line);
							imgnew.setBackgroundDrawable(null);
							process_comment_layout.addView(imgnew);
		        		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog closes only after all rows are built.
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext,R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
    }
    
	/**
	 * Asks the server to move the flow past this node via continueFlowAuto, sending ids from the
	 * loaded detail with action continue_flow, type flow and isset "0". A status of 2 means a next
	 * step must be chosen, so the reply's flow_set is parsed into continueInfo for AgentNext.
	 */
	class ReportContinueAsyncTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {//网络已经连接
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/cfile")) {//网站可以访问
					JSONObject json=new JSONObject();
					try {
						// Relies on agentCFileDetailInfo from a successful load. The button is
						// reachable only after setContentView(view), which runs only in that case.
						json.put("instance_id", agentCFileDetailInfo.getInstanceid());
						json.put("file_id", agentCFileDetailInfo.getFile_id());
						json.put("file_type", agentCFileDetailInfo.getFile_type());
						json.put("flow_id", agentCFileDetailInfo.getFlow_id());
						json.put("node_id", agentCFileDetailInfo.getNode_id());
						json.put("action", "continue_flow");
						json.put("type", "flow");
						json.put("handle", agentCFileDetailInfo.getHandle());
						json.put("isset", "0");
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					SoapObject soap = GetWebService.getSoap("continueFlowAuto");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("json", json.toString());
					String jsonString = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/cfile",soap);
					if (jsonString!=null && jsonString.length()>0) {//数据可用
						try {
							JSONObject continueJson=new JSONObject(jsonString);
							// A missing status makes getInt throw. The throw is caught below and
							// leaves continuestat at its previous value, which is 0 on first use.
							continuestat=continueJson.getInt("status");
							if(continuestat==2){
								continueInfo=new Continue();
								continueInfo.setMessage(continueJson.getString("message"));
								continueInfo.setFlow_id(continueJson.getInt("flow_id"));
								continueInfo.setFile_id(continueJson.getInt("file_id"));
								continueInfo.setFile_type(continueJson.getInt("file_type"));
								continueInfo.setInstance_id(continueJson.getInt("instance_id"));
								continueInfo.setIsset(continueJson.getInt("isset"));
								continueInfo.setNode_id(continueJson.getInt("node_id"));
								JSONObject flowJsonObj=continueJson.getJSONObject("flow_set");
								continueInfo.getFlowSet().setIfnode(flowJsonObj.getInt("ifnode"));
								JSONArray nodeJsonArray=flowJsonObj.getJSONArray("node");
								JSONArray assignJsonArray=flowJsonObj.getJSONArray("assign");
								// Each node entry overwrites the arrays and the single Node of the
								// flow set, so with several entries the last one wins.
								for (int i = 0; i < nodeJsonArray.length(); i++) {
									JSONObject nodeJsonObj=nodeJsonArray.getJSONObject(i);
									ifnodeNames=nodeJsonObj.getString("ifnode_names").split(",");
									continueInfo.getFlowSet().getNode().setIfnode_names(ifnodeNames);
									ifnodeIds=nodeJsonObj.getString("ifnode_ids").split(",");
									continueInfo.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
									continueInfo.getFlowSet().getNode().setNodename(nodeJsonObj.getString("nodename"));
									continueInfo.getFlowSet().getNode().setNodeid(nodeJsonObj.getInt("nodeid"));
								}
								for (int i = 0; i < assignJsonArray.length(); i++) {
									JSONObject assignJsonObj=assignJsonArray.getJSONObject(i);
									Assign assignTemp=new Assign();
									assignTemp.setStype(assignJsonObj.getInt("stype"));
									Log.i("dsafsdafadsfasdfadfsa", assignJsonObj.getInt("stype")+"");
									assignTemp.setNodeid(assignJsonObj.getInt("nodeid"));
									assignTemp.setNodename(assignJsonObj.getString("nodename"));
									// Only stype 3 entries carry processor lists, and each becomes
									// one Processor with parallel id and name arrays. The assign
									// is added to the flow set in either case.
									if(assignTemp.getStype()==3){
										processorNames=assignJsonObj.getString("processor_names").split(",");
										processorIds=assignJsonObj.getString("processor_ids").split(",");
										Processor processor=new Processor();
										processor.setProcessor_ids(processorIds);
										processor.setProcessor_names(processorNames);
										assignTemp.getProcessors().add(processor);
									}
									continueInfo.getFlowSet().getAssigns().add(assignTemp);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Reported as 1 whenever the site was reached, even if the reply was empty or
					// failed to parse, so onPostExecute decides by continuestat alone.
					result=1;
				}else {//网站无法访问
					result = 2;
				}
			}else {//网络没有连接
				result = 0;
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {
					// Status 1 closes this screen and sets AgentMenuActivity.tag to 1. Status 0
					// stays here with a failure toast.
					if(continuestat==1){
						Toast.makeText(ReportEditActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
						AgentMenuActivity.tag=1;
					}else if(continuestat==0){
						Toast.makeText(ReportEditActivity.this, "流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					else{
						// Any other status opens AgentNext with continueInfo under "localContinue"
						// and the last node's names and ids as extra arrays, then closes this
						// screen.
						Intent intent=new Intent(ReportEditActivity.this,AgentNext.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("localContinue",continueInfo);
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
				Toast.makeText(mContext,R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
    }

	/**
	 * Submits the approval. It sends ids from the loaded detail, the typed comment and the
	 * agree/disagree result through cfile_pishi_submit, then reads back a numeric status.
	 */
	class ReporttijiaoAsyncTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {//网络已经连接
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/cfile")) {//网站可以访问
					JSONObject json=new JSONObject();
					try {
						json.put("instance_id", agentCFileDetailInfo.getInstanceid());
						json.put("file_id", agentCFileDetailInfo.getFile_id());
						json.put("action_id", agentCFileDetailInfo.getActionid());
						json.put("file_type", agentCFileDetailInfo.getFile_type());
						json.put("flow_id", agentCFileDetailInfo.getFlow_id());
						json.put("node_id", agentCFileDetailInfo.getNode_id());
						json.put("exec", "0");
						json.put("handle", agentCFileDetailInfo.getHandle());
						// The comment and the outer result field are sent as they stand when the
						// task runs.
						json.put("comment", comment_et.getText().toString());
						json.put("result", ReportEditActivity.this.result);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					SoapObject soap = GetWebService.getSoap("cfile_pishi_submit");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("json", json.toString());
					String jsonString = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/cfile",soap);
					status=0;//每次提交重新取状态,没有回答时为失败
					if (jsonString!=null && jsonString.length()>0) {//数据可用
						try {
							JSONObject statJSON=new JSONObject(jsonString);
							status=statJSON.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// As when continuing, 1 only means the call was made; onPostExecute judges
					// success by status.
					result=1;
				}else {//网站无法访问
					result = 2;
				}
			}else {//网络没有连接
				result = 0;
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {
					// Status 1 shows success and reveals the continue button so the flow can be
					// moved on. Anything else, including no reply, shows failure and leaves the
					// screen as it is.
					if(status==1){
						Toast.makeText(ReportEditActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						continue_btn.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(ReportEditActivity.this, "提交失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext,R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
    }
}
