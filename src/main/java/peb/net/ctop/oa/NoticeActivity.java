/*
 * Shows a list of notice categories fetched from a SOAP service, and opens NoticeMenuActivity with
 * the tapped category. onCreate binds an adapter to an empty list and starts NoticeAsyncTask. The
 * task's background step checks the network and the service URL, calls getNoticeCategories and
 * parses the JSON "categories" array into a new list. It then returns status 0, 1 or 2.
 * onPostExecute turns that status into a toast, or on success posts message 0 to the handler,
 * which binds the new list to the ListView.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class NoticeActivity extends CustomTitleBarActivity {
	private NoticeActivity mContext;
	private AllAdapter adapter;
	private ListView listview;
	private ProgressDialog myDialog;
	private Handler handler;
	private List<Categorie> list = new ArrayList<Categorie>();

	/**
	 * Reloads by starting a fresh instance and finishing this one, so onCreate runs again and
	 * repeats the fetch.
	 */
	@Override
	public void refresh(View v) {
		Intent intent=new Intent(NoticeActivity.this,NoticeActivity.class);
		startActivity(intent);
		NoticeActivity.this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mContext.setTitle(R.string.bulletinboard_title_tv);
		// The handler is assigned further down but is safe to use: onPostExecute runs on the main
		// thread, which cannot happen until onCreate returns.
		NoticeAsyncTask asyncTask = new NoticeAsyncTask();
		asyncTask.execute(100);
		listview = (ListView) findViewById(R.id.listviews);
		adapter = new AllAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoticeActivity.this,
						NoticeMenuActivity.class);
				Bundle bundle = new Bundle();
				// Reads the current list field; after message 0 both the field and the bound
				// adapter refer to the same list, so positions match.
				bundle.putSerializable("notice", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// A new adapter is needed because the task swaps the list field for a new object; the old
		// adapter still holds the original empty list.
		handler = new Handler() {
            @Override  
            public void handleMessage(Message msg) {  
                switch(msg.what){
                case 0:
                	adapter = new AllAdapter(NoticeActivity.this,list);
                	listview.setAdapter(adapter);
                	break;
                }  
            }  
        }; 
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.listadapter;
	}

	/**
	 * Status codes: 0 means no network, 1 means the service was called, and 2 means the service
	 * URL could not be reached.
	 */
	class NoticeAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/notice")) {
					SoapObject soapObject = GetWebService
							.getSoap("getNoticeCategories");
					soapObject.addProperty("username", URLStore.USERNAME);
					String str_notic = GetWebService
							.executeSoap(URLStore.SITEADDRESS + "/services/notice", soapObject);
					Log.i("++++++++++++++++++str_notic", String.valueOf(str_notic));
					if (str_notic != null && str_notic.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str_notic);
							JSONArray jsonArray = jsonObject.getJSONArray("categories");
							// 在新列表中收集(列表视图的适配器在主线程中读取旧列表),主线程中再绑定新列表
							list = new ArrayList<Categorie>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject data = (JSONObject) jsonArray.get(i);
								Categorie notices = new Categorie();
								notices.setCategoryid(data.getString("categoryid"));
								notices.setCategoryname(data.getString("categoryname"));
								notices.setParentid(data.getString("parentid"));
								list.add(notices);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Set to 1 even for an empty reply or a JSON error, so the list shown may be
					// empty or hold only the entries parsed before the error.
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
				Toast.makeText(mContext, R.string.net_network_setting,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The list is rebound only while the dialog is still up; if the user cancelled the
				// dialog, the initial empty list stays on screen.
				if (myDialog.isShowing()) {
					handler.sendEmptyMessage(0);
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,Toast.LENGTH_SHORT).show();
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			// The last two arguments make the dialog indeterminate and cancelable by the user.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",true, true);
		}
	}

	/**
	 * Dismisses a dialog that is still showing before the window goes away.
	 */
	protected void onDestroy() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
}
