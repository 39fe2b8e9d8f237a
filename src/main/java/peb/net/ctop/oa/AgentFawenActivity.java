/*
 * Shows the pending posting items for URLStore.USERNAME in a list, loaded once for each activity
 * instance by a background SOAP call. onCreate starts AgentMenuAsyncTask. Its onPreExecute shows a
 * progress dialog, and doInBackground checks the network and the service URL, calls getWaitedSFile
 * and fills the shared list. onPostExecute then acts on a status code. Tapping a row opens one of
 * seven screens chosen by the row's action id. A refresh replaces this activity with a fresh
 * instance rather than reloading in place, and it also runs on return when a static flag in
 * AgentMenuActivity is 1.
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

import peb.net.ctop.adapter.AgentWaitedCFileAdapter;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class AgentFawenActivity extends CustomTitleBarActivity{

	/**
	 * Filled by doInBackground and read by the adapter and the click listener after onPostExecute.
	 * It is never cleared in this class, so a refresh gets an empty list by starting a new
	 * activity instance.
	 */
	private List<AgentWaitedCFile> list = new ArrayList<AgentWaitedCFile>();
	private ListView listview;
	private AgentFawenActivity mContext;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy if it is still
	 * showing then, so it is not left attached to a finished activity.
	 */
	private ProgressDialog myDialog;
	private TextView no_tv;
	
	private AgentWaitedCFileAdapter adapter ;
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}

	@Override
	public void refresh(View v) {
		// Finishes this instance and starts a new one, so onCreate runs again with an empty list
		// and a new task; the View argument is not used.
		this.finish();
	    Intent intent = new Intent(AgentFawenActivity.this, AgentFawenActivity.class);
	    startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The task starts before the views are looked up. This works because onPostExecute runs
		// later on the UI thread, after onCreate has set listview and no_tv. The argument 100 is
		// not read by doInBackground.
		AgentMenuAsyncTask task = new AgentMenuAsyncTask();
		task.execute(100);
		setTitle(R.string.agent_menu_posting_tv);
		listview = (ListView) findViewById(R.id.listview);
		no_tv = (TextView) findViewById(R.id.no_tv);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The row's action id selects the screen, and each screen gets the tapped item as
				// a Serializable under "report"; ids outside 1 to 7 do nothing.
				switch (list.get(position).getActionid()) {
				case 1:
					Intent intentHegao = new Intent(AgentFawenActivity.this,PostingHegaoActivity.class);
					Bundle hegaobundle = new Bundle();
					hegaobundle.putSerializable("report", list.get(position));
					intentHegao.putExtras(hegaobundle);
					startActivity(intentHegao);
					break;
				case 2:
					Intent intentQianfa = new Intent(AgentFawenActivity.this,PostingQianfaActivity.class);
					Bundle Qianfabundle = new Bundle();
					Qianfabundle.putSerializable("report", list.get(position));
					intentQianfa.putExtras(Qianfabundle);
					startActivity(intentQianfa);
					break;
				case 3:
					Intent intentHuiqian = new Intent(AgentFawenActivity.this,PostingHuiqianActivity.class);
					Bundle huiqianbundle = new Bundle();
					huiqianbundle.putSerializable("report", list.get(position));
					intentHuiqian.putExtras(huiqianbundle);
					startActivity(intentHuiqian);
					break;
				case 4:
					Intent intentBianhao = new Intent(AgentFawenActivity.this,PostingBianhaoActivity.class);
					Bundle bianhaobundle = new Bundle();
					bianhaobundle.putSerializable("report", list.get(position));
					intentBianhao.putExtras(bianhaobundle);
					startActivity(intentBianhao);
					break;
				case 5:
					Intent intentDayin = new Intent(AgentFawenActivity.this,PostingDayinActivity.class);
					Bundle dayinbundle = new Bundle();
					dayinbundle.putSerializable("report", list.get(position));
					intentDayin.putExtras(dayinbundle);
					startActivity(intentDayin);
					break;
				case 6:
					Intent intentNiguidang = new Intent(AgentFawenActivity.this,PostingNiguidangActivity.class);
					Bundle niguidangbundle = new Bundle();
					niguidangbundle.putSerializable("report", list.get(position));
					intentNiguidang.putExtras(niguidangbundle);
					startActivity(intentNiguidang);
					break;
				case 7:
					Intent intentTorfile = new Intent(AgentFawenActivity.this,PostingTorfileActivity.class);
					Bundle torfilebundle = new Bundle();
					torfilebundle.putSerializable("report", list.get(position));
					intentTorfile.putExtras(torfilebundle);
					startActivity(intentTorfile);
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
		if(AgentMenuActivity.tag == 1){
			// Runs only when the static flag in AgentMenuActivity is 1; the flag is reset after
			// the refresh so later returns don't restart the activity again.
			refresh(no_tv);
			AgentMenuActivity.tag = 0;
		}
		super.onRestart();
	}

	class AgentMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Returns a status code for onPostExecute: 0 when there is no network, 2 when the
			// service URL check fails, and 1 otherwise, even if the response was empty or could
			// not be parsed.
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				// 判断网址访问地址是否存在
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/sfile")) {
					SoapObject soap = GetWebService
							.getSoap("getWaitedSFile");
					soap.addProperty("username", URLStore.USERNAME);
					String responseData = GetWebService.executeSoap(URLStore.SITEADDRESS
							+ "/services/sfile", soap);
					if (responseData != null && responseData.length() > 0) {
						try {
							JSONObject json = new JSONObject(responseData);
							JSONArray ja = json.getJSONArray("list");
							// Each array element becomes one AgentWaitedCFile; action_id,
							// instance_id, node_id, flow_id and file_id are read as ints. A
							// missing key or a wrong type throws JSONException, which ends the
							// loop and keeps the items already added.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject o = (JSONObject) ja.get(i);
								AgentWaitedCFile bean = new AgentWaitedCFile();
								bean.setActionid(o.getInt("action_id"));
								bean.setTitle(o.getString("title"));
								bean.setActionname(o.getString("actionname"));
								bean.setStartdate(o.getString("startdate"));
								bean.setArrivedate(o.getString("arrivedate"));
								bean.setRemaintime(o.getString("remaintime"));
								bean.setInstanceid(o.getInt("instance_id"));
								bean.setFounder(o.getString("founder"));
								bean.setType(o.getString("type"));
								bean.setHandle(o.getString("handle"));
								bean.setState(o.getString("state"));
								bean.setNodeid(o.getInt("node_id"));
								bean.setAction(o.getString("action"));
								bean.setFlowid(o.getInt("flow_id"));
								bean.setFileid(o.getInt("file_id"));
								bean.setUserid(o.getString("user_id"));
								list.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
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
				// The dialog is cancelable, so if the user dismissed it while loading, this branch
				// shows neither the list nor the empty-state text.
				if (myDialog.isShowing()) {
					if (list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						adapter = new AgentWaitedCFileAdapter(
								AgentFawenActivity.this, list);
						listview.setAdapter(adapter);
					} else {
						// With zero items the empty-state text is shown and the list view's
						// visibility is left as it was.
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
			// Runs on the UI thread before doInBackground; the last two arguments make the dialog
			// indeterminate and cancelable.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..",
					true, true);
		}
	}

}
