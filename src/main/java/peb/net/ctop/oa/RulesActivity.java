/*
 * Loads the list of rule categories from the rules web service and shows them in a list. Tapping
 * an entry opens RulesMenuActivity with that Categorie. onCreate binds an adapter to an empty
 * list, then RulesAsyncTask checks the network and the service address, calls getRulesCategories
 * in the background and parses the JSON reply into a new list. Its result code (0 no network, 1
 * fetched, 2 bad address) drives onPostExecute, which asks the handler to rebind the adapter and
 * closes the progress dialog shown in onPreExecute.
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

/**
 * 规章制度分类
 * */
public class RulesActivity extends CustomTitleBarActivity {

	/** 上下文对象 */
	private RulesActivity mContext;
	/** 进度条 对象 */
	private ProgressDialog myDialog;
	/** list分类数据 */
	private ListView listview;
	/** 数据集合 */
	private List<Categorie> list = new ArrayList<Categorie>();
	/** 适配器 */
	private AllAdapter adapter;

	/**
	 * Assigned at the end of onCreate; onPostExecute runs on the main thread only after onCreate
	 * returns, so this is set before message 0 is sent.
	 */
	private Handler handler;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.listadapter;
	}

	@Override
	public void refresh(View v) {
		// Reloads by starting a fresh instance and finishing this one, so the whole fetch runs
		// again.
		Intent intent = new Intent(this, RulesActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mContext.setTitle(R.string.regulation_title_tv);

		// 开启 AsyncTask
		RulesAsyncTask asyncTask = new RulesAsyncTask();
		asyncTask.execute(100);

		// list适配器
		listview = (ListView) this.findViewById(R.id.listviews);
		adapter = new AllAdapter(RulesActivity.this, list);
		listview.setAdapter(adapter);

		// 点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 点击跳转新页面
				Intent intent = new Intent(RulesActivity.this,
						RulesMenuActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the tapped position and indexes the list now bound, because the handler
				// rebinds the adapter whenever list is replaced.
				bundle.putSerializable("rules", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					// A new adapter is needed because the background task replaced list with a new
					// object, and the old adapter still holds the previous one.
					adapter = new AllAdapter(RulesActivity.this, list);
					listview.setAdapter(adapter);
					break;
				}
				default:
					break;
				}
			}
		};

	}

	class RulesAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... paramss) {

			// 判断网络是否连接
			if (!MyHttpHelper.checkNetWorkStatus(mContext)) {

				return 0;
			}

			// 判断地址是否正确
			if (!MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rules")) {

				return 2;
			}

			// 调用WebService 方法
			SoapObject request = GetWebService.getSoap("getRulesCategories");
			// 设置服务器参数
			request.addProperty("username", URLStore.USERNAME);
			// 执行Web service 方法
			String webServiceResponse = GetWebService.executeSoap(
					URLStore.SITEADDRESS + "/services/rules", request);

			// A null or empty reply leaves list as it was, but 1 is still returned, so the earlier
			// list is rebound.
			if (webServiceResponse != null && webServiceResponse.length() > 0) {
				try {
					// 服务器返回的数据是 json 格式的
					JSONObject jsonObject = new JSONObject(webServiceResponse);
					JSONArray list_tmp = jsonObject.getJSONArray("categories");
					// 在新列表中收集(列表视图的适配器在主线程中读取旧列表),主线程中再绑定新列表
					list = new ArrayList<Categorie>();

					// 填充到 Categorie 对象中
					for (int i = 0; i < list_tmp.length(); i++) {
						JSONObject categorie_tmp = (JSONObject) list_tmp.get(i);
						Categorie categorie = new Categorie();
						categorie.setCategoryid(categorie_tmp
								.getString("categoryid"));
						categorie.setCategoryname(categorie_tmp
								.getString("categoryname"));
						categorie
								.setParentid(categorie_tmp.getString("parentid"));

						list.add(categorie);
					}

				} catch (JSONException e) {
					// A parse error ends the loop; list keeps the categories added before it and
					// result 1 is still returned.
					e.printStackTrace();
				}
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0: {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {

				// The list is rebound only while the cancelable progress dialog is still showing;
				// if the user cancelled it, the adapter keeps the old list.
				if (myDialog.isShowing()) {

					handler.sendEmptyMessage(0);

					myDialog.dismiss();

				}
				break;
			}
			case 2: {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}

		}

		@Override
		protected void onPreExecute() {

			// Indeterminate and cancelable are both true, so the back key can close it while the
			// task keeps running.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}

	@Override
	protected void onDestroy() {
		// 退出Activity时 , 判断对话框是否显示, 有则将其取消 解决Activity finish() 前 未将对话框取消
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
}
