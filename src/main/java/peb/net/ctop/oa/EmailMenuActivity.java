/*
 * Shows one mailbox's messages as a paged list, fed by a SOAP service that returns JSON. onCreate
 * reads the TechnicalMail passed under "emile" and starts EmileMenuAsyncTask. Its background step
 * checks the network and server, then calls jiazai for the first page. onPostExecute then binds
 * the adapter, footer and scroll listener. Later pages come from a plain thread that calls jiazai
 * and sends message 1 to handler, which refreshes the adapter. The list field holds every loaded
 * row, and its size is the next start index, so it must only grow.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

import peb.net.ctop.adapter.EmailMenuAdapter;
import peb.net.ctop.model.EmailMenu;
import peb.net.ctop.model.TechnicalMail;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/* 邮件菜单 */
public class EmailMenuActivity extends CustomTitleBarActivity {
	private RelativeLayout show_more_loading_layout;
	private Handler handler;
	private TextView no_tv;
	private TechnicalMail data;
	private ProgressDialog myDialog;//提示对话框
	private ListView listview;//列表
	/**
	 * ListView position of the last visible row, set by onScroll; that position counts the footer
	 * row too.
	 */
	private int lastItem;
	/**
	 * Total message count reported by the server; once list.size() reaches it, the footer is
	 * removed and tag becomes 1.
	 */
	private int totalcount;//数据总数
	private EmailMenuAdapter adapter;//数据适配器
	private List<EmailMenu> list = new ArrayList<EmailMenu>();//数据集合
	private TextView showmorebt;
	private View showmore;
	private LinearLayout showmore_xml;
	/**
	 * 0 while more pages remain, 1 once every message is loaded; the scroll listener only fetches
	 * while it is 0.
	 */
	private int tag = 0;
	/**
	 * Stops a second fetch thread from starting while one runs; handler message 1 clears it.
	 */
	private boolean loading;//是否正在加载下一页
	/**
	 * Set to 1 when the mailbox id matches none of the built-in boxes, so jiazai also sends the id
	 * as querytype; once set it stays 1.
	 */
	private int defind = 0;
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}
	/* 刷新当前页面 */
	@Override
	public void refresh(View v) {
		// Restarts this screen with the same mailbox so the list reloads from the first page;
		// finish drops the old instance.
		Intent intent = new Intent(this, EmailMenuActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("emile", data);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接受数据数据
		Bundle bundle = getIntent().getExtras();
		// The caller must supply a TechnicalMail under "emile"; its id picks the service method
		// and its name becomes the title.
		data = (TechnicalMail) bundle.getSerializable("emile");
		setTitle(data.getMailboxname());
		//绑定下拉的布局
		showmore = getLayoutInflater().inflate(
				R.layout.show_more_prompt, null);
		showmore_xml = (LinearLayout) showmore
				.findViewById(R.id.showmore_xml);
		show_more_loading_layout = (RelativeLayout) showmore
				.findViewById(R.id.show_more_loading_layout);
		//执行下载数据的线程
		EmileMenuAsyncTask emileMenuAsyncTask = new EmileMenuAsyncTask();
		emileMenuAsyncTask.execute(100);
		listview = (ListView) findViewById(R.id.listview);
		no_tv= (TextView) findViewById(R.id.no_tv);
		//绑定监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				Bundle bundle = new Bundle();
				if (position >= list.size()) {// 页脚"正在加载更多"不是邮件
					return;
				}
				// Drafts open EmailSendActivity with extra "int" set to 3; every other box, custom
				// ones included, opens EmailDetailsActivity.
				if ("inbox".equals(data.getMailid())) {
					intent = new Intent(EmailMenuActivity.this,
							EmailDetailsActivity.class);
				} else if ("sentbox".equals(data.getMailid())) {
					intent = new Intent(EmailMenuActivity.this,
							EmailDetailsActivity.class);
				} else if ("sendbox".equals(data.getMailid())) {
					intent = new Intent(EmailMenuActivity.this,
							EmailDetailsActivity.class);
				} else if ("draft".equals(data.getMailid())) {
					intent = new Intent(EmailMenuActivity.this,
							EmailSendActivity.class);
					intent.putExtra("int", 3);
				} else if ("trash".equals(data.getMailid())) {
					intent = new Intent(EmailMenuActivity.this,
							EmailDetailsActivity.class);
				} else {
					intent = new Intent(EmailMenuActivity.this,
							EmailDetailsActivity.class);
				}
				bundle.putSerializable("emile", data);
				// The chosen row and the mailbox are passed on under "emiles" and "emile".
				bundle.putSerializable("emiles", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 添加成功
				case 1:
					// After a later page arrives, reaching totalcount drops the footer and stops
					// further scroll loads.
					if (totalcount == list.size()) {
						listview.removeFooterView(showmore);
						tag = 1;
					}
					// Clearing the flag lets the next scroll to the end start another fetch.
					loading = false;
					// 通知监听器,绑定数据适配器
					adapter.notifyDataSetChanged();
					break;
				}

			}

		};

	}
	// 加载数据
	public void jiazai() {
		// Runs off the UI thread and asks for 10 rows starting at list.size(); for example, with
		// 20 rows loaded it sends index 20. Parsed rows gather in a local page and reach list only
		// on the UI thread.
		SoapObject soapObjec = null;
		if ("inbox".equals(data.getMailid())) {// 收件箱
			soapObjec = GetWebService.getSoap("getInboxEmails");
		} else if ("sentbox".equals(data.getMailid())) {// 发件箱
			soapObjec = GetWebService.getSoap("getOutboxEmails");

		}else if("draft".equals(data.getMailid())) {// 草稿箱
			soapObjec = GetWebService.getSoap("getDraftEmails");
		} else if ("sendbox".equals(data.getMailid())) {// 已发送
			soapObjec = GetWebService.getSoap("getSentEmails");
		} else if ("trash".equals(data.getMailid())) {// 被删除邮件
			soapObjec = GetWebService.getSoap("getDeleteEmails");
		} else {
			defind = 1;
			soapObjec = GetWebService.getSoap("showDefineMailItems");
		}
		if(defind == 1) {//判断邮箱类型
			soapObjec.addProperty("querytype", data.getMailid());
		}
		// 添加用户名
		soapObjec.addProperty("username", URLStore.USERNAME);
		// 开始位置
		soapObjec.addProperty("index", list.size());
		// 每次下载数量
		soapObjec.addProperty("pagesize", 10);
		// 指定地址
		String url = URLStore.SITEADDRESS + "/services/email";
		// 开始执行
		String jsonStr = GetWebService.executeSoap(url, soapObjec);
		// A null or empty reply adds nothing, so the list and totalcount keep their values.
		if (null != jsonStr && jsonStr.length() > 0) {
			// 解析数据
			final List<EmailMenu> page = new ArrayList<EmailMenu>();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// 数据总数
				totalcount = Integer.parseInt(jsonObject 
						.getString("totalcount"));
				// 邮件列表
				JSONArray jsonArray = jsonObject.getJSONArray("arr");
				// 循环添加
				for (int i = 0; i < jsonArray.length(); i++) {
					// 数组型
					JSONObject mailJson = (JSONObject) jsonArray.get(i);
					// 邮件信息
					EmailMenu emailMenu = new EmailMenu();
					// 邮箱文号
					emailMenu.setMailid(mailJson.getString("mailid"));
					// 发送日期
					emailMenu.setSenddate(mailJson.getString("senddate"));
					// 发件人id
					emailMenu.setSenderid(mailJson.getString("senderid"));
					// 标题
					emailMenu.setTitle(mailJson.getString("title"));
					// 发件人名称
					emailMenu.setSendername(mailJson.getString("sendername"));
					// 邮件状态
					emailMenu.setStatus(mailJson.getString("status"));
					// 添加结果
					page.add(emailMenu);
				}
			} catch (JSONException e) {
				// Rows parsed before the failing entry are still added below.
				e.printStackTrace();
			}
			// 在主线程中加入列表(适配器在主线程中读取list)
			runOnUiThread(new Runnable() {
				public void run() {
					list.addAll(page);
				}
			});

		}
	}
	class EmileMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * 后台运行的所有操作，比如和服务器交互， 数据库操作等，比较耗时的操作在这个方法中实现。
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			// 0 means no network, 1 loaded, 2 server address unreachable; onPostExecute switches
			// on this value.
			Integer status = 0;
			// 1.检查更新网络
			if (MyHttpHelper.checkNetWorkStatus(EmailMenuActivity.this)) {// 检查网络
				// 2. 检查服务器地址
				String url = URLStore.SITEADDRESS
						+ "/services/email";
				if (MyHttpHelper.checkURL(url)) {
					// 加载数据
					jiazai();
					status = 1;
				} else {
					status = 2;// 服务器未开启或者存在
				}
			}
			return status;
		}
		// 该方法中的代码运行在UI线程中,执行时机位于doInBackground()执行完之后。
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				// Each case acts only while the dialog still shows. The dialog is cancelable, so
				// after a cancel the list is never bound.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					Toast.makeText(EmailMenuActivity.this,
							R.string.net_network_setting, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				if (myDialog.isShowing()) {
					// With rows, the footer is added before setAdapter; with none, only the no_tv
					// message appears.
					if (null!=list && list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						showmore.setVisibility(View.VISIBLE);
						// 绑定列表
						listview.addFooterView(showmore);
						// 声明数据适配器
						adapter = new EmailMenuAdapter(EmailMenuActivity.this,
								list);
						// 绑定数据
						listview.setAdapter(adapter);
						// A mailbox that fits in one page drops the footer at once.
						if (totalcount == list.size()) {
							listview.removeFooterView(showmore);
							tag = 1;
						}
						// 监听滚动事件
						listview.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView arg0,
									int scrollState) {
								// 滚到最后一行
								if (tag == 0 && !loading) {
									// A fetch starts only when the last visible position equals
									// adapter.getCount() and scrolling has stopped.
									if (lastItem == adapter.getCount()
											&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
										loading = true;
										// The fetch runs on a plain thread; handler brings the
										// finish signal back to the UI thread.
										Thread thread = new Thread() {
											public void run() {
												// 下载数据
												jiazai();
												// 通知监听器,数据添加完毕
												handler.sendEmptyMessage(1);
											}
										};
										thread.start();
									}
								}
							}

							@Override
							public void onScroll(AbsListView arg0,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// 最后一行
								lastItem = firstVisibleItem + visibleItemCount
										- 1;
							}
						});
					} else {
						no_tv.setVisibility(View.VISIBLE);
					}
					// 关闭对话框
					myDialog.dismiss();

				}
				break;
			case 2:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					Toast.makeText(EmailMenuActivity.this,
							R.string.net_unkown_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}

		}

		// 一些准备工作,如果要做一些更新UI的操作，可以在这里进行
		@Override
		protected void onPreExecute() {
			// The last argument makes the dialog cancelable, which is why onPostExecute checks
			// isShowing.
			myDialog = ProgressDialog.show(EmailMenuActivity.this, "",
					"正在加载，请稍后..", true, true);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so it does not outlive the activity.
		if(null != myDialog && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
				// A value of 1 asks for a reload on return; setting it to 2 makes the reload
				// happen once.
				if (AgentMenuActivity.tag==1) {
					refresh(no_tv);
					AgentMenuActivity.tag = 2;
				}
		super.onRestart();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the mailbox under "data", while onCreate reads it from the intent extras.
		outState.putSerializable("data", data);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		data = (TechnicalMail) savedInstanceState.getSerializable("data");
	}
}
