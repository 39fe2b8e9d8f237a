/*
 * Loads the news categories for the logged-in user and lists them; tapping one opens
 * NewsMenuActivity with that Categorie. An AsyncTask started in onCreate shows a progress dialog,
 * checks the network and the news service, and calls getNewsCategories with URLStore.USERNAME. It
 * fills list from the JSON categories array. onPostExecute turns the task's status code into a
 * handler message that binds the adapter, or into an error toast.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.adapter.AllAdapter;
import peb.net.ctop.model.Categorie;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class NewsActivity extends CustomTitleBarActivity {

	private NewsActivity mContext;
	private ProgressDialog myDialog;
	private ListView listview;
	/**
	 * Filled on the worker thread in doInBackground and handed to an adapter only later, on the
	 * main thread.
	 */
	private List<Categorie> list = new ArrayList<Categorie>();
	private AllAdapter adapter;
	private Handler handler;

	
	/**
	 * Restarts this screen, which reloads the categories into a new empty list.
	 */
	public void refresh(View v) {
		Intent intent=new Intent(NewsActivity.this,NewsActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mContext.setTitle(R.string.news_title_tv);

		NewsAsyncTask newsAsyncTask = new NewsAsyncTask();
		newsAsyncTask.execute(100);

		listview = (ListView) this.findViewById(R.id.listviews);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsActivity.this,
						NewsMenuActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes list directly because the adapter is built from that same
				// list.
				bundle.putSerializable("new", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Assigned after execute(), but in time: onPostExecute runs on the main thread, so it
		// cannot run before onCreate returns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					adapter = new AllAdapter(NewsActivity.this, list);
					listview.setAdapter(adapter);
					break;
				}
			}
		};
	}

	class NewsAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/news")) {
					SoapObject request = GetWebService
							.getSoap("getNewsCategories");
					request.addProperty("username", URLStore.USERNAME);
					String content = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/news", request);
					if (content != null && content.length() > 0) {
						try {
							JSONObject obj = new JSONObject(content);
							JSONArray categories = obj.getJSONArray("categories");
							for (int i = 0; i < categories.length(); i++) {
								JSONObject categorie = (JSONObject) categories
										.get(i);
								Categorie item = new Categorie();
								item.setCategoryid(categorie
										.getString("categoryid"));
								item.setCategoryname(categorie
										.getString("categoryname"));
								item.setParentid(categorie.getString("parentid"));
								list.add(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return 1;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				// If the user cancelled the dialog, the loaded categories are never bound to the
				// list view.
				if (myDialog.isShowing()) {
					handler.sendEmptyMessage(0);
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is cancelable, and whether it is still showing decides if results get
			// displayed.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.listadapter;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity if it is destroyed during
		// loading.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

}
