/*
 * Shows one outgoing document for signing and drives its workflow through three SOAP calls to the
 * sfile service, each run in its own AsyncTask. On creation the activity shows a placeholder
 * layout and loads the document details with getCfileQianfa into agentSFileDetailInfo. Only when
 * that succeeds does it swap in the inflated detail view that holds the agree/disagree boxes, the
 * comment field and the buttons. Submit sends the comment and the chosen result code to
 * sfile_qianfa_submit. Continue asks continueFlowAuto to move the flow on, which closes the
 * screen, reports failure, or opens AgentNext with the next-node choices. Each task writes status
 * codes and parsed models into fields in doInBackground, which its onPostExecute then reads on the
 * main thread.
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

import peb.net.ctop.model.AgentSFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * Signing screen for one pending document; every server exchange runs in one of the inner
 * AsyncTask classes below.
 */
public class PostingQianfaActivity extends CustomTitleBarActivity {

	/**
	 * Parsed document details, filled by the load task in the background; set to null when a
	 * required key is missing. The archive button, submit task and continue task all read their
	 * ids and content from it.
	 */
	private AgentSFileDetailInfo agentSFileDetailInfo;
	/**
	 * One dialog shared by all three tasks: each onPreExecute replaces it. Because it is shown as
	 * cancelable, a user who dismisses it makes isShowing false, and onPostExecute then skips
	 * applying the result.
	 */
	private ProgressDialog myDialog;// 获取等待进度条
	/**
	 * Lives in the placeholder layout, which stays on screen until the details load.
	 */
	private TextView data_empty_tv;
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
	private EditText comment_et;
	/**
	 * Detail layout inflated without a parent; it becomes the content view only after a successful
	 * load, so its buttons cannot be tapped before agentSFileDetailInfo is set.
	 */
	private View view;

	private Button continue_btn;

	/**
	 * Pending-file ids passed in through the "report" extra; the load request takes its ids from
	 * here, while the later tasks use the loaded details instead.
	 */
	private AgentWaitedCFile report;
	private PostingQianfaActivity mContext;
	/**
	 * Filled from comma-separated strings during the continue step and passed to AgentNext as
	 * "arrayOfString1" and "arrayOfString2".
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	/**
	 * Filled only for assign entries whose stype is 3; the names and ids line up by position.
	 */
	private String[] processorNames;
	private String[] processorIds;
	/**
	 * Created only when the continue call answers with status 2, and handed on to AgentNext.
	 */
	private Continue localContinue;
	/**
	 * 流转的结果代号
	 */
	private int continuestat;
	/**
	 * 后台返回的json对象
	 */
	private JSONObject localJSON;
	/**
	 * 处理意见容器
	 */
	private TableLayout process_comment_layout;
	
