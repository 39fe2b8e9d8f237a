/*
 * Compose screen that sends, saves and deletes mail through a SOAP mail service. The intent's
 * "int" extra selects the mode: 0 has no source mail, 1 replies, 2 forwards and 3 edits a draft;
 * onCreate seeds the fields for that mode. The two contact buttons fetch the member tree once in
 * the background and then show it in a dialog that appends chosen names to the receiver or copy
 * field, as picked by witch. Each network action is an inner AsyncTask that returns 0 (no
 * network), 2 (service unreachable) or 1 (request made); a success or failure message then depends
 * on the shared state field. All tasks share the progress dialog myDialog, which onPreExecute
 * replaces and onPostExecute dismisses.
 */
package peb.net.ctop.oa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.Dept;
import peb.net.ctop.model.EmailDetails;
import peb.net.ctop.model.EmailMenu;
import peb.net.ctop.model.Personnel;
import peb.net.ctop.view.TreeView.TreeElement;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;
import peb.net.ctop.view.TreeView;

public class EmailSendActivity extends CustomTitleBarActivity{

	/**
	 * The activity itself, kept so anonymous listeners and inner tasks can use it as the Context
	 * for dialogs and toasts.
	 */
	private EmailSendActivity mContext;
	private Button send_btn;
	private Button draft_btn;
	private Button giveup_btn;
	private EditText email_address_et;
	private EditText email_subject_et;
	/**
	 * Opens the contact tree for the receivers field; connetct_bt1 does the same for the copy
	 * field, which is sent as "copyto".
	 */
	private Button connetct_bt;
	private EditText email_content_et;
	private ProgressDialog myDialog;

	private Button connetct_bt1;
	private EditText email_address_et1;
	private CheckBox includeText;
	private List<TreeElement> treelist = new ArrayList<TreeElement>();
	/**
	 * Contact tree dialog, kept so elementSelected can close it after a pick.
	 */
	private AlertDialog mDailog = null;
	/**
	 * Stays 0 until the member tree has loaded and been shown once; after that, contact clicks
	 * reuse elementList instead of calling the service again.
	 */
	private int loaded = 0;
	/**
	 * Target of the next tree pick: 1 writes to the receivers field, 2 to the copy field. Each
	 * contact button sets it before the tree opens.
	 */
	private int witch =0 ;
	/**
	 * Tree built by EmailConectAsyncTask; it stays null until a member list has parsed.
	 */
	private List<TreeView.TreeElement> elementList;
	private View view;
	//1回复,2转发,3草稿箱
	private int from;
	/**
	 * Shows the HTML of the forwarded mail or the draft. It is hidden in modes 0 and 1.
	 */
	private WebView email_content_wv;
	/**
	 * Source mail from the "emiles" extra in modes 1 and 2; forwarding appends its content to the
	 * body.
	 */
	private EmailDetails originalMail;
	/**
	 * Draft entry from the "emiles" extra in mode 3; its mailid is used to load and delete the
	 * draft.
	 */
	private EmailMenu draft;
	/**
	 * Status from the last server reply, where 1 means success. Background threads write it and
	 * onPostExecute reads it. If a reply is empty or unparsable, it keeps its earlier value.
	 */
	private int state;
	/**
	 * Full draft loaded by EmailsCaogaoAsyncTask. While it is null, save and send do not append
	 * draft content.
	 */
	private EmailDetails emailDetails;
	private EmailBaocunAsyncTask emailBaocunAsyncTask;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.categorys;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setTitle("发邮件");

		// The intent must carry extras: getExtras() returns null otherwise, and this line would
		// then throw.
		from  =getIntent().getExtras().getInt("int");
		view=LayoutInflater.from(mContext).inflate(R.layout.email_send, null);
		send_btn =(Button)view.findViewById(R.id.send_btn);
		draft_btn=(Button)view.findViewById(R.id.draft_btn);
		giveup_btn=(Button)view.findViewById(R.id.giveup_btn);
		email_address_et = (EditText)view.findViewById(R.id.email_address_et);
		email_subject_et=(EditText)view.findViewById(R.id.email_subject_et);
		connetct_bt=(Button)view.findViewById(R.id.connetct_bt);
		email_content_et=(EditText)view.findViewById(R.id.email_content_et);
		connetct_bt1=(Button)view.findViewById(R.id.connetct_bt1);
		email_address_et1=(EditText)view.findViewById(R.id.email_address_et1);
		includeText=(CheckBox)view.findViewById(R.id.includeText);
		email_content_wv=(WebView)view.findViewById(R.id.email_content_wv);
		setContentView(view);

		
		// Created here, but the draft button builds a new task on each click, because an AsyncTask
		// can run only once.
		emailBaocunAsyncTask=new EmailBaocunAsyncTask();

