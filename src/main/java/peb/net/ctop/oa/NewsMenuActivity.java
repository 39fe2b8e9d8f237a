/*
 * Lists the news of one category in pages of 10, loading more as the user scrolls. An AsyncTask
 * checks the network and service, then calls jiazai for the first page. onPostExecute wires the
 * adapter, a "more" footer and a scroll listener. Reaching the footer while idle runs jiazai again
 * on a thread, then sends message 1 to the Handler to refresh. Each page is appended to list on
 * the main thread, and list.size() + 1 is the next index requested. The server's totalcount
 * decides when the footer goes and loading stops. Tapping a row opens NewsDetailsActivity with the
 * category and that row's Menus.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

import peb.net.ctop.adapter.AllDetailsAdapter;
import peb.net.ctop.model.Categorie;
import peb.net.ctop.model.Menus;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class NewsMenuActivity extends CustomTitleBarActivity {

	private ListView listview;
	private TextView no_tv;
	private LinearLayout showmore_xml;
	private View showmore;
	private TextView showmorebt;
	private RelativeLayout show_more_loading_layout;
	private AllDetailsAdapter adapter;
	private Categorie data;
	/**
	 * Holds every page loaded so far and is shared with the adapter; it is only changed inside the
	 * runOnUiThread block in jiazai.
	 */
	private List<Menus> list = new ArrayList<Menus>();
	private ProgressDialog myDialog;
	/**
	 * Position of the last visible row, including the footer, updated by onScroll.
	 */
	private int lastItem;
	private List<Menus> list_new = new ArrayList<Menus>();
	/**
	 * 0 while more pages remain; set to 1 when list.size() reaches totalcount and the footer is
	 * removed, which stops further loads.
	 */
	private int tag = 0;
	private boolean loading;//是否正在加载下一页
	private Handler handler;
	/**
	 * Total number of news items as reported by the most recent reply.
	 */
	private int totalcount;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}

	/** 以相同参数重新打开本页面 **/
	@Override
	public void refresh(View view) {
		Intent intent = new Intent(NewsMenuActivity.this,
				NewsMenuActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("new", data);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = (Categorie) this.getIntent().getExtras().getSerializable("new");
		this.setTitle(data.getCategoryname());
		LayoutInflater.from(this);
		showmore = getLayoutInflater().inflate(R.layout.show_more_prompt, null);
		showmore_xml = (LinearLayout) showmore.findViewById(R.id.showmore_xml);
		show_more_loading_layout = (RelativeLayout) showmore
				.findViewById(R.id.show_more_loading_layout);
		showmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Starting the task before the views are looked up is fine, because onPostExecute runs
		// later on the main thread, after onCreate has finished.
		NewsMenuAsyncTask newsAsyncTask = new NewsMenuAsyncTask();
		newsAsyncTask.execute(100);
		listview = (ListView) findViewById(R.id.listview);
		no_tv = (TextView) findViewById(R.id.no_tv);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer sits at position list.size(), one past the last news row.
				if (arg2 >= list.size()) {// 页脚"更多"不是新闻
					return;
				}
				// 将当前对象要传递的值传递给另一个Activity
				Intent intent = new Intent(NewsMenuActivity.this,
						NewsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("new", data);
				bundle.putSerializable("news", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 加载下一页完成后刷新列表，全部加载完则移除"更多"
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// With totalcount 23 and pages of 10, the third page brings list.size() to 23,
					// so the footer is removed and tag stops further loads.
					if (totalcount==list.size()) {
						listview.removeFooterView(showmore);
						tag = 1;
					}
					loading = false;
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			};
		};
	}

	class NewsMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int temp;
			if (MyHttpHelper.checkNetWorkStatus(NewsMenuActivity.this)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/news")) {
					// jiazai posts its addAll to the main thread before onPostExecute is posted,
					// so the list is already filled when onPostExecute reads it.
					jiazai();
					temp = 1;
				} else {
					temp = 2;
				}
			} else {
				temp = 0;
			}
			return temp;
		}

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(NewsMenuActivity.this, "",
					"正在加载，请稍后..", true, true);
		}

		@Override
		protected void onPostExecute(Integer i) {
			switch (i) {
			case 0:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					Toast.makeText(NewsMenuActivity.this,
							R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (myDialog.isShowing()) {
					if (list != null && list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						showmore.setVisibility(View.VISIBLE);
						listview.addFooterView(showmore);
						adapter = new AllDetailsAdapter(NewsMenuActivity.this,
								list);
						listview.setAdapter(adapter);
						
						// If the first page already holds every item, the footer is removed at
						// once.
						if (totalcount==list.size()) {
							listview.removeFooterView(showmore);
							tag = 1;
						}
						listview.setOnScrollListener(new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(
									AbsListView arg0, int arg1) {
								// Loads only when more pages remain, no load is running, and the
								// last visible position equals the adapter's count; that is the
								// footer row, one past the last news row. The list must also have
								// come to rest.
								if (tag == 0 && !loading && lastItem == adapter.getCount()
										&& arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
									loading = true;
									new Thread() {
										public void run() {
											jiazai();
											// The message is queued after the runOnUiThread post
											// made inside jiazai, so list.addAll runs before
											// handleMessage compares sizes.
											handler.sendEmptyMessage(1);
										};
									}.start();
								}
							}

							@Override
							public void onScroll(AbsListView arg0,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// For example, firstVisibleItem 0 with 8 rows visible gives
								// lastItem 7.
								lastItem = firstVisibleItem + visibleItemCount
										- 1;
							}
						});
					} else {
						no_tv.setVisibility(View.VISIBLE);
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					Toast.makeText(NewsMenuActivity.this,
							R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Runs on a background thread. It asks for the page starting at the 1-based index list.size()
	 * + 1 (21 after 20 rows are loaded), 10 rows at a time. An empty reply adds nothing and leaves
	 * totalcount unchanged. On a JSONException, the rows parsed before the error are still added.
	 */
	public void jiazai() {
		SoapObject soap = GetWebService.getSoap("getNewsList");
		soap.addProperty("username", URLStore.USERNAME);
		soap.addProperty("categoryid", data.getCategoryid());
		soap.addProperty("index", list.size() + 1);
		soap.addProperty("pagesize", 10);
		String json = GetWebService.executeSoap(URLStore.SITEADDRESS
				+ "/services/news", soap);
		if (json != null && json.length() > 0) {
			final List<Menus> page = new ArrayList<Menus>();
			try {
				JSONObject object = new JSONObject(json);
				totalcount=Integer.parseInt(object.getString("totalcount"));
				JSONArray array = object.getJSONArray("arr");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					Menus item = new Menus();
					item.setCreatetime(obj.getString("createtime"));
					item.setTitle(obj.getString("title"));
					item.setCreater(obj.getString("creater"));
					item.setNewsid(Integer.parseInt(obj.getString("newsid")));
					page.add(item);
				}
			} catch (JSONException e) {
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

	@Override
	protected void onDestroy() {
		// Closes a loading dialog that is still open when the screen is destroyed.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the category is saved; the loaded pages are not kept across recreation.
		outState.putSerializable("data", data);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		data = (Categorie) savedInstanceState.getSerializable("data");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
