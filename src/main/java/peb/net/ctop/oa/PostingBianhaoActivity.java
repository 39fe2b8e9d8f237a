/*
 * Loads one document's details from the sfile SOAP service, shows them in a form whose sfile_word
 * field can be edited, submits that value, and then continues the document's flow. onCreate starts
 * PostingBianhaoAsyncTask, which fills agentSFileDetailInfo and localJSON; its onPostExecute swaps
 * the inflated form in for the empty-prompt layout. The submit and continue buttons sit inside
 * that form, so they can only be pressed after a successful load has set agentSFileDetailInfo. All
 * three tasks share myDialog and report through the same codes: 0 means no network, 1 means the
 * request was made, and 2 means the service URL check failed, or, for the load task, that no
 * details were read.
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

public class PostingBianhaoActivity extends CustomTitleBarActivity {

	private PostingBianhaoActivity mContext;
	/**
	 * Result of the last submit call. It is reset to 0 before each response is read, so only a
	 * reply with status 1 counts as success.
	 */
	private int status;
	/**
	 * Status from the last continue call: 1 means done, 0 means failed, and any other value opens
	 * the next-step screen. It is not reset between calls, so an empty reply leaves the previous
	 * value, which starts at 0.
	 */
	private int continuestat;
	/**
	 * The raw load response is kept so onPostExecute can reread the numeric level codes and check
	 * whether "office" is present, not just the mapped strings.
	 */
	private JSONObject localJSON;
	/**
	 * Form layout inflated in onCreate. It only becomes the content view once details load, so
	 * until then the empty-prompt layout stays on screen.
	 */
	private View view;
	/**
	 * Filled by the load task on a worker thread and read on the UI thread in onPostExecute and
	 * the button handlers. It is null until a load succeeds.
	 */
	private AgentSFileDetailInfo agentSFileDetailInfo;

	private TextView data_empty_tv;
	private TextView form_title_tv; // 标题
	private TextView form_keyword_tv; // 关键字
	private TextView form_secret_level_tv; // 秘密等级
	private TextView form_urgent_level_tv; // 缓急等级
	private TextView form_important_level_tv; // 重要等级
	private TextView form_maker_tv; // 拟稿人
	private TextView form_maker_dep_name_tv; // 拟稿部门
	private TextView form_make_date_tv; // 拟稿时间
	private TextView form_archive_size; // 正文文件大小
	private LinearLayout form_archive_content;
	private WebView form_content_text_wv; // 正文内容
	private EditText form_sfile_word_et; // 发文字号
	private Button form_archive_button; // 附件按钮
	private TableLayout form_content_layout;
	private TableLayout process_comment_layout;
	private Button continue_btn;
	private Button submit_btn;

	private AgentWaitedCFile waitedFile;
	private Continue localContinue;

	/**
	 * The two ifnode arrays are parallel, taken from the comma-separated ifnode_names and
	 * ifnode_ids strings; for example, "A,B" and "3,7" give two names and two ids at matching
	 * indexes.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	private String[] processorNames;
	private String[] processorIds;

	/**
	 * One dialog field is shared by all three tasks. Each onPreExecute replaces it, and onDestroy
	 * dismisses whichever one is still showing.
	 */
	private ProgressDialog myDialog;
	/**
	 * Passed as the execute argument to every task, but no doInBackground reads its params.
	 */
	private int result = 100;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}

	@Override
	public void refresh(View v) {
		this.finish();
		Intent intent = new Intent(this, PostingBianhaoActivity.class);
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
		Bundle bundle = getIntent().getExtras();
		// The caller must supply the AgentWaitedCFile under "report". Its ids build the load
		// request.
		waitedFile = (AgentWaitedCFile) bundle.getSerializable("report");
		setTitle("发文编号");
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);

		// The task starts before the form is inflated. This is still fine, because onPostExecute
		// runs on the UI thread only after onCreate returns, and by then every view field below
		// has been set.
		PostingBianhaoAsyncTask task = new PostingBianhaoAsyncTask();
		task.execute(result);

		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_sfile_details_bianhao, null);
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
		form_archive_size = (TextView) view
				.findViewById(R.id.form_archive_size);
		form_content_text_wv = (WebView) view
				.findViewById(R.id.form_content_text_wv);
		form_archive_button = (Button) view
				.findViewById(R.id.form_archive_button);
		form_sfile_word_et = (EditText) view
				.findViewById(R.id.form_sfile_word_et);
		form_archive_content = (LinearLayout) view
				.findViewById(R.id.form_archive_content);
		process_comment_layout = (TableLayout) view
				.findViewById(R.id.process_comment_layout);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);

		form_archive_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostingBianhaoActivity.this,
						DownloadActivity.class);
				// content_text goes to DownloadActivity under the key "adress", with the title as
				// the display name. The button lives in the form, so agentSFileDetailInfo is set
				// by the time it can be tapped.
				intent.putExtra("adress", agentSFileDetailInfo.getContentText());
				intent.putExtra("showname", agentSFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});
		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap runs a new task, since an AsyncTask instance can execute only once.
				PosetingtijiaoAsyncTask task = new PosetingtijiaoAsyncTask();
				task.execute(result);
			}
		});
		continue_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PostingContinueAsyncTask task = new PostingContinueAsyncTask();
				task.execute(result);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (null != myDialog && myDialog.isShowing()) {
			myDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key "data1" differs from the "report" extra. It is only read back in
		// onRestoreInstanceState, which runs after onCreate has already started loading from the
		// intent.
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Asks the service to move the document on to its next flow step. Statuses 1 and 0 end here,
	 * and status 2 also parses the flow choices for AgentNext.
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {

				return 0;

			}
			// A failed check on the service URL maps to code 2, the unknown-error toast.
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {

				return 2;

			}
			JSONObject json = new JSONObject();
			try {
				json.put("instance_id",
						agentSFileDetailInfo.getInstanceId());
				json.put("file_id", agentSFileDetailInfo.getFileId());
				json.put("file_type", agentSFileDetailInfo.getFileType());
				json.put("flow_id", agentSFileDetailInfo.getFlowId());
				json.put("node_id", agentSFileDetailInfo.getNodeId());
				json.put("action", "continue_flow");
				json.put("type", "flow");
				json.put("handle", agentSFileDetailInfo.getHandle());
				// The request sends "continue_flow" with isset fixed at "0". All ids come from the
				// loaded agentSFileDetailInfo.
				json.put("isset", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SoapObject soapObject = GetWebService.getSoap("continueFlowAuto");
			soapObject.addProperty("username", URLStore.USERNAME);
			soapObject.addProperty("json", json.toString());
			String jsonStr = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/sfile", soapObject);

			if (null != jsonStr && jsonStr.length() > 0) {

				try {

					JSONObject jsonObject = new JSONObject(jsonStr);
					continuestat = jsonObject.getInt("status");

					// Only status 2 carries flow_set data. For statuses 1 and 0, localContinue is
					// left as it was.
					if (continuestat == 2) {
						localContinue = new Continue();
						localContinue
								.setMessage(jsonObject.getString("message"));
						localContinue.setFlow_id(jsonObject.getInt("flow_id"));
						localContinue.setFile_id(jsonObject.getInt("file_id"));
						localContinue.setFile_type(jsonObject
								.getInt("file_type"));
						localContinue.setInstance_id(jsonObject
								.getInt("instance_id"));
						localContinue.setIsset(jsonObject.getInt("isset"));
						localContinue.setNode_id(jsonObject.getInt("node_id"));
						JSONObject flowSetJSON = jsonObject
								.getJSONObject("flow_set");
						localContinue.getFlowSet().setIfnode(
								flowSetJSON.getInt("ifnode"));
						JSONArray nodeJSONarr = flowSetJSON
								.getJSONArray("node");

						JSONArray assJSONarr = flowSetJSON
								.getJSONArray("assign");

						// Every node entry writes into the same single node object, so after the
						// loop the values of the last entry remain. The ifnode arrays sent to
						// AgentNext also come from that last entry.
						for (int j = 0; j < nodeJSONarr.length(); j++) {
							JSONObject nodeJSONobj = nodeJSONarr
									.getJSONObject(j);
							ifnodeNames = nodeJSONobj.getString(
									"ifnode_names").split(",");

							localContinue.getFlowSet().getNode()
									.setIfnode_names(ifnodeNames);
							ifnodeIds = nodeJSONobj
									.getString("ifnode_ids").split(",");

							localContinue.getFlowSet().getNode()
									.setIfnode_ids(ifnodeIds);
							localContinue.getFlowSet().getNode()
									.setNodename(nodeJSONobj
											.getString("nodename"));
							localContinue.getFlowSet().getNode()
									.setNodeid(nodeJSONobj.getInt("nodeid"));

						}
						for (int j = 0; j < assJSONarr.length(); j++) {

							JSONObject assignobj = assJSONarr
									.getJSONObject(j);

							Assign assign = new Assign();

							assign.setStype(assignobj.getInt("stype"));
							Log.i("dsafsdafadsfasdfadfsa",
									"" + assignobj.getInt("stype"));

							assign.setNodeid(assignobj.getInt("nodeid"));
							assign.setNodename(assignobj.getString("nodename"));
							// Only assignments of stype 3 carry processor lists, split on commas
							// into parallel id and name arrays. Other stypes are added with no
							// processors.
							if (assign.getStype() == 3) {

								processorNames = assignobj.getString(
										"processor_names").split(",");
								processorIds = assignobj.getString(
										"processor_ids").split(",");
								Processor processor = new Processor();
								processor
										.setProcessor_ids(processorIds);
								processor
										.setProcessor_names(processorNames);
								assign.getProcessors().add(processor);
							}
							localContinue.getFlowSet().getAssigns()
									.add(assign);

						}
					}
				} catch (JSONException e) {
					// A malformed or incomplete reply is logged, but the task still returns 1, so
					// onPostExecute acts on whatever continuestat was read.
					e.printStackTrace();
				}

			}

			// Code 1 is returned even for an empty reply. The outcome is then decided by
			// continuestat.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {

			case 0:
				if (null != myDialog) {
					myDialog.dismiss();
				}

				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();

				break;

			case 1:
				// The dialog is cancelable. If the user dismissed it, nothing is shown and the
				// result is dropped.
				if (myDialog.isShowing()) {
					if (continuestat == 1) {
						Toast.makeText(PostingBianhaoActivity.this, "流转成功^_^",
								Toast.LENGTH_SHORT).show();
						finish();
						// Setting this static flag marks the pending list in AgentMenuActivity
						// after a successful flow.
						AgentMenuActivity.tag = 1;
					} else if (continuestat == 0) {
						Toast.makeText(PostingBianhaoActivity.this, "流转失败ˇ︿ˇ",
								Toast.LENGTH_SHORT).show();
					} else {
						// Any status other than 1 or 0 opens AgentNext with the parsed Continue
						// and the two ifnode arrays, then closes this screen.
						Intent intent = new Intent(PostingBianhaoActivity.this,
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

				if (null != myDialog) {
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
	 * Submits the sfile_word value typed by the user, along with the document's ids, through
	 * sfile_bianhao_submit.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {

				return 0;

			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {

				return 2;

			}

			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", agentSFileDetailInfo.getInstanceId());
				json.put("file_id", agentSFileDetailInfo.getFileId());
				json.put("file_type", agentSFileDetailInfo.getFileType());
				json.put("node_id", agentSFileDetailInfo.getNodeId());
				json.put("action_id", agentSFileDetailInfo.getActionId());
				json.put("flow_id", agentSFileDetailInfo.getFlowId());
				// The field is read from the EditText on the worker thread, at the moment the task
				// runs.
				json.put("sfile_word", form_sfile_word_et.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soapObject = GetWebService.getSoap("sfile_bianhao_submit");

			soapObject.addProperty("username", URLStore.USERNAME);
			soapObject.addProperty("jsonstr", json.toString());

			String jsonStr = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/sfile", soapObject);

			status = 0;// 每次提交重新取状态,没有回答时为失败
			if (null != jsonStr && jsonStr.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					status = jsonObject.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Code 1 is returned whether or not a reply came back. The status field then tells
			// success from failure.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {

			case 0:
				if (null != myDialog) {
					myDialog.dismiss();
				}

				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();

				break;

			case 1:
				if (myDialog.isShowing()) {
					if (status == 1) {
						Toast.makeText(PostingBianhaoActivity.this, "提交成功^_^",
								Toast.LENGTH_SHORT).show();
						// A successful submit reveals the continue button, which opens the next
						// flow step.
						continue_btn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(PostingBianhaoActivity.this, "提交失败ˇ︿ˇ",
								Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2:

				if (null != myDialog) {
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
	 * Fetches the document details through getCfileBianhao and builds the form from them. An empty
	 * reply or any missing required key ends in code 2.
	 */
	class PostingBianhaoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {

				return 0;

			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {

				return 2;

			}

			JSONObject json = new JSONObject();
			try {
				json.put("instance_id", waitedFile.getInstanceid());
				json.put("file_id", waitedFile.getFileid());
				// The file_type of 1 and exec of 0 are fixed values here. Only the ids come from
				// waitedFile.
				json.put("file_type", 1);
				json.put("flow_id", waitedFile.getFlowid());
				json.put("node_id", waitedFile.getNodeid());
				json.put("action_id", waitedFile.getActionid());
				json.put("exec", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soapObject = GetWebService.getSoap("getCfileBianhao");

			soapObject.addProperty("username", URLStore.USERNAME);
			soapObject.addProperty("json", json.toString());

			String jsonStr = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ "/services/sfile", soapObject);

			if (null != jsonStr && jsonStr.length() > 0) {

				try {
					localJSON = new JSONObject(jsonStr);

					agentSFileDetailInfo = new AgentSFileDetailInfo();
					// Optional keys are read only when present and non-null, so their getters keep
					// the model's defaults otherwise.
					if (!localJSON.isNull("office")) {
						agentSFileDetailInfo.setOffice(localJSON
								.getInt("office"));
					}
					if (!localJSON.isNull("filesize")) {
						agentSFileDetailInfo.setFileSize(localJSON
								.getInt("filesize"));
					}
					if (!localJSON.isNull("secret_level")) {
						// The level codes index URLStore lookup arrays. For example, a
						// secret_level of 2 stores SECRET_LEVEL[2] as the display text.
						agentSFileDetailInfo.setSecretLevel(URLStore.SECRET_LEVEL[localJSON
								.getInt("secret_level")]);
					}

					if (!localJSON.isNull("urgent_level")) {
						agentSFileDetailInfo.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON
								.getInt("urgent_level")]);
					}

					if (!localJSON.isNull("important_level")) {
						agentSFileDetailInfo.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON
								.getInt("important_level")]);
					}

					// The keys read with getString below without an isNull check are required. A
					// missing one throws and is handled as no details.
					agentSFileDetailInfo.setActionId(localJSON
							.getString("action_id"));

					if (!localJSON.isNull("comment")) {
						agentSFileDetailInfo.setComment(localJSON
								.getString("comment"));
					}

					if (!localJSON.isNull("formstatus")) {
						agentSFileDetailInfo.setFormstatus(localJSON
								.getString("formstatus"));
					}

					agentSFileDetailInfo.setContentText(localJSON
							.getString("content_text"));
					agentSFileDetailInfo
							.setFileId(localJSON.getString("file_id"));
					agentSFileDetailInfo.setFileType(localJSON
							.getString("file_type"));
					agentSFileDetailInfo
							.setFlowId(localJSON.getString("flow_id"));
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
					agentSFileDetailInfo.setSfileWord(localJSON
							.getString("sfile_word"));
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

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {

			case 0:
				if (null != myDialog) {
					myDialog.dismiss();
				}

				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();

				break;

			case 1:
				// If the cancelable dialog was dismissed first, the form is never shown and the
				// empty prompt stays.
				if (myDialog.isShowing()) {

					// Only now does the details form replace the empty-prompt layout, which makes
					// the submit and continue buttons reachable.
					setContentView(view);

					// When office is 1, the body is an attachment: the web view is hidden and the
					// size is shown in whole kilobytes by integer division, so 5000 bytes shows as
					// "(4KB)".
					if (!localJSON.isNull("office")
							&& agentSFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("
								+ agentSFileDetailInfo.getFileSize() / 1024
								+ "KB)");
					} else {

						form_archive_content.setVisibility(View.GONE);
						// Otherwise content_text is treated as HTML and loaded with JavaScript
						// off. The attachment section is hidden in this case.
						form_content_text_wv.getSettings().setJavaScriptEnabled(
								false);

						form_content_text_wv.loadDataWithBaseURL(null,
								agentSFileDetailInfo.getContentText(),
								"text/html", "UTF-8", null);
					}
					// A formstatus of "0" shows the continue button right away, without a submit.
					if ("0".equals(agentSFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}

					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());

					form_secret_level_tv.setText(agentSFileDetailInfo
							.getSecretLevel());
					try {
						// Levels 1 to 3 get larger text and a different red. Any other code, or a
						// missing key (which throws and is caught), keeps the layout's default
						// style.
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
					} catch (JSONException e) {
						e.printStackTrace();
					}

					form_urgent_level_tv.setText(agentSFileDetailInfo
							.getUrgentLevel());
					try {
						// The urgent level adds a fourth step at size 31. Code 4 would otherwise
						// fall through with no styling.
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
					} catch (JSONException e) {
						e.printStackTrace();
					}

					form_important_level_tv.setText(agentSFileDetailInfo
							.getImportantLevel());
					try {
						// The important level follows the same 1 to 4 scale as the urgent level.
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
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 发文字号
					form_sfile_word_et.setText(agentSFileDetailInfo
							.getSfileWord());
					// 拟稿人
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					// 拟稿部门
					form_maker_dep_name_tv.setText(agentSFileDetailInfo
							.getMakerDepName());
					// 拟稿时间
					form_make_date_tv.setText(agentSFileDetailInfo
							.getMakeDate());

					// Header row for the process comments table, followed by a divider line.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					/* 创建一个表格行Row */
					TableRow tablerow = new TableRow(mContext);
					tablerow.setGravity(Gravity.CENTER);// 居中对齐
					tablerow.setBackgroundColor(Color.parseColor("#CECECE"));
					tablerow.setLayoutParams(lp);
					tablerow.setBackgroundColor(result);

					TextView mm = new TextView(PostingBianhaoActivity.this);
					mm.setBackgroundColor(Color.parseColor("#B5CE93"));
					mm.setText("处理意见");
					mm.setTextColor(Color.BLACK);
					mm.setPadding(7, 5, 5, 5);
					mm.setTextSize(18);
					mm.setMaxEms(5);

					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					tablerow.addView(mm);
					process_comment_layout.addView(tablerow);

					ImageView imgLine = new ImageView(mContext);
					imgLine.setImageResource(R.drawable.list_divider_solid_line);
					imgLine.setBackgroundDrawable(null);
					process_comment_layout.addView(imgLine);
					String commStr = agentSFileDetailInfo
							.getProcessComment();
					try {
						// "process" is expected to be a JSON array of objects with "name" and
						// "value". If it fails to parse, only the header row remains.
						JSONArray array = new JSONArray(commStr);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							String value = obj.getString("value");
							// Entries with an empty value get no row, yet still add a divider, so
							// a run of blank entries leaves stacked dividers.
							if (value != null && !value.equals("")) {
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								/* 创建一个表格行Row */
								tablerow = new TableRow(mContext);
								tablerow.setGravity(Gravity.CENTER);// 居中对齐
								tablerow.setLayoutParams(lp1);

								TextView bm = new TextView(
										PostingBianhaoActivity.this);
								bm.setText(obj.getString("name"));
								bm.setTextColor(Color.BLACK);
								bm.setPadding(7, 5, 5, 5);
								bm.setTextSize(18);
								bm.setMaxEms(5);
								tablerow.addView(bm);
								String comms = obj.getString("value");
								TextView bmm = new TextView(
										PostingBianhaoActivity.this);
								bmm.setText(comms);
								bmm.setTextColor(Color.BLACK);
								bmm.setPadding(7, 5, 5, 5);
								bmm.setTextSize(18);
								bmm.setMaxEms(5);
								tablerow.addView(bmm);
								process_comment_layout.addView(tablerow);
							}
							imgLine = new ImageView(mContext);
							imgLine.setImageResource(R.drawable.list_divider_solid_line);
							imgLine.setBackgroundDrawable(null);
							process_comment_layout.addView(imgLine);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					myDialog.dismiss();

				}
				break;
			// Code 2 covers both a failed URL check and a response that could not be read into
			// details.
			case 2:

				if (null != myDialog) {
					myDialog.dismiss();
				}

				Toast.makeText(mContext, R.string.net_unkown_error,

				Toast.LENGTH_SHORT).show();

				break;

			}
		}

		@Override
		protected void onPreExecute() {

			// The dialog is cancelable with no cancel listener, so a cancel only hides it and the
			// task keeps running.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);

		}

	}

}
