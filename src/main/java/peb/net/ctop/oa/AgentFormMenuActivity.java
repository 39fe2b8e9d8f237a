/*
 * Lists the forms waiting for URLStore.USERNAME in one category, which the launching intent passes
 * under "form". onCreate reads that category and starts AgentMenuAsyncTask. The task shows a
 * progress dialog, checks the network and the service URL, sends the category's classid to
 * getFormlistByCategories, fills the shared list and passes onPostExecute a status code. Tapping a
 * row opens one of three detail screens chosen by action id. A refresh replaces the activity with
 * a new instance carrying the same category, and runs on return when this class's static tag is 1.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.adapter.AgentWaitedFormAdapter;
import peb.net.ctop.model.AgentCategorieInfo;
import peb.net.ctop.model.AgentWaitedForm;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class AgentFormMenuActivity extends CustomTitleBarActivity{
	private List<AgentWaitedForm> list = new ArrayList<AgentWaitedForm>();
	private ListView listview;
	private AgentFormMenuActivity mContext;
	private ProgressDialog myDialog;
	private TextView no_tv;
	/**
	 * onCreate reads this from the intent extras without a check, and both refresh and the task
	 * depend on it, so the launching intent must carry it under "form".
	 */
	private AgentCategorieInfo agentCategorieInfo;
	
	private AgentWaitedFormAdapter adapter ;
	/**
	 * Static, so every instance shares it; onRestart refreshes when it is 1 and sets it back to 0.
	 */
	public static int tag = 0;
	
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}

	@Override
	public void refresh(View v) {
		// The category is passed on so the new instance's onCreate can read it; this instance
		// finishes after starting the new one.
		Intent intent = new Intent(AgentFormMenuActivity.this, AgentFormMenuActivity.class);
		intent.putExtra("form", agentCategorieInfo);
	    startActivity(intent);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		agentCategorieInfo = (AgentCategorieInfo) getIntent().getExtras().getSerializable("form");
		AgentMenuAsyncTask task = new AgentMenuAsyncTask();
		task.execute(100);
		setTitle(R.string.agent_title_tv);
		listview = (ListView) findViewById(R.id.listview);
		no_tv = (TextView) findViewById(R.id.no_tv);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// action_id is kept as a string in AgentWaitedForm, so it is parsed here. The
				// values 1, 2 and 3 open different detail screens with the item under "form";
				// other values do nothing.
				switch (Integer.parseInt(list.get(position).getActionid())) {
				case 1:
					Intent intent = new Intent(AgentFormMenuActivity.this,AgentDetailsEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("form", list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 2:
					Intent intentShenpin = new Intent(AgentFormMenuActivity.this,AgentDetailsshenpinActivity.class);
					Bundle bundleShenpin = new Bundle();
					bundleShenpin.putSerializable("form", list.get(position));
					intentShenpin.putExtras(bundleShenpin);
					startActivity(intentShenpin);
					break;
				case 3:
					Intent intentArchive = new Intent(AgentFormMenuActivity.this,AgentDetailsArchiveActivity.class);
					Bundle bundleArchive = new Bundle();
					bundleArchive.putSerializable("form", list.get(position));
					intentArchive.putExtras(bundleArchive);
					startActivity(intentArchive);
					break;
				}
			}	
		});
	}

	
	@Override
	protected void onDestroy() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		//更新需要 修改标志 同步data list中的状态
		if(tag == 1){
			refresh(listview);
			tag = 0;
		}
		super.onRestart();
	}

	class AgentMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {             //判断网络状态
				// Wraps the category id in a JSON object whose string form is sent as the json
				// property of the request.
				JSONObject classjson=new JSONObject();
				try {
					classjson.put("classid", agentCategorieInfo.getClassid());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 判断网址访问地址是否存在
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/forms")) {
					SoapObject soap = GetWebService
							.getSoap("getFormlistByCategories");

					soap.addProperty("username", URLStore.USERNAME);
					soap.addProperty("json", classjson.toString());
					// Every call sends index 0 and pagesize 10; this class makes no request with
					// any other index.
					soap.addProperty("index", 0);
					soap.addProperty("pagesize", 10);
					String responseData = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/forms", soap);
					if (responseData != null && responseData.length() > 0) {
												
						try {
							JSONObject json = new JSONObject(responseData);
							JSONArray ja = json.getJSONArray("list");
							// Every field is read as a string, the ids included, and file_type is
							// read here as well. A JSONException from a missing key ends the loop
							// and keeps the items added so far.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject o = (JSONObject) ja.get(i);
								AgentWaitedForm bean = new AgentWaitedForm();
								bean.setActionid(o.getString("action_id"));
								bean.setActionname(o.getString("actionname"));
								bean.setKeyword(o.getString("keyword"));
								bean.setStartdate(o.getString("startdate"));
								bean.setRemaintime(o.getString("remaintime"));
								bean.setInstanceid(o.getString("instance_id"));
								bean.setFounder(o.getString("founder"));
								bean.setType(o.getString("type"));
								bean.setHandle(o.getString("handle"));
								bean.setState(o.getString("state"));
								bean.setNodeid(o.getString("node_id"));
								bean.setFlowid(o.getString("flow_id"));
								bean.setAction(o.getString("action"));
								bean.setFileid(o.getString("file_id"));
								bean.setUserid(o.getString("user_id"));
								bean.setArrivedate(o.getString("arrivedate"));
								bean.setTitle(o.getString("title"));
								bean.setFileType(o.getString("file_type"));
								list.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 1 is returned whenever the service URL was reachable, even if the response
					// was empty or could not be parsed, so that case falls to the empty-state
					// branch.
					return 1;
					// 如果网址访问地址不存在
				} else {
					return 2;
				}
				// 如果当前网络不可用
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// Results are applied only while the cancelable dialog is still showing; if the
				// user cancelled it, neither the list nor the empty-state text appears.
				if (myDialog.isShowing()) {
					if (list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						adapter = new AgentWaitedFormAdapter(
								AgentFormMenuActivity.this, list);
						listview.setAdapter(adapter);
					} else {
						no_tv.setVisibility(View.VISIBLE);
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work starts; the dialog is
			// indeterminate and cancelable.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}
}
