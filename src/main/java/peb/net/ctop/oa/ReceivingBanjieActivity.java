/*
 * Shows the closing form for a received document, lets the user submit its closing dates, and
 * passes the document on in its workflow. On creation, a background task calls the rfile SOAP
 * service for the document's details and fills an inflated form. Only then does it swap that form
 * in for the empty-prompt layout. The submit and continue buttons each start their own task, which
 * builds a JSON request from the loaded details, calls the same service and keeps the reply status
 * in a field read by its onPostExecute. All three tasks share one progress dialog and map failed
 * network or address checks to result codes 0 and 2.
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

import peb.net.ctop.model.AgentRFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * 收文办结
 */
public class ReceivingBanjieActivity extends CustomTitleBarActivity {
	
	/**
	 * Made visible in two cases: when the loaded form status is "0", or after a submit whose reply
	 * status is 1.
	 */
	private Button continue_btn;

	/**
	 * 取得中间布局id
	 */
	@Override
	protected int getContentAreaLayoutId() {
		// This empty-prompt layout is what shows until the details load; the real form is set
		// later with setContentView.
		return R.layout.data_empty_prompt;
	}
	
	/**
	 * 刷新
	 */
	public void refresh(View v) {
		// Restarts this screen with the same document passed under "report", which is the key
		// onCreate reads, so the details are fetched again from the service.
		this.finish();
		Intent intent=new Intent(this, ReceivingBanjieActivity.class);
		Bundle data=new Bundle();
		data.putSerializable("report", waitedFile);
		intent.putExtras(data);
		this.startActivity(intent);
		super.refresh(v);
	}

	/**
	 * 全局对象
	 */
	private JSONObject localJSON;
	/**
	 * Stays null until the detail task parses a full reply, and is set back to null on a parse
	 * error; the button handlers read it and assume it is loaded.
	 */
	private AgentRFileDetailInfo agentRFileDetailInfo;

	/**
	 * Kept so the inner task classes can reach the Activity for dialogs, toasts and the network
	 * check.
	 */
	private ReceivingBanjieActivity mContext;// 上下文
	private AgentWaitedCFile waitedFile;// 上一页传来的参数
	private TextView data_empty_tv;
	/**
	 * Shared by all three tasks: each onPreExecute replaces it, and each onPostExecute dismisses
	 * it.
	 */
	private ProgressDialog myDialog;// 进度条

	/**
	 * 值
	 */
	private TextView form_title_tv;
	private TextView form_secret_level_tv;
	private TextView form_urgent_level_tv;
	private TextView form_user_db_conn_tv;
	private TextView form_come_unit_tv;
	private TextView form_come_word_tv;
	private TextView form_receive_date_tv;
	private TextView form_rfile_word_tv;
	private EditText form_finish_date_tv;
	private EditText form_banjie_date_tv;
	private WebView form_content_text_wv;
	
	// 附件
	private TextView form_archive_size;
	private Button form_archive_button;
	private LinearLayout form_archive_content;

	// 处理意见
	private TableLayout process_comment_layout;
	private Button submit_btn;
	
