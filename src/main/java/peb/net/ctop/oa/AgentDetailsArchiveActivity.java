/*
 * Shows a workflow form fetched over SOAP as table rows and lets the user submit an archive or
 * unarchive decision for it. onCreate starts AgentDetailsArchiceAsyncTask, which parses the JSON
 * reply into agentFormDetailInfo; its onPostExecute swaps in the inflated view and turns each
 * entry into a row through creatRow. The two buttons set doc and start
 * AgentDetailsArchicesAsyncTask, which sends the identifiers from agentFormDetailInfo back with
 * doc and finishes the activity when the reply status is "1". Both tasks share myDialog, and the
 * submit task depends on agentFormDetailInfo having been filled by the query task first.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import peb.net.ctop.model.AgentFormDetailInfo;
import peb.net.ctop.model.AgentFormInfo;
import peb.net.ctop.model.AgentWaitedForm;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class AgentDetailsArchiveActivity extends CustomTitleBarActivity
		implements View.OnClickListener {
	private View view;
	private TableLayout form_content_layout;
	private int result = 0;
	/**
	 * Self reference used as the Context by the inner tasks and by the views built in creatRow.
	 */
	private AgentDetailsArchiveActivity mContext;
	private AgentDetailsArchicesAsyncTask agentDetailsArchicesAsyncTask;
	/**
	 * Form passed in by the launching Intent under "form"; it supplies the query identifiers and
	 * the title, and is saved across recreation under "waitedForm".
	 */
	private AgentWaitedForm waitedForm;
	/**
	 * Filled by the query task, then read by creatRow's caller and by the submit task; set to null
	 * when the reply cannot be parsed.
	 */
	private AgentFormDetailInfo agentFormDetailInfo;
	private LinearLayout localLinearLayout;
	private TextView form_title_tv;
	/**
	 * Shared by both tasks: each onPreExecute replaces it, and each onPostExecute checks or
	 * dismisses the current one.
	 */
	private ProgressDialog myDialog;
	private  Button unarchive_btn,archive_btn;
	/**
	 * doc is written by the button listeners and read on the submit task's background thread;
	 * state holds the "status" of the last submit reply.
	 */
	private String doc,state;

	/**
	 * Layout id handed to the title-bar base class; the form view inflated in onCreate is only set
	 * as content by the query task when it succeeds.
	 */
	protected int getContentAreaLayoutId() {
		return R.layout.data_empty_prompt;
	}

	/**
	 * Starts a fresh instance with the same waitedForm and finishes this one, so the query runs
	 * again from scratch.
	 */
	public void refresh(View v) {
		Intent intent = new Intent(this,
				AgentDetailsArchiveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("form", waitedForm);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
		}
		mContext = this;
		// getExtras() returns null when the Intent carries no extras, and this line then throws,
		// so callers must always pass the form under "form".
		waitedForm = ((AgentWaitedForm) getIntent().getExtras()
				.getSerializable("form"));
		setTitle("表单归档");
		// Starting the query before inflating the view works because onPostExecute is posted to
		// the main thread and so runs only after onCreate has returned and the fields below are
		// set.
		AgentDetailsArchiveActivity.AgentDetailsArchiceAsyncTask mAgentDetailsArchiceAsyncTask = new AgentDetailsArchiveActivity.AgentDetailsArchiceAsyncTask();
		mAgentDetailsArchiceAsyncTask
				.execute(100);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_details_archive, null);
		form_content_layout = (TableLayout) view
				.findViewById(R.id.form_content_layout);
		form_title_tv = ((TextView) view.findViewById(R.id.form_title_tv));
		archive_btn  = (Button)view.findViewById(R.id.archive_btn);
		unarchive_btn = (Button)view.findViewById(R.id.unarchive_btn);
		agentDetailsArchicesAsyncTask = new AgentDetailsArchicesAsyncTask();
		archive_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The archive button sends doc "0" in the submit JSON.
				doc="0";
				// an AsyncTask can only run once, so each submit needs a new one
				agentDetailsArchicesAsyncTask = new AgentDetailsArchicesAsyncTask();
				agentDetailsArchicesAsyncTask
				.execute(100);
				
			}
		});
		unarchive_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The unarchive button sends doc "1"; as with the archive button, a new task is
				// needed because an AsyncTask can run only once.
				doc="1";
				agentDetailsArchicesAsyncTask = new AgentDetailsArchicesAsyncTask();
				agentDetailsArchicesAsyncTask
				.execute(100);
				
			}
		});
	}

	/**
	 * Only the download buttons made in creatRow use this activity as their listener, so the tag
	 * is always an AgentFormInfo with an address; address, shown name and form title go to
	 * DownloadActivity.
	 */
	@Override
	public void onClick(View v) {
		AgentFormInfo formInfo = (AgentFormInfo) v.getTag();
		Intent intent = new Intent(this, DownloadActivity.class);
		intent.putExtra("adress", formInfo.getAddress());
		intent.putExtra("showname", formInfo.getShowname());
		intent.putExtra("title", waitedForm.getTitle());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Builds one table row per form entry: a group entry gets its label plus a vertical list of
	 * its sub-values, an office entry gets label, download button and file size, and any other
	 * entry gets label and value.
	 */
	private TableRow creatRow(AgentFormInfo formInfo) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TableRow localTableRow = new TableRow(mContext);
		localTableRow.setGravity(Gravity.CENTER);
		localTableRow.setLayoutParams(layoutParams);
		// Screen width in pixels; the download button and the size text each get an eighth of it,
		// e.g. 720 px gives 90 px each.
		int wight = mContext.getWindowManager().getDefaultDisplay().getWidth();
		if (formInfo.isArr()) {
			TextView nameView = new TextView(mContext);
			nameView.setText(formInfo.getShowname());
			nameView.setTextColor(Color.BLACK);
			nameView.setPadding(7, 5, 5, 5);
			nameView.setTextSize(18.0F);
			nameView.setMaxEms(5);
			LinearLayout formLayout = new LinearLayout(mContext);
			formLayout.setOrientation(LinearLayout.VERTICAL);
			formLayout.setGravity(Gravity.CENTER);
			// Sub-items carry only name, shown name and value, so here only their values are
			// displayed.
			for (int i = 0; i < formInfo.getFormArr().size(); i++) {
				AgentFormInfo item = formInfo
						.getFormArr().get(i);
				TextView itemView = new TextView(mContext);
				itemView.setMaxEms(10);
				itemView.setTag(item);
				itemView.setText(item.getValue());
				itemView.setPadding(5, 5, 5, 5);
				itemView.setTextColor(Color.BLACK);
				itemView.setTextSize(18.0F);
				formLayout.addView(itemView);
			}
			localTableRow.addView(nameView);
			localTableRow.addView(formLayout);
			return localTableRow;
		} else {
			TextView nameView = new TextView(mContext);
			nameView.setText(formInfo.getShowname());
			nameView.setTextColor(Color.BLACK);
			nameView.setPadding(7, 5, 5, 5);
			nameView.setTextSize(18.0F);
			nameView.setMaxEms(5);
			// The parser sets office only when the JSON has office equal to 1, which is also when
			// address and filesize are read.
			if (formInfo.getOffice() == 1) {
				Button downloadButton = new Button(mContext);
				localTableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				Drawable login_btn_selector = mContext.getResources()
						.getDrawable(R.drawable.login_btn_selector);
				downloadButton.setBackgroundDrawable(login_btn_selector);
				downloadButton.setMaxEms(5);
				downloadButton.setGravity(Gravity.CENTER);
				downloadButton.setWidth(wight / 8);
				downloadButton.setTextSize(20.0F);
				// onClick reads the whole form info from the tag
				downloadButton.setTag(formInfo);
				downloadButton.setText(getString(R.string.download_file_btn));
				downloadButton.setOnClickListener(this);
				TextView sizeView = new TextView(mContext);
				sizeView.setPadding(20, 5, 5, 5);
				sizeView.setWidth(wight / 8);
				// Integer division truncates: a filesize of 5000 bytes shows as "4KB", and
				// anything under 1024 shows as "0KB".
				sizeView.setText(formInfo.getFilesize() / 1024 + "KB");
				localTableRow.addView(nameView);
				localTableRow.addView(downloadButton);
				localTableRow.addView(sizeView);
			} else {
				TextView valueView = new TextView(mContext);
				valueView.setMaxEms(10);
				valueView.setGravity(Gravity.CENTER);
				valueView.setTag(formInfo);
				valueView.setText(formInfo.getValue());
				valueView.setPadding(5, 5, 5, 5);
				valueView.setTextColor(Color.BLACK);
				valueView.setTextSize(18.0F);
				localTableRow.addView(nameView);
				localTableRow.addView(valueView);
			}
			return localTableRow;
		}
	}

	// 查询表单数据
	class AgentDetailsArchiceAsyncTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Returns 0 when there is no network, 2 when the service URL check fails or no form was
		 * parsed, and 1 otherwise.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			String response = null;
			int resultCode = 1;
			if (MyHttpHelper.checkNetWorkStatus(AgentDetailsArchiveActivity.this.mContext)) {
				//网络请求
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/forms")) {
					// 查询表单数据
					SoapObject soap = GetWebService.getSoap("showTableCustomInfo");
					// netcom_id and width are fixed values; the other properties come from the
					// form passed in by the Intent.
					soap.addProperty("netcom_id", "1");
					soap.addProperty("instance_id", AgentDetailsArchiveActivity.this.waitedForm.getInstanceid());
					soap.addProperty("file_id", AgentDetailsArchiveActivity.this.waitedForm.getFileid());
					soap.addProperty("action_id", AgentDetailsArchiveActivity.this.waitedForm.getActionid());
					soap.addProperty("flow_id", AgentDetailsArchiveActivity.this.waitedForm.getFlowid());
					soap.addProperty("node_id", AgentDetailsArchiveActivity.this.waitedForm.getNodeid());
					soap.addProperty("user_id", AgentDetailsArchiveActivity.this.waitedForm.getUserid());
					soap.addProperty("file_type",AgentDetailsArchiveActivity.this.waitedForm.getFileType());
					soap.addProperty("width", "100");	
					response = GetWebService.executeSoap(URLStore.SITEADDRESS	+ "/services/forms", soap);
					// json解析
					if (null != response && response.length() > 0) {
						JSONObject strJSON;
						try {
							strJSON = new JSONObject(response);
							agentFormDetailInfo = new AgentFormDetailInfo();
							agentFormDetailInfo.setActionid(strJSON.getString("action_id"));
							agentFormDetailInfo.setFileid(strJSON.getString("file_id"));
							agentFormDetailInfo.setFileType(strJSON.getString("file_type"));
							agentFormDetailInfo.setFlowid(strJSON.getString("flow_id"));
							agentFormDetailInfo.setFormstatus(strJSON.getString("formstatus"));
							agentFormDetailInfo.setInstanceid(strJSON.getString("instance_id"));
							agentFormDetailInfo.setNetcomid(strJSON.getString("netcom_id"));
							agentFormDetailInfo.setNodeid(strJSON.getString("node_id"));
							agentFormDetailInfo.setStatus(strJSON.getString("status"));
							agentFormDetailInfo.setUserid(strJSON.getString("user_id"));
							JSONObject formJSON = strJSON.getJSONObject("form");
							// When rs is missing or not "1", agentFormDetailInfo stays non-null
							// with an empty list, so the result is 1 and only the title is shown.
							if (!formJSON.isNull("rs") && "1".equals(formJSON.getString("rs"))) {//查询数据成功
								JSONArray formJSONArray = formJSON.getJSONArray("arr");
								for (int i = 0; i < formJSONArray.length(); i++) {//遍历json数组
									JSONObject arrJSON = (JSONObject) formJSONArray.get(i);
									 // muti "0" marks a single field; any other value is treated
									 // as a group whose entries sit in a nested "arr".
									 if ("0".equals(arrJSON.getString("muti"))) {//不是栏位
										 AgentFormInfo agentFormInfo = new AgentFormInfo();
										 agentFormInfo.setArr(false);
										 // Missing address or filesize on an office entry throws
										 // JSONException, and the catch below then drops the whole
										 // form.
										 if (!arrJSON.isNull("office") && arrJSON.getInt("office") == 1) {
											agentFormInfo.setOffice(arrJSON.getInt("office"));
											agentFormInfo.setAddress(arrJSON.getString("address"));
											agentFormInfo.setFilesize(arrJSON.getInt("filesize"));
										}
										agentFormInfo.setName(arrJSON.getString("name"));
										agentFormInfo.setShowname(arrJSON.getString("showname"));
										agentFormInfo.setValue(arrJSON.getString("value"));
										// muti was compared as a string above and is stored here
										// as an int; org.json converts numeric strings in getInt.
										agentFormInfo.setMuti(arrJSON.getInt("muti"));
										AgentDetailsArchiveActivity.this.agentFormDetailInfo.getFormArr().add(agentFormInfo);
									} else {// 是栏位
										AgentFormInfo agentFormInfo = new AgentFormInfo();
										agentFormInfo.setArr(true);
										agentFormInfo.setName(arrJSON.getString("name"));
										agentFormInfo.setShowname(arrJSON.getString("showname"));
										JSONArray itemHJSONArray = arrJSON.getJSONArray("arr");
										for (int j = 0; j < itemHJSONArray.length(); j++) {
											JSONObject itemHJSON = (JSONObject) itemHJSONArray.get(j);
											AgentFormInfo itemAgentFormInfo = new AgentFormInfo();
											itemAgentFormInfo.setName(itemHJSON.getString("name"));
											itemAgentFormInfo.setShowname(itemHJSON.getString("showname"));
											itemAgentFormInfo.setValue(itemHJSON.getString("value"));
											agentFormInfo.getFormArr().add(itemAgentFormInfo);
										}
										AgentDetailsArchiveActivity.this.agentFormDetailInfo.getFormArr().add(agentFormInfo);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							agentFormDetailInfo = null;//回答有误时不显示残缺的表单
						}
					}
					// 没有取到表单时按服务出错提示
					resultCode = agentFormDetailInfo != null ? 1 : 2;
				} else {
					resultCode=2;
				}
			} else {
				resultCode=0;
			}
			return resultCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://未网络连接
				if (myDialog != null) {
					myDialog.dismiss();
				}	
				Toast.makeText(AgentDetailsArchiveActivity.this.mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1://网络请求成功
				// The dialog is cancelable, so if the user dismissed it with back, the rows are
				// not built and the empty prompt stays.
				if (myDialog.isShowing()) {
					AgentDetailsArchiveActivity.this.setContentView(view);
					AgentDetailsArchiveActivity.this.form_title_tv.setText(AgentDetailsArchiveActivity.this.waitedForm.getTitle());
					for (int i = 0; i < AgentDetailsArchiveActivity.this.agentFormDetailInfo.getFormArr().size(); i++) {// 创建行
							AgentFormInfo rowInfo = AgentDetailsArchiveActivity.this.agentFormDetailInfo.getFormArr().get(i);
							AgentDetailsArchiveActivity.this.form_content_layout.addView(AgentDetailsArchiveActivity.this.creatRow(rowInfo));
						// A divider goes between rows only, so three entries give row, divider,
						// row, divider, row.
						if (i < AgentDetailsArchiveActivity.this.agentFormDetailInfo.getFormArr().size() - 1) {
							ImageView divider = new ImageView(AgentDetailsArchiveActivity.this.mContext);
							divider.setImageResource(R.drawable.list_divider_solid_line);
							divider.setBackgroundDrawable(null);
							AgentDetailsArchiveActivity.this.form_content_layout.addView(divider);
						}
					}
					myDialog.dismiss();
				}
				break;
			case 2://未知
				if (myDialog != null) {
					myDialog.dismiss();
				}	
				Toast.makeText(AgentDetailsArchiveActivity.this.mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			// The final two flags make the dialog indeterminate and cancelable by the user.
			myDialog = ProgressDialog.show(
					AgentDetailsArchiveActivity.this.mContext, "", "正在加载，请稍后..", true, true);
		}
	}

	class AgentDetailsArchicesAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			String response = null;
			int resultCode = 1;
			if (MyHttpHelper.checkNetWorkStatus(AgentDetailsArchiveActivity.this.mContext)) {
				//网络请求
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/forms")) {
					// The submit sends back the identifiers the server returned in the query
					// reply, not those from waitedForm, plus the chosen doc.
					JSONObject jsonStr = new JSONObject();
					try {
						jsonStr.put("action_id", agentFormDetailInfo.getActionid());
						jsonStr.put("doc", doc);
						jsonStr.put("flow_id", agentFormDetailInfo.getFlowid());
						jsonStr.put("file_id", agentFormDetailInfo.getFileid());
						jsonStr.put("user_id", agentFormDetailInfo.getUserid());
						jsonStr.put("netcom_id", agentFormDetailInfo.getNetcomid());
						jsonStr.put("file_type", agentFormDetailInfo.getFileType());
						jsonStr.put("node_id", agentFormDetailInfo.getNodeid());
						jsonStr.put("instance_id", agentFormDetailInfo.getInstanceid());

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					SoapObject soap = GetWebService.getSoap("niguidangSubmit");
					// The whole JSON object goes as one string property named "jsonStr" of the
					// niguidangSubmit call.
					soap.addProperty("jsonStr", jsonStr.toString());
					response = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/forms", soap);
					// json解析
					if (null != response && response.length() > 0) {
						JSONObject strJSON;
						try {
							strJSON = new JSONObject(response);
							// When the reply is empty or unparsable, state keeps its previous
							// value, so unless it already holds "1" the failure toast is shown.
							state = strJSON.getString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					resultCode=2;
				}
			} else {
				resultCode=0;
			}
			return resultCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://未网络连接
				if (myDialog != null) {
					myDialog.dismiss();
				}	
				Toast.makeText(AgentDetailsArchiveActivity.this.mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1://网络请求成功
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					// Only a status of exactly "1" counts as success; any other value, including
					// null, shows the failure toast and keeps the activity open.
					if ("1".equals(state)) {
						Toast.makeText(AgentDetailsArchiveActivity.this.mContext, "处理成功^_^", Toast.LENGTH_SHORT).show();
						// On success, the static tag fields of AgentMenuActivity and
						// AgentFormMenuActivity are set to 1 before this activity finishes.
						AgentMenuActivity.tag=1;
						AgentFormMenuActivity.tag=1;
						AgentDetailsArchiveActivity.this.finish();
					}else{
						Toast.makeText(AgentDetailsArchiveActivity.this.mContext, "处理失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2://未知
				if (myDialog != null) {
					myDialog.dismiss();
				}	
				Toast.makeText(AgentDetailsArchiveActivity.this.mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			// Same cancelable dialog as the query; if the user cancels it, case 1 skips both
			// toasts and the finish.
			myDialog = ProgressDialog.show(
					AgentDetailsArchiveActivity.this.mContext, "", "正在上传，请稍后..", true, true);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The form is saved under "waitedForm", a different key from the "form" extra read in
		// onCreate.
		outState.putSerializable("waitedForm", waitedForm);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads back the form stored by onSaveInstanceState; onCreate also calls this directly
		// when a saved state exists.
		waitedForm = (AgentWaitedForm) savedInstanceState.getSerializable("waitedForm");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
