/*
 * Shows one pending form for approval, lets the user agree or disagree with a comment, submit that
 * decision, and then move the form on to the next step of its flow. onCreate takes the form's ids
 * from the launching intent, inflates the detail layout off-screen and starts a loading task. Only
 * when that task succeeds does the detail layout replace the empty-prompt content area. Three
 * AsyncTasks each call the same SOAP endpoint under /services/forms and write their parsed replies
 * into activity fields, which their onPostExecute then reads on the UI thread. The submit and
 * continue buttons live in the inflated view, which reaches the screen only after a successful
 * load, so the ids they send come from that load.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.AgentFormDetailInfo;
import peb.net.ctop.model.AgentFormInfo;
import peb.net.ctop.model.AgentWaitedForm;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * Implements View.OnClickListener only for the download buttons built in creatRow; the agree,
 * submit and continue controls use their own anonymous listeners.
 */
public class AgentDetailsshenpinActivity extends
		CustomTitleBarActivity implements View.OnClickListener{

	/**
	 * Progress dialog of whichever task started last; each onPreExecute replaces it, and each
	 * success branch checks isShowing() so a result the user cancelled by dismissing the dialog is
	 * dropped.
	 */
	private ProgressDialog myDialog;
	private AgentDetailsshenpinActivity mContext;

	private ListView listview;
	private List<AgentFormInfo> list= new ArrayList<AgentFormInfo>();
	private TextView data_empty_tv;
	/**
	 * Pending-form record passed in under the "form" extra; its ids drive the load request and its
	 * title heads the drawn form.
	 */
	private AgentWaitedForm waitedForm;
	/**
	 * Header ids and field rows from the load reply; the submit and continue tasks copy their
	 * request ids from it. Set to null when the load reply fails to parse.
	 */
	private AgentFormDetailInfo agentFormDetailInfo;

	private View view;
	private TextView submit_btn;
	private Button continue_btn;
	private CheckBox agree_btn,unagree_btn;
	private EditText comment_et;
	private TableLayout form_content_layout;
	private TextView form_title_tv;
	/**
	 * Approval choice sent as "result": 0 while agree is checked, which is the starting state, and
	 * 1 once disagree is checked or agree is unchecked.
	 */
	private int result=0;
	/**
	 * Status string from the last continueFlow reply; onPostExecute branches on "1", "0" and "2".
	 */
	private String status;
	/**
	 * Comment text returned by shenpiInterface, put into comment_et once the form is drawn.
	 */
	private String sub;
	/**
	 * Split lists from the continueFlow reply; ifnodeNames and ifnodeIds are also passed to
	 * AgentNext as plain extras.
	 */
	private String[] ifnodeNames,ifnodeIds,processorNames,processorIds;
	private Continue localContinue;
	private LinearLayout localLinearLayout;
	/**
	 * Parsed reply of shenpiSubmit; its status decides between the success and failure toasts.
	 */
	private AgentFormDetailInfo shenpi;

	@Override
	protected int getContentAreaLayoutId() {
		// The base layout starts as the empty-data prompt; the real form view replaces it only
		// after a successful load.
		return R.layout.data_empty_prompt;
	}

	@Override
	public void refresh(View v) {
		// Reloads by starting a fresh copy of this screen with the same waitedForm and finishing
		// this one, so every field and view starts over instead of being reset here.
		Intent intent=new Intent(AgentDetailsshenpinActivity.this,AgentDetailsshenpinActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("form", waitedForm);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the base class's restore directly, so the override below that reads waitedForm is
		// not run from here; waitedForm is taken from the intent on the next line either way.
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
		}
		mContext = AgentDetailsshenpinActivity.this;
		// Requires the launching intent to carry an AgentWaitedForm under "form".
		waitedForm=(AgentWaitedForm)this.getIntent().getExtras().getSerializable("form");
		setTitle("表单审批");
		data_empty_tv=(TextView)findViewById(R.id.data_empty_tv);

		// Inflated without a parent and kept off-screen; setContentView(view) in the load task's
		// success branch is what shows it.
		view =LayoutInflater.from(mContext).inflate(R.layout.agent_details_unedit, null);

		form_content_layout=(TableLayout) view.findViewById(R.id.form_content_layout);
		form_title_tv=(TextView)view.findViewById(R.id.form_title_tv);
		agree_btn=(CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn=(CheckBox)view.findViewById(R.id.unagree_btn);
		continue_btn=(Button)view.findViewById(R.id.continue_btn);
		comment_et=(EditText)view.findViewById(R.id.comment_et);
		submit_btn=(TextView)view.findViewById(R.id.submit_btn);
		// 后台任务读取comment_et,须在找到控件之后启动
		AgentDetailsShenpiAsyncTask agentDetailsshenpiAsyncTask = new AgentDetailsShenpiAsyncTask();
		agentDetailsshenpiAsyncTask.execute(100);
		// Agree starts checked to match result's initial 0; the listener is attached after this
		// call, so it does not run for it.
		agree_btn.setChecked(true);
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking agree clears disagree and sets result 0; clearing agree sets result 1.
				if(isChecked){
					// Unchecking disagree runs its listener's else branch, which only unchecks it
					// again, so the two listeners do not keep calling each other.
					unagree_btn.setChecked(false);
					agree_btn.setChecked(true);
					result=0;
				}
				else{
					agree_btn.setChecked(false);
					result=1;
				}

			}});
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking disagree clears agree, which runs agree's else branch and also sets
				// result 1; clearing disagree leaves result unchanged.
				if(isChecked){
					unagree_btn.setChecked(true);
					agree_btn.setChecked(false);
					result=1;
				}
				else{
					unagree_btn.setChecked(false);
				}
			}});

		submit_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {//提交
				// A new task is made on each click, because an AsyncTask instance can be executed
				// only once.
				AgentDetailsShenpisAsyncTask agentDetailsshenpisAsyncTask = new AgentDetailsShenpisAsyncTask();
				agentDetailsshenpisAsyncTask.execute(100);
			}});
		continue_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AgentDetailsShenpiFlowAsyncTask agentDetailsshenpiFlowAsyncTask = new AgentDetailsShenpiFlowAsyncTask();
				agentDetailsshenpiFlowAsyncTask.execute(100);
			}});
	}

	@Override
	protected void onDestroy() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Loads the form and its saved comment. Returns 0 with no network, 2 when the endpoint is
	 * unreachable or the form reply cannot be used, and 1 otherwise; onPostExecute turns these
	 * into toasts or into drawing the form.
	 */
	class AgentDetailsShenpiAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/forms")) {
					// showTableCustomInfo takes the pending form's ids plus a fixed netcom_id of
					// "1" and width of "100"; the reply is parsed as one JSON object.
					SoapObject localSoapObject = GetWebService.getSoap("showTableCustomInfo");
					localSoapObject.addProperty("netcom_id", "1");
					localSoapObject.addProperty("instance_id", waitedForm.getInstanceid());
					localSoapObject.addProperty("file_id", waitedForm.getFileid());
					localSoapObject.addProperty("action_id", waitedForm.getActionid());
					localSoapObject.addProperty("flow_id", waitedForm.getFlowid());
					localSoapObject.addProperty("node_id", waitedForm.getNodeid());
					localSoapObject.addProperty("user_id", waitedForm.getUserid());
					localSoapObject.addProperty("file_type", waitedForm.getFileType());
					localSoapObject.addProperty("width", "100");
					String str=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/forms", localSoapObject);
					Log.i("str的值是——————————————", String.valueOf(str));
					// A null or empty reply skips parsing and leaves agentFormDetailInfo as it
					// was, which is null on a fresh screen, so the check below returns 2.
					if (str != null && str.length() > 0) {
						JSONObject jsonStr;
						try {
							jsonStr = new JSONObject(str);
							agentFormDetailInfo = new AgentFormDetailInfo();
							agentFormDetailInfo.setActionid(jsonStr.getString("action_id"));
							agentFormDetailInfo.setFileid(jsonStr.getString("file_id"));
							agentFormDetailInfo.setFileType(jsonStr.getString("file_type"));
							agentFormDetailInfo.setFlowid(jsonStr.getString("flow_id"));
							agentFormDetailInfo.setFormstatus(jsonStr.getString("formstatus"));
							agentFormDetailInfo.setInstanceid(jsonStr.getString("instance_id"));
							agentFormDetailInfo.setNetcomid(jsonStr.getString("netcom_id"));
							agentFormDetailInfo.setNodeid(jsonStr.getString("node_id"));
							agentFormDetailInfo.setStatus(jsonStr.getString("status"));
							agentFormDetailInfo.setUserid(jsonStr.getString("user_id"));

							// The "process" value is kept as raw text and is parsed as a JSON
							// array only in onPostExecute.
							agentFormDetailInfo.setProcessComment(jsonStr.getString("process"));

							JSONObject formJSON = jsonStr.getJSONObject("form");
							// Rows are read only when form.rs is exactly "1"; otherwise the form
							// keeps its header data but has no rows.
							if (!formJSON.isNull("rs")&& "1".equals(formJSON.getString("rs"))) {
								JSONArray formJSONArray = formJSON.getJSONArray("arr");
								for (int i = 0; i < formJSONArray.length(); i++) {
									JSONObject arrJSON = (JSONObject) formJSONArray.get(i);
									//判断是否是组表单
									if(!"0".equals(arrJSON.getString("muti"))){
										// A group field becomes one AgentFormInfo with isArr true,
										// whose own formArr holds the child name, showname and
										// value entries; creatRow shows it as a label beside a
										// column of values.
										AgentFormInfo agentFormInfo = new AgentFormInfo();
										agentFormInfo.setArr(true);
										agentFormInfo.setName(arrJSON.getString("name"));
										agentFormInfo.setShowname(arrJSON.getString("showname"));
										JSONArray localJSONArray = arrJSON.getJSONArray("arr");
										for (int j = 0; j < localJSONArray.length(); j++) {
											JSONObject localJSONObject = (JSONObject) localJSONArray.get(j);
											AgentFormInfo localAgentFormInfo = new AgentFormInfo();
											localAgentFormInfo.setName(localJSONObject.getString("name"));
											localAgentFormInfo.setShowname(localJSONObject.getString("showname"));
											localAgentFormInfo.setValue(localJSONObject.getString("value"));
											agentFormInfo.getFormArr().add(localAgentFormInfo);
										}
										agentFormDetailInfo.getFormArr().add(agentFormInfo);
									}else{
										AgentFormInfo agentFormInfo = new AgentFormInfo();
										agentFormInfo.setArr(false);
										// Attachment fields with office 1 also carry address and
										// filesize, which creatRow uses for a download button and
										// a size label.
										if(!arrJSON.isNull("office")&&arrJSON.getInt("office")==1){
											agentFormInfo.setOffice(arrJSON.getInt("office"));
											agentFormInfo.setAddress(arrJSON.getString("address"));
											agentFormInfo.setFilesize(arrJSON.getInt("filesize"));
										}
										agentFormInfo.setName(arrJSON.getString("name"));
										agentFormInfo.setShowname(arrJSON.getString("showname"));
										agentFormInfo.setValue(arrJSON.getString("value"));
										agentFormInfo.setMuti(arrJSON.getInt("muti"));
										agentFormDetailInfo.getFormArr().add(agentFormInfo);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							agentFormDetailInfo = null;//回答有误时不显示残缺的表单
						}
					}
					// 没有取到表单时按服务出错提示,不再取意见
					if (agentFormDetailInfo == null) {
						return 2;
					}
					// Sends the loaded ids with the current approval choice and comment box text
					// to shenpiInterface; its reply's "comment" becomes sub. A failure here leaves
					// sub unchanged and still returns 1.
					JSONObject jsonStr = new JSONObject();
					try {
						jsonStr.put("action_id", agentFormDetailInfo.getActionid());
						jsonStr.put("result", AgentDetailsshenpinActivity.this.result);
						jsonStr.put("flow_id",  agentFormDetailInfo.getFlowid());
						jsonStr.put("file_id",  agentFormDetailInfo.getFileid());
						jsonStr.put("user_id",  agentFormDetailInfo.getUserid());
						jsonStr.put("comment", comment_et.getText());
						jsonStr.put("netcom_id", agentFormDetailInfo.getNetcomid());
						jsonStr.put("file_type", agentFormDetailInfo.getFileType());
						jsonStr.put("node_id", agentFormDetailInfo.getNodeid());
						jsonStr.put("instance_id",  agentFormDetailInfo.getInstanceid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SoapObject localSoapObject1 = GetWebService.getSoap("shenpiInterface");
					localSoapObject1.addProperty("jsonStr", jsonStr.toString());
					String str1=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/forms", localSoapObject1);
					if (str1 != null && str1.length() > 0) {
						try {
							JSONObject strJSON = new JSONObject(str1);
							sub=strJSON.getString("comment");
						}
						catch(JSONException e) {
							e.printStackTrace();
						}
					}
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
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// If the user cancelled the progress dialog, no form is drawn; the view is set
				// only while the dialog is still up.
				if (myDialog.isShowing()) {
					setContentView(view);
					// Form status "0" reveals the continue button and renames the submit button.
					if("0".equals(agentFormDetailInfo.getFormstatus())){
						continue_btn.setVisibility(View.VISIBLE);
						submit_btn.setText("提交审批");
					}
					form_title_tv.setText(waitedForm.getTitle());
					for (int i = 0; i < agentFormDetailInfo.getFormArr().size(); i++) {
						AgentFormInfo localAgentFormInfo = agentFormDetailInfo.getFormArr().get(i);
						form_content_layout.addView(creatRow(localAgentFormInfo));

						// Dividers go only between rows; the extra one after the loop separates
						// the last field from the comment section.
						if(i<agentFormDetailInfo.getFormArr().size()-1){
							ImageView localImageView = new ImageView(mContext);
							localImageView.setImageResource(R.drawable.list_divider_solid_line);
							localImageView.setBackgroundDrawable(null);
							form_content_layout.addView(localImageView);
						}
					}
					ImageView localImageView = new ImageView(mContext);
					localImageView.setImageResource(R.drawable.list_divider_solid_line);
					localImageView.setBackgroundDrawable(null);
					form_content_layout.addView(localImageView);
					// Header row that opens the processing-comment section.
					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TableRow localTableRow = new TableRow(mContext);
					localTableRow.setGravity(Gravity.CENTER);
					localTableRow.setBackgroundColor(Color.parseColor("#CECECE"));
					localTableRow.setLayoutParams(localLayoutParams);
					localTableRow.setBackgroundColor(result);

					TextView localTextViewa = new TextView(AgentDetailsshenpinActivity.this);
					localTextViewa.setBackgroundColor(Color.parseColor("#B5CE93"));
					localTextViewa.setText("处理意见");
					localTextViewa.setTextColor(Color.BLACK);
					localTextViewa.setPadding(7, 5, 5, 5);
					localTextViewa.setTextSize(18);
					localTextViewa.setMaxEms(5);
					Log.i("abcd---", "["+Color.parseColor("#CECECE")+"]");
					localTableRow.addView(localTextViewa);
					form_content_layout.addView(localTableRow);

					ImageView localImageViewa = new ImageView(mContext);
					localImageViewa.setImageResource(R.drawable.list_divider_solid_line);
					localImageViewa.setBackgroundDrawable(null);
					form_content_layout.addView(localImageViewa);

					// Each "process" entry is an object with name and value. Entries with an empty
					// value get no row but still get a divider. A parse error stops adding rows,
					// but the comment text and dialog dismissal below still run.
					String commStr=agentFormDetailInfo.getProcessComment();
					JSONArray jsonArr;
					try {
						jsonArr = new JSONArray(commStr);
						for(int i=0;i<jsonArr.length();i++){
							JSONObject comm=jsonArr.getJSONObject(i);

							if(comm.getString("value")!=null && !comm.getString("value").equals("")){
								LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								TableRow localTableRow1 = new TableRow(mContext);
								localTableRow1.setGravity(Gravity.CENTER);
								localTableRow1.setLayoutParams(localLayoutParams1);
								TextView localTextView1 = new TextView(AgentDetailsshenpinActivity.this);
								localTextView1.setText(comm.getString("name"));
								localTextView1.setTextColor(Color.BLACK);
								localTextView1.setPadding(7, 5, 5, 5);
								localTextView1.setTextSize(18);
								localTextView1.setMaxEms(5);

								localTableRow1.addView(localTextView1);
								String comms=comm.getString("value");
								TextView localTextView = new TextView(AgentDetailsshenpinActivity.this);
								localTextView.setText(comms);
								localTextView.setTextColor(Color.BLACK);
								localTextView.setPadding(7, 5, 5, 5);
								localTextView.setTextSize(18);
								localTextView.setMaxEms(5);

								localTableRow1.addView(localTextView);

								form_content_layout.addView(localTableRow1);
							}
							ImageView localImageViewb = new ImageView(mContext);
							localImageViewb.setImageResource(R.drawable.list_divider_solid_line);
							localImageViewb.setBackgroundDrawable(null);
							form_content_layout.addView(localImageViewb);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// When shenpiInterface gave no usable reply, sub is null and setText shows an
					// empty box.
					comment_et.setText(sub);
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();

				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable; dismissing it with back makes onPostExecute skip the
			// success branch.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}

	/**
	 * Builds one table row for a field: a label at most 5 ems wide followed by its value. Group
	 * fields show their values stacked vertically, and attachments with office 1 show a download
	 * button and the size in whole kilobytes.
	 */
	private TableRow creatRow(AgentFormInfo agentFormInfo) {
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TableRow localTableRow = new TableRow(mContext);
		localTableRow.setGravity(Gravity.CENTER);
		localTableRow.setLayoutParams(localLayoutParams);

		// Screen width in pixels; the download button and the size label each get one eighth of
		// it, so a 720-pixel-wide screen gives 90 each.
		int wight = mContext.getWindowManager()
				.getDefaultDisplay().getWidth();

		if(agentFormInfo.isArr()){
			TextView localTextView1 = new TextView(mContext);
			localTextView1.setText(agentFormInfo.getShowname());
			localTextView1.setTextColor(Color.BLACK);
			localTextView1.setPadding(7, 5, 5, 5);
			localTextView1.setTextSize(18);
			localTextView1.setMaxEms(5);

			LinearLayout localLinearLayout=new LinearLayout(mContext);
			localLinearLayout.setOrientation(LinearLayout.VERTICAL);
			localLinearLayout.setGravity(Gravity.CENTER);
			for(int i=0;i<agentFormInfo.getFormArr().size();i++){
				AgentFormInfo localAgentFormInfo = agentFormInfo.getFormArr().get(i);
				TextView localTextView = new TextView(mContext);
				localTextView.setMaxEms(10);
				localTextView.setTag(localAgentFormInfo);
				localTextView.setText(localAgentFormInfo.getValue());
				localTextView.setPadding(5, 5, 5, 5);
				localTextView.setTextColor(Color.BLACK);
				localTextView.setTextSize(18);
				localLinearLayout.addView(localTextView);

			}
			localTableRow.addView(localTextView1);
			localTableRow.addView(localLinearLayout);

		}else{
			TextView localTextView1 = new TextView(mContext);
			localTextView1.setText(agentFormInfo.getShowname());
			localTextView1.setTextColor(Color.BLACK);
			localTextView1.setPadding(7, 5, 5, 5);
			localTextView1.setTextSize(18);
			localTextView1.setMaxEms(5);
			if(agentFormInfo.getOffice()==1){
				Button localButton = new Button(mContext);
				localTableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				Drawable login_btn_selector = mContext.getResources()
						.getDrawable(R.drawable.login_btn_selector);
				localButton.setBackgroundDrawable(login_btn_selector);
				localButton.setMaxEms(5);
				localButton.setGravity(Gravity.CENTER);
				localButton.setWidth(wight/8);
				localButton.setTextSize(20);
				// The tag carries the field, so the activity's onClick can read its address and
				// showname.
				localButton.setTag(agentFormInfo);
				localButton.setText(getString(R.string.download_file_btn));
				localButton.setOnClickListener(this);

				TextView localTextView = new TextView(mContext);
				localTextView.setPadding(20,5,5,5);
				localTextView.setWidth(wight/8);
				// Integer division rounds down: a filesize of 5000 shows 4KB, and anything under
				// 1024 shows 0KB.
				localTextView.setText(agentFormInfo.getFilesize()/1024+"KB");
				localTableRow.addView(localTextView1);
				localTableRow.addView(localButton);
				localTableRow.addView(localTextView);
			}else{
				TextView localTextView = new TextView(mContext);
				localTextView.setMaxEms(10);
				localTextView.setGravity(Gravity.CENTER);
				localTextView.setTag(agentFormInfo);
				localTextView.setText(agentFormInfo.getValue());
				localTextView.setPadding(5, 5, 5, 5);
				localTextView.setTextColor(Color.BLACK);
				localTextView.setTextSize(18);
				localTableRow.addView(localTextView1);
				localTableRow.addView(localTextView);
			}
		}
		return localTableRow;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under "waitedForm", a different key from the "form" intent extra.
		outState.putSerializable("waitedForm", waitedForm);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the key written by onSaveInstanceState; the framework calls this only when there
		// is saved state.
		waitedForm=(AgentWaitedForm)savedInstanceState.getSerializable("waitedForm");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only the download buttons from creatRow register this listener, each tagged with its
		// attachment field.
		AgentFormInfo formInfo = (AgentFormInfo) v.getTag();
		Intent intent =new Intent(this,DownloadActivity.class);
		intent.putExtra("adress", formInfo.getAddress());
		intent.putExtra("showname", formInfo.getShowname());
		intent.putExtra("title", waitedForm.getTitle());
		startActivity(intent);

	}
	/**
	 * Submits the decision through shenpiSubmit. Returns 0 with no network, 2 when the endpoint is
	 * unreachable or no reply object was built, and 1 once shenpi exists.
	 */
	class AgentDetailsShenpisAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/forms")) {
					// Same payload as the load task's shenpiInterface call: the loaded ids plus
					// the current result and comment text.
					JSONObject jsonStr = new JSONObject();
					try {
						jsonStr.put("action_id", agentFormDetailInfo.getActionid());
						jsonStr.put("result", AgentDetailsshenpinActivity.this.result);
						jsonStr.put("flow_id",  agentFormDetailInfo.getFlowid());
						jsonStr.put("file_id",  agentFormDetailInfo.getFileid());
						jsonStr.put("user_id",  agentFormDetailInfo.getUserid());
						jsonStr.put("comment", comment_et.getText());
						jsonStr.put("netcom_id", agentFormDetailInfo.getNetcomid());
						jsonStr.put("file_type", agentFormDetailInfo.getFileType());
						jsonStr.put("node_id", agentFormDetailInfo.getNodeid());
						jsonStr.put("instance_id",  agentFormDetailInfo.getInstanceid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SoapObject localSoapObject= GetWebService.getSoap("shenpiSubmit");
					localSoapObject.addProperty("jsonStr", jsonStr.toString());
					shenpi = null;//每次提交重新取结果
					String str =GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/forms", localSoapObject);
					if (str != null && str.length() > 0) {
						JSONObject strJSON;
						try {
							strJSON = new JSONObject(str);
							// shenpi is created before its fields are read, so a reply that lacks
							// a later key still gives 1, with those fields left unset.
							shenpi = new AgentFormDetailInfo();
							shenpi.setActionid(strJSON.getString("action_id"));
							shenpi.setFlowid(strJSON.getString("flow_id"));
							shenpi.setFileid(strJSON.getString("file_id"));
							shenpi.setUserid(strJSON.getString("user_id"));
							shenpi.setNetcomid(strJSON.getString("netcom_id"));
							shenpi.setFileType(strJSON.getString("file_type"));
							shenpi.setNodeid(strJSON.getString("node_id"));
							shenpi.setInstanceid(strJSON.getString("instance_id"));
							shenpi.setStatus(strJSON.getString("status"));
						}
						catch(JSONException e) {
							e.printStackTrace();
						}
					}
					// 没有取到提交结果时按服务出错提示
					result = shenpi != null ? 1 : 2;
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
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Results from a cancelled dialog are dropped here too.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					// Only status "1" counts as success; any other value shows the failure toast.
					if("1".equals(shenpi.getStatus())){
						Toast.makeText(mContext, "提交成功^_^", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(mContext, "提交失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					// After any answered submit the continue button is shown, so the form can then
					// be moved on.
					continue_btn.setVisibility(View.VISIBLE);
					submit_btn.setText("提交审批");

				}
				break;
			case 2:

				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();

				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在上传，请稍后..",
					true, true);
		}
	}
	/**
	 * Asks continueFlow what follows this node. Unlike submit, it sends isset "0" and no result or
	 * comment. Returns 1 whenever the endpoint was reachable, even if the reply did not parse; the
	 * status field then decides what onPostExecute does.
	 */
	class AgentDetailsShenpiFlowAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/forms")) {

					JSONObject jsonStr = new JSONObject();
					try {
						jsonStr.put("action_id", agentFormDetailInfo.getActionid());
						jsonStr.put("flow_id",  agentFormDetailInfo.getFlowid());
						jsonStr.put("file_id",  agentFormDetailInfo.getFileid());
						jsonStr.put("isset","0");
						jsonStr.put("user_id",  agentFormDetailInfo.getUserid());
						jsonStr.put("netcom_id", agentFormDetailInfo.getNetcomid());
						jsonStr.put("file_type", agentFormDetailInfo.getFileType());
						jsonStr.put("node_id", agentFormDetailInfo.getNodeid());
						jsonStr.put("instance_id",  agentFormDetailInfo.getInstanceid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SoapObject localSoapObject = GetWebService.getSoap("continueFlow");
					localSoapObject.addProperty("jsonStr", jsonStr.toString());
					String str=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/forms", localSoapObject);
					if (str != null && str.length() > 0) {
						JSONObject flowJSON;
						try {
							flowJSON = new JSONObject(str);
							// If the reply is empty or not JSON, status keeps its earlier value;
							// on a fresh screen it stays null, and onPostExecute only dismisses
							// the dialog.
							status=flowJSON.getString("status");
							// Only status "2" carries flow details; they are read into
							// localContinue, which onPostExecute hands to AgentNext.
							if("2".equals(status)){
								localContinue = new Continue();
								localContinue.setMessage(flowJSON.getString("message"));
								localContinue.setFlow_id(flowJSON.getInt("flow_id"));
								localContinue.setFile_id(flowJSON.getInt("file_id"));
								localContinue.setFile_type(flowJSON.getInt("file_type"));
								localContinue.setInstance_id(flowJSON.getInt("instance_id"));
								localContinue.setIsset(flowJSON.getInt("isset"));
								localContinue.setNode_id(flowJSON.getInt("node_id"));

								JSONObject localJSONObject3 = flowJSON.getJSONObject("flow_set");
								localContinue.getFlowSet().setIfnode(localJSONObject3.getInt("ifnode"));

								JSONArray nodeJSONarr=localJSONObject3.getJSONArray("node");
								JSONArray assJSONarr=localJSONObject3.getJSONArray("assign");
								// Each node entry writes into the same Node object and the same
								// ifnode arrays, so after the loop they hold the last entry's
								// values. split(",") turns "a,b" into two items and an empty
								// string into one empty item.
								for (int i = 0; i < nodeJSONarr.length(); i++) {
									JSONObject nodeJSONobj = nodeJSONarr.getJSONObject(i);
									ifnodeNames = nodeJSONobj.getString("ifnode_names").split(",");
									localContinue.getFlowSet().getNode().setIfnode_names(ifnodeNames);
									ifnodeIds = nodeJSONobj.getString("ifnode_ids").split(",");
									localContinue.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
									localContinue.getFlowSet().getNode().setNodename(nodeJSONobj.getString("nodename"));
									localContinue.getFlowSet().getNode().setNodeid(nodeJSONobj.getInt("nodeid"));
								}
								for(int j=0;j<assJSONarr.length();j++){
									JSONObject assJSONobj = assJSONarr.getJSONObject(j);
									Assign localAssign=new Assign();
									localAssign.setStype(assJSONobj.getInt("stype"));
									Log.i("dsafsdafadsfasdfadfsa",assJSONobj.getInt("stype")+"");
									localAssign.setNodeid(assJSONobj.getInt("nodeid"));
									localAssign.setNodename(assJSONobj.getString("nodename"));
									// Only assignments with stype 3 carry processor lists, stored
									// as one Processor holding the split id and name arrays.
									if(localAssign.getStype()==3){
										processorNames = assJSONobj.getString("processor_names").split(",");
										processorIds = assJSONobj.getString("processor_ids").split(",");
										Processor localProcessor=new Processor();
										localProcessor.setProcessor_ids(processorIds);
										localProcessor.setProcessor_names(processorNames);
										localAssign.getProcessors().add(localProcessor);
									}
									localContinue.getFlowSet().getAssigns().add(localAssign);
								}

							}
						}
						catch(JSONException e) {
							e.printStackTrace();
						}
					}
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
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					// Status "1": the flow moved on, so both menu screens' static tag fields are
					// set to 1 and this screen closes.
					if("1".equals(status)){
						Toast.makeText(mContext, "流转成功^_^", Toast.LENGTH_SHORT).show();
						AgentMenuActivity.tag=1;
						AgentFormMenuActivity.tag=1;
						finish();
					}else if("0".equals(status)){
						Toast.makeText(mContext, "流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}else if("2".equals(status)){
						Intent intent = new Intent(AgentDetailsshenpinActivity.this,AgentNext.class );
						Bundle bundle = new Bundle();
						bundle.putSerializable("localContinue", localContinue);
						intent.putExtras(bundle);
						intent.putExtra("arrayOfString1", ifnodeNames);
						intent.putExtra("arrayOfString2", ifnodeIds);
						startActivity(intent);
						finish();
					}
				}
				break;
			case 2:

				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();

				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在上传，请稍后..",
					true, true);
		}
	}
}
