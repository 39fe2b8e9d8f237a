/*
 * Displays one countersign (会签) document and lets the user submit an agree or disagree decision
 * with a comment, then move the flow on. On start, PostingHuiqianAsyncTask fetches the document
 * over SOAP and fills agentSFileDetailInfo and localJSON. The detail view replaces the
 * empty-prompt layout only after that load succeeds. Submitting (PosetingtijiaoAsyncTask) and
 * continuing (PostingContinueAsyncTask) both read agentSFileDetailInfo, so they depend on that
 * load having finished. All three tasks share myDialog and the same outcome codes: 0 means no
 * network, 2 means the service URL check failed, and 1 means the call ran.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class PostingHuiqianActivity extends CustomTitleBarActivity {
	private PostingHuiqianActivity mContext;

	private AgentSFileDetailInfo agentSFileDetailInfo;

	private View view;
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
	private JSONObject localJSON;
	private CheckBox agree_btn;
	private CheckBox unagree_btn;
	/**
	 * Decision sent as "result" on submit: 0 means agree and 1 means disagree; it starts at 0,
	 * which matches agree_btn being checked at start.
	 */
	private int result;
	private LinearLayout form_archive_content;
	private EditText comment_et;
	private TableLayout process_comment_layout;
	/**
	 * The pending item passed in under "report"; its ids key the initial detail request and it is
	 * handed back when refresh relaunches the screen.
	 */
	private AgentWaitedCFile waitedFile;
	/**
	 * Built only when the continue call answers with status 2, and then passed to AgentNext.
	 */
	private Continue localContinue;

	/**
	 * Hold the split values of the last node parsed by PostingContinueAsyncTask; the node names
	 * and ids are also sent to AgentNext as separate extras.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	private String[] processorNames;
	private String[] processorIds;
	private Button continue_btn;
	/**
	 * Status from the last submit: 1 shows a success toast and reveals continue_btn, and any other
	 * value shows a failure toast.
	 */
	private int status;
	/**
	 * Status from the last continue call: 1 means the flow moved on, 0 means it failed, and any
	 * other value opens AgentNext.
	 */
	private int continuestat;
	/**
	 * Shared by all three tasks; each onPreExecute replaces it, and onDestroy dismisses whichever
	 * one is current.
	 */
	private ProgressDialog myDialog;
	private TextView data_empty_tv;
	private Button submit_btn;

	@Override
	protected int getContentAreaLayoutId() {
		// The base layout holds only the empty prompt; the inflated detail view is swapped in by
		// setContentView once the load succeeds.
		return R.layout.data_empty_prompt;
	}

	@Override
	public void refresh(View v) {
		// Refresh works by closing this instance and starting a new one with the same waitedFile,
		// so the detail is fetched again from scratch.
		finish();
		Intent intent = new Intent(this, PostingHuiqianActivity.class);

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

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// There is no null check, so this screen must be started with a bundle carrying an
		// AgentWaitedCFile under "report".
		waitedFile = (AgentWaitedCFile) bundle.getSerializable("report");

		setTitle("发文会签");

		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);

		// Starting the task before the views are looked up is fine, because onPostExecute runs on
		// the main thread only after onCreate returns, and by then every view field below is
		// assigned.
		PostingHuiqianAsyncTask task = new PostingHuiqianAsyncTask();
		task.execute(100);

		// Inflated with no parent and not shown yet; the buttons inside it can be pressed only
		// after a successful load makes it the content view.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_sfile_details_qianfa, null);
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
		form_make_date_tv = (TextView) view.findViewById(R.id.form_make_date_tv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_content_text_wv = (WebView) view
				.findViewById(R.id.form_content_text_wv);
		form_archive_button = (Button) view
				.findViewById(R.id.form_archive_button);
		agree_btn = (CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn = (CheckBox) view.findViewById(R.id.unagree_btn);
		form_archive_content = (LinearLayout) view
				.findViewById(R.id.form_archive_content);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		comment_et = (EditText) view.findViewById(R.id.comment_et);
		process_comment_layout = (TableLayout) view
				.findViewById(R.id.process_comment_layout);

		// Agree is the default, which matches the initial value 0 of result.
		agree_btn.setChecked(true);
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Checking agree unchecks unagree. Setting a CheckBox to the state it already has
				// fires no listener, so the two listeners do not call each other in a loop.
				if (isChecked == true) {
					unagree_btn.setChecked(false);
					agree_btn.setChecked(true);
					result = 0;
				} else {
					agree_btn.setChecked(false);
					result = 1;
				}
			}

		});

		unagree_btn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked == true) {
							unagree_btn.setChecked(true);
							agree_btn.setChecked(false);
							result = 1;
						} else {
							unagree_btn.setChecked(false);
						}
					}

				});

		form_archive_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hands the loaded content_text, which is the attachment address in the office
				// case, and the title to DownloadActivity.
				Intent downloadIntent = new Intent(mContext, DownloadActivity.class);
				downloadIntent.putExtra("adress",
						agentSFileDetailInfo.getContentText());
				downloadIntent.putExtra("showname",
						agentSFileDetailInfo.getTitle());
				downloadIntent.putExtra("title", "");
				mContext.startActivity(downloadIntent);
			}
		});

		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new task is created on every click, because an AsyncTask instance can be
				// executed only once.
				PosetingtijiaoAsyncTask task = new PosetingtijiaoAsyncTask();
				task.execute(100);
			}

		});

		continue_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PostingContinueAsyncTask task = new PostingContinueAsyncTask();
				task.execute(100);
			}

		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before the activity goes away keeps its window
		// from outliving the activity.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// waitedFile is saved and restored under "data1". onCreate still reads it from the intent
		// extras, which the system keeps when it recreates the activity.
		savedInstanceState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Sends the user's comment and decision for the current node to sfile_huiqian_submit.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			// The return code is 0 without network, 2 when the service URL check fails, and 1 once
			// the SOAP call has been made, whatever it answered.
			boolean tag = MyHttpHelper.checkNetWorkStatus(mContext);
			if (tag == true) {
				boolean checkURL = MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile");
				if (checkURL) {
					// Every id comes from agentSFileDetailInfo, which only the loading task fills.
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id",
								agentSFileDetailInfo.getInstanceId());
						json.put("file_id", agentSFileDetailInfo.getFileId());
						json.put("file_type",
								agentSFileDetailInfo.getFileType());
						json.put("node_id", agentSFileDetailInfo.getNodeId());
						json.put("action_id",
								agentSFileDetailInfo.getActionId());
						json.put("comment", comment_et.getText().toString());
						// The outer field is named explicitly because the local variable result
						// declared above shadows it.
						json.put("result", PostingHuiqianActivity.this.result);
						json.put("flow_id",
								agentSFileDetailInfo.getFlowId());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					SoapObject myGetSoap = GetWebService
							.getSoap("sfile_huiqian_submit");
					myGetSoap.addProperty("username", URLStore.USERNAME);
					myGetSoap.addProperty("jsonstr", json.toString());

					String executeSoap = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/sfile",
							myGetSoap);

					status = 0;// 每次提交重新取状态,没有回答时为失败
					if (executeSoap != null && executeSoap.length() > 0) {
						try {
							JSONObject strJSON = new JSONObject(executeSoap);
							status = strJSON.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Code 1 only means the call was made; onPostExecute uses status to decide
					// between success and failure.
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
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// If the user cancelled the progress dialog, no toast is shown and continue_btn
				// stays hidden.
				if (myDialog.isShowing() == true) {
					if (status == 1) {
						Toast.makeText(PostingHuiqianActivity.this,
								"提交成功^_^", Toast.LENGTH_SHORT).show();
						// After a successful submit the flow can be continued from the same
						// screen.
						continue_btn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(PostingHuiqianActivity.this,
								"提交失败\u02c7\ufe3f\u02c7", Toast.LENGTH_SHORT).show();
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
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}

	/**
	 * Asks continueFlowAuto to advance the flow. It either finishes the step or returns a flow_set
	 * describing the nodes and assignees still to be chosen.
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			boolean tag = MyHttpHelper.checkNetWorkStatus(mContext);
			if (tag == true) {
				boolean checkURL = MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile");
				if (checkURL) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id",
								agentSFileDetailInfo.getInstanceId());
						json.put("file_id", agentSFileDetailInfo.getFileId());
						json.put("file_type",
								agentSFileDetailInfo.getFileType());
						json.put("flow_id", agentSFileDetailInfo.getFlowId());
						json.put("node_id", agentSFileDetailInfo.getNodeId());
						// The fixed action, type and isset values tell the service that this is an
						// automatic continue request.
						json.put("action", "continue_flow");
						json.put("type", "flow");
						json.put("handle", agentSFileDetailInfo.getHandle());
						json.put("isset", "0");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					SoapObject myGetSoap = GetWebService
							.getSoap("continueFlowAuto");
					myGetSoap.addProperty("username", URLStore.USERNAME);
					myGetSoap.addProperty("json", json.toString());

					String executeSoap = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/sfile",
							myGetSoap);
					if (executeSoap != null && executeSoap.length() > 0) {
						try {
							JSONObject flowJSON = new JSONObject(executeSoap);

							// getInt throws when the answer has no "status" key, so a malformed
							// answer leaves continuestat holding its previous value.
							continuestat = flowJSON.getInt("status");

							// status 2: the next node and its processors still have to be chosen
							if (continuestat == 2) {

								localContinue = new Continue();
								localContinue.setMessage(flowJSON
										.getString("message"));
								localContinue.setFlow_id(flowJSON
										.getInt("flow_id"));
								localContinue.setFile_id(flowJSON
										.getInt("file_id"));
								localContinue.setFile_type(flowJSON
										.getInt("file_type"));
								localContinue.setInstance_id(flowJSON
										.getInt("instance_id"));
								localContinue.setIsset(flowJSON.getInt("isset"));
								localContinue.setNode_id(flowJSON
										.getInt("node_id"));

								JSONObject flowSetJSON = flowJSON
										.getJSONObject("flow_set");

								localContinue.getFlowSet().setIfnode(
										flowSetJSON.getInt("ifnode"));

								JSONArray nodeJSONarr = flowSetJSON
										.getJSONArray("node");
								JSONArray assJSONarr = flowSetJSON
										.getJSONArray("assign");

								JSONObject nodeJSONobj;
								JSONObject assJSONobj;
								int nodeCount = nodeJSONarr.length();
								int assCount = assJSONarr.length();

								// Each iteration writes into the same single node object, so with
								// several nodes only the last one's names, ids, name and id are
								// kept.
								for (int i = 0; i < nodeCount; i++) {
									nodeJSONobj = nodeJSONarr.getJSONObject(i);
									// The names arrive comma-separated; for example "A,B" becomes
									// {"A","B"}, which lines up index by index with the ids split
									// the same way.
									ifnodeNames = nodeJSONobj.getString(
											"ifnode_names").split(",");

									localContinue.getFlowSet()
											.getNode()
											.setIfnode_names(
													ifnodeNames);

									ifnodeIds = nodeJSONobj.getString(
											"ifnode_ids").split(",");
									localContinue.getFlowSet()
											.getNode()
											.setIfnode_ids(
													ifnodeIds);

									localContinue.getFlowSet().getNode()
											.setNodename(
													nodeJSONobj
															.getString("nodename"));

									localContinue.getFlowSet().getNode()
											.setNodeid(nodeJSONobj.getInt("nodeid"));
								}

								// Each assign entry becomes its own Assign object and is appended
								// to the flow set in response order.
								for (int j = 0; j < assCount; j++) {
									assJSONobj = assJSONarr.getJSONObject(j);
									Assign asssignItem = new Assign();
									asssignItem.setStype((assJSONobj
											.getInt("stype")));

									Log.i("dsafsdafadsfasdfadfsa",
											assJSONobj.getInt("stype") + "");

									asssignItem.setNodeid((assJSONobj
											.getInt("nodeid")));
									asssignItem.setNodename((assJSONobj
											.getString("nodename")));

									// Only stype 3 entries carry processor lists; they are stored
									// as one Processor holding parallel arrays of ids and names.
									if (asssignItem.getStype() == 3) {
										processorNames = assJSONobj.getString(
												"processor_names").split(",");
										processorIds = assJSONobj.getString(
												"processor_ids").split(",");
										Processor assignProcessors = new Processor();
										assignProcessors
												.setProcessor_ids(processorIds);
										assignProcessors
												.setProcessor_names(processorNames);
										asssignItem.getProcessors().add(
												assignProcessors);
									}

									localContinue.getFlowSet().getAssigns()
											.add(asssignItem);

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// As with submit, code 1 means only that the call was made; continuestat
					// carries the outcome.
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
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing() == true) {
					if (continuestat == 1) {
						Toast.makeText(PostingHuiqianActivity.this,
								"流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
						// The flow has moved on, so this screen closes and the static
						// AgentMenuActivity.tag is set to 1.
						AgentMenuActivity.tag = 1;
					} else if (continuestat == 0) {
						Toast.makeText(PostingHuiqianActivity.this, "流转失败\u02c7\ufe3f\u02c7",
								Toast.LENGTH_SHORT).show();
					} else {
						// This branch covers status 2 and any other value apart from 0 and 1, and
						// hands the parsed choices to AgentNext.
						Intent intent = new Intent(PostingHuiqianActivity.this,
								AgentNext.class);
						Bundle b = new Bundle();
						b.putSerializable("localContinue", localContinue);
						intent.putExtras(b);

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
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}

	/**
	 * Loads the document detail through getCfileHuiqian, then builds the whole detail screen from
	 * the answer.
	 */
	class PostingHuiqianAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			boolean tag = MyHttpHelper.checkNetWorkStatus(mContext);
			if (tag == true) {
				boolean checkURL = MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile");
				if (checkURL) {
					JSONObject json = new JSONObject();
					try {
						// The request is keyed by the waited item's ids; file_type is always 1 and
						// exec is always 0.
						json.put("instance_id", waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						json.put("file_type", 1);
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
						json.put("exec", 0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					SoapObject myGetSoap = GetWebService
							.getSoap("getCfileHuiqian");
					myGetSoap.addProperty("username", URLStore.USERNAME);
					myGetSoap.addProperty("json", json.toString());

					String executeSoap = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/sfile",
							myGetSoap);
					if (executeSoap != null && executeSoap.length() > 0) {
						try {
							// The raw answer is kept in localJSON because onPostExecute reads the
							// original numeric levels and the office flag from it.
							localJSON = new JSONObject(executeSoap);
							agentSFileDetailInfo = new AgentSFileDetailInfo();
							if (!localJSON.isNull("office")) {
								agentSFileDetailInfo.setOffice(localJSON
										.getInt("office"));
							}
							if (!localJSON.isNull("filesize")) {
								agentSFileDetailInfo.setFileSize(localJSON
										.getInt("filesize"));
							}
							if (!localJSON.isNull("secret_level")) {
								// A level is the index into the matching URLStore table; for
								// example secret_level 2 stores SECRET_LEVEL[2] as the display
								// text.
								agentSFileDetailInfo
										.setSecretLevel(URLStore.SECRET_LEVEL[localJSON
												.getInt("secret_level")]);
							}
							if (!localJSON.isNull("urgent_level")) {
								agentSFileDetailInfo
										.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON
												.getInt("urgent_level")]);
							}
							if (!localJSON.isNull("important_level")) {
								agentSFileDetailInfo
										.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON
												.getInt("important_level")]);
							}
							// Fields read without an isNull guard are required: getString throws
							// when one is missing, and the catch below turns that into code 2.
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
							agentSFileDetailInfo.setFileId(localJSON
									.getString("file_id"));
							agentSFileDetailInfo.setFileType(localJSON
									.getString("file_type"));
							agentSFileDetailInfo.setFlowId(localJSON
									.getString("flow_id"));
							agentSFileDetailInfo.setHandle(localJSON
									.getString("handle"));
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
							agentSFileDetailInfo.setNodeId(localJSON
									.getString("node_id"));
							agentSFileDetailInfo.setTitle(localJSON
									.getString("title"));

							agentSFileDetailInfo.setProcessComment(localJSON
									.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentSFileDetailInfo = null;// 回答缺少必需的项,按没有取到处理
						}
					}
					// 没有取到公文详情时按服务出错提示
					result = agentSFileDetailInfo != null ? 1 : 2;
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
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// If the user cancelled the dialog while loading, the screen stays on the empty
				// prompt.
				if (myDialog.isShowing() == true) {
					// The detail view becomes the content only now, so the submit and continue
					// buttons cannot run before agentSFileDetailInfo exists.
					setContentView(view);

					// When office is 1 the body is an attachment, so the WebView is hidden and the
					// size is shown in whole KB; for example filesize 5000 gives 5000/1024 = 4,
					// shown as "(4KB)".
					if (!localJSON.isNull("office")
							&& agentSFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("("
								+ agentSFileDetailInfo.getFileSize() / 1024
								+ "KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						WebSettings settings = form_content_text_wv
								.getSettings();
						// Otherwise the body is HTML shown inline, with JavaScript turned off and
						// no base URL.
						settings.setJavaScriptEnabled(false);
						form_content_text_wv.loadDataWithBaseURL(null,
								agentSFileDetailInfo.getContentText(),
								"text/html", "UTF-8", null);
					}

					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());
					form_secret_level_tv.setText(agentSFileDetailInfo.getSecretLevel());
					try {
						// Higher levels get a larger, redder style: 1 gives 16 sp, 2 gives 21, 3
						// gives 26 and 4 gives 31. Other values keep the default style, and a
						// missing level is caught and leaves it unchanged.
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

					// A formstatus of "0" allows continuing without submitting first.
					if ("0".equals(agentSFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					form_maker_dep_name_tv.setText(agentSFileDetailInfo.getMakerDepName());
					form_make_date_tv.setText(agentSFileDetailInfo.getMakeDate());

					// Prefills any comment the service returned for this node so the user can edit
					// it before submitting.
					comment_et.setText(agentSFileDetailInfo.getComment());

					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					TableRow rowone = new TableRow(mContext);
					rowone.setGravity(Gravity.CENTER);
					rowone.setBackgroundColor(Color.parseColor("#CECECE"));
					rowone.setLayoutParams(params);
					rowone.setBackgroundColor(result);

					TextView tv1 = new TextView(PostingHuiqianActivity.this);
					tv1.setBackgroundColor(Color.parseColor("#B5CE93"));
					tv1.setText("处理意见");
					tv1.setTextColor(Color.BLACK);
					tv1.setPadding(7, 5, 5, 5);
					tv1.setTextSize(18);
					tv1.setMaxEms(5);
					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					rowone.addView(tv1);
					process_comment_layout.addView(rowone);

					ImageView localImageView2 = new ImageView(mContext);
					localImageView2
							.setImageResource(R.drawable.list_divider_solid_line);
					localImageView2.setBackgroundDrawable(null);
					process_comment_layout.addView(localImageView2);

					// "process" holds a JSON array of {name, value} pairs; if it does not parse,
					// no comment rows are added after the header.
					String commStr = agentSFileDetailInfo.getProcessComment();
					try {
						JSONArray jsonArr = new JSONArray(commStr);
						for (int i = 0; i < jsonArr.length(); i++) {

							JSONObject comm = jsonArr.getJSONObject(i);
							// Only entries with a non-empty value get a row. For example, three
							// entries with one empty value give two rows.
							if (comm.getString("value") != null
									&& !comm.getString("value").equals("")) {

								LayoutParams rowParams = new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								TableRow row = new TableRow(mContext);
								row.setGravity(Gravity.CENTER);
								row.setLayoutParams(rowParams);

								TextView tvwName = new TextView(
										PostingHuiqianActivity.this);
								tvwName.setText(comm.getString("name"));
								tvwName.setTextColor(Color.BLACK);
								tvwName.setPadding(7, 5, 5, 5);
								tvwName.setTextSize(18);
								tvwName.setMaxEms(5);
								row.addView(tvwName);

								String comms = comm.getString("value");

								TextView tvwCom = new TextView(
										PostingHuiqianActivity.this);
								tvwCom.setText(comms);
								tvwCom.setTextColor(Color.BLACK);
								tvwCom.setPadding(7, 5, 5, 5);
								tvwCom.setTextSize(18);
								tvwCom.setMaxEms(5);
								row.addView(tvwCom);

								process_comment_layout.addView(row);

							}

							// A divider is added for every entry, including skipped ones, so the
							// three entries above still give three dividers.
							ImageView localImageView3 = new ImageView(mContext);
							localImageView3
									.setImageResource(R.drawable.list_divider_solid_line);
							localImageView3.setBackgroundDrawable(null);
							process_comment_layout.addView(localImageView3);

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					// The dialog is dismissed last, after the view is fully built.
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
			// The dialog is cancelable; cancelling it hides the progress but does not stop the
			// task, and each onPostExecute checks isShowing before updating the screen in its
			// success branch.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}
}
