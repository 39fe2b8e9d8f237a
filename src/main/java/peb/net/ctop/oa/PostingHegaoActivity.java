/*
 * Shows one pending outgoing-document review item, lets the user submit a review comment, and then
 * moves the item on through its workflow, all through SOAP calls to the /services/sfile endpoint.
 * onCreate reads the work item from the intent, starts PostingHegaoAsyncTask to fetch the details,
 * and inflates the detail layout, which is put on screen only when that fetch succeeds. The parsed
 * detail object is shared state: the submit and continue tasks read their instance, file, flow and
 * node ids from it. All three tasks share one progress dialog field and report an integer code: 0
 * means no network, 1 means the request was done, and 2 means the service is unreachable (or, for
 * loading, no usable details came back).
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

import peb.net.ctop.model.AgentSFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * Holds the views of the detail layout plus the state the background tasks hand to each other;
 * localJSON, agentSFileDetailInfo, status, continuestat, localContinue and the id arrays are
 * written in doInBackground and read later on the main thread.
 */
public class PostingHegaoActivity extends CustomTitleBarActivity {
	private PostingHegaoActivity mContext;
	private ProgressDialog myDialog;
	/**
	 * Raw answer of the detail request, kept so onPostExecute can reread the numeric level codes
	 * and check whether "office" was present.
	 */
	private JSONObject localJSON;
	private TextView data_empty_tv;
	/**
	 * Parsed detail; it is null after a parse failure and is the source of every id the submit and
	 * continue tasks send.
	 */
	private AgentSFileDetailInfo agentSFileDetailInfo;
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
	private TableLayout form_content_layout;
	private Button continue_btn;
	private Button submit_btn;
	private EditText comment_et;
	/**
	 * Result of the last submit, reset to 0 before each attempt; only 1 counts as success.
	 */
	private int status;
	/**
	 * Status of the last continue answer: 1 means the item moved on, 0 means it failed, and any
	 * other value opens AgentNext with localContinue.
	 */
	private int continuestat;
	private AgentWaitedCFile waitedFile;
	private Continue localContinue;
	/**
	 * Split from a node entry of the continue answer and passed to AgentNext as extra arrays.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	/**
	 * Filled from each assign entry of stype 3; each such entry overwrites these fields, while
	 * each Processor keeps the arrays it was given.
	 */
	private String[] processorNames;
	private String[] processorIds;
	 /**
	  * Detail layout inflated without a parent; it becomes the content view only after the details
	  * load, so its buttons cannot be pressed before agentSFileDetailInfo is set.
	  */
	 private View view;



