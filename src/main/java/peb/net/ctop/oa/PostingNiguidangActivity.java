/*
 * Shows the details of a pending outgoing document at its archiving step and lets the user submit
 * an archive or no-archive decision. onCreate reads the AgentWaitedCFile passed under "report",
 * starts PostingQianfaAsyncTask to fetch the details from the sfile SOAP service, and inflates the
 * detail layout that the task installs with setContentView only after a successful fetch. The
 * fetch task stores the parsed reply in localJSON and agentSFileDetailInfo; its own onPostExecute
 * reads both, and PostingArchicesAsyncTask builds its submit request from agentSFileDetailInfo, so
 * the archive buttons depend on that fetch. Both tasks share myDialog: each onPreExecute shows it,
 * and each onPostExecute updates the screen only while it is still showing.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import peb.net.ctop.model.AgentSFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * 发文拟归档
 * 
 */
public class PostingNiguidangActivity extends CustomTitleBarActivity implements
		OnClickListener {
	/**
	 * Progress dialog shared by both tasks; each onPreExecute replaces it, and onPostExecute and
	 * onDestroy dismiss it.
	 */
	private ProgressDialog myDialog;
	private PostingNiguidangActivity mContext;
	private TextView form_title_tv;
	private TextView form_keyword_tv;
	private TextView form_secret_level_tv;
	private TextView form_urgent_level_tv;
	private TextView form_important_level_tv;
	private TextView form_maker_tv;
	private TextView form_maker_dep_name_tv;
	private TextView form_make_date_tv;
	private TextView form_archive_size;
	private WebView form_content_text_wv;
	private Button form_archive_button;
	private LinearLayout form_archive_content;
	private TableLayout process_comment_layout;

	private AgentWaitedCFile waitedFile;
	private AgentSFileDetailInfo agentSFileDetailInfo;
	private TextView data_empty_tv;
	/**
	 * Raw detail reply, kept because onPostExecute reads the "office" key and the three level
	 * codes from it again.
	 */
	private JSONObject localJSON;
	/**
	 * Detail layout inflated in onCreate; the screen keeps showing data_empty_prompt until the
	 * fetch task returns result 1 and sets this view as content.
	 */
	private View view;
	private TableLayout form_content_layout;
	private Button archive_btn,unarchive_btn;
	private PostingArchicesAsyncTask postingArchicesAsyncTask;
	/**
	 * Decision sent as "doc" in the submit request: "0" from archive_btn, "1" from unarchive_btn.
	 */
	private String doc;
	/**
	 * Status from the submit reply; onPostExecute treats only 1 as success, and the field starts
	 * at 0 until a reply sets it.
	 */
	private int status;

	@Override
	protected int getContentAreaLayoutId() {
		// Initial content area; the data_empty_tv lookup in onCreate relies on this layout being
		// the content.
		return R.layout.data_empty_prompt;
	}

	@Override
	public void refresh(View v) {
		// Refresh finishes this screen and starts a new instance with the same waitedFile under
		// "report", so the detail fetch and layout build run again from scratch.
		finish();
		Intent intent = new Intent(this, PostingNiguidangActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", this.waitedFile);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras holding an AgentWaitedCFile under "report"; its
		// ids form the fetch request.
		this.waitedFile = (AgentWaitedCFile) bundle.getSerializable("report");
		setTitle("发文拟归档");
		this.data_empty_tv = ((TextView) findViewById(R.id.data_empty_tv));
		PostingQianfaAsyncTask task = new PostingQianfaAsyncTask();
		// The task starts before the fields below are bound; its onPostExecute is posted to the
		// main thread, which is busy running onCreate, so the results are applied only after
		// onCreate returns.
		task.execute(100);
		// 待办事项详情
		this.view = LayoutInflater.from(this.mContext).inflate(
				R.layout.agent_sfile_details_niguidang, null);
		
		// Lookups go through view rather than the activity because the detail layout is not yet
		// the content view.
		this.form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		this.form_keyword_tv = (TextView) view.findViewById(R.id.form_keyword_tv);
		this.form_secret_level_tv = (TextView) view.findViewById(R.id.form_secret_level_tv);
		this.form_urgent_level_tv = (TextView) view.findViewById(R.id.form_urgent_level_tv);
		this.form_important_level_tv = (TextView) view.findViewById(R.id.form_important_level_tv);
		this.form_maker_tv = (TextView) view.findViewById(R.id.form_maker_tv);
		this.form_maker_dep_name_tv = (TextView) view.findViewById(R.id.form_maker_dep_name_tv);
		this.form_make_date_tv = (TextView) view.findViewById(R.id.form_make_date_tv);
		this.form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		this.form_content_text_wv = (WebView) view.findViewById(R.id.form_content_text_wv);
		this.form_archive_button = (Button) view.findViewById(R.id.form_archive_button);
		this.form_archive_content = (LinearLayout) view.findViewById(R.id.form_archive_content);
		this.process_comment_layout =(TableLayout) view.findViewById(R.id.process_comment_layout);
		this.archive_btn=(Button)view.findViewById(R.id.archive_btn);
		this.unarchive_btn=(Button)view.findViewById(R.id.unarchive_btn);
		// 点击下载附件
		this.form_archive_button.setOnClickListener(new OnClickListener() {
			// Reads agentSFileDetailInfo, which is set by the fetch; the button lives in the
			// detail layout, which is shown only when the fetch returned result 1.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PostingNiguidangActivity.this,
						DownloadActivity.class);
				intent.putExtra("adress",
						PostingNiguidangActivity.this.agentSFileDetailInfo
								.getContentText());
				intent.putExtra("showname",
						PostingNiguidangActivity.this.agentSFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				PostingNiguidangActivity.this.startActivity(intent);
			}
		});
		archive_btn.setOnClickListener(this);
		unarchive_btn.setOnClickListener(this);
		// onClick builds a fresh task on every press, because an AsyncTask instance can execute
		// only once.
		postingArchicesAsyncTask=new PostingArchicesAsyncTask();
	}
	
	
	@Override
	public void onClick(View arg0) {
		// Both buttons send the same submit request and differ only in the doc value.
		switch (arg0.getId()) {	
		case R.id.archive_btn:
			doc="0";
			postingArchicesAsyncTask=new PostingArchicesAsyncTask();
			postingArchicesAsyncTask.execute(100);
			break;
		case R.id.unarchive_btn:
			doc="1";
			postingArchicesAsyncTask=new PostingArchicesAsyncTask();
			postingArchicesAsyncTask.execute(100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog so it does not outlive the activity's window when the
		// screen closes during a task.
		if (null != this.myDialog) {
			if (this.myDialog.isShowing()) {
				this.myDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/* 发文待归档 */
	class PostingQianfaAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * Returns 0 when there is no network, 2 when the service URL is unreachable or no detail
		 * could be parsed, and 1 when agentSFileDetailInfo was filled; params is not read.
		 */
		protected Integer doInBackground(Integer... params) {
			Integer temp = 1;
			if (MyHttpHelper.checkNetWorkStatus(PostingNiguidangActivity.this.mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {
					// Request identifies the pending item by waitedFile's ids, with file_type
					// fixed at 1 and exec at 0; a JSONException here is only logged, and the
					// request goes out with the keys put so far.
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id",
								waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						json.put("file_type", 1);
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
						json.put("exec", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Calls the fetch method on the sfile endpoint with the user name and the
					// request JSON in the string property "json".
					SoapObject soapObject = GetWebService
							.getSoap("getSfileNiguidang ");
					soapObject.addProperty("username", URLStore.USERNAME);
					soapObject.addProperty("json", json.toString());
					String jsonStr = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/sfile", soapObject);
					// A null or empty reply skips parsing, leaving agentSFileDetailInfo as it was,
					// which is null on a first run, so temp becomes 2.
					if (jsonStr != null && jsonStr.length() > 0) {
						try {
							localJSON = new JSONObject(jsonStr);
							
							agentSFileDetailInfo = new AgentSFileDetailInfo();
							// Optional keys are read only when present; the level codes are
							// indexes into the URLStore arrays, so for example secret_level 2
							// stores SECRET_LEVEL[2], and each code must lie within its array.
							if (!localJSON.isNull("office") ) {
								agentSFileDetailInfo.setOffice(localJSON.getInt("office"));
							}
							if (!localJSON.isNull("filesize") ) {
								agentSFileDetailInfo.setFileSize(localJSON.getInt("filesize"));
							}
							if (!localJSON.isNull("secret_level") ) {
								agentSFileDetailInfo.setSecretLevel(URLStore.SECRET_LEVEL[localJSON.getInt("secret_level")]);
							}
							if (!localJSON.isNull("urgent_level") ) {
								agentSFileDetailInfo.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON.getInt("urgent_level")]);
							}
							if (!localJSON.isNull("important_level") ) {
								agentSFileDetailInfo.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON.getInt("important_level")]);
							} 

							// Keys read with getString and no isNull guard are required; a missing
							// one throws JSONException, which resets agentSFileDetailInfo to null
							// and yields result 2.
							agentSFileDetailInfo.setActionId(localJSON.getString("action_id"));
							if (!localJSON.isNull("comment") ) {
								agentSFileDetailInfo.setComment(localJSON.getString("comment"));
							}
							
							if (!localJSON.isNull("formstatus") ) {
								agentSFileDetailInfo.setFormstatus(localJSON.getString("formstatus"));
							}
							
							agentSFileDetailInfo.setContentText(localJSON.getString("content_text"));
							
							agentSFileDetailInfo.setFileId(localJSON.getString("file_id"));
							agentSFileDetailInfo.setFileType(localJSON.getString("file_type"));
							agentSFileDetailInfo.setFlowId(localJSON.getString("flow_id"));
							agentSFileDetailInfo.setHandle(localJSON.getString("handle"));
							agentSFileDetailInfo.setInstanceId(localJSON.getString("instance_id"));
							agentSFileDetailInfo.setKeyword(localJSON.getString("keyword"));
							agentSFileDetailInfo.setMakeDate(localJSON.getString("make_date"));
							agentSFileDetailInfo.setMaker(localJSON.getString("maker"));
							agentSFileDetailInfo.setMakerDepName(localJSON.getString("maker_dep_name"));
							agentSFileDetailInfo.setNodeId(localJSON.getString("node_id"));
							agentSFileDetailInfo.setTitle(localJSON.getString("title"));
							// "process" holds a JSON array string that onPostExecute parses into
							// comment rows.
							agentSFileDetailInfo.setProcessComment(localJSON.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentSFileDetailInfo = null;// 回答缺少必需的项,按没有取到处理
						}
					}
					temp = agentSFileDetailInfo != null ? 1 : 2;// 没有取到公文详情时按服务出错提示
				}else{
					temp = 2;//服务器未连通
				}
			}else{
				temp = 0;
			}
			return temp;
		}

		protected void onPostExecute(Integer result) {
			// Result codes come from doInBackground: 0 network setting prompt, 1 build the detail
			// screen, 2 generic error prompt.
			switch (result) {
			case 0:
				if (null != myDialog) {
					myDialog.dismiss();
				}
				Toast.makeText(PostingNiguidangActivity.this.mContext,
						R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The dialog is cancelable, so if the user dismissed it while loading, the detail
				// view is never installed and the screen stays on the empty prompt.
				if (PostingNiguidangActivity.this.myDialog.isShowing()) {
					PostingNiguidangActivity.this.setContentView(view);
					// When office is 1 the HTML body is hidden and the attachment size is shown in
					// whole KB by integer division: 2048 bytes gives "(2KB)", 1023 gives "(0KB)".
					// Otherwise the attachment area is hidden and content_text is rendered as HTML
					// with JavaScript off.
					if (!localJSON.isNull("office") && agentSFileDetailInfo.getOffice() == 1) {//office为1时隐藏正文，显示附件大小
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("(" + agentSFileDetailInfo.getFileSize()/1024+"KB)");
					}else {
						form_archive_content.setVisibility(View.GONE);
						PostingNiguidangActivity.this.form_content_text_wv.getSettings().setJavaScriptEnabled(false);
						PostingNiguidangActivity.this.form_content_text_wv.loadDataWithBaseURL(null,
								PostingNiguidangActivity.this.agentSFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
					}
					
					
					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());
					form_secret_level_tv.setText(agentSFileDetailInfo.getSecretLevel());
					
					try {
						// Codes 1 to 3 set growing colour and size (16, 21, 26 sp); any other code
						// keeps the layout's style, and a missing key is caught and only logged.
						switch (localJSON.getInt("secret_level")) {
						case 1:
							form_secret_level_tv.setTextColor(getResources().getColor(R.color.red1));
							form_secret_level_tv.setTextSize(16);
							break;
						case 2:
							form_secret_level_tv.setTextColor(getResources().getColor(R.color.red2));
							form_secret_level_tv.setTextSize(21);
							break;
						case 3:
							form_secret_level_tv.setTextColor(getResources().getColor(R.color.red));
							form_secret_level_tv.setTextSize(26);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					form_urgent_level_tv.setText(agentSFileDetailInfo.getUrgentLevel());
					
					try {
						// Urgency adds code 4 at 31 sp with red4, keeping the 5 sp step per level:
						// code n gives 16 + 5 × (n − 1).
						switch (localJSON.getInt("urgent_level")) {
						case 1:
							form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red1));
							form_urgent_level_tv.setTextSize(16);
							break;
						case 2:
							form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red2));
							form_urgent_level_tv.setTextSize(21);
							break;
						case 3:
							form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red));
							form_urgent_level_tv.setTextSize(26);
							break;
						case 4:
							form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red4));
							form_urgent_level_tv.setTextSize(31);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					form_important_level_tv.setText(agentSFileDetailInfo.getImportantLevel());
					
					try {
						// Same scale as urgency: codes 1 to 4 map to 16, 21, 26 and 31 sp.
						switch (localJSON.getInt("important_level")) {
						case 1:
							form_important_level_tv.setTextColor(getResources().getColor(R.color.red1));
							form_important_level_tv.setTextSize(16);
							break;
						case 2:
							form_important_level_tv.setTextColor(getResources().getColor(R.color.red2));
							form_important_level_tv.setTextSize(21);
							break;
						case 3:
							form_important_level_tv.setTextColor(getResources().getColor(R.color.red));
							form_important_level_tv.setTextSize(26);
							break;
						case 4:
							form_important_level_tv.setTextColor(getResources().getColor(R.color.red4));
							form_important_level_tv.setTextSize(31);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					form_maker_dep_name_tv.setText(agentSFileDetailInfo.getMakerDepName());
					form_make_date_tv.setText(agentSFileDetailInfo.getMakeDate());
					
					LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					
					// Header row labelled 处理意见 followed by a divider line, added before any
					// comment rows.
					TableRow tableRow=new TableRow(mContext);
					tableRow.setGravity(Gravity.CENTER);
					tableRow.setBackgroundColor(Color.parseColor("#CECECE"));
					tableRow.setLayoutParams(tParams);
					tableRow.setBackgroundColor(result);
					TextView tv = new TextView(PostingNiguidangActivity.this);
					tv.setBackgroundColor(Color.parseColor("#B5CE93"));
					tv.setText("处理意见");
					tv.setTextColor(Color.BLACK);
					tv.setPadding(7, 5 , 5 , 5);
					tv.setTextSize(18);
					tv.setMaxEms(5);
					Log.i("abcd---","["+Color.parseColor("#CECECE")+"]");
					tableRow.addView(tv);
					
					process_comment_layout.addView(tableRow);
					ImageView iv = new ImageView(mContext);
					iv.setImageResource(R.drawable.list_divider_solid_line);
					iv.setBackgroundDrawable(null);
					process_comment_layout.addView(iv);
					
					String commentStr=agentSFileDetailInfo.getProcessComment();
					JSONArray commentArray;
					
					try {
						// Each element must have "name" and "value"; an empty value adds no row
						// but still adds a divider. A JSONException stops the remaining rows, and
						// because it is caught here the dialog below is still dismissed.
						commentArray = new JSONArray(commentStr);
						for (int i = 0; i < commentArray.length(); i++) {
							JSONObject commentObject =commentArray.getJSONObject(i);
							if(commentObject.getString("value") !=null && !commentObject.getString("value").equals("")){
								//先判断是否为空，再添加。
								tParams = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								tableRow=new TableRow(mContext);
								tableRow.setGravity(Gravity.CENTER);
								tableRow.setLayoutParams(tParams);
								
								tv = new TextView(PostingNiguidangActivity.this);
								tv.setText(commentObject.getString("name"));
								tv.setTextColor(Color.BLACK);
								tv.setPadding(7, 5, 5, 5);
								tv.setTextSize(18);
								tv.setMaxEms(5);
								tableRow.addView(tv);

								String s=commentObject.getString("value");
								tv = new TextView(PostingNiguidangActivity.this);
								tv.setText(s);
								tv.setTextColor(Color.BLACK);
								tv.setPadding(7, 5 , 5, 5 );
								tv.setTextSize(18);
								tv.setMaxEms(5);
								tableRow.addView(tv);						
								process_comment_layout.addView(tableRow);
							}
							
							iv = new ImageView(mContext);
							iv.setImageResource(R.drawable.list_divider_solid_line);
							iv.setBackgroundDrawable(null);
							process_comment_layout.addView(iv);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Dismissed only after all views are built, so the detail screen appears
					// complete.
					myDialog.dismiss();
				}
				break;
			case 2:
				if(null != myDialog){
					myDialog.dismiss();
				}
				
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		protected void onPreExecute() {
			PostingNiguidangActivity.this.myDialog = ProgressDialog.show(
					PostingNiguidangActivity.this.mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}
	
	class PostingArchicesAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * Uses the same 0/1/2 codes as the fetch task, but returns 1 whenever the service URL is
		 * reachable, whatever the reply; the outcome travels in status.
		 */
		protected Integer doInBackground(Integer... params) {
			Integer temp = 1;
			if (MyHttpHelper.checkNetWorkStatus(PostingNiguidangActivity.this.mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {
					JSONObject json = new JSONObject();
					// Request echoes the ids from the fetched details and adds the user's decision
					// as doc.
					try {
						json.put("instance_id",
								agentSFileDetailInfo.getInstanceId());
						json.put("file_id", agentSFileDetailInfo.getFileId());
						json.put("file_type", agentSFileDetailInfo.getFileType());
						json.put("node_id", agentSFileDetailInfo.getNodeId());
						json.put("action_id", agentSFileDetailInfo.getActionId());
						json.put("doc", doc);//整理状态
						json.put("flow_id", agentSFileDetailInfo.getFlowId());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Submit call sends the request JSON in the property "jsonstr", unlike the
					// fetch's "json".
					SoapObject soapObject = GetWebService.getSoap("sfile_niguidang_submit ");
					soapObject.addProperty("username", URLStore.USERNAME);
					soapObject.addProperty("jsonstr", json.toString());
					String jsonStr = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/sfile", soapObject);
					
					// Without a reply or a parsable "status", status keeps its earlier value,
					// which is 0 before any successful submit, so onPostExecute reports failure.
					if (jsonStr != null && jsonStr.length() > 0) {//没有回答时仍为失败
						try {
							JSONObject jsonObject =new JSONObject(jsonStr);
							status=jsonObject.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}else{
					temp = 2;//服务器未连通
				}
			}else{
				temp = 0;
			}
			return temp;
		}

		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (null != myDialog) {
					myDialog.dismiss();
				}
				Toast.makeText(PostingNiguidangActivity.this.mContext,
						R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (PostingNiguidangActivity.this.myDialog.isShowing()) {
					// On success it shows a toast, sets AgentMenuActivity.tag to 1 and closes the
					// screen; otherwise it shows a failure toast and stays, so the user can press
					// a button again.
					if(status==1){
						Toast.makeText(PostingNiguidangActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						AgentMenuActivity.tag = 1;
						finish();
					}else{
						Toast.makeText(PostingNiguidangActivity.this, "提交失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if(null != myDialog){
					myDialog.dismiss();
				}
				
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		protected void onPreExecute() {
			// Shown as indeterminate and cancelable; cancelling it makes onPostExecute skip the
			// result-1 handling.
			PostingNiguidangActivity.this.myDialog = ProgressDialog.show(
					PostingNiguidangActivity.this.mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves waitedFile under "data1"; onCreate still takes it from the intent's "report"
		// extra.
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the fetch already started there used the intent's copy; this
		// value matters for later refresh calls.
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