		connetct_bt.setOnClickListener(new View.OnClickListener() {
			// loaded becomes 1 only when a load succeeds, so a failed fetch is retried on the next
			// click.
			@Override
			public void onClick(View v) {
				witch=1;
				if(loaded == 0 ){
					EmailConectAsyncTask emailConectAsyncTask=new EmailConectAsyncTask();
					emailConectAsyncTask.execute(100);
				}else {
					showmenbers();
				}
			}
		});
		connetct_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				witch=2;
				if(loaded == 0 ){
					EmailConectAsyncTask emailConectAsyncTask=new EmailConectAsyncTask();
					emailConectAsyncTask.execute(100);
				}else {
					showmenbers();
				}
			}
		});
		draft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 一个AsyncTask只能执行一次，每次保存都新建
				emailBaocunAsyncTask=new EmailBaocunAsyncTask();
				emailBaocunAsyncTask.execute(100);
			}
		});
		giveup_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(from==3){
					//加载删除
					EmailsdelAsyncTask emailsdelAsyncTask=new EmailsdelAsyncTask();
					emailsdelAsyncTask.execute(100);
					finish();
					AgentMenuActivity.tag=1;
				}else{
					finish();
					// The same tag rule as the save and send success paths: 2 for mode 0, 1 for
					// every other mode.
					if(from==0){
						AgentMenuActivity.tag=2;
					}else{
						AgentMenuActivity.tag=1;
					}
				}
			}
		});
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (email_address_et.getText().toString().length()>0) {
					if (email_subject_et.getText().toString().length()>0) {
						if (email_content_et.getText().toString().length()>0) {
							//发邮件请求
							EmailsendAsyncTask emailsendAsyncTask=new EmailsendAsyncTask();
							emailsendAsyncTask.execute(100);
						}else {
							Toast.makeText(mContext, "邮件内容不能为空", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(mContext, "请选择联系人", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Mode setup. Mode 0 and reply mode hide the web view because they have no HTML to show.
		if(from==0){
			email_content_wv.setVisibility(View.GONE);
		}else if(from==1){
			//回复
			email_content_wv.setVisibility(View.GONE);
			originalMail=(EmailDetails) getIntent().getExtras().getSerializable("emiles");
			// A reply starts addressed to the original sender.
			email_address_et.setText(originalMail.getSender());
		}else if(from==2){
			//转发
			originalMail=(EmailDetails) getIntent().getExtras().getSerializable("emiles");
			// JavaScript is switched off before the mail's HTML loads. A null base URL loads the
			// markup without a page origin.
			email_content_wv.getSettings().setJavaScriptEnabled(false);
			email_content_wv.loadDataWithBaseURL(null, originalMail.getContent(), "text/html", "UTF-8", null);
		}else if(from==3){
			//加载草稿箱里的数据
			giveup_btn.setText("删除");
			draft=(EmailMenu) getIntent().getExtras().getSerializable("emiles");
			// Receivers, copy, title and the HTML view are filled only once this fetch succeeds.
			EmailsCaogaoAsyncTask emailsCaogaoAsyncTask=new EmailsCaogaoAsyncTask();
			emailsCaogaoAsyncTask.execute(100);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the progress dialog here keeps it from outliving the activity when a task is
		// still running at destroy time.
		if(myDialog!=null && myDialog.isShowing()){
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void refresh(View btn) {
		// Restarts the screen in the same mode with the same source object. Mode 0 passes an empty
		// bundle plus the "int" extra, so onCreate can still read it.
		finish();
		Intent intent =new Intent(this, EmailSendActivity.class);
		Bundle bundle =new Bundle();
		if(from==2||from==1){
			bundle.putSerializable("emiles", originalMail);
		}else if(from==3){
			bundle.putSerializable("emiles", draft);
		}
		intent.putExtras(bundle);
		intent.putExtra("int", from);
		startActivity(intent);
		super.refresh(btn);
	}

	/**
	 * Skips empty names. Otherwise it puts the receivers field's current text before the name with
	 * a comma, writes the result to the given field, moves the cursor to the end and stores the
	 * person as the field's tag.
	 */
	public void setEmailAddress(Personnel personnel,EditText email) {

		String msg = personnel.getName();
		if (!TextUtils.isEmpty(msg)) {
			String emailAdress = email_address_et.getText().toString();
			if(emailAdress.length()>0){
				msg = emailAdress +","+ msg;
			}
			email.setText(msg);
			email.setSelection(msg.length());
			email.setTag(personnel);
		}
	}
	/**
	 * Used by the contact tree. An empty or blank field gets the name alone; otherwise the trimmed
	 * text is joined with ";". For example, "Li " followed by a pick of "Wang" gives "Li;Wang".
	 */
	public void setEmailAddress(String name,EditText email) {
		String msg = name;
		if (email.getText().toString().trim().length() <= 0) {
			email.setText(msg);
		} else {
			Editable etable = email.getText();
			Selection.setSelection(etable, etable.length());
			email.setText(email.getText().toString().trim() + ";" + msg);
		}
	}

	// 弹出联系人选择树
	public void showmenbers() {
		// A new TreeView and dialog are built on every call, and both read the shared elementList.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		TreeView view = new TreeView(mContext, new TreeView.TreeCallBack() {
			@Override
			public List<TreeView.TreeElement> createElements() {
				return elementList;
			}

			@Override
			public void elementSelected(TreeView.TreeElement element) {
				// A person and a department both add their name to the field chosen by witch.
				// Because dismiss is inside the try, any exception shows the failure toast and
				// leaves the dialog open.
				try {
					if (element.getTag() instanceof Personnel) {
						Personnel personnel = (Personnel) element.getTag();
						if (witch==1) {
							mContext.setEmailAddress(personnel.getName(),email_address_et);
						}else{
							mContext.setEmailAddress(personnel.getName(),email_address_et1);
						}
					}else if(element.getTag() instanceof Dept){
						Dept dept = (Dept) element.getTag();
						if (witch==1) {
							mContext.setEmailAddress(dept.getName(),email_address_et);
						}else{
							mContext.setEmailAddress(dept.getName(),email_address_et1);
						}
					}
					mDailog.dismiss();
				} catch (Exception e) {
					Toast.makeText(mContext, R.string.email_select_menbers_failure_tv, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public Boolean equalByTag(Object ta, Object tb) {
				if (ta instanceof Personnel && tb instanceof Personnel) {
					Personnel persona = (Personnel) ta;
					Personnel personb = (Personnel) tb;
					Boolean.valueOf(persona.getId().equals(personb.getId()));
				} else if (ta instanceof Dept && tb instanceof Dept) {
					Dept depta = (Dept) ta;
					Dept deptb = (Dept) tb;
					Boolean.valueOf(depta.getId().equals(deptb.getId()));
				}
				return false;
			}

		});
		builder.setView(view);
		// show() both builds and displays the dialog, and the result is kept for dismissal in
		// elementSelected.
		mDailog = builder.show();
	}
	/**
	 * 返回
	 */
	@Override
	public void comeBack(View btn) {
		// Draft mode leaves at once; every other mode asks for confirmation first.
		if(from==3){
			finish();
		}else{
			dialog();
		}
	}
	protected void dialog() {
		AlertDialog.Builder
		builder = new AlertDialog.Builder(mContext);
		// "OK" finishes the activity. "Cancel" has an empty handler, so the dialog just closes and
		// the user stays on the screen.
		Dialog alertDialog = builder.setMessage("是否离开此页面")

				.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 重写返回键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press reacts, so held-key repeats do not stack confirmation dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(from==3){
				finish();
			}else{
				dialog();
			}
		}
		return false;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The mode and any source mail or draft are saved under "from", "data1" and "data2".
		outState.putInt("from", from);
		if(originalMail!=null){
			outState.putSerializable("data1", originalMail);
		}
		if(draft!=null){
			outState.putSerializable("data2", draft);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		from = savedInstanceState.getInt("from");
		if(originalMail!=null){
			originalMail=(EmailDetails) savedInstanceState.getSerializable("data1");
		}
		if(draft!=null){
			draft=(EmailMenu) savedInstanceState.getSerializable("data2");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Saves the current fields as a draft through the service's saveMail operation. It sends the
	 * same fields as EmailsendAsyncTask.
	 */
	class EmailBaocunAsyncTask extends AsyncTask<Integer, Void, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			int flag;
			// Checks the device network first, then whether the service URL answers; each failure
			// maps to its own status code.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 判断APP有没有网络
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/email")) {//判断WebService有没有网络
					SoapObject soap = GetWebService.getSoap("saveMail");
					soap.addProperty("username", URLStore.USERNAME);
					String receiversString = email_address_et.getText().toString().trim();
					soap.addProperty("receivers", receiversString);
					String titleString = email_subject_et.getText().toString().trim();
					soap.addProperty("title", titleString);
					// copyto
					String copyto=email_address_et1.getText().toString().trim();
					soap.addProperty("copyto", copyto);
					// 邮件内容
					if(from==2){
						//转发
						String body=email_content_et.getText().toString().trim();
						soap.addProperty("body", body+"   "+originalMail.getContent());
					}else if(from==3 && emailDetails!=null){
						//草稿:原有内容只显示在网页视图中,接在新写的内容之后
						String body=email_content_et.getText().toString().trim();
						soap.addProperty("body", body+"   "+emailDetails.getContent());
					}else {
						String body=email_content_et.getText().toString().trim();
						soap.addProperty("body", body);
					}
					
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/email", soap);
					if (str != null && str.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							state = jsonObject.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Status 1 means only that the request was made; whether the save worked is
					// decided by state in onPostExecute.
					flag = 1;
				}else {
					flag = 2; //URL连接不上
				}
			}else {
				flag = 0;//网络未设置
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://网络未设置
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1://网络连接成功
				// The result is handled only while the progress dialog is still showing. It is
				// cancelable, so if the user dismissed it, no outcome is shown and the screen
				// stays open.
				if (myDialog != null && myDialog.isShowing()) {
					if (state==1) {
						Toast.makeText(mContext, "保存成功^_^",Toast.LENGTH_SHORT).show();
						if(from==0){
							AgentMenuActivity.tag=2;
						}else{
							AgentMenuActivity.tag=1;
						}
						finish();
					}else {
						Toast.makeText(mContext, "保存失败ˇ︿ˇ",Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2://URL连接不上
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			// Arguments are an empty title, the message, indeterminate and cancelable.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}
	}
	/**
	 * Fetches all members through getAllMenbers and converts the "list" array into tree elements
	 * through the two AllMenbersListener steps.
	 */
	class EmailConectAsyncTask extends AsyncTask<Integer, Void, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			int flag;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 判断APP有没有网络
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/email")) {//判断WebService有没有网络
					//getMembers
					SoapObject soap = GetWebService.getSoap("getAllMenbers");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("body", "");
					String str=GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/email", soap);
					Log.i("str=", String.valueOf(str));
					if(!TextUtils.isEmpty(str)){
						try {
							JSONObject json;
							// A reply without a "list" array throws, which leaves elementList
							// unchanged and gives status 2 unless an earlier load had filled it.
							json = new JSONObject(str);
							JSONArray jsonArray =json.getJSONArray("list");
							ArrayList<Object> list=AllMenbersListener.iteratorMenbers(jsonArray);
							if(list!=null){
								elementList =AllMenbersListener.iteratorTree(list, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 没有取到通讯录时按服务出错提示
					flag = elementList != null ? 1 : 2;
				}else {
					flag = 2; //URL连接不上
				}
			}else {
				flag = 0;//网络未设置
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://网络未设置
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1://网络连接成功
				if (myDialog != null && myDialog.isShowing()) {
					// The tree opens before the progress dialog closes, and loaded is set only
					// here, so later clicks skip the fetch.
					showmenbers();
					myDialog.dismiss();
					loaded =1;
				}
				break;
			case 2://URL连接不上
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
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
	 * Loads a draft's full content through getMailContent, using the draft's mailid.
	 */
	class EmailsCaogaoAsyncTask extends AsyncTask<Integer, Void, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			int flag;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 判断APP有没有网络
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/email")) {//判断WebService有没有网络
					SoapObject soap = GetWebService.getSoap("getMailContent");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("mailid", draft.getMailid()+"");
					String str =  GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/email", soap);
					Log.i("收到的信息是——————", String.valueOf(str));
					if (str != null && str.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							// The object is created before the fields are read. If a later key is
							// missing, getString throws and the catch keeps a partly filled draft,
							// which still gives status 1.
							emailDetails =new EmailDetails();
							emailDetails.setSender(jsonObject.getString("sender"));
							emailDetails.setReceivers(jsonObject.getString("receivers"));
							emailDetails.setCopyto(jsonObject.getString("copyto"));
							emailDetails.setSenddate(jsonObject.getString("senddate"));
							emailDetails.setMailid(jsonObject.getString("mailid"));
							emailDetails.setUsername(jsonObject.getString("username"));
							emailDetails.setTitle(jsonObject.getString("title"));
							emailDetails.setPremail(jsonObject.getString("premail"));
							emailDetails.setContent(jsonObject.getString("content"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 没有取到草稿时按服务出错提示
					flag = emailDetails != null ? 1 : 2;
				}else {
					flag = 2; //URL连接不上
				}
			}else {
				flag = 0;//网络未设置
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://网络未设置
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1://网络连接成功
				if (myDialog != null && myDialog.isShowing()) {
					// Typed body text stays empty; the draft's HTML goes only to the web view, and
					// save and send append it after the new text.
					email_address_et.setText(emailDetails.getReceivers());
					email_address_et1.setText(emailDetails.getCopyto());
					email_subject_et.setText(emailDetails.getTitle());
					email_content_wv.getSettings().setJavaScriptEnabled(false);
					email_content_wv.loadDataWithBaseURL(null, emailDetails.getContent(), "text/html", "UTF-8", null);
					myDialog.dismiss();
				}
				break;
			case 2://URL连接不上
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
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
	 * Deletes a mail through delMailReal, using originalMail's mailid. Its result is only a
	 * success or failure toast.
	 */
	class EmailsDelrealAsyncTask extends AsyncTask<Integer, Void, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			int flag;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 判断APP有没有网络
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/email")) {//判断WebService有没有网络
					SoapObject soap = GetWebService.getSoap("delMailReal");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("mailid", originalMail.getMailid()+"");
					String str =  GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/email", soap);
					if (str != null && str.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							state = jsonObject.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					flag = 1;
				}else {
					flag = 2; //URL连接不上
				}
			}else {
				flag = 0;//网络未设置
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://网络未设置
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1://网络连接成功
				if (myDialog != null && myDialog.isShowing()) {
					if (state==1) {
						Toast.makeText(mContext, "删除成功^_^",Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "删除失败ˇ︿ˇ",Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2://URL连接不上
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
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
	 * Deletes the open draft through deleteMail, using the draft's mailid. It is started from the
	 * give-up button just before finish().
	 */
	class EmailsdelAsyncTask extends AsyncTask<Integer, Void, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			int flag;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 判断APP有没有网络
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/email")) {//判断WebService有没有网络
					SoapObject soap = GetWebService.getSoap("deleteMail");
					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("mailid", draft.getMailid()+"");
					String str =  GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/email", soap);
					if (str != null && str.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							state = jsonObject.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					flag = 1;
				}else {
					flag = 2; //URL连接不上
				}
			}else {
				flag = 0;//网络未设置
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://网络未设置
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1://网络连接成功
				if (myDialog != null && myDialog.isShowing()) {
					if (state==1) {
						Toast.makeText(mContext, "删除成功^_^",Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "删除失败ˇ︿ˇ",Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2://URL连接不上
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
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
	 * Sends the composed mail through the service's sent operation. The receivers, title, copy and
	 * body are built as in the draft save task.
	 */
	class EmailsendAsyncTask extends AsyncTask<Integer, Void, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			int flag;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 判断APP有没有网络
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/email")) {//判断WebService有没有网络
					SoapObject soap = GetWebService.getSoap("sent");
					soap.addProperty("username", URLStore.USERNAME);
					String receiversString = email_address_et.getText().toString().trim();
					soap.addProperty("receivers", receiversString);
					String titleString = email_subject_et.getText().toString().trim();
					soap.addProperty("title", titleString);
					// copyto
					String copyto=email_address_et1.getText().toString().trim();
					soap.addProperty("copyto", copyto);
					// 邮件内容
					if(from==2){
						//转发
						String body=email_content_et.getText().toString().trim();
						soap.addProperty("body", body+"   "+originalMail.getContent());
					}else if(from==3 && emailDetails!=null){
						//草稿:原有内容只显示在网页视图中,接在新写的内容之后
						String body=email_content_et.getText().toString().trim();
						soap.addProperty("body", body+"   "+emailDetails.getContent());
					}else{
						String body=email_content_et.getText().toString().trim();
						soap.addProperty("body", body);
					}
					String str = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/email", soap);
					if (str != null && str.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							state = jsonObject.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					flag = 1;
				}else {
					flag = 2; //URL连接不上
				}
			}else {
				flag = 0;//网络未设置
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0://网络未设置
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1://网络连接成功
				if (myDialog != null && myDialog.isShowing()) {
					// On success it sets the same tag as saving and closes. On failure the screen
					// stays open so the user can retry.
					if (state==1) {
						Toast.makeText(mContext, "发送成功^_^",Toast.LENGTH_SHORT).show();
						if(from==0){
							AgentMenuActivity.tag=2;
						}else{
							AgentMenuActivity.tag=1;
						}
						finish();
					}else {
						Toast.makeText(mContext, "发送失败ˇ︿ˇ",Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2://URL连接不上
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}
	}

}