	/**
	 * Supplies the placeholder layout whose data_empty_tv onCreate looks up; it stays on screen
	 * until setContentView swaps in the detail view.
	 */
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}
	@Override
	public void refresh(View v) {
		// Finishes and relaunches with the same item under "report", the key onCreate reads, so
		// all details are fetched again from scratch rather than updated in place.
		finish();
		Intent intent = new Intent(this, PostingHegaoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", waitedFile);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(v);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The caller must pass an AgentWaitedCFile under "report"; without any extras, getExtras()
		// returns null.
		waitedFile = (AgentWaitedCFile) getIntent().getExtras().getSerializable(
				"report");
		setTitle("发文核稿");
		data_empty_tv = (TextView) this.findViewById(R.id.data_empty_tv);
		// The task starts before the views below are looked up, which works because onPostExecute
		// runs on the main thread only after onCreate has returned.
		PostingHegaoAsyncTask postingHegaoAsyncTask = new PostingHegaoAsyncTask();
		 postingHegaoAsyncTask.execute(100);
		 view = LayoutInflater.from(mContext).inflate(R.layout.agent_sfile_details_hegao,null);
		
		form_title_tv = (TextView) view
				.findViewById(R.id.form_title_tv);
		form_keyword_tv=(TextView) view
				.findViewById(R.id.form_keyword_tv);
		form_secret_level_tv=(TextView) view
				.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv=(TextView) view
				.findViewById(R.id.form_urgent_level_tv);
		form_important_level_tv = (TextView) view
				.findViewById(R.id.form_important_level_tv);
		form_maker_tv=(TextView) view
				.findViewById(R.id.form_maker_tv);
		form_maker_dep_name_tv=(TextView) view
				.findViewById(R.id.form_maker_dep_name_tv);
		form_make_date_tv=(TextView) view
				.findViewById(R.id.form_make_date_tv);
		
		form_archive_size = (TextView)view
				.findViewById(R.id.form_archive_size);
		form_content_text_wv= (WebView) view
				.findViewById(R.id.form_content_text_wv);
		form_archive_button = (Button) view
				.findViewById(R.id.form_archive_button);
		form_archive_content = (LinearLayout) view
				.findViewById(R.id.form_archive_content);
		process_comment_layout =(TableLayout)view
				.findViewById(R.id.process_comment_layout);

		continue_btn = (Button)view.
				findViewById(R.id.continue_btn);
		submit_btn = (Button) view
				.findViewById(R.id.submit_btn);
		comment_et = (EditText)view
				.findViewById(R.id.comment_et);

		
		// Passes content_text as the "adress" extra and the title as the shown name; the button
		// sits in the detail view, so it is reachable only after the details load.
		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(PostingHegaoActivity.this,
						DownloadActivity.class);
				mIntent.putExtra("adress", agentSFileDetailInfo
						.getContentText());
				mIntent.putExtra("showname", agentSFileDetailInfo.getTitle());
				mIntent.putExtra("title", "");
				startActivity(mIntent);

			}
		});
		
		// Each press starts a new submit task, which reads the comment text while it runs in the
		// background.
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			}
		});
		
		// Starts the workflow step; its onPostExecute may close this activity.
		continue_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			}
		});
		
	}
	// 捕获Bundle对象
		protected void onSaveInstanceState(Bundle outState) {
			// Saved under "data1", a different key from the "report" extra onCreate reads;
			// onRestoreInstanceState puts it back into waitedFile, which runs after onCreate.
			outState.putSerializable("data1", waitedFile);
			super.onSaveInstanceState(outState);
		}

		// 恢复Bundle对象
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
			super.onRestoreInstanceState(savedInstanceState);
		}
	protected void onDestroy() {
		// Closes a dialog still open when the activity goes away, for example after finish() in
		// the continue task.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Loads the review details: it builds the request from waitedFile, calls getAutoSfileHegao,
	 * parses the answer into agentSFileDetailInfo, and then fills the detail view.
	 */
	class PostingHegaoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		protected Integer doInBackground(Integer... arg0) {
			int i = 0;
			// Checks the network first and then that the service URL is reachable; each failure
			// gives its own code, 0 or 2.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile")) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						// file_type and exec are fixed values in this request; the other keys come
						// from the work item.
						json.put("file_type", 1);
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
						json.put("exec",0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					SoapObject localSoapObject = GetWebService
							.getSoap("getAutoSfileHegao");
					localSoapObject.addProperty("username", URLStore.USERNAME);
					localSoapObject.addProperty("json", json.toString());
					String str = GetWebService.executeSoap(
							(URLStore.SITEADDRESS + "/services/sfile"),
							localSoapObject);
					// A null or empty answer skips parsing and leaves agentSFileDetailInfo as it
					// was, which is null on a first load and gives code 2 below.
					if ((str != null) && (str.length() > 0)) {
						try {
							localJSON = new JSONObject(str);
							agentSFileDetailInfo = new AgentSFileDetailInfo();
							
							// Optional keys are read only when present and non-null; the getString
							// calls below are required, and a missing one throws into the catch,
							// which discards the whole detail.
							if(!localJSON.isNull("office")){
								agentSFileDetailInfo.setOffice(localJSON.getInt("office"));
							}
							if(!localJSON.isNull("filesize")){
								agentSFileDetailInfo.setFileSize(localJSON.getInt("filesize"));
							}
							if(!localJSON.isNull("secret_level")){
								// The numeric level code indexes the label array, so secret_level
								// 2 shows SECRET_LEVEL[2]; the same raw code later picks the
								// colour.
								agentSFileDetailInfo.setSecretLevel(URLStore.SECRET_LEVEL[localJSON.getInt("secret_level")]);
							}
							if(!localJSON.isNull("urgent_level")){
								agentSFileDetailInfo.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON.getInt("urgent_level")]);
							}
							if(!localJSON.isNull("important_level")){
								agentSFileDetailInfo.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON.getInt("important_level")]);
							}
							agentSFileDetailInfo.setActionId(localJSON.getString("action_id"));
							if(!localJSON.isNull("comment")){
								agentSFileDetailInfo.setComment(localJSON.getString("comment"));
							}
							if(!localJSON.isNull("formstatus")){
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
							
							// "process" is kept as a string and parsed as a JSON array only while
							// the comment table is built.
							agentSFileDetailInfo.setProcessComment(localJSON.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentSFileDetailInfo = null;// 回答缺少必需的项,按没有取到处理
						}
					}
					// i is still 0 here, so the result is 1 exactly when a detail object was
					// parsed, and 2 otherwise.
					if (i == 0) {
						i = agentSFileDetailInfo != null ? 1 : 2;// 没有取到公文详情时按服务出错提示
					}
				} else {
					i = 2;
				}
			} else {
				i = 0;
			}
			return i;
		}

		protected void onPostExecute(Integer result) {
			int i = result.intValue();
			switch (i) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// The dialog can be cancelled, so if the user dismissed it the results are dropped
				// and the placeholder stays on screen.
				if (!myDialog.isShowing()) {
					return;
				} else {
					// Swaps in the detail view before any of its fields are filled.
					setContentView(view);
					// Attachment mode needs "office" present and equal to 1: the HTML view hides
					// and the size label gets filesize/1024 in whole KB, so 204800 gives (200KB)
					// and 1500 gives (1KB). Otherwise the attachment area hides and content_text
					// is rendered as HTML with JavaScript off.
					if (!localJSON.isNull("office")&&agentSFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("+agentSFileDetailInfo.getFileSize()/1024+"KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						form_content_text_wv.getSettings().setJavaScriptEnabled(false); 
						form_content_text_wv.loadDataWithBaseURL(null, agentSFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
					}
					//其他参数。
					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());
					form_secret_level_tv.setText(agentSFileDetailInfo.getSecretLevel());
					// Secret level styling: 1 gives red1 at size 16, 2 gives red2 at 21, and 3
					// gives red at 26. Other codes keep the layout's style, and a missing key
					// throws and is only logged.
					try {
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
						default:
							break;
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					form_urgent_level_tv.setText(agentSFileDetailInfo.getUrgentLevel());
					// Urgency adds code 4, which gives red4 at size 31; each step grows the text
					// by 5.
					try {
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
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					form_important_level_tv.setText(agentSFileDetailInfo.getImportantLevel());
					// Importance uses the same four-step scale as urgency, and a missing key
					// leaves the default style.
					try {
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
						default:
							break;
						}
					} catch (JSONException e) {						
						e.printStackTrace();
					}
					// The continue button appears at once only when formstatus is the string "0";
					// otherwise a successful submit reveals it.
					if("0".equals(agentSFileDetailInfo.getFormstatus())){
						continue_btn.setVisibility(View.VISIBLE);
					}
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					form_maker_dep_name_tv.setText(agentSFileDetailInfo.getMakerDepName());
					form_make_date_tv.setText(agentSFileDetailInfo.getMakeDate());
					// Prefills the editor with any comment the server already holds, so a submit
					// sends that text unless the user edits it.
					comment_et.setText(agentSFileDetailInfo.getComment());
					
					// Header row of the process-comment table, followed by a divider image.
					LinearLayout.LayoutParams localLayoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TableRow localTableRow = new TableRow(mContext);
					localTableRow.setGravity(Gravity.CENTER);
					localTableRow.setBackgroundColor(Color.parseColor("#CECECE"));
					localTableRow.setLayoutParams(localLayoutParam);
					localTableRow.setBackgroundColor(i);

					TextView title = new TextView(PostingHegaoActivity.this);
					title.setBackgroundColor(Color.parseColor("#B5CE93"));
					title.setText("处理意见");
					title.setTextColor(Color.BLACK);
					title.setPadding(7, 5, 5, 5);
					title.setTextSize(18);
					title.setMaxEms(5);

					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					localTableRow.addView(title);
					process_comment_layout.addView(localTableRow);

					ImageView localImageView2 = new ImageView(mContext);
					localImageView2
							.setImageResource(R.drawable.list_divider_solid_line);
					localImageView2.setBackgroundDrawable(null);
					process_comment_layout.addView(localImageView2);

					// Each array entry needs "name" and "value". A row is added only for a
					// non-empty value, but a divider follows every entry, so
					// [{"name":"A","value":""},{"name":"B","value":"ok"}] gives one row (B, ok)
					// and two dividers. A malformed entry throws and ends the loop, keeping the
					// rows already added.
					String process = agentSFileDetailInfo.getProcessComment();
					try {
						JSONArray jsonArray = new JSONArray(process);
						for (int m = 0; m < jsonArray.length(); m++) {
							JSONObject localJSONObject = jsonArray
									.getJSONObject(m);
							if(!(localJSONObject.getString("value") == null||localJSONObject.getString("value").equals(""))){
							LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							TableRow localTableRow2 = new TableRow(mContext);
							localTableRow2.setGravity(Gravity.CENTER);
							localTableRow2.setLayoutParams(localLayoutParams);

							TextView name = new TextView(
									PostingHegaoActivity.this);
							name.setText(localJSONObject.getString("name"));
							name.setTextColor(Color.BLACK);
							name.setPadding(7, 5, 5, 5);
							name.setTextSize(18);
							name.setMaxEms(5);

							localTableRow2.addView(name);

							String commentString = localJSONObject
									.getString("value");
							TextView comment2 = new TextView(
									PostingHegaoActivity.this);
							comment2.setText(commentString);
							comment2.setTextColor(Color.BLACK);
							comment2.setPadding(7, 5, 5, 5);
							comment2.setTextSize(18);
							comment2.setMaxEms(5);

							localTableRow2.addView(comment2);
							process_comment_layout.addView(localTableRow2);
							}

							ImageView localImageView3 = new ImageView(mContext);
							localImageView3
									.setImageResource(R.drawable.list_divider_solid_line);
							localImageView3.setBackgroundDrawable(null);
							process_comment_layout.addView(localImageView3);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Dismissed only after the table is built, so the dialog covers the whole
					// fill-in.
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				// Code 2 here means the service was unreachable or no usable detail was parsed.
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
			

		}

		protected void onPreExecute() {
			// Shows an indeterminate dialog that can be cancelled; each task's onPreExecute
			// replaces the same myDialog field.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}
	
	/**
	 * Submits the review: it refetches the current form state, adds the typed comment, sends the
	 * result to sfile_hegao_submit, and reads back status.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		protected Integer doInBackground(Integer... arg0) {
			int i = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile")) {
					// Reset on every attempt, so a missing or unparsable answer leaves 0 and is
					// reported as failure.
					status = 0;// 每次提交重新取状态,没有回答时为失败
					try {
						// Every id comes from the loaded detail object, so this task relies on the
						// load having succeeded.
						JSONObject json = new JSONObject();
						json.put("instance_id", agentSFileDetailInfo.getInstanceId());
						json.put("file_id", agentSFileDetailInfo.getFileId());
						json.put("file_type", agentSFileDetailInfo.getFileType());
						json.put("flow_id", agentSFileDetailInfo.getFlowId());
						json.put("node_id", agentSFileDetailInfo.getNodeId());
						json.put("action_id", agentSFileDetailInfo.getActionId());					
						SoapObject localSoapObject2 = GetWebService
								.getSoap("getAutoSfileHegao");
						localSoapObject2.addProperty("username",
								URLStore.USERNAME);
						// This request passes its JSON under "jsonstr".
						localSoapObject2.addProperty("jsonstr", json.toString());
						String str2 = GetWebService.executeSoap(
								(URLStore.SITEADDRESS + "/services/sfile"),
								localSoapObject2);
						if ((str2 != null) && (str2.length() > 0)) {
							// The server's answer is reused as the submit body, with "comment"
							// added or replaced from the editor text; for example, {"a":1} becomes
							// {"a":1,"comment":"..."}.
							JSONObject jstate = new JSONObject(str2);
							jstate.put("comment",comment_et.getText().toString());								
							SoapObject localSoapObject3 = GetWebService
							.getSoap("sfile_hegao_submit");
							localSoapObject3.addProperty("username",
							URLStore.USERNAME);
							localSoapObject3.addProperty("reqjson", jstate.toString());
							String str3 = GetWebService.executeSoap(
							(URLStore.SITEADDRESS + "/services/sfile"),
							localSoapObject3);			
							if ((str3 != null) && (str3.length() > 0)) {
								JSONObject localJSONObject = new JSONObject(
								str3);
								// "status" must be an int in the answer; otherwise the
								// JSONException leaves status at 0.
								status = localJSONObject.getInt("status");														
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}				
					// Once the service is reachable the code is always 1; success or failure is
					// then told by status, not by this code.
					if (i == 0) {
						i = 1;
					}
				} else {
					i = 2;
				}
			} else {
				i = 0;
			}
			return i;
		}

	@Override
	protected void onPostExecute(Integer result) {
		int i = result.intValue();
		switch (i) {
		case 0:
			if (myDialog != null) {
				myDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// If the user cancelled the dialog, the submit result is dropped silently.
			if (!myDialog.isShowing()) {
				return;
			} else {
				// Only status 1 counts as success, and it reveals the continue button so the item
				// can be sent on.
				if(status==1){
					Toast.makeText(PostingHegaoActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
					continue_btn.setVisibility(Button.VISIBLE);
				}else{
					Toast.makeText(PostingHegaoActivity.this, "提交失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
				}						
				myDialog.dismiss();
			}
			break;
		case 2:
			if(myDialog!=null){
				myDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.net_unkown_error,
					Toast.LENGTH_SHORT).show();
			break;
			}
	}

	@Override
	protected void onPreExecute() {
		myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
	}

}
	
	/**
	 * Moves the workflow on through continueFlowAuto; an answer with status 2 carries the
	 * next-step choices, which are parsed into localContinue for AgentNext.
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {
		protected Integer doInBackground(Integer... arg0) {
			int i = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile")) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", agentSFileDetailInfo.getInstanceId());
						json.put("file_id", agentSFileDetailInfo.getFileId());
						json.put("file_type", agentSFileDetailInfo.getFileType());
						json.put("flow_id", agentSFileDetailInfo.getFlowId());
						json.put("node_id", agentSFileDetailInfo.getNodeId());
						// action, type and isset are fixed values; handle comes from the loaded
						// detail.
						json.put("action", "continue_flow");
						json.put("type", "flow");
						json.put("handle", agentSFileDetailInfo.getHandle());
						json.put("isset", "0");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					SoapObject localSoapObject = GetWebService
							.getSoap("continueFlowAuto");
					localSoapObject.addProperty("username", URLStore.USERNAME);
					localSoapObject.addProperty("json", json.toString());
					String str = GetWebService.executeSoap(
							(URLStore.SITEADDRESS + "/services/sfile"),
							localSoapObject);
					if ((str != null) && (str.length() > 0)) {
						try {
							JSONObject json2 = new JSONObject(str);
							// Read before branching; status 2 is the only value that builds a new
							// localContinue.
							continuestat = json2.getInt("status");
							if(continuestat==2){
								localContinue = new Continue();
								localContinue.setMessage(json2.getString("message"));
								localContinue.setFlow_id(json2.getInt("flow_id"));
								localContinue.setFile_id(json2.getInt("file_id"));
								localContinue.setFile_type(json2.getInt("file_type"));
								localContinue.setInstance_id(json2.getInt("instance_id"));
								localContinue.setIsset(json2.getInt("isset"));
								localContinue.setNode_id(json2.getInt("node_id"));
								
								// flow_set must hold ifnode, a node array and an assign array; a
								// missing one throws and leaves localContinue partly filled.
								JSONObject jsonflow_set = json2.getJSONObject("flow_set");
								localContinue.getFlowSet().setIfnode(jsonflow_set.getInt("ifnode"));
								JSONArray jsonnodes = jsonflow_set.getJSONArray("node");
								JSONArray jsonassigns = jsonflow_set.getJSONArray("assign");
								
								// Every pass writes into the same node object and the same arrays,
								// so after the loop they hold the last entry. For example,
								// ifnode_names "A,B" splits into {"A","B"}, and an empty string
								// splits into one empty element.
								for(int l=0;l<jsonnodes.length();l++){															
									JSONObject jsonnode = jsonnodes.getJSONObject(l);
									ifnodeNames = jsonnode.
											getString("ifnode_names").split(",");
									localContinue.getFlowSet().
									getNode().setIfnode_names(ifnodeNames);
									ifnodeIds = jsonnode.
											getString("ifnode_ids").split(",");
									localContinue.getFlowSet().
									getNode().setIfnode_ids(ifnodeIds);
									localContinue.getFlowSet().getNode().
									setNodename(jsonnode.getString("nodename"));
									localContinue.getFlowSet().getNode().
									setNodeid(jsonnode.getInt("nodeid"));								
								}
								
								// Each assign entry becomes a new Assign; only stype 3 carries
								// processor names and ids, which are split on commas and stored
								// together as one Processor.
								for(int x=0;x<jsonassigns.length();x++){
									JSONObject jsonassign = jsonassigns.getJSONObject(x);
									Assign assign = new Assign();
									assign.setStype(jsonassign.getInt("stype"));
									Log.i("dsafsdafadsfasdfadfsa",jsonassign.getInt("stype")+"");
									assign.setNodeid(jsonassign.getInt("nodeid"));
									assign.setNodename(jsonassign.getString("nodename"));
									if(assign.getStype()==3){
										processorNames = jsonassign.
												getString("processor_names").split(",");
										processorIds = jsonassign.
												getString("processor_ids").split(",");
										Processor processor = new Processor();
										processor.setProcessor_ids(processorIds);
										processor.setProcessor_names(processorNames);
										assign.getProcessors().add(processor);
										
									}
									localContinue.getFlowSet().getAssigns().add(assign);
								}														
							}											
						} catch (JSONException e) {
							e.printStackTrace();
						}												
					}
					// Once the service is reachable the code is always 1, and continuestat decides
					// the outcome.
					if (i == 0) {
						i = 1;
					}
				} else {
					i = 2;
				}
			} else {
				i = 0;
			}
			return i;
		}

		protected void onPostExecute(Integer result) {
			int i = result.intValue();
			switch (i) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// If the user cancelled the dialog, the continue result is dropped and nothing
				// moves on screen.
				if (!myDialog.isShowing()) {
					return;
				} else {
					// On 1 the activity finishes and sets AgentMenuActivity.tag to 1. On 0 it
					// shows a failure toast and stays. Any other status, including 2, opens
					// AgentNext with localContinue and the ifnode arrays and then closes this
					// screen.
					if(continuestat==1){
						Toast.makeText(PostingHegaoActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
					AgentMenuActivity.tag=1;
					}else if(continuestat==0){
						Toast.makeText(PostingHegaoActivity.this, "流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}else{
		                Intent intent = new Intent(PostingHegaoActivity.this, AgentNext.class);
		                Bundle bundle = new Bundle();
		                bundle.putSerializable("localContinue", localContinue);
		                intent.putExtras(bundle);
		                intent.putExtra("arrayOfString1", ifnodeNames);
		                intent.putExtra("arrayOfString2", ifnodeIds);
		                startActivity(intent);								
		                finish();					
					}						
					// Dismissed even after finish(); onDestroy also closes a dialog that is still
					// showing.
					myDialog.dismiss();
				}
				break;
			case 2:
				if(myDialog!=null){
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
				}
		}

		@Override
		protected void onPreExecute() {
			// Replaces the shared dialog field, so the dismiss calls in onPostExecute act on this
			// task's dialog.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

	}
}
