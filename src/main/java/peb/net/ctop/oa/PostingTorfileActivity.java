/*
 * Loads one pending document from the "/services/sfile" SOAP endpoint, shows it in a form, then
 * lets the user submit it with an agree or disagree choice and then continue its flow. onCreate
 * takes the "report" extra from the intent and starts the detail task. That task fills
 * agentSFileDetailInfo and localJSON in the background, then swaps the placeholder layout for the
 * inflated form. The submit and continue tasks build their requests from agentSFileDetailInfo, so
 * they depend on the detail load having succeeded. All three tasks share myDialog and report back
 * through the codes 0 (no network), 1 (request done) and 2 (service unreachable or bad detail
 * reply).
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

public class PostingTorfileActivity extends CustomTitleBarActivity {

	/**
	 * Held so the inner task classes and listeners can pass the activity as a Context.
	 */
	private PostingTorfileActivity mContext;

	private TextView data_empty_tv;
	private CheckBox agree_btn;
	private CheckBox unagree_btn;

	private EditText form_come_unit_et;
	private EditText form_come_word_et;
	private TextView form_title_tv;
	private TextView form_keyword_tv;
	private TextView form_secret_level_tv;
	private TextView form_urgent_level_tv;
	private TextView form_important_level_tv;
	private TextView form_maker_tv;
	private LinearLayout form_archive_content;
	private TextView form_maker_dep_name_tv;
	private TextView form_make_date_tv;
	private TextView form_archive_size;
	private WebView form_content_text_wv;
	private Button form_archive_button;
	private TableLayout process_comment_layout;
	private Button continue_btn;
	private Button submit_btn;
	/**
	 * Passed in through the intent extra "report"; only its ids are used, to request the details.
	 */
	private AgentWaitedCFile report;
	/**
	 * Stays null until the detail task parses a reply that has every required key; the submit and
	 * continue tasks read it without a null check.
	 */
	private AgentSFileDetailInfo agentSFileDetailInfo;
	/**
	 * Built only when the continue reply has status 2, then handed to the next screen.
	 */
	private Continue localContinue;
	/**
	 * Status of the last continue request: 1 flowed, 0 failed, any other value opens the next-step
	 * screen.
	 */
	private int continuestat;
	private TableLayout form_content_layout;
	/**
	 * Split from comma-joined strings in the continue reply, so names and ids match by index.
	 */
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	private String[] processorNames;
	private String[] processorIds;

	/**
	 * Shared by all three tasks; each task's onPreExecute replaces it, and each onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog myDialog;
	/**
	 * The raw detail reply is kept because onPostExecute reads the level keys from it again to
	 * pick colors and sizes.
	 */
	private JSONObject localJSON;

	/**
	 * Opinion sent as "rfile": 0 for agree (the default, matching the pre-checked agree box), 1
	 * for disagree.
	 */
	private int result;

	/**
	 * Status from the last submit reply; 1 means success.
	 */
	private int status;

	/**
	 * The detail form, inflated without a parent; it is shown only once the detail load succeeds.
	 */
	private View view;

	/**
	 * Placeholder layout shown while details load; onPostExecute later replaces it through
	 * setContentView(view).
	 */
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}

	/**
	 * Reloads by finishing this instance and starting a new one with the same report, which runs
	 * the detail request again from scratch.
	 */
	@Override
	public void refresh(View refreshView) {
		finish();
		Intent intent = new Intent(this, PostingTorfileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", report);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(refreshView);
	}

	/**
	 * Wires up the form and its listeners, and starts the detail load before any view lookup. That
	 * order is harmless because onPostExecute runs on the UI thread only after onCreate has
	 * returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Needs the extras bundle; starting this activity without any extras makes getExtras()
		// return null and the cast line throw.
		report = (AgentWaitedCFile) getIntent().getExtras().getSerializable("report");
		setTitle("发文转收文");
		
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);

		// The argument 100 is not read by doInBackground.
		PostingQianfaAsyncTask postingQianfaAsyncTask = new PostingQianfaAsyncTask();
		postingQianfaAsyncTask.execute(100);
		
		// A null parent is passed so the form stays detached until setContentView(view) in the
		// detail task.
		view = LayoutInflater.from(mContext).inflate(R.layout.agent_sfile_details_torfile, null);
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_keyword_tv = (TextView) view.findViewById(R.id.form_keyword_tv);
		form_secret_level_tv = (TextView) view.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) view.findViewById(R.id.form_urgent_level_tv);
		form_important_level_tv = (TextView) view.findViewById(R.id.form_important_level_tv);
		form_maker_tv = (TextView) view.findViewById(R.id.form_maker_tv);
		form_maker_dep_name_tv = (TextView) view.findViewById(R.id.form_maker_dep_name_tv);
		form_make_date_tv = (TextView) view.findViewById(R.id.form_make_date_tv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_content_text_wv = (WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_button = (Button) view.findViewById(R.id.form_archive_button);
		agree_btn = (CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn = (CheckBox) view.findViewById(R.id.unagree_btn);
		form_come_unit_et = (EditText) view.findViewById(R.id.form_come_unit_et);
		form_come_word_et = (EditText) view.findViewById(R.id.form_come_word_et);
		form_archive_content = (LinearLayout) view.findViewById(R.id.form_archive_content);
		process_comment_layout = (TableLayout) view.findViewById(R.id.process_comment_layout);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		
		// Starts in the agree state, which matches the default result value of 0.
		agree_btn.setChecked(true);
		// Keeps the two boxes exclusive. Checking agree unchecks disagree and sets result to 0.
		// Unchecking agree, including when the disagree listener unchecks it, sets result to 1.
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					unagree_btn.setChecked(false);
					agree_btn.setChecked(true);
					result = 0;
				} else {
					agree_btn.setChecked(false);
					result = 1;
				}

			}
		});

		// Checking disagree sets result to 1 and unchecks agree. Unchecking disagree by hand
		// leaves result as it was.
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					unagree_btn.setChecked(true);
					agree_btn.setChecked(false);
					result = 1;
				} else {
					unagree_btn.setChecked(false);
				}

			}
		});

		// Hands the content_text value to DownloadActivity as its "adress" extra, with the title
		// as the display name.
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PostingTorfileActivity.this, DownloadActivity.class);
				intent.putExtra("adress", agentSFileDetailInfo.getContentText());
				intent.putExtra("showname", agentSFileDetailInfo.getTitle());
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});

		// Each tap starts a new submit task; the agree choice and the two edit fields are read
		// when the request is built.
		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PosetingtijiaoAsyncTask posetingtijiaoAsyncTask = new PosetingtijiaoAsyncTask();
				posetingtijiaoAsyncTask.execute(100);
			}
		});

		// The continue button stays hidden until formstatus is "0" or a submit succeeds.
		continue_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
				postingContinueAsyncTask.execute(100);
			}
		});
	}

	/**
	 * Dismisses any dialog still showing, so it is not left attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Saves under "data1", not "report". onCreate always reads the intent extra, and
	 * onRestoreInstanceState runs only after onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("data1", report);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		report = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	//获得详情页详情
	class PostingQianfaAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * The dialog is cancelable, so the user can dismiss it before the reply arrives;
		 * onPostExecute then checks isShowing and skips rendering.
		 */
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		/**
		 * Returns 0 when there is no network and 2 when the endpoint check fails. Otherwise it
		 * returns 1 only if agentSFileDetailInfo ends up non-null; an empty reply leaves it null
		 * on a fresh instance, which gives 2.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				result = 2;
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {

					// The request fixes file_type at 1 and exec at 0; the other ids come from
					// report.
					JSONObject json = new JSONObject();
					try {
						// A JSONException here is only logged, and the request still goes out with
						// whatever keys were put before it.
						json.put("instance_id", report.getInstanceid());
						json.put("file_id", report.getFileid());
						json.put("file_type", 1);
						json.put("flow_id", report.getFlowid());
						json.put("node_id", report.getNodeid());
						json.put("action_id", report.getActionid());
						json.put("exec", 0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					SoapObject soap = GetWebService.getSoap("getCfileTorfile");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("json", json.toString());
					String response = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/sfile", soap);

					if (response != null && response.length() > 0) {
						try {
							// Stored in the field so onPostExecute can read the level keys again.
							localJSON = new JSONObject(response);
							agentSFileDetailInfo = new AgentSFileDetailInfo();
							// Keys guarded by isNull are optional. The keys read directly with
							// getString are required, and a missing one throws JSONException,
							// which nulls the result.
							if ((!localJSON.isNull("office"))) {
								agentSFileDetailInfo.setOffice(localJSON.getInt("office"));
							}
							if ((!localJSON.isNull("filesize"))) {
								agentSFileDetailInfo.setFileSize(localJSON.getInt("filesize"));
							}
							if ((!localJSON.isNull("secret_level"))) {
								// The numeric level is used as an index into
								// URLStore.SECRET_LEVEL, so the display text comes from that
								// array.
								agentSFileDetailInfo.setSecretLevel(URLStore.SECRET_LEVEL[localJSON.getInt("secret_level")]);
							}
							if ((!localJSON.isNull("urgent_level"))) {
								agentSFileDetailInfo.setUrgentLevel(URLStore.URGENT_LEVEL[localJSON.getInt("urgent_level")]);
							}
							if ((!localJSON.isNull("important_level"))) {
								agentSFileDetailInfo.setImportantLevel(URLStore.IMPORTANT_LEVEL[localJSON.getInt("important_level")]);
							}
							agentSFileDetailInfo.setActionId(localJSON.getString("action_id"));
							if ((!localJSON.isNull("comment"))) {
								agentSFileDetailInfo.setComment(localJSON.getString("comment"));
							}
							if ((!localJSON.isNull("formstatus"))) {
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
							agentSFileDetailInfo.setComeUnit(localJSON.getString("come_unit"));
							agentSFileDetailInfo.setComeWord(localJSON.getString("come_word"));
							agentSFileDetailInfo.setProcessComment(localJSON.getString("process"));

						} catch (JSONException e) {
							e.printStackTrace();
							// An exception thrown part way through also discards the fields
							// already set.
							agentSFileDetailInfo = null;// 回答缺少必需的项,按没有取到处理
						}
					}
					// 没有取到公文详情时按服务出错提示
					result = agentSFileDetailInfo != null ? 1 : 2;
				}
			}
			return result;
		}

		/**
		 * Runs on the UI thread with the code from doInBackground, not the activity field of the
		 * same name.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// False when the user cancelled the dialog, in which case the reply is dropped and
				// the placeholder stays.
				if (myDialog.isShowing()) {
					setContentView(view);
					// office equal to 1 shows the attachment block with its size; otherwise the
					// content is rendered as HTML. Example: filesize 5000 gives 5000 / 1024 = 4 by
					// integer division, appending "(4KB)".
					if ((!localJSON.isNull("office")) && agentSFileDetailInfo.getOffice() == 1) {
						form_content_text_wv.setVisibility(View.GONE);
						form_archive_size.append("(" + agentSFileDetailInfo.getFileSize() / 1024 + "KB)");
					} else {
						form_archive_content.setVisibility(View.GONE);
						form_content_text_wv.getSettings().setJavaScriptEnabled(true);
						// A null base URL loads the HTML string as inline data, with JavaScript
						// enabled by the line above.
						form_content_text_wv.loadDataWithBaseURL(null, agentSFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
					}
					form_title_tv.setText(agentSFileDetailInfo.getTitle());
					form_keyword_tv.setText(agentSFileDetailInfo.getKeyword());
					form_secret_level_tv.setText(agentSFileDetailInfo.getSecretLevel());
					try {
						// Emphasis grows with the level: 1 gives 16sp, 2 gives 21sp, 3 gives 26sp.
						// Any other value keeps the layout's style. A missing key throws, which is
						// caught, so only the styling is skipped.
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
						// Same scheme as the secret level, plus level 4 at 31sp.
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
						// Same four steps as the urgent level.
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
					// The continue button is shown only for formstatus "0"; any other or missing
					// value keeps it hidden here.
					if ("0".equals(agentSFileDetailInfo.getFormstatus())) {
						continue_btn.setVisibility(View.VISIBLE);
					}
					form_come_unit_et.setText(agentSFileDetailInfo.getComeUnit());
					form_come_word_et.setText(agentSFileDetailInfo.getComeWord());
					form_maker_tv.setText(agentSFileDetailInfo.getMaker());
					form_maker_dep_name_tv.setText(agentSFileDetailInfo.getMakerDepName());
					form_make_date_tv.setText(agentSFileDetailInfo.getMakeDate());

					// Header row for the process comments, followed by a divider image.
					LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					TableRow row = new TableRow(mContext);
					row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					row.setBackgroundColor(Color.parseColor("#CECECE"));
					row.setLayoutParams(p);
					row.setBackgroundColor(result);
					TextView wTextView = new TextView(PostingTorfileActivity.this);
					wTextView.setBackgroundColor(Color.parseColor("#B5CE93"));
					wTextView.setText("处理意见");
					wTextView.setTextColor(Color.BLACK);
					wTextView.setPadding(7, 5, 5, 5);
					wTextView.setTextSize(18);
					wTextView.setMaxEms(5);
					Log.i("abcd---", "[" + Color.parseColor("#CECECE") + "]");
					row.addView(wTextView);
					process_comment_layout.addView(row);

					ImageView middleline = new ImageView(mContext);
					middleline.setImageResource(R.drawable.list_divider_solid_line);
					middleline.setBackgroundDrawable(null);
					process_comment_layout.addView(middleline);

					// process is expected to be a JSON array of objects with "name" and "value". A
					// parse failure, or an entry missing either key, stops building at that point
					// and keeps the rows already added.
					String commStr = agentSFileDetailInfo.getProcessComment();
					try {
						JSONArray jsonArr = new JSONArray(commStr);
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject comm = jsonArr.getJSONObject(i);

							// Entries with an empty value get no row, but the divider below is
							// still added for every entry, so two dividers can appear in a row.
							if (!(comm.getString("value") == null || comm.getString("value").equals(""))) {
								LayoutParams p1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								TableRow row1 = new TableRow(mContext);
								row1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
								row1.setLayoutParams(p1);

								TextView wTextView1 = new TextView(PostingTorfileActivity.this);
								wTextView1.setText(comm.getString("name"));
								wTextView1.setTextColor(Color.BLACK);
								wTextView1.setPadding(7, 5, 5, 5);
								wTextView1.setTextSize(18);
								wTextView1.setMaxEms(5);
								row1.addView(wTextView1);

								String commValue = comm.getString("value");

								TextView textView2 = new TextView(PostingTorfileActivity.this);
								textView2.setText(commValue);
								textView2.setTextColor(Color.BLACK);
								textView2.setPadding(7, 5, 5, 5);
								textView2.setTextSize(18);
								textView2.setMaxEms(5);
								row1.addView(textView2);
								process_comment_layout.addView(row1);
							}
							ImageView middleline1 = new ImageView(mContext);
							middleline1.setImageResource(R.drawable.list_divider_solid_line);
							middleline1.setBackgroundDrawable(null);
							process_comment_layout.addView(middleline1);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Dismissed only after the whole form is filled.
					myDialog.dismiss();

				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

	}

	//提交转收文
		class PosetingtijiaoAsyncTask extends AsyncTask<Integer, Void, Integer> {

			/**
			 * Same 0/1/2 scheme as the detail task, except that 1 only means a request was sent;
			 * success is read from status.
			 */
			@Override
			protected Integer doInBackground(Integer... params) {
				int result = 0;
				if (MyHttpHelper.checkNetWorkStatus(mContext)) {
					result = 2;
					if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {

						JSONObject json = new JSONObject();
						try {
							// Every id comes from the loaded detail, so this needs a successful
							// detail load first.
							json.put("instance_id", agentSFileDetailInfo.getInstanceId());
							json.put("file_id", agentSFileDetailInfo.getFileId());
							json.put("file_type", agentSFileDetailInfo.getFileType());
							json.put("node_id", agentSFileDetailInfo.getNodeId());
							json.put("action_id", agentSFileDetailInfo.getActionId());
							// Qualified with the outer class because the local variable above
							// hides the activity's result field.
							json.put("rfile", PostingTorfileActivity.this.result);
							json.put("flow_id", agentSFileDetailInfo.getFlowId());
							json.put("come_unit", form_come_unit_et.getText().toString());
							json.put("come_word", form_come_word_et.getText().toString());
							// rfile_in is always sent as the string "1".
							json.put("rfile_in", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						SoapObject soap = GetWebService.getSoap("sfile_torfile_submit");
						soap.addProperty("username", URLStore.USERNAME);
						soap.addProperty("jsonstr", json.toString());

						String response = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/sfile", soap);

						status = 0;// 每次提交重新取状态,没有回答时为失败
						if (response != null && response.length() > 0) {
							try {
								JSONObject rootJSON = new JSONObject(response);
								// A reply without an integer "status" throws and leaves status at
								// 0, which is reported as a failure.
								status = rootJSON.getInt("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Set even when the reply is empty or unparsable, so those cases reach the
						// failure toast rather than the service-error toast.
						result = 1;
					}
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
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (myDialog.isShowing()) {
						// On success the continue button is revealed, so the flow can move on
						// right after the submit.
						if (status == 1) {
							Toast.makeText(PostingTorfileActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();
							continue_btn.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(PostingTorfileActivity.this, "提交失败\u02c7\ufe3f\u02c7", Toast.LENGTH_SHORT).show();
						}
						myDialog.dismiss();
					}

					break;
				case 2:
					if (myDialog != null) {
						myDialog.dismiss();
					}
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			@Override
			protected void onPreExecute() {
				myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
			}
		}

		//继续流转
		class PostingContinueAsyncTask extends AsyncTask<Integer, Void, Integer> {

			/**
			 * Asks the server to continue the flow. Returns 1 once a request was sent and leaves
			 * the outcome in continuestat and localContinue.
			 */
			@Override
			protected Integer doInBackground(Integer... params) {
				int result = 0;
				if (MyHttpHelper.checkNetWorkStatus(mContext)) {
					result = 2;
					if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sfile")) {

						JSONObject json = new JSONObject();

						try {
							json.put("instance_id", agentSFileDetailInfo.getInstanceId());
							json.put("file_id", agentSFileDetailInfo.getFileId());
							json.put("file_type", agentSFileDetailInfo.getFileType());
							json.put("flow_id", agentSFileDetailInfo.getFlowId());
							json.put("node_id", agentSFileDetailInfo.getNodeId());
							// The action, type and isset values are fixed; only the ids and handle
							// come from the loaded detail.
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

						String response = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/sfile", soap);

						if (response != null && response.length() > 0) {
							try {
								JSONObject continueJSON = new JSONObject(response);
								// Status 2 means the server needs a next-step choice, so only then
								// is the flow_set parsed into localContinue.
								continuestat = continueJSON.getInt("status");
								if (continuestat == 2) {
									localContinue = new Continue();
									localContinue.setMessage(continueJSON.getString("message"));
									localContinue.setFlow_id(continueJSON.getInt("flow_id"));
									localContinue.setFile_id(continueJSON.getInt("file_id"));
									localContinue.setFile_type(continueJSON.getInt("file_type"));
									localContinue.setInstance_id(continueJSON.getInt("instance_id"));
									localContinue.setIsset(continueJSON.getInt("isset"));
									localContinue.setNode_id(continueJSON.getInt("node_id"));
									JSONObject flowJSON = continueJSON.getJSONObject("flow_set");
									localContinue.getFlowSet().setIfnode(flowJSON.getInt("ifnode"));
									JSONArray nodeJSONarr = flowJSON.getJSONArray("node");
									JSONArray assJSONarr = flowJSON.getJSONArray("assign");

									// Each pass overwrites ifnodeNames, ifnodeIds and the one Node
									// object on the flow set, so after the loop they hold the last
									// entry. Example: ifnode_names "A,B" splits into ["A","B"],
									// paired by index with the ids.
									for (int i = 0; i < nodeJSONarr.length(); i++) {
										JSONObject nodeJSONobj = nodeJSONarr.getJSONObject(i);
										ifnodeNames = nodeJSONobj.getString("ifnode_names").split(",");
										localContinue.getFlowSet().getNode().setIfnode_names(ifnodeNames);
										ifnodeIds = nodeJSONobj.getString("ifnode_ids").split(",");
										localContinue.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
										localContinue.getFlowSet().getNode().setNodename(nodeJSONobj.getString("nodename"));
										localContinue.getFlowSet().getNode().setNodeid(nodeJSONobj.getInt("nodeid"));

									}
									// Each assign entry is appended. Only stype 3 carries
									// processor name and id lists, which are split on commas into
									// a single Processor.
									for (int j = 0; j < assJSONarr.length(); j++) {
										JSONObject assJSONobj = assJSONarr.getJSONObject(j);
										Assign assign = new Assign();
										assign.setStype(assJSONobj.getInt("stype"));
										Log.i("dsafsdafadsfasdfadfsa", assJSONobj.getInt("stype") + "");
										assign.setNodeid(assJSONobj.getInt("nodeid"));
										assign.setNodename(assJSONobj.getString("nodename"));
										if (assign.getStype() == 3) {
											processorNames = assJSONobj.getString("processor_names").split(",");
											processorIds = assJSONobj.getString("processor_ids").split(",");
											Processor processor = new Processor();
											processor.setProcessor_ids(processorIds);
											processor.setProcessor_names(processorNames);
											assign.getProcessors().add(processor);
										}
										localContinue.getFlowSet().getAssigns().add(assign);
									}

								}

							} catch (JSONException e) {
								// A parse error part way through leaves localContinue partly
								// filled while continuestat is already set.
								e.printStackTrace();
							}
						}

						result = 1;
					}
				}
				return result;
			}

			/**
			 * continuestat 1 closes the screen and sets AgentMenuActivity.tag to 1, and 0 only
			 * shows a toast. Any other value opens AgentNext with localContinue and the ifnode
			 * arrays, then closes this screen.
			 */
			@Override
			protected void onPostExecute(Integer result) {
				switch (result) {
				case 0:
					if (myDialog != null) {
						myDialog.dismiss();
					}
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (myDialog.isShowing()) {
						if (continuestat == 1) {
							Toast.makeText(PostingTorfileActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
							finish();
							AgentMenuActivity.tag = 1;
						} else if (continuestat == 0) {
							Toast.makeText(PostingTorfileActivity.this, "流转失败\u02c7\ufe3f\u02c7", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(PostingTorfileActivity.this, AgentNext.class);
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
					if (myDialog != null) {
						myDialog.dismiss();
					}
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			/**
			 * Cancelable like the other tasks; onPostExecute acts on the result only while the
			 * dialog is still showing.
			 */
			@Override
			protected void onPreExecute() {
				myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
			}
		}
}
