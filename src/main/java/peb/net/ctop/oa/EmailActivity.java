package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.adapter.EmileAdapter;
import peb.net.ctop.model.TechnicalMail;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * Shows the current user's mailbox summaries. onCreate starts EmileAsyncTask, which checks the
 * network and the email service URL, calls getTechnicalMail over SOAP with URLStore.USERNAME, and
 * fills list from "maillistinfo". onPostExecute turns the result code into a toast or, on success,
 * posts to the Handler, which adds the inflated "写邮件" header row and attaches the adapter. Tapping
 * the header opens EmailSendActivity, and tapping a mailbox row opens EmailMenuActivity with that
 * row's entry. refresh, and onRestart when AgentMenuActivity.tag is 2, reload by starting a fresh
 * instance and finishing this one.
 */
public class EmailActivity extends CustomTitleBarActivity {

	private EmailActivity mContext;
	/** 写邮件按钮文本 */
	private TextView menu_report_tv;
	private RelativeLayout menu_report_btn;
	private ListView listview;
	private EmileAdapter adapter;
	private View view;
	private ProgressDialog myDialog;
	private List<TechnicalMail> list = new ArrayList<TechnicalMail>();
	private Handler handler;
	//总条数
	private int totalmail;
	//未读条数
	private int tatalnoread;

	@Override
	public void refresh(View v) {
		Intent intent = new Intent(this, EmailActivity.class);
		startActivity(intent);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mContext.setTitle(R.string.email_title_tv);
		// This view is later added as the ListView header, which shifts every mailbox row down by
		// one position.
		view = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		menu_report_tv = (TextView) view.findViewById(R.id.menu_report_tv);
		menu_report_tv.setText("写邮件");
		EmileAsyncTask emileAsyncTask=new EmileAsyncTask();
		emileAsyncTask.execute(100);
		menu_report_btn = (RelativeLayout) view.findViewById(R.id.menu_report_btn);
		// 转化编辑邮件
		menu_report_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(EmailActivity.this, EmailSendActivity.class);
				intent.putExtra("int", 0);
				startActivity(intent);
			}
		});

		listview = (ListView) findViewById(R.id.listviews);
		//监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the header row, so list index is position-1. For example, tapping
				// position 1 opens list.get(0).
				if (position > 0) {
					Intent intent = new Intent(EmailActivity.this, EmailMenuActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("emile", list.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The header is added before setAdapter because older ListView versions reject
					// addHeaderView once an adapter is set.
					listview.addHeaderView(view);
					adapter = new EmileAdapter(EmailActivity.this, list);
					listview.setAdapter(adapter);
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.listadapter;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here stops a dialog that is still showing from outliving its window when the
		// activity is destroyed.
		if (myDialog != null) {
			if (myDialog.isShowing()) {
				myDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// tag is a static flag shared with AgentMenuActivity. A value of 2 triggers one reload,
		// and the reset to 0 keeps later restarts from reloading again.
		if (AgentMenuActivity.tag == 2) {
			refresh(listview);
			AgentMenuActivity.tag = 0;
		}
		super.onRestart();
	}

	class EmileAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * 界面开始
		 */
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		/**
		 * 后台执行
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			// Result codes: 0 means no network, 2 means the service URL failed its check, and 1
			// covers everything else. That includes an empty response or a JSON error, which
			// leaves list empty or only partly filled.
			Integer result = 1;

			// 页面检测网络
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {
				result = 0;
				return result;
			}
			// 判断服务器网址
			String url = URLStore.SITEADDRESS + "/services/email";
			if (!MyHttpHelper.checkURL(url)) {
				result = 2;
				return result;
			}
			
			// 创建Soap对象
			SoapObject request=GetWebService.getSoap("getTechnicalMail");
			// 添加参数
			request.addProperty("username", URLStore.USERNAME);
			// 返回结果:JSONObject
			String resultJson = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/email", request);
			if (resultJson != null && resultJson.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					//总邮件数
					totalmail = jsonObject.getInt("totalmail");
					//未读总邮件
					tatalnoread = jsonObject.getInt("totalnoread");

					JSONArray arr = jsonObject.getJSONArray("maillistinfo");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject job = (JSONObject) arr.get(i);
						TechnicalMail em=new TechnicalMail();
						em.setAllnum(job.getString("allnum"));
						em.setType(job.getString("type"));
						em.setNoread(job.getString("noread"));
						em.setMailboxname(job.getString("mailboxname"));
						em.setMailid(job.getString("mailid"));
						// list is filled on the background thread. The adapter is built from it
						// only afterwards, on the UI thread, through the handler.
						list.add(em);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * 界面结束
		 */
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:// 网络不可用
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 成功
				// The list is shown only if the progress dialog is still up. If the user cancelled
				// the dialog, no header or adapter is attached.
				if (myDialog.isShowing()) {
					handler.sendEmptyMessage(0);
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
