/*
 * Loads one received document that is waiting to be archived, shows it, and lets the user either
 * archive it or decline. onCreate takes the waiting item from the intent, inflates the detail form
 * without showing it, and starts PostingQianfaAsyncTask. That task asks the rfile SOAP service for
 * the detail and fills agentRFileDetailInfo and detailJSON; only on success does it swap the form
 * in and fill it. The archive and unarchive buttons set doc and run a fresh
 * PosetingtijiaoAsyncTask, which sends the loaded ids plus doc back and closes the screen when the
 * reply status is 1. Both tasks share the single myDialog field.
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

import peb.net.ctop.model.AgentRFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Continue;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class ReceivingArchiveActivity extends CustomTitleBarActivity {
	private ReceivingArchiveActivity mContext;
	private Button archive_btn, unarchive_btn;
	private Button form_archive_button;
	private LinearLayout form_archive_content;
	private TextView form_title_tv, form_user_db_conn_tv,
			form_secret_level_tv, form_urgent_level_tv, form_come_unit_tv,
			form_come_word_tv, form_receive_date_tv, form_rfile_word_tv,
			form_finish_date_tv, form_banjie_date_tv, form_archive_size;
	private WebView form_content_text_wv;
	private TableLayout form_content_layout;
	private TableLayout process_comment_layout;
	/**
	 * The list item passed in under "report"; it supplies the ids for the detail request, and
	 * refresh passes it on again.
	 */
	private AgentWaitedCFile waitedFile;
	/**
	 * Replaced by each task's onPreExecute. It is cancelable, and the case 1 branches check
	 * isShowing, so a dialog the user cancelled means a successful result is silently dropped.
	 */
	private ProgressDialog myDialog;
	/**
	 * Written on the background thread by the detail task, then read on the UI thread by its
	 * onPostExecute, by the download click and by the submit task's request.
	 */
	private AgentRFileDetailInfo agentRFileDetailInfo;
	private String[] stringArray1, stringArray2, stringArray3, stringArray4;
	private Continue continueInfo;
	/**
	 * Kept so onPostExecute can tell whether "office" was present in the reply, not just what
	 * getOffice returns.
	 */
	private JSONObject detailJSON;
	private int status;
	/**
	 * "0" is set by archive_btn and "1" by unarchive_btn; the submit task reads it when building
	 * its request.
	 */
	private String doc;
	private TextView data_empty_tv;
	@Override
	protected int getContentAreaLayoutId() {
		// The content area first shows the empty-data prompt; a successful detail load replaces it
		// with the inflated form.
		return R.layout.data_empty_prompt;
	}
	
	
	@Override
	public void refresh(View v) {
		// Closes this instance and starts a new one with the same waitedFile, so the detail is
		// fetched from scratch and any table rows already built are discarded rather than
		// duplicated.
		finish();
		Intent intent = new Intent(this, ReceivingArchiveActivity.class);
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
		// 获取的数据

		waitedFile = (AgentWaitedCFile) getIntent().getExtras().getSerializable(
				"report");
		

		setTitle("收文归档");
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);
		// The task starts before the form is inflated. Its onPostExecute runs on the UI thread
		// only after onCreate returns, so view and every field below are assigned by then.
		PostingQianfaAsyncTask postingQianfaAsyncTask = new PostingQianfaAsyncTask();
		postingQianfaAsyncTask.execute(100);

		// Inflated with no parent and kept in the view field; it is only shown by the detail
		// task's onPostExecute.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_rfile_archive, null);

		// 逐条赋值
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
		form_rfile_word_tv = (TextView) view.findViewById(R.id.form_rfile_word_tv);
		form_finish_date_tv = (TextView) view
				.findViewById(R.id.form_finish_date_tv);
		form_banjie_date_tv = (TextView) view
				.findViewById(R.id.form_banjie_date_tv);
		form_content_text_wv = (WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_archive_button = (Button) view.findViewById(R.id.form_archive_button);
		form_archive_content = (LinearLayout) view.findViewById(R.id.form_archive_content);
		process_comment_layout=(TableLayout)view.findViewById(R.id.process_comment_layout);
		archive_btn = (Button) view.findViewById(R.id.archive_btn);
		unarchive_btn = (Button) view.findViewById(R.id.unarchive_btn);

		// Opens DownloadActivity with content_text as the address and the title as the shown name.
		// The button is only visible after a successful load, so agentRFileDetailInfo is set when
		// it is clicked.
		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ReceivingArchiveActivity.this,
						DownloadActivity.class);
				intent.putExtra("adress",
						agentRFileDetailInfo.getContentText());
				intent.putExtra("showname", agentRFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				// 传递的参数包括：文件的名称，文件的URL地址：0：title
				startActivity(intent);

			}
		});
		
		posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
		archive_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc = "0";
				// A new task object is created per click because an AsyncTask instance can execute
				// only once.
				posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			}
		});

		unarchive_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc = "1";
				posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-visible progress dialog so its window is not left attached to a
		// destroyed activity.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();

	}

	View view;
	private PosetingtijiaoAsyncTask posetingtijiaoAsyncTask;

	/**
	 * 页面销毁前保存数据
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under "data1". onRestoreInstanceState runs after onCreate, so the fetch started in
		// onCreate uses the intent's copy, not this one.
		outState.putSerializable("data1", waitedFile);

		super.onSaveInstanceState(outState);
	}

	/**
	 * 页面重新创建前获取销毁前保存的数据
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedFile = (AgentWaitedCFile) savedInstanceState
				.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 用AsyncTask做异步处理
	 * 
	 * @必要条件 1、继承AsyncTask 2、传入三个参数 3、重载onPreExecute、
	 *       doInBackground、onPostExecute
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * 第一个执行的方法
		 */
		@Override
		protected void onPreExecute() {
			// The last argument makes the dialog cancelable. Back hides it but does not stop the
			// task, and onPostExecute then skips its success branch.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,true);

		}

		/**
		 * 用来处理网络的访问相对比较耗时的操作
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			// 各返回值说明 0:网络不可用 1:服务器访问成功 2:URL访问错误
			if (MyHttpHelper.checkNetWorkStatus(mContext)) { // "success网络状态很好"
				// Checks the network first, then that the rfile service URL answers, before any
				// SOAP call; the result codes 0 and 2 come from these two checks.
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/"
						+ "rfile")) { // "success网络正常,URL可以成功访问"
					// The ids come from the loaded detail rather than from waitedFile, so the
					// server's own values are sent back along with doc.
					JSONObject reqjson = new JSONObject();
					try {
						reqjson.put("instance_id", agentRFileDetailInfo.getInstanceId());
						reqjson.put("file_id", agentRFileDetailInfo.getFileId());
						reqjson.put("file_type", agentRFileDetailInfo.getFileType());
						reqjson.put("flow_id", agentRFileDetailInfo.getFlowId());
						reqjson.put("node_id", agentRFileDetailInfo.getNodeId());
						reqjson.put("action_id", agentRFileDetailInfo.getActionId());
						reqjson.put("doc", doc);
					} catch (JSONException e) {

						e.printStackTrace();
					}
					SoapObject soap = GetWebService
							.getSoap("rfile_niguidang_submit");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("reqjson", reqjson.toString());
					String result = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/" + "rfile",
							soap);
					// status is only overwritten when the reply is non-empty and parses with an
					// int "status". Otherwise the value from any earlier submit stays in place and
					// decides the toast.
					if (result != null && result.length() > 0) {
						try {
							JSONObject json = new JSONObject(result);

							status = json.getInt("status");
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
					// Returns 1 whenever the service was reachable, even for an empty reply;
					// success is then judged by status alone.
					return 1;

				} else {
					return 2; // URL访问错误
				}

			} else {
				return 0; // "error网络状态很差错误"
			}

		}

		// 当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				// If the user cancelled the dialog, nothing happens here: no toast, no finish, and
				// the dialog field is left as is.
				if (myDialog.isShowing()) {
					if(status == 1){
						Toast.makeText(ReceivingArchiveActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						// A shared static flag is set just before this screen closes on success.
						AgentMenuActivity.tag = 1;
						ReceivingArchiveActivity.this.finish();
					}else{
						Toast.makeText(ReceivingArchiveActivity.this, "提交失败\u02c7\ufe3f\u02c7", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();

				}
				break;
			case 2:
				// Network and URL failures dismiss the dialog whether or not it was cancelled, and
				// always show a toast.
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;

			}

		}
	}

	/**
	 * 用AsyncTask做异步处理
	 * 
	 * @必要条件 1、继承AsyncTask 2、传入三个参数 3、重载onPreExecute、
	 *       doInBackground、onPostExecute
	 */
	class PostingQianfaAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * 第一个执行的方法
		 */
		@Override
		protected void onPreExecute() {
			
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,true);

		}

		/**
		 * 用来处理网络的访问相对比较耗时的操作
		 */

		@Override
		protected Integer doInBackground(Integer... params) {
			// 各返回值说明 0:网络不可用 1:服务器访问成功 2:URL访问错误或没有取到收文
			if (MyHttpHelper.checkNetWorkStatus(mContext)) { // "success网络状态很好"
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/"
						+ "rfile")) { // "success网络正常,URL可以成功访问"
					// Built from the waiting item passed in, with file_type fixed to "0".
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", waitedFile.getInstanceid());

						json.put("file_id", waitedFile.getFileid());
						json.put("file_type", "0");
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
					} catch (JSONException e) {

						e.printStackTrace();
					}
					// This call names its JSON parameter jsonstr, while the submit call uses
					// reqjson.
					SoapObject soap = GetWebService
							.getSoap("getRfileNiguidangContent");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("jsonstr", json.toString());
					try {
						String jsonData = GetWebService.executeSoap(
								URLStore.SITEADDRESS + "/services/" + "rfile",
								soap);
						// A null or empty reply skips parsing. On the first load
						// agentRFileDetailInfo is still null then, so the task returns 2.
						if (jsonData != null && jsonData.length() > 0) {
							// 将WebService传过来的json数据进行JSONObject解析
							detailJSON = new JSONObject(jsonData);
							agentRFileDetailInfo = new AgentRFileDetailInfo();
							agentRFileDetailInfo.setTitle(detailJSON
									.getString("title"));
							// Keys guarded by isNull are optional. Each unguarded getString throws
							// JSONException when its key is missing, which sends control to the
							// catch below.
							if(!detailJSON
									.isNull("office")){
								agentRFileDetailInfo.setOffice(detailJSON
										.getInt("office"));
							}
							if(!detailJSON
									.isNull("filesize")){
								agentRFileDetailInfo.setFileSize(detailJSON
										.getInt("filesize"));	
							}
							if(!detailJSON
									.isNull("secret_level")){
								agentRFileDetailInfo.setSecretLevel(detailJSON
										.getString("secret_level"));
							}
							if(!detailJSON
									.isNull("urgent_level")){
								agentRFileDetailInfo.setUrgentLevel(detailJSON
										.getString("urgent_level"));
							}
							agentRFileDetailInfo.setUserDbConn(detailJSON
									.getString("use_db_conn"));
							if(!detailJSON
									.isNull("come_unit")){
								agentRFileDetailInfo.setComeUnit(detailJSON
										.getString("come_unit"));
							}
							if(!detailJSON
									.isNull("come_word")){
								agentRFileDetailInfo.setComeWord(detailJSON
										.getString("come_word"));	
							}
							agentRFileDetailInfo.setReceiveDate(detailJSON
									.getString("receive_date"));
							agentRFileDetailInfo.setRfileWord(detailJSON
									.getString("rfile_word"));
							agentRFileDetailInfo.setFinishDate(detailJSON
									.getString("finish_date"));
							agentRFileDetailInfo.setBanjieDate(detailJSON
									.getString("banjie_date"));
							agentRFileDetailInfo.setActionId(detailJSON.getString("action_id"));
							agentRFileDetailInfo.setNodeId(detailJSON.getString("node_id"));
							agentRFileDetailInfo.setFileType(detailJSON.getString("file_type"));
							agentRFileDetailInfo.setFlowId(detailJSON.getString("flow_id"));
							agentRFileDetailInfo.setFileId(detailJSON.getString("file_id"));
							agentRFileDetailInfo.setInstanceId(detailJSON.getString("instance_id"));
							agentRFileDetailInfo.setHandle(detailJSON.getString("handle"));
							agentRFileDetailInfo.setContentText(detailJSON
									.getString("content_text"));
							
							agentRFileDetailInfo.setProcessComment(detailJSON
									.getString("process"));
						}
					} catch (JSONException e) {

						e.printStackTrace();
						agentRFileDetailInfo = null;// 回答缺项时不显示半份收文
					}
					// 1 only when a complete detail object was built. Null covers an empty reply,
					// unparsable JSON or a missing required key.
					return agentRFileDetailInfo != null ? 1 : 2;

				} else {
					return 2; // URL访问错误
				}

			} else {
				return 0; // "error网络状态很差错误"
			}

		}

		// 当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				// 获取后，如果还在加载当中，就跳转数据到页面，显示出来并清空加载。
				if (myDialog.isShowing()) {

					// The form replaces the empty prompt only at this point. On any failure, or
					// after a cancelled dialog, the prompt stays on screen.
					setContentView(view);
					// An attachment is shown when "office" was present and equals 1: the web view
					// is hidden and the size is appended in whole KB. For example, filesize 5000
					// gives 5000/1024 = 4, so the label gets "(4KB)".
					if(!detailJSON
							.isNull("office")&&
							agentRFileDetailInfo.getOffice() == 1){
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("+agentRFileDetailInfo.getFileSize()/1024+"KB)");
					}else{
						form_archive_content.setVisibility(View.GONE);
						// Otherwise content_text is HTML shown inline, with JavaScript and file
						// access turned off before loading, and the attachment block is hidden.
						form_content_text_wv.getSettings().setJavaScriptEnabled(false);
						form_content_text_wv.getSettings().setAllowFileAccess(false);
						form_content_text_wv.loadDataWithBaseURL(null,  
								agentRFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
					}
					
					String formstatus = agentRFileDetailInfo.getFormstatus();
					if ("0".equals(formstatus)) {

					} else {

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
					
					// There are three secrecy labels, colored red1, red2 and red, at sizes 16, 21
					// and 26. Any other value keeps the layout's default style.
					if ("秘密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red1));
						form_secret_level_tv.setTextSize(16);
					} else if ("机密".equals(agentRFileDetailInfo
							.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red2));
						form_secret_level_tv.setTextSize(21);
					} else if ("绝密".equals(agentRFileDetailInfo
							.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red));
						form_secret_level_tv.setTextSize(26);

					}
					// 紧急程度
					if ("较紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red1));
						form_urgent_level_tv
								.setTextSize(16);
					} else if ("紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red2));
						form_urgent_level_tv
								.setTextSize(21);
					} else if ("很紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red));
						form_urgent_level_tv
								.setTextSize(26);
					} else if ("非常紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red4));
						form_urgent_level_tv
								.setTextSize(31);

					}

					
			
		// Builds the heading row of the comment table, then a divider, then one row per process
		// entry.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TableRow head = new TableRow(mContext);
		head.setGravity(Gravity.CENTER);
		head.setBackgroundColor(Color.parseColor("#CECECE"));
		head.setLayoutParams(layoutParams);
		head.setBackgroundColor(result);
		
		
		TextView textView3 = new TextView(ReceivingArchiveActivity.this);
		textView3.setBackgroundColor(android.graphics.Color.parseColor("#B5CE93"));
		textView3.setText("处理意见");
		textView3.setTextColor(Color.BLACK);
		textView3.setPadding(7, 5, 5, 5);
		textView3.setTextSize(18f);
		textView3.setMaxEms(5);
		Log.i("abcd---", "["+Color.parseColor("#CECECE")+"]");
		head.addView(textView3);
		process_comment_layout.addView(head);
	    
	    //分界线
        ImageView image3 = new ImageView(mContext);
        image3.setImageResource(R.drawable.list_divider_solid_line);
        image3.setBackgroundDrawable(null);
        process_comment_layout.addView(image3);
      
        // process holds JSON array text; each element is an object with "name" and "value"
        // strings.
        String processStr = agentRFileDetailInfo.getProcessComment();
        JSONArray processJsonArray;
		try {
				processJsonArray = new JSONArray(processStr);
				for(int i=0;i<processJsonArray.length();i++){
			    	JSONObject processJsonObject = processJsonArray.getJSONObject(i);;
			    	
			    	// Rows are added only for a non-empty value, but the divider below is added
			    	// for every element. For example,
			    	// [{"name":"A","value":"x"},{"name":"B","value":""}] gives one row and two
			    	// dividers.
			    	if(processJsonObject.getString("value") != null&&!processJsonObject.getString("value").equals("")){
				    	LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				        TableRow row = new TableRow(mContext);
				        row.setGravity(Gravity.CENTER);
				        row.setLayoutParams(layoutParams1);
						TextView textView1 = new TextView(ReceivingArchiveActivity.this);
						textView1.setText(processJsonObject.getString("name"));
						textView1.setTextColor(Color.BLACK);
						textView1.setPadding(7, 5, 5, 5);
						textView1.setTextSize(18f);
						textView1.setMaxEms(5);
						row.addView(textView1);
						String value = processJsonObject.getString("value");
						TextView textView2 = new TextView(ReceivingArchiveActivity.this);
						textView2.setText(value);
						textView2.setTextColor(Color.BLACK);
						textView2.setPadding(7, 5, 5, 5);
						textView2.setTextSize(18f);
						textView2.setMaxEms(5); 
						row.addView(textView2);
						process_comment_layout.addView(row);
				         
			    	}
				   
		            //分界线
		            ImageView image = new ImageView(mContext);
		            image.setImageResource(R.drawable.list_divider_solid_line);
		            image.setBackgroundDrawable(null);
		            process_comment_layout.addView(image);
			    }
		} catch (JSONException e) {
			e.printStackTrace();
		}

				
					
				
					myDialog.dismiss();

				}
				break;
			// Both an unreachable URL and a missing or incomplete detail end here with the same
			// generic error toast.
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;

			}

		}
	}

}