	/**
	 * Written by the submit task on the background thread and read in its onPostExecute; 1 means
	 * the service accepted the submit.
	 */
	private int status;
	/**
	 * These arrays come from comma splits of the continue reply, so "a,b" gives two entries; they
	 * keep the values from the last node or assignment parsed.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	private String[] processorNames;
	private String[] processorIds;
	private View view;
	// 流转处理
	private Continue localContinue;
	/**
	 * Status from the continue reply: 1 means passed on, 0 means failed, and any other value opens
	 * the next-step screen.
	 */
	private int continuestat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The caller must put an AgentWaitedCFile under "report" in the extras; without extras,
		// getExtras() returns null and this line throws.
		waitedFile = ((AgentWaitedCFile) this.getIntent().getExtras().getSerializable("report"));
		setTitle("收文办结");
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);

		// Starting the task before the form is inflated works because onPreExecute runs right away
		// and only shows the dialog, while onPostExecute runs later on the main thread, after
		// onCreate has assigned every view field.
		PostingQianfaAsyncTask postingQianfaAsyncTask = new PostingQianfaAsyncTask();
		postingQianfaAsyncTask.execute(100);
		
		// Inflated without a parent and held in a field; it is not shown until a successful load
		// passes it to setContentView.
		view = LayoutInflater.from(mContext).inflate(R.layout.agent_rfile_details_banjie, null);
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_user_db_conn_tv = (TextView) view.findViewById(R.id.form_user_db_conn_tv);
		form_secret_level_tv = (TextView) view.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) view.findViewById(R.id.form_urgent_level_tv);
		form_come_unit_tv = (TextView) view.findViewById(R.id.form_come_unit_tv);
		form_come_word_tv = (TextView) view.findViewById(R.id.form_come_word_tv);
		form_receive_date_tv = (TextView) view.findViewById(R.id.form_receive_date_tv);
		form_rfile_word_tv = (TextView) view.findViewById(R.id.form_rfile_word_tv);
		form_finish_date_tv = (EditText) view.findViewById(R.id.form_finish_date_tv);
		form_banjie_date_tv = (EditText) view.findViewById(R.id.form_banjie_date_tv);
		form_content_text_wv = (WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_archive_button = (Button) view.findViewById(R.id.form_archive_button);
		form_archive_content = (LinearLayout) view.findViewById(R.id.form_archive_content);
		
		process_comment_layout = (TableLayout) view.findViewById(R.id.process_comment_layout);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
	
		// This button is only on screen after a successful load, so agentRFileDetailInfo is set by
		// the time of a click. The content text is passed as the download address.
		form_archive_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceivingBanjieActivity.this, DownloadActivity.class);
				intent.putExtra("adress", agentRFileDetailInfo.getContentText());
				intent.putExtra("showname", agentRFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});
		
		// 提交
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			}
		});
		
		// 流转
		continue_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			}
		});
	}

	/**
	 * 销毁
	 */
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before the Activity goes away avoids a leaked
		// window.
		if (this.myDialog != null && this.myDialog.isShowing()) {
			this.myDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 存储
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under "data1", which is the key onRestoreInstanceState reads back.
		outState.putSerializable("data1", waitedFile);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 还原
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedFile = ((AgentWaitedCFile) savedInstanceState.getSerializable("data1"));
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 提交办结
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Result codes: 0 means no network, 2 means the service address check failed, and 1
			// means the service was called, whatever it answered.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", agentRFileDetailInfo.getInstanceId());
						json.put("file_id", agentRFileDetailInfo.getFileId());
						json.put("file_type", agentRFileDetailInfo.getFileType());
						json.put("flow_id", agentRFileDetailInfo.getFlowId());
						json.put("node_id", agentRFileDetailInfo.getNodeId());
						json.put("action_id", agentRFileDetailInfo.getActionId());
						// Trimmed text from the editable fields, so a user's change to either date
						// is what the service receives.
						json.put("finish_date", form_finish_date_tv.getText().toString().trim());
						json.put("banjie_date", form_banjie_date_tv.getText().toString().trim());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					final SoapObject rpc = GetWebService.getSoap("rfile_banjie_submit");
					rpc.addProperty("username", URLStore.USERNAME);
					// The request JSON goes as the "reqjson" property beside the username, both on
					// the rfile_banjie_submit SOAP call.
					rpc.addProperty("reqjson", json.toString().trim());
					Log.i("传输的数据是______", json.toString());
					Log.i("传输的数据是______", URLStore.SITEADDRESS + "/services/rfile");
					String result = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rfile", rpc);
					status = 0;// 每次提交重新取状态,没有回答算失败
					// An empty or null reply, or one without an integer "status", leaves status at
					// 0, and onPostExecute then shows the failure toast.
					if (result != null && result.length() > 0) {
						try {
							JSONObject json2 = new JSONObject(result);
							status = json2.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return 1;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}

		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				// The dialog is cancelable, so a user who dismissed it makes this branch skip
				// everything, including the toast.
				if (myDialog.isShowing()) {
					if (status == 1) {
						Toast.makeText(ReceivingBanjieActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						// After a successful submit the continue button appears, so the document
						// can then be passed on from the same screen.
						continue_btn.setVisibility(View.VISIBLE);
					} else
						Toast.makeText(ReceivingBanjieActivity.this, "提交失败ˇ﹀ˇ", Toast.LENGTH_SHORT).show();
					myDialog.dismiss();
				}
				break;
			case 2:
				// Guarded because myDialog is only assigned in onPreExecute; with the dialog set,
				// this dismisses it before the toast.
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

	}

	/**
	 * 获取收文流转
	 * 
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", agentRFileDetailInfo.getInstanceId());
						json.put("file_id", agentRFileDetailInfo.getFileId());
						json.put("file_type", agentRFileDetailInfo.getFileType());
						json.put("flow_id", agentRFileDetailInfo.getFlowId());
						json.put("node_id", agentRFileDetailInfo.getNodeId());
						// Unlike submit, this request sends fixed action, type and isset values
						// together with the handle from the loaded details, and no action id.
						json.put("action", "continue_flow");
						json.put("type", "flow");
						json.put("handle", agentRFileDetailInfo.getHandle());
						json.put("isset", "0");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					final SoapObject rpc = GetWebService.getSoap("continueFlowAuto");
					rpc.addProperty("username", URLStore.USERNAME);
					rpc.addProperty("reqjson", json.toString());
					String result = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rfile", rpc);
					// continuestat is not reset before this reply is read, so an empty reply keeps
					// the value from an earlier call on this Activity, which starts at 0.
					if (result != null && result.length() > 0) {
						try {
							JSONObject json2 = new JSONObject(result);
							continuestat = json2.getInt("status");
							// Only status 2 carries a flow set to parse; its ids and the node and
							// assignment data feed the next-step screen.
							if (continuestat == 2) {
								localContinue = new Continue();
								localContinue.setMessage(json2.getString("message"));
								localContinue.setFlow_id(json2.getInt("flow_id"));
								localContinue.setFile_id(json2.getInt("file_id"));
								localContinue.setFile_type(json2.getInt("file_type"));
								localContinue.setInstance_id(json2.getInt("instance_id"));
								localContinue.setIsset(json2.getInt("isset"));
								localContinue.setNode_id(json2.getInt("node_id"));
								
								JSONObject flowSetJSON = json2.getJSONObject("flow_set");
								localContinue.getFlowSet().setIfnode(flowSetJSON.getInt("ifnode"));
								JSONArray nodeJSONarr = flowSetJSON.getJSONArray("node");
								JSONArray assJSONarr = flowSetJSON.getJSONArray("assign");

								// Each pass writes into the same node object and the same two
								// fields, so with several nodes only the last one's names, ids,
								// name and id remain.
								for (int i = 0; i < nodeJSONarr.length(); i++) {
									JSONObject nodeJSONobj = nodeJSONarr.getJSONObject(i);
									ifnodeNames = nodeJSONobj.getString("ifnode_names").split(",");
									localContinue.getFlowSet().getNode().setIfnode_names(ifnodeNames);
									ifnodeIds = nodeJSONobj.getString("ifnode_ids").split(",");
									localContinue.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
									localContinue.getFlowSet().getNode().setNodename(nodeJSONobj.getString("nodename"));
									localContinue.getFlowSet().getNode().setNodeid(nodeJSONobj.getInt("nodeid"));
								}
								for (int i = 0; i < assJSONarr.length(); i++) {
									JSONObject assJSONobj = assJSONarr.getJSONObject(i);
									Assign assign = new Assign();
									assign.setStype(assJSONobj.getInt("stype"));
									Log.i("dsafsdafadsfasdfadfsa", assJSONobj.getInt("stype") + "");
									assign.setNodeid(assJSONobj.getInt("nodeid"));
									assign.setNodename(assJSONobj.getString("nodename"));
									// Only assignments of stype 3 carry processor lists; each one
									// gets a single Processor holding the parallel name and id
									// arrays from two comma splits.
									if (assign.getStype() == 3) {
										processorNames = assJSONobj.getString("processor_names").split(",");
										processorIds = assJSONobj.getString("processor_ids").split(",");
										Processor processor = new Processor();
										processor.setProcessor_ids(processorIds);
										processor.setProcessor_names(processorNames);
										assign.getProcessors().add(processor);
									}
									// Each assignment is appended, so the flow set keeps them all
									// in reply order.
									localContinue.getFlowSet().getAssigns().add(assign);
								}
						
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return 1;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}

		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				if (myDialog.isShowing()) {
					if (continuestat == 1) {
						Toast.makeText(ReceivingBanjieActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
						// Sets a static field on AgentMenuActivity after this screen is asked to
						// finish.
						AgentMenuActivity.tag = 1;
					} else if (continuestat == 0) {
						Toast.makeText(ReceivingBanjieActivity.this, "流转失败ˇ﹀ˇ", Toast.LENGTH_SHORT).show();
					} else {
						// Reached for any status other than 0 and 1. It passes the parsed Continue
						// and the last node's condition names and ids to AgentNext, then closes
						// this screen.
						Intent intent = new Intent(ReceivingBanjieActivity.this, AgentNext.class);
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
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

	}
	
	/**
	 * 获取收文办结详情
	 */
	class PostingQianfaAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile")) {
					JSONObject json = new JSONObject();
					try {
						json.put("instance_id", waitedFile.getInstanceid());
						json.put("file_id", waitedFile.getFileid());
						// The file type is always sent as "0" here. Unlike the other two requests,
						// the JSON goes under "jsonstr".
						json.put("file_type", "0");
						json.put("flow_id", waitedFile.getFlowid());
						json.put("node_id", waitedFile.getNodeid());
						json.put("action_id", waitedFile.getActionid());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					final SoapObject rpc = GetWebService.getSoap("getRfileBanjieContent");
					rpc.addProperty("username", URLStore.USERNAME);
					rpc.addProperty("jsonstr", json.toString());
					String jsonData = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rfile", rpc);
					if (jsonData != null && jsonData.length() > 0) {
						try {
							localJSON = new JSONObject(jsonData);
							
							agentRFileDetailInfo = new AgentRFileDetailInfo();
							// Fields read with a plain getString or getInt must be present: a
							// missing one throws and drops the whole record. Fields checked with
							// isNull first are optional and keep the model's defaults.
							agentRFileDetailInfo.setTitle(localJSON.getString("title"));
							if(!localJSON.isNull("office")) agentRFileDetailInfo.setOffice(localJSON.getInt("office"));
							if(!localJSON.isNull("filesize")) agentRFileDetailInfo.setFileSize(localJSON.getInt("filesize"));
							if(!localJSON.isNull("secret_level")) agentRFileDetailInfo.setSecretLevel(localJSON.getString("secret_level"));
							if(!localJSON.isNull("urgent_level")) agentRFileDetailInfo.setUrgentLevel(localJSON.getString("urgent_level"));
							agentRFileDetailInfo.setUserDbConn(localJSON.getString("use_db_conn"));
							if(!localJSON.isNull("come_unit")) agentRFileDetailInfo.setComeUnit(localJSON.getString("come_unit"));
							if(!localJSON.isNull("come_word")) agentRFileDetailInfo.setComeWord(localJSON.getString("come_word"));
							agentRFileDetailInfo.setReceiveDate(localJSON.getString("receive_date"));
							agentRFileDetailInfo.setRfileWord(localJSON.getString("rfile_word"));
							agentRFileDetailInfo.setFinishDate(localJSON.getString("finish_date"));
							agentRFileDetailInfo.setBanjieDate(localJSON.getString("banjie_date"));
							agentRFileDetailInfo.setActionId(localJSON.getString("action_id"));
							agentRFileDetailInfo.setNodeId(localJSON.getString("node_id"));
							agentRFileDetailInfo.setFileType(localJSON.getString("file_type"));
							agentRFileDetailInfo.setFlowId(localJSON.getString("flow_id"));
							agentRFileDetailInfo.setFileId(localJSON.getString("file_id"));
							agentRFileDetailInfo.setInstanceId(localJSON.getString("instance_id"));
							agentRFileDetailInfo.setFormstatus(localJSON.getString("formstatus"));
							agentRFileDetailInfo.setHandle(localJSON.getString("handle"));
							agentRFileDetailInfo.setContentText(localJSON.getString("content_text"));
							agentRFileDetailInfo.setProcessComment(localJSON.getString("process"));
						} catch (JSONException e) {
							e.printStackTrace();
							agentRFileDetailInfo = null;// 回答缺项时不显示半份收文
						}
					}
					// 没有取到收文时按服务出错提示
					return agentRFileDetailInfo != null ? 1 : 2;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}

		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				if (myDialog.isShowing()) {
					setContentView(view);
					// An office value of 1 means the content is an attachment: the HTML view is
					// hidden and the size is shown in whole KB, so 20480 bytes gives "(20KB)" and
					// 1023 gives "(0KB)".
					if (!localJSON.isNull("office") && agentRFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("(" + agentRFileDetailInfo.getFileSize()/1024 + "KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						// Otherwise the content text is shown as HTML with JavaScript off; the
						// null base URL means relative links have no origin to resolve against.
						form_content_text_wv.getSettings().setJavaScriptEnabled(false);
						form_content_text_wv.loadDataWithBaseURL(null, agentRFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
					}
					// A form status of "0" shows the continue button at once, with no submit
					// needed first.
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
					// Secret levels are matched by exact text; each higher level gets a deeper red
					// resource and larger text (16, 21, 26). Any other value keeps the layout's
					// style.
					if ("秘密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red1));
						form_secret_level_tv.setTextSize(16);
					} else if ("机密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red2));
						form_secret_level_tv.setTextSize(21);
					} else if ("绝密".equals(agentRFileDetailInfo.getSecretLevel())) {
						form_secret_level_tv.setTextColor(getResources().getColor(R.color.red));
						form_secret_level_tv.setTextSize(26);
					}

					// Urgency works the same way across four levels with sizes 16, 21, 26 and 31;
					// an unmatched value is left as styled in the layout.
					if ("较紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red1));
						form_urgent_level_tv.setTextSize(16);
					} else if ("紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red2));
						form_urgent_level_tv.setTextSize(21);
					} else if ("很紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red));
						form_urgent_level_tv.setTextSize(26);
					} else if ("非常紧急".equals(agentRFileDetailInfo.getUrgentLevel())) {
						form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red4));
						form_urgent_level_tv.setTextSize(31);
					}
					// 处理意见
					LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					TableRow tableRow = new TableRow(mContext);
					tableRow.setGravity(Gravity.CENTER);
					tableRow.setBackgroundColor(Color.parseColor("#CECECE"));
					tableRow.setLayoutParams(tableRowParams);
					tableRow.setBackgroundColor(result);
					
					
					TextView comment_title = new TextView(ReceivingBanjieActivity.this);
					comment_title.setBackgroundColor(Color.parseColor("#B5CE93"));
					comment_title.setText("处理意见");
					comment_title.setTextColor(Color.BLACK);
					comment_title.setPadding(7, 5, 5, 5);
					comment_title.setTextSize(18);
					comment_title.setMaxEms(5);
					Log.i("abcd---", "[" + (Color.parseColor("#CECECE") + "]"));
					tableRow.addView(comment_title);
					// The header row and a divider line are added before any comment rows, so they
					// appear even when the comment list is empty or fails to parse.
					process_comment_layout.addView(tableRow);
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(R.drawable.list_divider_solid_line);
					imageView.setBackgroundDrawable(null);
					process_comment_layout.addView(imageView);
					
					String commStr = agentRFileDetailInfo.getProcessComment();
					try {
						// The "process" field holds a JSON array in string form; each element
						// needs "name" and "value", and a missing key throws and stops the rows
						// that follow.
						JSONArray jsonArr = new JSONArray(commStr);
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject comm = jsonArr.getJSONObject(i);
							// Entries with an empty value get no row, but the divider after each
							// entry is still added, so skipped entries leave extra divider lines.
							if (!(comm.getString("value") == null || comm.getString("value").equals(""))) {
								LinearLayout.LayoutParams tableRowParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								TableRow tableRow2 = new TableRow(mContext);
								tableRow2.setGravity(Gravity.CENTER);
								tableRow2.setLayoutParams(tableRowParams2);
								TextView commName = new TextView(ReceivingBanjieActivity.this);
								commName.setText(comm.getString("name"));
								commName.setTextColor(Color.BLACK);
								commName.setPadding(7, 5, 5, 5);
								commName.setTextSize(18);
								commName.setMaxEms(5);
								tableRow2.addView(commName);
	
								String value = comm.getString("value");
								TextView commValue = new TextView(ReceivingBanjieActivity.this);
								commValue.setText(value);
								commValue.setTextColor(Color.BLACK);
								commValue.setPadding(7, 5, 5, 5);
								commValue.setTextSize(18);
								commValue.setMaxEms(5);
								tableRow2.addView(commValue);
								process_comment_layout.addView(tableRow2);
							}
							ImageView imageView2 = new ImageView(mContext);
							imageView2.setImageResource(R.drawable.list_divider_solid_line);
							imageView2.setBackgroundDrawable(null);
							process_comment_layout.addView(imageView2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null)
					myDialog.dismiss();
				// Code 2 also covers a reply that could not be parsed into a full record, so a
				// failed load shows the same error as an unreachable service.
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

	}
}
