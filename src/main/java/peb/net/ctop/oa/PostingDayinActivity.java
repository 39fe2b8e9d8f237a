/*
 * Loads one pending document for print-and-distribute handling, shows its details, and drives two
 * follow-up server calls. onCreate reads the AgentWaitedCFile from the intent and starts
 * PostingDayinAsyncTask, which fetches the details over SOAP into agentSFileDetailInfo and then
 * fills the inflated detail view. The submit button sends "sfile_dayin_submit" and reveals the
 * continue button on success; the continue button sends "continueFlowAuto" and then closes,
 * reports failure, or passes next-step choices to AgentNext. All three tasks share myDialog, and
 * the two follow-up tasks read agentSFileDetailInfo, so they rely on the load having succeeded.
 * Each task's background step returns 0 when there is no network and 2 when the service check
 * fails; the load also returns 2 when no details were parsed.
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

import peb.net.ctop.model.AgentSFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class PostingDayinActivity extends CustomTitleBarActivity {
	private ProgressDialog myDialog;
	private PostingDayinActivity mContext;
	private JSONObject localJSON;
	/**
	 * Result code of the latest submit reply, read by the submit task's onPostExecute; 1 counts as
	 * success.
	 */
	private int status;
	private AgentSFileDetailInfo agentSFileDetailInfo;
	private AgentWaitedCFile waitedFile;// 数据总和
	private TableLayout form_content_layout;// 包裹所有控件的xml容器
	private LinearLayout form_archive_content;// 公文打开方式
	private TextView data_empty_tv;// 数据为空提示

	// 继续按钮
	private Button continue_btn;
	/**
	 * Filled only when a continue reply has status 2, then passed to AgentNext.
	 */
	private Continue localContinue;
	/**
	 * Status from the latest continue reply: 1 ends the flow here, 0 reports failure, and any
	 * other value opens AgentNext.
	 */
	private int continuestat;
	/**
	 * Comma-split lists from the continue reply: the ifnode pair goes to AgentNext as extras, and
	 * the processor pair is stored in each Assign whose stype is 3.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	private String[] processorNames;
	private String[] processorIds;

	@Override
	protected int getContentAreaLayoutId() {
		// The empty-data prompt is the first content; the load task swaps in the inflated detail
		// view with setContentView once details arrive.
		return R.layout.data_empty_prompt;
	}

	// 在数据为空情况下点击网络错误信息，重新联网
	@Override
	public void refresh(View view) {
		// Restarts this screen with the same waitedFile under "report", so onCreate runs the whole
		// load again.
		finish();
		Intent intent = new Intent(this, PostingDayinActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", waitedFile);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(view);
	}

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The starting intent must carry an AgentWaitedCFile under "report"; the load request
		// takes all its IDs from it.
		waitedFile = (AgentWaitedCFile) this.getIntent().getExtras()
				.getSerializable("report");
		setTitle("打印分发");
		// 将数据为空xml赋值进行相关设置
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);

		// Starting the task before the widgets are bound works because onPostExecute runs on the
		// main thread, which cannot happen until onCreate returns.
		PostingDayinAsyncTask postingDayinAsyncTask = new PostingDayinAsyncTask();
		postingDayinAsyncTask.execute(100);

		// Inflated with no parent and kept in a field; it is attached only when the load succeeds,
		// so the user sees the empty prompt until then.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_sfile_details_dayin, null);

		// 申明的控件初始化工作
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_keyword_tv = (TextView) view.findViewById(R.id.form_keyword_tv);
		form_secret_level_tv = (TextView) view
				.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) view
				.findViewById(R.id.form_urgent_level_tv);
		form_important_level_tv = (TextView) view
				.findViewById(R.id.form_important_level_tv);
		form_maker_tv = (TextView) view.findViewById(R.id.form_maker_tv);
		form_maker_dep_name_tv = (TextView) view
				.findViewById(R.id.form_maker_dep_name_tv);
		form_make_date_tv = (TextView) view
				.findViewById(R.id.form_make_date_tv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_content_text_wv = (WebView) view
				.findViewById(R.id.form_content_text_wv);
		form_archive_button = (Button) view
				.findViewById(R.id.form_archive_button);

		form_archive_content = (LinearLayout) view
				.findViewById(R.id.form_archive_content);
		process_comment_layout = (TableLayout) view
				.findViewById(R.id.process_comment_layout);

		// The code only ever shows continue_btn: after a successful submit, or when the loaded
		// formstatus is "0".
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		// Opens DownloadActivity for the attachment, passing content_text as the address; the
		// button is reachable only after a successful load, so agentSFileDetailInfo is set.
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PostingDayinActivity.this,
						DownloadActivity.class);
				intent.putExtra("adress",
						agentSFileDetailInfo.getContentText());
				intent.putExtra("showname", agentSFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});
		/**
		 * 提交按钮
		 */
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task per click, because an AsyncTask instance can be executed only once.
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);

			}
		});

		/**
		 * 继续流转按钮
		 */
		continue_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same one-shot pattern as submit; the request reuses the IDs and handle from the
				// loaded details.
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Dismisses any dialog still open when the activity goes away, so its window is not left
		// attached to a destroyed activity.
		if (myDialog != null) {
			if (myDialog.isShowing()) {
				myDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存当前公文数据
		outState.putSerializable("data1", waitedFile);
		// Stored under "data1", the key that onRestoreInstanceState reads back.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 恢复当前公文数据

		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * These widgets belong to the inflated view, not the first content layout, and are bound in
	 * onCreate.
	 */
	private WebView form_content_text_wv;

	private TextView form_title_tv;
	private TextView form_keyword_tv;
	private TextView form_secret_level_tv;
	private TextView form_urgent_level_tv;
	private TextView form_important_level_tv;
	private TextView form_maker_tv;
	private TextView form_maker_dep_name_tv;
	private TextView form_make_date_tv;
	private TextView form_archive_size;
	private Button form_archive_button;
	private TableLayout process_comment_layout;
	private Button submit_btn;

	// 二次交互 提交
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Submit task: sends the loaded document's IDs to "sfile_dayin_submit" and reports the
		 * status code.
		 */
		@Override
		protected void onPreExecute() {
			// The dialog is cancelable; if the user dismisses it, onPostExecute sees it not
			// showing and drops the result without a message.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;// 网络错误
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {
				return 2;
			}

			// Payload comes from agentSFileDetailInfo, the server's own reply, not from
			// waitedFile.
			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", agentSFileDetailInfo.getInstanceId());
				json.put("file_id", agentSFileDetailInfo.getFileId());
				json.put("file_type", agentSFileDetailInfo.getFileType());
				json.put("node_id", agentSFileDetailInfo.getNodeId());
				json.put("action_id", agentSFileDetailInfo.getActionId());
				json.put("flow_id", agentSFileDetailInfo.getFlowId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// This operation takes its payload under "jsonstr", while the other two calls use
			// "json".
			SoapObject soap = GetWebService.getSoap("sfile_dayin_submit");
			soap.addProperty("username", URLStore.USERNAME);
			soap.addProperty("jsonstr", json.toString());
			String re = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/sfile", soap);

			status = 0;// 每次提交重新取状态,没有回答时为失败
			if (re != null && re.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(re);
					status = jsonObject.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returns 1 even for an empty or unparsable reply; status then stays 0 and the user
			// sees the failure toast.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Codes match doInBackground: 0 no network, 1 reply handled, 2 service check failed.
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				// Checked without a null test; onPreExecute always assigns myDialog before this
				// runs.
				if (myDialog.isShowing()) {
					if (status == 1) {
						Toast.makeText(PostingDayinActivity.this, "提交成功^_^",
								Toast.LENGTH_SHORT).show();
						// A successful submit unlocks the continue step.
						continue_btn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(PostingDayinActivity.this, "提交失败ˇ﹏ˇ",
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
	}

	// 二次继续流转
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Continue task: asks "continueFlowAuto" to advance the flow and parses the extra choices
		 * the server may return.
		 */
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;// 网络错误
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {
				return 2;
			}

			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", agentSFileDetailInfo.getInstanceId());
				json.put("file_id", agentSFileDetailInfo.getFileId());
				json.put("file_type", agentSFileDetailInfo.getFileType());
				json.put("flow_id", agentSFileDetailInfo.getFlowId());
				json.put("node_id", agentSFileDetailInfo.getNodeId());
				// Fixed values for this call; isset is sent as the string "0", not a number.
				json.put("action", "continue_flow");
				json.put("type", "flow");
				json.put("handle", agentSFileDetailInfo.getHandle());
				json.put("isset", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			SoapObject soap = GetWebService.getSoap("continueFlowAuto");
			soap.addProperty("username", URLStore.USERNAME);
			soap.addProperty("json", json.toString());
			String re = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/sfile", soap);

			// An empty reply, or one whose JSON fails to parse, leaves continuestat as it was
			// before this call.
			if (re != null && re.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(re);
					continuestat = jsonObject.getInt("status");
					// Only status 2 carries flow_set data; required keys are read with get*, so a
					// missing one throws and the catch below skips the rest.
					if (continuestat == 2) {
						localContinue = new Continue();

						localContinue.setMessage(jsonObject
								.getString("message"));
						localContinue.setFlow_id(jsonObject.getInt("flow_id"));
						localContinue.setFile_id(jsonObject.getInt("file_id"));
						localContinue.setFile_type(jsonObject
								.getInt("file_type"));
						localContinue.setInstance_id(jsonObject
								.getInt("instance_id"));
						localContinue.setIsset(jsonObject.getInt("isset"));
						localContinue.setNode_id(jsonObject.getInt("node_id"));

						// 解析flow并进行设值
						JSONObject flow = jsonObject
								.getJSONObject("flow_set");
						localContinue.getFlowSet().setIfnode(
								flow.getInt("ifnode"));
						// 解析node并进行设值
						JSONArray nodeArray = flow.getJSONArray("node");
						// 解析assign并进行设值
						JSONArray assignArray = flow.getJSONArray("assign");
						// Each pass writes into the same node object and the same two array
						// fields, so after the loop they hold the last element's values.
						for (int i = 0; i < nodeArray.length(); i++) {
							JSONObject node = nodeArray
									.getJSONObject(i);
							// 设置ifnodenames
							ifnodeNames = node.getString("ifnode_names").split(
									",");
							localContinue.getFlowSet().getNode()
									.setIfnode_names(ifnodeNames);
							// 设置ifnodeid
							ifnodeIds = node.getString("ifnode_ids")
									.split(",");
							localContinue.getFlowSet().getNode()
									.setIfnode_ids(ifnodeIds);
							// 设置nodename
							localContinue.getFlowSet().getNode()
									.setNodename(node.getString("nodename"));
							// 设置nodeid
							localContinue.getFlowSet().getNode()
									.setNodeid(node.getInt("nodeid"));
						}

						// Unlike nodes, each assign element adds a new Assign to the list, so all
						// of them are kept.
						for (int j = 0; j < assignArray.length(); j++) {
							JSONObject assign = assignArray
									.getJSONObject(j);
							Assign assign1 = new Assign();
							// 设置stype
							assign1.setStype(assign.getInt("stype"));
							Log.i("dsafsdafadsfasdfadfsa",
									assign.getInt("stype") + "");
							// 设置nodeid
							assign1.setNodeid(assign.getInt("nodeid"));

							// 设置nodename
							assign1.setNodename(assign.getString("nodename"));
							// Only stype 3 carries processor lists; they become one Processor
							// whose names and ids are matched by position, e.g. "X,Y" with "7,9"
							// pairs X with 7.
							if (assign1.getStype() == 3) {
								processorNames = assign
										.getString("processor_names")
										.split(",");
								processorIds = assign
										.getString("processor_ids").split(",");
								Processor processor = new Processor();
								processor.setProcessor_ids(processorIds);
								processor.setProcessor_names(processorNames);
								assign1.getProcessors().add(processor);
							}
							localContinue.getFlowSet().getAssigns()
									.add(assign1);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returns 1 whatever the reply held; onPostExecute decides by continuestat.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Same result codes as the submit task.
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				if (myDialog.isShowing()) {
					if (continuestat == 1) {
						Toast.makeText(PostingDayinActivity.this, "流转成功^_^",
								Toast.LENGTH_SHORT).show();
						// finish() only schedules teardown, so the static flag below is still set
						// after it.
						finish();
						// Sets the static AgentMenuActivity.tag to 1 after a successful flow.
						AgentMenuActivity.tag = 1;
					} else if (continuestat == 0) {
						Toast.makeText(PostingDayinActivity.this, "流转失败ˇ﹏ˇ",
								Toast.LENGTH_SHORT).show();
					} else {
						// 二次交互
						Intent intent = new Intent(PostingDayinActivity.this,
								AgentNext.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("localContinue", localContinue);
						intent.putExtras(bundle);
						intent.putExtra("arrayOfString1", ifnodeNames);
						intent.putExtra("arrayOfString2", ifnodeIds);
						startActivity(intent);
						// Closes this screen so Back from AgentNext does not return to it.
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
	}

	/**
	 * 读取SOAP接口
	 */
	class PostingDayinAsyncTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Load task: fetches document details with "getCfileDayin", fills agentSFileDetailInfo in
		 * the background, then builds the detail view on the main thread.
		 */
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// 判断网络是否可以连接
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;// 网络错误
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {
				return 2;
			}

			// 接口解析
			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", waitedFile.getInstanceid());
				json.put("file_id", waitedFile.getFileid());
				// file_type is always 1 and exec always 0 here; the other IDs come from the
				// waiting-file entry.
				json.put("file_type", 1);
				json.put("flow_id", waitedFile.getFlowid());
				json.put("node_id", waitedFile.getNodeid());
				json.put("action_id", waitedFile.getActionid());
				json.put("exec", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SoapObject localSoapObject = GetWebService.getSoap("getCfileDayin");// 方法调用
			localSoapObject.addProperty("username", URLStore.USERNAME);
			localSoapObject.addProperty("json", json.toString());
			String str = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/sfile", localSoapObject);
			if (str != null && str.length() > 0) {
				try {
					// Kept in a field because onPostExecute rereads raw level numbers and the
					// office key from it.
					localJSON = new JSONObject(str);
					agentSFileDetailInfo = new AgentSFileDetailInfo();
					// Keys guarded by isNull are optional; unguarded ones such as action_id,
					// content_text and title are required, and a missing one throws into the catch
					// below.
					if (!localJSON.isNull("office"))
						agentSFileDetailInfo
								.setOffice(localJSON.getInt("office"));
					if (!localJSON.isNull("filesize"))
						agentSFileDetailInfo.setFileSize(localJSON
								.getInt("filesize"));
					// 密级
					if (!localJSON.isNull("secret_level"))
						agentSFileDetailInfo
								.setSecretLevel(URLStore.SECRET_LEVEL[localJSON
										.getInt("secret_level")]);
					if (!localJSON.isNull("urgent_level"))
						agentSFileDetailInfo
								.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON
										.getInt("urgent_level")]);
					if (!localJSON.isNull("important_level"))
						agentSFileDetailInfo
								.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON
										.getInt("important_level")]);
					agentSFileDetailInfo.setActionId(localJSON
							.getString("action_id"));
					if (!localJSON.isNull("comment"))
						agentSFileDetailInfo.setComment(localJSON
								.getString("comment"));
					if (!localJSON.isNull("formstatus"))
						agentSFileDetailInfo.setFormstatus(localJSON
								.getString("formstatus"));
					agentSFileDetailInfo.setContentText(localJSON
							.getString("content_text"));
					agentSFileDetailInfo.setFileId(localJSON
							.getString("file_id"));
					agentSFileDetailInfo.setFileType(localJSON
							.getString("file_type"));
					agentSFileDetailInfo.setFlowId(localJSON
							.getString("flow_id"));
					agentSFileDetailInfo
							.setHandle(localJSON.getString("handle"));
					agentSFileDetailInfo.setInstanceId(localJSON
							.getString("instance_id"));
					agentSFileDetailInfo.setKeyword(localJSON
							.getString("keyword"));
					agentSFileDetailInfo.setMakeDate(localJSON
							.getString("make_date"));
					agentSFileDetailInfo.setMaker(localJSON
							.getString("maker"));
					agentSFileDetailInfo.setMakerDepName(localJSON
							.getString("maker_dep_name"));
					agentSFileDetailInfo
							.setNodeId(localJSON.getString("node_id"));
					agentSFileDetailInfo.setTitle(localJSON.getString("title"));
					agentSFileDetailInfo.setProcessComment(localJSON
							.getString("process"));

				} catch (JSONException e) {
					e.printStackTrace();
					agentSFileDetailInfo = null;// 回答缺少必需的项,按没有取到处理
				}
			}
			// 没有取到公文详情时按服务出错提示
			return agentSFileDetailInfo != null ? 1 : 2;
		}

		/**
		 * Result codes: 0 no network, 1 details loaded, 2 service unreachable or no usable
		 * details.
		 */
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
				if (myDialog.isShowing()) {
					// Replaces the empty prompt with the detail view inflated in onCreate.
					setContentView(view);
					// 显示相关信息

					if (!(localJSON.isNull("office"))
							&& agentSFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("
								+ agentSFileDetailInfo.getFileSize() / 1024
								+ "KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						// Otherwise content_text is rendered as inline HTML with JavaScript off
						// and the attachment block hidden.
						form_content_text_wv.getSettings().setJavaScriptEnabled(
								false);
						form_content_text_wv.loadDataWithBaseURL(null,
								agentSFileDetailInfo.getContentText(),
								"text/html", "UTF-8", null);
					}

					// A formstatus of "0" shows continue at once, without a submit first; a null
					// formstatus just keeps it hidden.
					if ("0".equals(agentSFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}

					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());
					form_secret_level_tv.setText(agentSFileDetailInfo
							.getSecretLevel());
					try {

						// Levels 1 to 3 get a color and a size of 16, 21 or 26 sp; any other
						// value, or a missing key caught below, keeps the layout defaults.
						switch (localJSON.getInt("secret_level")) {
						case 1:
							form_secret_level_tv
									.setTextColor(getResources().getColor(R.color.red1));
							form_secret_level_tv.setTextSize(16);
							break;
						case 2:
							form_secret_level_tv
									.setTextColor(getResources().getColor(R.color.red2));
							form_secret_level_tv.setTextSize(21);
							break;
						case 3:
							form_secret_level_tv
									.setTextColor(getResources().getColor(R.color.red));
							form_secret_level_tv.setTextSize(26);
							break;
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					form_urgent_level_tv.setText(agentSFileDetailInfo
							.getUrgentLevel());
					try {

						// Urgent and important levels add level 4 at 31 sp, following the same
						// step of 5 sp per level.
						switch (localJSON.getInt("urgent_level")) {
						case 1:
							form_urgent_level_tv
									.setTextColor(getResources().getColor(R.color.red1));
							form_urgent_level_tv.setTextSize(16);

							break;
						case 2:
							form_urgent_level_tv
									.setTextColor(getResources().getColor(R.color.red2));
							form_urgent_level_tv.setTextSize(21);

							break;
						case 3:
							form_urgent_level_tv
									.setTextColor(getResources().getColor(R.color.red));
							form_urgent_level_tv.setTextSize(26);

							break;
						case 4:
							form_urgent_level_tv
									.setTextColor(getResources().getColor(R.color.red4));
							form_urgent_level_tv.setTextSize(31);
							break;
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					form_important_level_tv.setText(agentSFileDetailInfo
							.getImportantLevel());
					try {

						switch (localJSON.getInt("important_level")) {
						case 1:
							form_important_level_tv
									.setTextColor(getResources().getColor(R.color.red1));
							form_important_level_tv.setTextSize(16);

							break;
						case 2:
							form_important_level_tv
									.setTextColor(getResources().getColor(R.color.red2));
							form_important_level_tv.setTextSize(21);

							break;
						case 3:
							form_important_level_tv
									.setTextColor(getResources().getColor(R.color.red));
							form_important_level_tv.setTextSize(26);

							break;
						case 4:
							form_important_level_tv
									.setTextColor(getResources().getColor(R.color.red4));
							form_important_level_tv.setTextSize(31);
							break;
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					form_maker_dep_name_tv.setText(agentSFileDetailInfo
							.getMakerDepName());
					form_make_date_tv.setText(agentSFileDetailInfo
							.getMakeDate());
					// Header row labelled "处理意见", followed by a divider before the comment rows.
					TableRow tr = null;
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tr = new TableRow(mContext);
					tr.setGravity(Gravity.CENTER);
					tr.setBackgroundColor(Color.parseColor("#CECECE"));
					tr.setLayoutParams(layoutParams2);
					tr.setBackgroundColor(result);
					TextView tv = new TextView(PostingDayinActivity.this);
					tv.setBackgroundColor(Color.parseColor("#B5CE93"));

					tv.setText("处理意见");
					tv.setTextColor(Color.BLACK);
					tv.setPadding(7, 5, 5, 5);
					tv.setTextSize(18);
					tv.setMaxEms(5);
					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					tr.addView(tv);
					process_comment_layout.addView(tr);

					ImageView comment_iv = new ImageView(mContext);
					comment_iv.setImageResource(R.drawable.list_divider_solid_line);
					comment_iv.setBackgroundDrawable(null);
					process_comment_layout.addView(comment_iv);
					String proccess_comment_str = agentSFileDetailInfo
							.getProcessComment();
					try {
						// process is a JSON array of objects with name and value, e.g.
						// [{"name":"A","value":"ok"},{"name":"B","value":""}] gives one row for A
						// and two dividers.
						JSONArray commentJSONArray = new JSONArray(
								proccess_comment_str);
						for (int i = 0; i < commentJSONArray.length(); i++) {
							JSONObject commentJSONObject = commentJSONArray
									.getJSONObject(i);
							// Entries with an empty value add no row but still get a divider
							// below.
							if (commentJSONObject.getString("value") == null
									|| commentJSONObject.getString("value")
											.equals("")) {
							} else {
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								tr = new TableRow(mContext);
								tr.setGravity(Gravity.CENTER);
								tr.setLayoutParams(layoutParams);


								TextView tvPro = new TextView(
										PostingDayinActivity.this);
								tvPro.setText(commentJSONObject
										.getString("name"));
								tvPro.setTextColor(Color.BLACK);
								tvPro.setPadding(7, 5, 5, 5);
								tvPro.setTextSize(18);
								tvPro.setMaxEms(5);
								tr.addView(tvPro);

								String comment_str = commentJSONObject
										.getString("value");
								TextView comment_tv = new TextView(
										PostingDayinActivity.this);
								comment_tv.setText(comment_str);
								comment_tv.setTextColor(Color.BLACK);
								comment_tv.setPadding(7, 5, 5, 5);
								comment_tv.setTextSize(18);
								comment_tv.setMaxEms(5);
								tr.addView(comment_tv);
								process_comment_layout.addView(tr);

							}
							comment_iv = new ImageView(mContext);
							comment_iv
									.setImageResource(R.drawable.list_divider_solid_line);
							comment_iv.setBackgroundDrawable(null);
							process_comment_layout.addView(comment_iv);

						}
					} catch (JSONException e2) {
						// A parse failure leaves only the header and first divider; the catch is
						// inside this branch, so the dialog below is still dismissed.
						e2.printStackTrace();
					}
					myDialog.dismiss();
				}
				break;

			// Shown both when the service check fails and when the reply gave no usable details.
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}

				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}
}
