/*
 * Shows one document category: it loads the category's subcategories and a first page of documents
 * over a SOAP call, then pages in more documents as the user scrolls. A background AsyncTask
 * checks the network, fetches the first page through jiazai, and signals the main-thread handler,
 * which picks one of four layouts depending on which of the two lists came back empty. Later pages
 * run jiazai on a plain thread started by the scroll listener from more(); the loading flag and
 * tag together keep at most one page request in flight and stop requests once totalcount documents
 * are held.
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

import peb.net.ctop.adapter.AllAdapter;
import peb.net.ctop.adapter.AllDetailsAdapter;
import peb.net.ctop.model.Categorie;
import peb.net.ctop.model.Menus;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class TopShareDocMenuActivity extends CustomTitleBarActivity {
	private View docMenu;
	private LinearLayout layout_list;
	private RelativeLayout relative_list;
	private ListView listview_item;
	private ListView listview_menu;
	private RelativeLayout show_more_loading_layout;
	private View showmore;
	private List<Menus> list_item = new ArrayList<Menus>();
	private List<Categorie> list_menu = new ArrayList<Categorie>();
	private AllDetailsAdapter adapter;
	private AllAdapter menuadapter;
	private TextView no_tv;
	/**
	 * Total number of documents the server reports for this category; compared with
	 * list_item.size() to detect the last page.
	 */
	private int totalcount;
	/**
	 * Becomes 1 once every document is loaded; from then on the scroll listener starts no more
	 * requests.
	 */
	private int tag = 0;
	private boolean loading;//是否正在加载下一页
	private Handler handler;

	private Categorie data;
	// 判断当前页面滑动列表是否到底的条件
	private int lastItem = 0;
	private LinearLayout showmore_xml;
	private ProgressDialog myDialog;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.categorys;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category to show must arrive in the launching intent under "doc"; without it this
		// line fails.
		data = (Categorie) getIntent().getExtras().getSerializable("doc");

		setTitle(data.getCategoryname());
		docMenu = getLayoutInflater().inflate(R.layout.doc_list, null);
		listview_menu = (ListView) docMenu.findViewById(R.id.listview_menu);
		layout_list = (LinearLayout) docMenu.findViewById(R.id.layout_list);
		relative_list = (RelativeLayout) docMenu.findViewById(R.id.relative_list);
		listview_item = (ListView) docMenu.findViewById(R.id.listview_item);
		no_tv = (TextView) docMenu.findViewById(R.id.no_tv);
		// 添加加载更多
		showmore = getLayoutInflater().inflate(R.layout.show_more_prompt, null);
		showmore_xml = (LinearLayout) showmore.findViewById(R.id.showmore_xml);
		// 显示进度条
		show_more_loading_layout = (RelativeLayout) showmore.findViewById(R.id.show_more_loading_layout);
		showmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		listview_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking a document opens its details, passing both the current category and the
				// chosen document.
				if (position >= list_item.size()) {// 页脚"更多"不是文档
					return;
				}
				Intent intent = new Intent(TopShareDocMenuActivity.this, TopShareDocDetailsActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("doc", data);
				bundle.putSerializable("docs", list_item.get(position));

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listview_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A subcategory opens another instance of this same activity, so each nesting
				// level is its own screen.
				Intent intent = new Intent(TopShareDocMenuActivity.this, TopShareDocMenuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("doc", list_menu.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The handler is assigned below but is only used from onPostExecute, which runs on the
		// main thread after onCreate has returned.
		TopShareMenuAsyncTask task = new TopShareMenuAsyncTask();
		task.execute(100);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:

						// Four cases: both lists filled, only subcategories, only documents, or
						// neither, which shows the empty-text view.
						if (list_item.size() > 0 && list_menu.size() > 0) {
							setContentView(docMenu);
							listview_item.setVisibility(View.VISIBLE);
							// 加载更多
							showmore.setVisibility(View.VISIBLE);
							listview_item.addFooterView(showmore);
							adapter = new AllDetailsAdapter(TopShareDocMenuActivity.this, list_item);
							listview_item.setAdapter(adapter);
							more();

							menuadapter = new AllAdapter(TopShareDocMenuActivity.this, list_menu);
							listview_menu.setAdapter(menuadapter);
						} else if (list_item.size() == 0 && list_menu.size() > 0) {
							setContentView(docMenu);
							relative_list.setVisibility(View.GONE);

							menuadapter = new AllAdapter(TopShareDocMenuActivity.this, list_menu);
							listview_menu.setAdapter(menuadapter);
						} else if (list_item.size() > 0 && list_menu.size() == 0) {
							setContentView(docMenu);
							listview_item.setVisibility(View.VISIBLE);
							listview_menu.setVisibility(View.GONE);
							// 加载更多
							showmore.setVisibility(View.VISIBLE);
							listview_item.addFooterView(showmore);
							adapter = new AllDetailsAdapter(TopShareDocMenuActivity.this, list_item);
							listview_item.setAdapter(adapter);
							more();

						} else {
							setContentView(docMenu);
							listview_menu.setVisibility(View.GONE);
							no_tv.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						// A later page has finished, so the scroll listener may start the next
						// one.
						loading = false;
						break;
					default:
						return;
				}

				// Runs after either message; when the count reaches totalcount, e.g. 23 of 23, the
				// footer goes away and paging stops.
				if (totalcount == list_item.size()) {
					listview_item.removeFooterView(showmore);
					tag = 1;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		};
	}

	@Override
	public void refresh(View v) {
		// Reloads by starting a fresh copy of this screen for the same category and closing this
		// one.
		Intent intent = new Intent(this, TopShareDocMenuActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("doc", data);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving its window after the activity is
		// destroyed.
		if (myDialog != null) {
			if (myDialog.isShowing()) {
				myDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * Fetches one page of up to 10 documents starting after those already held; runs off the main
	 * thread, from the AsyncTask or from the scroll thread.
	 */
	public void jiazai() {
		SoapObject rpc = GetWebService.getSoap("getListByCategorie");
		rpc.addProperty("username", URLStore.USERNAME);
		rpc.addProperty("categoryid", data.getCategoryid());
		// The server index is 1-based: with 10 documents held, this asks for item 11 onward.
		rpc.addProperty("index", list_item.size() + 1);
		rpc.addProperty("pagesize", 10);
		String valueString = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/sharedocs", rpc);

		if (valueString != null && valueString.length() > 0) {
			final List<Menus> page = new ArrayList<Menus>();
			// On a parse error the documents parsed so far are still added, and totalcount keeps
			// whatever was set.
			try {
				JSONObject jsonObject = new JSONObject(valueString);

				totalcount = Integer.parseInt(jsonObject.getString("totalcount"));

				JSONArray Docs = jsonObject.getJSONArray("sharedocs");

				JSONArray menu = jsonObject.getJSONArray("categories");

				// 下级分类只随第一页加入(以后各页不再重复加入)
				for (int i = 0; list_item.size() == 0 && i < menu.length(); i++) {
					JSONObject object = (JSONObject) menu.get(i);

					Categorie categorie = new Categorie();

					categorie.setCategoryname(object.getString("categoryname"));
					categorie.setCategoryid(object.getString("subcategoryid"));
					categorie.setHavesub(object.getString("havesub"));
					list_menu.add(categorie);
				}

				for (int i = 0; i < Docs.length(); i++) {
					JSONObject object = (JSONObject) Docs.get(i);
					Menus menus = new Menus();

					menus.setCreatetime(object.getString("createtime"));
					menus.setTitle(object.getString("title"));
					menus.setCreater(object.getString("creater"));
					menus.setNewsid(Integer.parseInt(object.getString("shareid")));
					page.add(menus);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 在主线程中加入列表(适配器在主线程中读取list_item)
			runOnUiThread(new Runnable() {
				public void run() {
					list_item.addAll(page);
				}
			});
		}
	}

	public void more() {
		// Covers a first page that already holds every document, so no footer or paging is needed.
		if (totalcount == list_item.size()) {
			listview_item.removeFooterView(showmore);
			tag = 1;

		}
		listview_item.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滑到底部
				if (tag == 0 && !loading && lastItem == adapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					loading = true;
					new Thread() {

						public void run() {
							jiazai();
							handler.sendEmptyMessage(1);
						}
					}.start();

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position of the last visible row: with rows 5 to 10 on screen, firstVisibleItem
				// 5 plus 6 visible minus 1 gives 10.
				lastItem = (firstVisibleItem + visibleItemCount - 1);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the current category across recreation under the key "data".
		outState.putSerializable("data", data);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		data = (Categorie) savedInstanceState.getSerializable("data");
		super.onRestoreInstanceState(savedInstanceState);
	}

	class TopShareMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// 0 表示网络连接失败，1表示正常执行操作，2表示服务地址无法访问
			int flag;
			if (MyHttpHelper.checkNetWorkStatus(TopShareDocMenuActivity.this)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sharedocs")) {
					jiazai();
					flag = 1;
				} else {
					flag = 2;
				}
			} else {
				flag = 0;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
				case 0:
					// Each failure closes the progress dialog and shows a message; the lists stay
					// empty and no layout is set.
					if (myDialog.isShowing()) {
						myDialog.dismiss();
					}
					Toast.makeText(TopShareDocMenuActivity.this, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (myDialog.isShowing()) {
						// The layout is only built while the dialog is still showing; the dialog
						// can be cancelled, since the last argument to show is true.
						handler.sendEmptyMessage(0);
						myDialog.dismiss();
					}
					break;
				case 2:
					if (myDialog.isShowing()) {
						myDialog.dismiss();
					}
					Toast.makeText(TopShareDocMenuActivity.this, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable dialog shown for the whole first load.
			myDialog = ProgressDialog.show(TopShareDocMenuActivity.this, "", "正在加载，请稍后..", true, true);
		}

	}
}
