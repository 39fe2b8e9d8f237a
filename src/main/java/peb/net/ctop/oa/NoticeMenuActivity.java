/*
 * Shows a paged list of notices for the one category passed in the launching intent under
 * "notice". An AsyncTask checks the network, then jiazai fetches a page over SOAP, parses the JSON
 * reply and appends the items to the shared list on the main thread, after which onPostExecute
 * binds the adapter and a "show more" footer. Later pages are fetched on a plain thread when the
 * list comes to rest with the footer visible, and the handler then refreshes the adapter. The
 * server's totalcount, the tag flag and the loading flag together decide whether another page may
 * be requested.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class NoticeMenuActivity extends CustomTitleBarActivity {

	private TextView no_tv;
	private ListView listview;
	private List<Menus> list = new ArrayList<Menus>();
	private List<Menus> list_new = new ArrayList<Menus>();
	private Categorie data;
	private AllDetailsAdapter adapter;
	private Handler handler;
	private ProgressDialog myDialog;
	/**
	 * Total notices the server reports for the category; comparing it with list.size() tells
	 * whether the last page has been loaded.
	 */
	private int totalcount;
	/**
	 * Position of the last visible row, updated on every scroll and compared with the adapter's
	 * count to detect the footer.
	 */
	private int lastItem;
	private View showmore;
	private LinearLayout showmore_xml;
	private TextView showmorebt;
	private RelativeLayout show_more_loading_layout;
	/**
	 * 0 while more pages remain; set to 1 once every notice is loaded and the footer is removed,
	 * which stops further scroll loads.
	 */
	private int tag = 0;
	private boolean loading;//是否正在加载下一页
	
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}
	//刷新
	@Override
	public void refresh(View v){	
		// Restarts this screen with the same category and finishes the current one, so the list
		// reloads from the first page.
		Intent intent = new Intent(this, NoticeMenuActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", data);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	/**
	 *  不是新闻首页的页面逻辑都写在这里。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // The intent must carry a Categorie under "notice"; every request and detail screen
		 // depends on it.
		 data= (Categorie) getIntent().getExtras().getSerializable("notice");
		 
		setTitle(data.getCategoryname());
		
		LayoutInflater.from(this);
		showmore = this.getLayoutInflater().inflate(R.layout.show_more_prompt, null);
		showmore_xml = (LinearLayout)showmore.findViewById(R.id.showmore_xml);
		show_more_loading_layout = (RelativeLayout)showmore.findViewById(R.id.show_more_loading_layout);
		showmore.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});
		
		NoticeMenuAsyncTask asyncTask = new NoticeMenuAsyncTask();
		// The argument 100 is not read by doInBackground.
		asyncTask.execute(100);
		listview = (ListView) findViewById(R.id.listview);
		no_tv =(TextView) findViewById(R.id.no_tv); 
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer sits just after the last notice, so with 10 notices it is position 10
				// and equals list.size().
				if (arg2 >= list.size()) {// 页脚"更多"不是公告
					return;
				}
				Intent intent = new Intent(NoticeMenuActivity.this,NoticeDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("notice", data);
				bundle.putSerializable("notices", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});	
		
		/**
		 *  加载更多事件，
		 */
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// For example, pages of 10, 10 and 3 against a totalcount of 23 reach equality
					// on the third page, which ends paging.
					if (totalcount == list.size()) {
						listview.removeFooterView(showmore);
						tag = 1;
					}
					loading = false;
					adapter.notifyDataSetChanged(); 
					break;
				}
			};
		};
	}
	/**
	 *  动态加载数据，首次加载及滚动到列表底部时调用
	 */
	public synchronized void jiazai() {
		SoapObject request = GetWebService.getSoap("getNoticeList");
		request.addProperty("username",URLStore.USERNAME);
		request.addProperty("categoryid", data.getCategoryid());
		// The index is 1-based, so after 10 loaded items the request asks for items starting at
		// 11, ten at a time.
		request.addProperty("index", list.size()+1);
		request.addProperty("pagesize", 10);
		Log.i("________________________", data.getCategoryid());
		String response = GetWebService.executeSoap(URLStore.SITEADDRESS+ "/services/notice",request);
		Log.i("+++++++++++++++++++++++++++++++++", String.valueOf(response));
		// A null or empty reply leaves the list unchanged, and totalcount keeps its previous
		// value.
		if (response != null && response.length() > 0) {
			final List<Menus> page = new ArrayList<Menus>();
			JSONObject jsonobject;
			try {
				jsonobject =  new JSONObject(response);
				// If parsing fails partway, the items already built are still added, and
				// totalcount keeps whatever was set before the failure.
				totalcount = Integer.parseInt(jsonobject.getString("totalcount"));
				JSONArray jsonObjs = jsonobject.getJSONArray("arr");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jobj = (JSONObject) jsonObjs.get(i);
					Menus item = new Menus();
					item.setCreatetime(jobj.getString("createtime"));
					item.setTitle(jobj.getString("title"));
					item.setCreater(jobj.getString("creater"));
					item.setNewsid(Integer.parseInt(jobj.getString("noticeid")));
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
	/**
	 * 开启一个异步来加载数据发布信息。
	 */
	class NoticeMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Status 0 means no network, 1 means the page was fetched, and 2 means the service URL
			// check failed.
			int status = 1;
			if (MyHttpHelper.checkNetWorkStatus(NoticeMenuActivity.this)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+ "/services/news")) {
					jiazai();
				} else {
					status = 2;
				}
			} else {
				status = 0;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				// The dialog is cancelable, so if the user has already dismissed it, the result is
				// not shown.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					Toast.makeText(NoticeMenuActivity.this, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (myDialog.isShowing()) {
					if (list != null && list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						showmore.setVisibility(View.VISIBLE);
						listview.addFooterView(showmore);
						adapter = new AllDetailsAdapter(NoticeMenuActivity.this,list);
						listview.setAdapter(adapter);
						if (totalcount == list.size()) {
							listview.removeFooterView(showmore);
							tag = 1;
						}
						listview.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view,int scrollState) {
								// A new page is requested only when pages remain, no load is
								// running, the footer is the last visible row and scrolling has
								// stopped.
								if (tag == 0 && !loading && lastItem == adapter.getCount()&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
									loading = true;
									new Thread() {
										@Override
										public void run() {
											jiazai();
											handler.sendEmptyMessage(1);
										};
									}.start();
								}
							}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, 
									int visibleItemCount,int totalItemCount) {
								// For example, first row 3 with 8 visible rows gives 10, the
								// footer's position after ten notices.
								lastItem = (firstVisibleItem + visibleItemCount) - 1;
							}
						});
					} else{
						no_tv.setVisibility(View.VISIBLE);
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					Toast.makeText(NoticeMenuActivity.this, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				}
				break;
			} 
		}
	    //显示给进进度条
		@Override
		protected void onPreExecute() {
			// The final true makes the dialog cancelable with the back key.
			myDialog = ProgressDialog.show(NoticeMenuActivity.this, "", "正在加载，请稍后..", true, true);
		}

	}
	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before the activity is destroyed keeps its window from
		// outliving the activity.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
	//保存当前分类数据。
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the category so onRestoreInstanceState can put it back after the activity is
		// recreated.
		outState.putSerializable("data", data);
		super.onSaveInstanceState(outState);
	}
	//恢复保存的分类数据。
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		data = (Categorie) savedInstanceState.getSerializable("data");
		super.onRestoreInstanceState(savedInstanceState);
	}
}