	/**
	 * Placeholder layout shown while the details are loading; onPostExecute later replaces it with
	 * the detail view.
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}
	/**
	 * Reloads everything by closing this instance and starting a fresh one with the same report,
	 * so all state is fetched again from the server.
	 */
	@Override
	public void refresh(View v) {
		finish();
		Intent intent=new Intent(this,PostingQianfaActivity.class);
		Bundle extras=new Bundle();
		extras.putSerializable("report", report);
		intent.putExtras(extras);
		startActivity(intent);
		super.refresh(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The starting intent must carry a "report" extra; without any extras getExtras() returns
		// null and this line fails.
		report = (AgentWaitedCFile) getIntent().getExtras().getSerializable("report");//获取传过来的File_id flow_id node_id action_id instance_id等
		setTitle("发文签发");
		data_empty_tv=(TextView) findViewById(R.id.data_empty_tv);
		PostingQianfaAsyncTask task=new PostingQianfaAsyncTask();
		task.execute(100);
		view=LayoutInflater.from(mContext).inflate(R.layout.agent_sfile_details_qianfa, null);
		form_title_tv=(TextView) view.findViewById(R.id.form_title_tv);
		form_keyword_tv=(TextView) view.findViewById(R.id.form_keyword_tv);
		form_secret_level_tv=(TextView) view.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv=(TextView) view.findViewById(R.id.form_urgent_level_tv);
		form_important_level_tv=(TextView) view.findViewById(R.id.form_important_level_tv);
		form_maker_tv=(TextView) view.findViewById(R.id.form_maker_tv);
		form_maker_dep_name_tv=(TextView) view.findViewById(R.id.form_maker_dep_name_tv);
		form_make_date_tv=(TextView) view.findViewById(R.id.form_make_date_tv);
		form_archive_size=(TextView) view.findViewById(R.id.form_archive_size);
		form_content_text_wv=(WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_button=(Button) view.findViewById(R.id.form_archive_button);
		agree_btn=(CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn=(CheckBox) view.findViewById(R.id.unagree_btn);
		form_archive_content=(LinearLayout) view.findViewById(R.id.form_archive_content);
		process_comment_layout=(TableLayout) view.findViewById(R.id.process_comment_layout);
		continue_btn=(Button) view.findViewById(R.id.continue_btn);
		submit_btn=(Button) view.findViewById(R.id.submit_btn);
		comment_et=(EditText) view.findViewById(R.id.comment_et);

		//同意
		agree_btn.setChecked(true);
		// The agree box is checked in code before this listener is attached, so the listener does
		// not fire then. result keeps its default of 0, which already means "agree".
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkboxAgree, boolean arg1) {
				// Checking agree unchecks the disagree box, whose own listener then runs its else
				// branch. Calling setChecked(true) on a box that is already checked fires no
				// second callback.
				if (arg1) {
					unagree_btn.setChecked(false);
					agree_btn.setChecked(true);
					result = 0;
				} else {
					// Unchecking agree sets result to 1 even if disagree is not checked, so with
					// both boxes clear the submission counts as disagree.
					agree_btn.setChecked(false);
					result = 1;
				}
			}
		});
		//反对
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkboxUnagree, boolean arg1) {
				// Checking disagree unchecks agree, whose listener also sets result to 1 before
				// this line sets it again.
				if (arg1) {
					unagree_btn.setChecked(true);
					agree_btn.setChecked(false);
					result = 1;
				} else {
					// Unchecking disagree leaves result unchanged; it stays 1 until agree is
					// checked again.
					unagree_btn.setChecked(false);
				}
			}
		});
		// For office documents, content_text holds the file address, which DownloadActivity
		// receives as "adress"; the archive section is only visible in that case.
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent downintent=new Intent(PostingQianfaActivity.this, DownloadActivity.class);
				downintent.putExtra("adress", agentSFileDetailInfo.getContentText());
				downintent.putExtra("showname", agentSFileDetailInfo.getTitle());
				downintent.putExtra("title", "");
				startActivity(downintent);
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new task per tap, since an AsyncTask instance can be executed only once.
				PosetingtijiaoAsyncTask postingtijiaoAsyncTask=new PosetingtijiaoAsyncTask();
				postingtijiaoAsyncTask.execute(100);
			}
		});
		continue_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PostingContinueAsyncTask postingContinueAsyncTask=new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			}
		});
		
	}
	/**
	 * Dismisses a dialog that may still be showing when the activity goes away, so it is not left
	 * attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		if (myDialog!=null&&myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 处理后台返回状态码
	 */
	private int status;
	/**
	 * 处理结果
	 */
	private int result;
	/**
	 * 同意单选项
	 */
	private CheckBox agree_btn;
	/**
	 * 不同意单选项
	 */
	private CheckBox unagree_btn;
	/**
	 * 提交按钮
	 */
	private Button submit_btn;
	/**
	 * 档案信息容器
	 */
	private LinearLayout form_archive_content;
	/**
	 * Loads the document details. Result codes: 0 means no network, 2 means the service is
	 * unreachable or no usable details came back, and 1 means the details are ready.
	 */
	class PostingQianfaAsyncTask extends AsyncTask<Integer,Void,Integer>{
		@Override
		protected void onPreExecute() {
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..",true,true);
		}
		@Override
		protected Integer doInBackground(Integer... arg0) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/sfile")) {
				return 2;
			}
			// Request ids come from the passed-in report; file_type 1 and exec 0 are fixed values.
			JSONObject json=new JSONObject();
			try {
				json.put("instance_id", report.getInstanceid());
				json.put("file_id", report.getFileid());
				json.put("file_type", 1);
				json.put("flow_id", report.getFlowid());
				json.put("node_id", report.getNodeid());
				json.put("action_id", report.getActionid());
				json.put("exec", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soap=GetWebService.getSoap("getCfileQianfa");
			soap.addProperty("username", URLStore.USERNAME);
			soap.addProperty("json", json.toString());
			String string=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/sfile", soap);
			// A null or empty reply skips parsing, so agentSFileDetailInfo keeps its prior value
			// (null on a first load) and the task returns 2.
			if (string!=null&&string.length()>0) {
				try {
					// Kept as a field because onPostExecute reads office and the three level codes
					// from it again.
					localJSON=new JSONObject(string);
					agentSFileDetailInfo=new AgentSFileDetailInfo();
					// Keys checked with isNull are optional. Every key read directly with
					// getString is required: if one is missing, the exception drops the whole
					// result.
					if (!localJSON.isNull("office")) {
						agentSFileDetailInfo.setOffice(localJSON.getInt("office"));
					}
					if (!localJSON.isNull("filesize")) {
						agentSFileDetailInfo.setFileSize(localJSON.getInt("filesize"));
					}
					if (!localJSON.isNull("secret_level")) {
						// The level codes are used as indexes into URLStore arrays, so a code must
						// lie inside that array's bounds; for example, secret_level 2 selects
						// SECRET_LEVEL[2].
						agentSFileDetailInfo.setSecretLevel(URLStore.SECRET_LEVEL[localJSON.getInt("secret_level")]);
					}
					if (!localJSON.isNull("urgent_level")) {
						agentSFileDetailInfo.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON.getInt("urgent_level")]);
					}
					if (!localJSON.isNull("important_level")) {
						agentSFileDetailInfo.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON.getInt("important_level")]);
					}
					agentSFileDetailInfo.setActionId(localJSON.getString("action_id"));
					if (!localJSON.isNull("comment")) {
						agentSFileDetailInfo.setComment(localJSON.getString("comment"));
					}
					if (!localJSON.isNull("formstatus")) {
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
					// The process value is a JSON array kept as text and parsed only when the
					// comment table is built.
					agentSFileDetailInfo.setProcessComment(localJSON.getString("process"));
				} catch (JSONException e) {
					e.printStackTrace();
					agentSFileDetailInfo=null;// 回答缺少必需的项,按没有取到处理
				}
				
			}
			// 没有取到公文详情时按服务出错提示
			return agentSFileDetailInfo!=null ? 1 : 2;
		}
		@Override
		protected void onPostExecute(Integer flag) {
			// The same three result codes are used by all three tasks.
			switch (flag) {
			case 0:
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// If the user cancelled the dialog, the placeholder stays on screen and none of
				// the loaded data is shown.
				if (myDialog.isShowing()) {
					setContentView(view);
					// A missing office value, or any value other than 1, shows content_text as
					// HTML in the WebView with the archive section hidden. Office 1 hides the
					// WebView and shows the archive entry instead.
					if (localJSON.isNull("office")||agentSFileDetailInfo.getOffice()!=1) {
						form_archive_content.setVisibility(View.GONE);
						// JavaScript is turned off, and with a null base URL the server-supplied
						// HTML is rendered on its own.
						form_content_text_wv.getSettings().setJavaScriptEnabled(false);
				        form_content_text_wv.loadDataWithBaseURL(null,agentSFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
					}else {
						form_content_text_wv.setVisibility(View.GONE);
						// The size is appended after the label from the layout, using integer
						// division: a filesize of 5120 shows "(5KB)", while 1000 shows "(0KB)".
						form_archive_size.append("("+(agentSFileDetailInfo.getFileSize()/1024)+"KB)");
					}
					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());
					form_secret_level_tv.setText(agentSFileDetailInfo.getSecretLevel());
					try {
						// Higher codes get larger, redder text: 1 gives red1 at 16, 2 gives red2
						// at 21, and 3 gives red at 26. Any other code keeps the layout's style,
						// and a missing key is caught below.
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
						// Same scale as the secret level, plus code 4, which gives red4 at 31.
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
						// Same four-step scale as the urgent level.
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
					// Continue is shown at once only when formstatus is "0"; otherwise a
					// successful submit reveals it.
					if ("0".equals(agentSFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					form_maker_dep_name_tv.setText(agentSFileDetailInfo.getMakerDepName());
					form_make_date_tv.setText(agentSFileDetailInfo.getMakeDate());
					// Pre-fills the field with any comment the server already has, so resubmitting
					// does not lose it.
					comment_et.setText(agentSFileDetailInfo.getComment());
					
					// Header row of the comment table, followed by a divider; the entry rows are
					// added after it.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// 二维表格一行的容器
					TableRow row = new TableRow(mContext);
					// 设置居中显示
					row.setGravity(Gravity.CENTER);
					row.setBackgroundColor(Color.parseColor("#CECECE"));
					// 行的LayoutParams属性
					row.setLayoutParams(params);
					row.setBackgroundColor(flag);
					TextView tView2 = new TextView(PostingQianfaActivity.this);
					tView2.setBackgroundColor(Color.parseColor("#B5CE93"));
					tView2.setText("处理意见");
					tView2.setTextColor(Color.BLACK);
					tView2.setPadding(7, 5, 5, 5);
					tView2.setTextSize(18f);
					tView2.setMaxEms(5);// 最大字符
					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					row.addView(tView2);
					process_comment_layout.addView(row);
					final ImageView iView = new ImageView(mContext);
					iView.setImageResource(R.drawable.list_divider_solid_line);
					iView.setBackgroundDrawable(null);
					process_comment_layout.addView(iView);
					// Each entry with a non-empty value adds a name|value row, and every entry
					// adds a divider. For example,
					// [{"name":"A","value":"ok"},{"name":"B","value":""}] yields one row and two
					// dividers.
					String commStr = agentSFileDetailInfo.getProcessComment();
					JSONArray arr;
					try {
						arr = new JSONArray(commStr);
						for (int j = 0; j < arr.length(); j++) {
							JSONObject jsonPro=arr.getJSONObject(j);
							// A missing name or value key throws; the catch below then ends the
							// loop, and later entries are not shown.
							if (jsonPro.getString("value")!=null&&!jsonPro.getString("value").equals("")) {
								LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// 二维表格一行的容器
								TableRow row2 = new TableRow(mContext);
								// 设置居中显示
								row2.setGravity(Gravity.CENTER);
								// 行的LayoutParams属性
								row2.setLayoutParams(params2);
								TextView tView0 = new TextView(PostingQianfaActivity.this);
								tView0.setText(jsonPro.getString("name"));
								tView0.setTextColor(Color.BLACK);
								tView0.setPadding(7, 5, 5, 5);
								tView0.setTextSize(18f);
								tView0.setMaxEms(5);// 最大字符
								row2.addView(tView0);
								String comms = jsonPro.getString("value");
								TextView tView = new TextView(PostingQianfaActivity.this);
								tView.setText(comms);
								tView.setTextColor(Color.BLACK);
								tView.setPadding(7, 5, 5, 5);
								tView.setTextSize(18f);
								tView.setMaxEms(5);// 最大字符
								row2.addView(tView);
								process_comment_layout.addView(row2);
							}
							// 每条意见后都加分隔线
							final ImageView iView2 = new ImageView(mContext);
							iView2.setImageResource(R.drawable.list_divider_solid_line);
							iView2.setBackgroundDrawable(null);
							process_comment_layout.addView(iView2);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Dismissed only after the table is built, so the dialog covers the whole
					// build.
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	/**
	 * Asks the server to move the flow to its next step. The outcome comes back in continuestat,
	 * which onPostExecute reads; this task returns 1 whenever the service was reachable.
	 */
	class PostingContinueAsyncTask extends AsyncTask<Integer,Void,Integer>{
		@Override
		protected void onPreExecute() {
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..",true,true);
		}
		@Override
		protected Integer doInBackground(Integer... arg0) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/sfile")) {
				return 2;
			}
			// The ids come from the loaded details, not from report; action "continue_flow", type
			// "flow" and isset "0" are fixed values.
			JSONObject json=new JSONObject();
			try {
				json.put("instance_id", agentSFileDetailInfo.getInstanceId());
				json.put("file_id", agentSFileDetailInfo.getFileId());
				json.put("file_type", agentSFileDetailInfo.getFileType());
				json.put("flow_id", agentSFileDetailInfo.getFlowId());
				json.put("node_id", agentSFileDetailInfo.getNodeId());
				json.put("action", "continue_flow");
				json.put("type", "flow");
				json.put("handle", agentSFileDetailInfo.getHandle());
				json.put("isset", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soap=GetWebService.getSoap("continueFlowAuto");
			soap.addProperty("username", URLStore.USERNAME);
			soap.addProperty("json", json.toString());
			String string=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/sfile", soap);
			Log.i("_______测试数据", String.valueOf(string));
			// continuestat changes only when a reply arrives. Otherwise it keeps its previous
			// value, which is 0 (failure) on a first attempt.
			if (string!=null&&string.length()>0) {
				try {
					JSONObject flowContinue=new JSONObject(string);
					// Read before the flow data, so continuestat holds the server's status even if
					// a later key is missing and parsing stops.
					continuestat=flowContinue.getInt("status");
					if (continuestat==2) {
						// 流转后的数据的处理
						localContinue = new Continue();
						localContinue.setMessage(flowContinue.getString("message"));
						localContinue.setFlow_id(flowContinue.getInt("flow_id"));
						localContinue.setFile_id(flowContinue.getInt("file_id"));
						localContinue.setFile_type(flowContinue.getInt("file_type"));
						localContinue.setInstance_id(flowContinue.getInt("instance_id"));
						localContinue.setIsset(flowContinue.getInt("isset"));
						localContinue.setNode_id(flowContinue.getInt("node_id"));
						
						/**
						 *flow_set包含ifnode、node、assign
						 */
						JSONObject flow_set = flowContinue.getJSONObject("flow_set");
						localContinue.getFlowSet().setIfnode(flow_set.getInt("ifnode"));// 当前节点是否需要选择下一节点
						
						JSONArray node = flow_set.getJSONArray("node");// 获取Array 存放node
						JSONArray assign = flow_set.getJSONArray("assign");
						// Each node entry overwrites ifnodeNames and ifnodeIds, so after the loop
						// they hold the values of the last entry.
						for (int j = 0; j < node.length(); j++) {
							JSONObject node2 = node.getJSONObject(j);// 获取下一节点
							/**
							 * 流转到哪些部门
							 */
							ifnodeNames = node2.getString("ifnode_names").split(",");
							localContinue.getFlowSet().getNode().setIfnode_names(ifnodeNames);

							/**
							 * 流转到哪些部门的id
							 */
							ifnodeIds = node2.getString("ifnode_ids").split(",");
							localContinue.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
							
							localContinue.getFlowSet().getNode().setNodename(node2.getString("nodename"));
							localContinue.getFlowSet().getNode().setNodeid(node2.getInt("nodeid"));// 当前节点nodeID
						}
						// One Assign per entry, appended in order; only stype 3 carries a
						// processor list.
						for (int k = 0; k < assign.length(); k++) {

							JSONObject assign2 = assign.getJSONObject(k);
							Assign ass = new Assign();
							ass.setStype(assign2.getInt("stype"));
							Log.i("dsafsdafadsfasdfadfsa", assign2.getInt("stype")+"");
							ass.setNodeid(assign2.getInt("nodeid"));// 当前节点id代号
							ass.setNodename(assign2.getString("nodename"));// 当前节点名称
							if (ass.getStype() == 3) {
								processorNames = assign2.getString("processor_names").split(",");
								processorIds = assign2.getString("processor_ids").split(",");
								Processor processor = new Processor();
								processor.setProcessor_ids(processorIds);
								processor.setProcessor_names(processorNames);
								ass.getProcessors().add(processor);
							}
							localContinue.getFlowSet().getAssigns().add(ass);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer flag) {
			switch (flag) {
			case 0:
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// A cancelled dialog drops the outcome. Any status other than 0, 1 or 2 only
				// dismisses the dialog.
				if (myDialog.isShowing()) {
					if (continuestat==1) {
						Toast.makeText(PostingQianfaActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						finish();
						// Sets AgentMenuActivity's static tag to 1 after this screen is finished.
						AgentMenuActivity.tag=1;
					}else if (continuestat==0) {
						Toast.makeText(PostingQianfaActivity.this, "流转失败ˇ﹀ˇ", Toast.LENGTH_SHORT).show();
					}else if (continuestat==2) {
						// Status 2 means the user must choose the next step: AgentNext receives
						// localContinue and the node name/id arrays, and this screen closes.
						Intent intent = new Intent(PostingQianfaActivity.this, AgentNext.class);
						Log.i("是否有指+++++++++++", localContinue.getFlowSet().getIfnode()+"");
						Bundle extras = new Bundle();
						extras.putSerializable("localContinue", localContinue);
						intent.putExtras(extras);
						intent.putExtra("arrayOfString1", ifnodeNames);
						intent.putExtra("arrayOfString2", ifnodeIds);

						startActivity(intent);
						finish();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	/**
	 * 提交签发意见
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask<Integer,Void,Integer>{

		/**
		 * Sends the signing comment and the result code chosen with the boxes.
		 */
		@Override
		protected void onPreExecute() {
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..",true,true);
		}
		@Override
		protected Integer doInBackground(Integer... arg0) {
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				return 0;
			}
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/sfile")) {
				return 2;
			}
			
			// result is 0 for agree and 1 for disagree, as set by the checkbox listeners.
			JSONObject json=new JSONObject();
			try {
				json.put("instance_id", agentSFileDetailInfo.getInstanceId());
				json.put("file_id", agentSFileDetailInfo.getFileId());
				json.put("file_type", agentSFileDetailInfo.getFileType());
				json.put("node_id", agentSFileDetailInfo.getNodeId());
				json.put("action_id", agentSFileDetailInfo.getActionId());
				json.put("comment", comment_et.getText().toString());
				json.put("result", result);
				json.put("flow_id", agentSFileDetailInfo.getFlowId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soap=GetWebService.getSoap("sfile_qianfa_submit");
			soap.addProperty("username", URLStore.USERNAME);
			// This call sends its payload under "jsonstr", while the other two calls use "json".
			soap.addProperty("jsonstr", json.toString());
			String string=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/sfile", soap);
			status=0;// 每次提交重新取状态,没有回答时为失败
			if (string!=null&&string.length()>0) {
				try {
					JSONObject jsonObj=new JSONObject(string);
					// A reply without a status key leaves status at 0, which shows as failure.
					status=jsonObj.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return 1;
		}
		@Override
		protected void onPostExecute(Integer flag) {
			switch (flag) {
			case 0:
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {
					// Only status 1 counts as success, and it reveals the continue button so the
					// flow can move on after signing.
					if (status == 1) {
						Toast.makeText(PostingQianfaActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
						continue_btn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(PostingQianfaActivity.this, "提交失败ˇ﹀ˇ", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	/**
	*保存数据
	*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores report under "data1"; onRestoreInstanceState reads it back into the field.
		outState.putSerializable("data1", report);
		super.onSaveInstanceState(outState);
	}
	/**
	*恢复数据
	*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, which has already read report from the re-delivered intent; this
		// overwrites it with the saved copy.
		report=(AgentWaitedCFile) savedInstanceState.getSerializable("data1");//获取传过来的File_id flow_id node_id action_id instance_id等
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
