/*
 * Loads the user's pending received-document items from the rfile SOAP service in a background
 * task and lists them. Each row opens one of seven handling screens chosen by its action id. The
 * flow matches the report list: onCreate starts AgentMenuAsyncTask, doInBackground fills the
 * shared list and returns a status code, and onPostExecute shows a toast, the list, or the
 * empty-text view. onRestart reloads by restarting the activity when the static flag on
 * AgentMenuActivity is 1, and refresh does the restart.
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

/**
 * 待收文
 *
 */
public class AgentShouwenActivity extends CustomTitleBarActivity{
	private ListView listview;
	/**
	 * Written by the background task and read by the adapter and the click listener; an index here
	 * is the row position shown in the ListView.
	 */
	private List<AgentWaitedCFile> list = new ArrayList<AgentWaitedCFile>();
	private AgentWaitedCFileAdapter adapter;
	private ProgressDialog myDialog;
	private AgentShouwenActivity mContext;
	private TextView no_tv;
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}
	@Override
	public void refresh(View view){
		// Finishing and starting a new instance gives an empty list and a fresh task run in the
		// new onCreate.
		this.finish();
		Intent intent = new Intent(AgentShouwenActivity.this, AgentShouwenActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AgentMenuAsyncTask agentMenuAsyncTask = new AgentMenuAsyncTask();
		// The value 100 is passed but never read by doInBackground.
		agentMenuAsyncTask.execute(100);

		setTitle(R.string.agent_menu_receiving_tv);

		listview = (ListView) findViewById(R.id.listview);
		no_tv = (TextView) findViewById(R.id.no_tv);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ids map as 1 comment, 2 approval, 3 lead handling, 4 closing, 5 undertaking, 6
				// archive and 7 review screens; each gets the whole item as a Serializable extra
				// under the key "report". Ids outside 1 to 7 do nothing.
				switch(list.get(position).getActionid()){
				case 1:
					Intent intentStart = new Intent(AgentShouwenActivity.this, ReceivingPishiActivity.class);
					Bundle bundleStart =new Bundle();
					bundleStart.putSerializable("report", list.get(position));
					intentStart.putExtras(bundleStart);
					startActivity(intentStart);
					break;
				case 2:
					Intent intent = new Intent(AgentShouwenActivity.this, ReceivingPibanActivity.class);
					Bundle bundle =new Bundle();
					bundle.putSerializable("report", list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 3:
					Intent intentZhuban = new Intent(AgentShouwenActivity.this, ReceivingZhubanActivity.class);
					Bundle bundleZhuban =new Bundle();
					bundleZhuban.putSerializable("report", list.get(position));
					intentZhuban.putExtras(bundleZhuban);
					startActivity(intentZhuban);
					break;
					case 4:
						Intent intentBanjie = new Intent(AgentShouwenActivity.this, ReceivingBanjieActivity.class);
						Bundle bundleBanjie =new Bundle();
						bundleBanjie.putSerializable("report", list.get(position));
						intentBanjie.putExtras(bundleBanjie);
						startActivity(intentBanjie);
						break;
				case 5:
					Intent intentChengban = new Intent(AgentShouwenActivity.this, ReceivingChengbanActivity.class);
					Bundle bundleChengban =new Bundle();
					bundleChengban.putSerializable("report", list.get(position));
					intentChengban.putExtras(bundleChengban);
					startActivity(intentChengban);
					break;
				case 6:
					Intent intentArchive = new Intent(AgentShouwenActivity.this, ReceivingArchiveActivity.class);
					Bundle bundleArchive =new Bundle();
					bundleArchive.putSerializable("report", list.get(position));
					intentArchive.putExtras(bundleArchive);
					startActivity(intentArchive);
					break;
					case 7:
						Intent intentShenhe = new Intent(AgentShouwenActivity.this, ReceivingShenheActivity.class);
						Bundle bundleShenhe =new Bundle();
						bundleShenhe.putSerializable("report", list.get(position));
						intentShenhe.putExtras(bundleShenhe);
						startActivity(intentShenhe);
						break;
				}
				
			}
		});
	}
	class AgentMenuAsyncTask extends AsyncTask<Integer, Void, Integer>{
		//返回值int 0是没网络 1成功 2是网站地址出错
		@Override
		protected Integer doInBackground(Integer... params) {
			int state=0;
			// Status 0 means no network, 2 means the service path did not answer the check, and 1
			// is set before the request, so a null or empty reply still returns 1 with an empty
			// list, which shows no_tv.
			if(MyHttpHelper.checkNetWorkStatus(mContext)){
				if(MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/rfile")){
					state=1;
					SoapObject request = GetWebService.getSoap("getWaitedRFile");
					request.addProperty("username", URLStore.USERNAME);
					String result = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/rfile", request);
					// Only a non-empty reply is parsed; it must be a JSON object holding an array
					// under "list".
					if(result!=null&&result.length()>0){
						JSONObject json;
						try {
							json = new JSONObject(result);
							JSONArray jsonlist;
							jsonlist = json.getJSONArray("list");
							// Unlike the report list, each entry here also needs "arrivedate". One
							// bad entry stops the loop with a JSONException; entries parsed before
							// it remain, so if entry four of six is bad, three rows are shown.
							for (int i = 0; i < jsonlist.length(); i++) {
								JSONObject jsonbook = (JSONObject) jsonlist.get(i);
								AgentWaitedCFile cb = new AgentWaitedCFile();
								cb.setActionid(jsonbook.getInt("action_id"));
								cb.setTitle(jsonbook.getString("title"));
								cb.setActionname(jsonbook.getString("actionname"));
								cb.setStartdate(jsonbook.getString("startdate"));
								cb.setArrivedate(jsonbook.getString("arrivedate"));
								cb.setRemaintime(jsonbook.getString("remaintime"));
								cb.setInstanceid(jsonbook.getInt("instance_id"));
								cb.setFounder(jsonbook.getString("founder"));
								cb.setType(jsonbook.getString("type"));
								cb.setHandle(jsonbook.getString("handle"));
								cb.setState(jsonbook.getString("state"));
								cb.setNodeid(jsonbook.getInt("node_id"));
								cb.setAction(jsonbook.getString("action"));
								cb.setFlowid(jsonbook.getInt("flow_id"));
								cb.setFileid(jsonbook.getInt("file_id"));
								cb.setUserid(jsonbook.getString("user_id"));
								list.add(cb);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					state=2;
				}
			}
			return state;
		}
		@Override
		protected void onPostExecute(Integer result) {
			
			switch(result){
			case 0 :
				if(myDialog!=null){
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1 :
				// The progress dialog is cancelable; if the user dismissed it before the task
				// finished, isShowing is false and the parsed items are not displayed.
				if(myDialog.isShowing()){
					if(list.size()>0){
						listview.setVisibility(View.VISIBLE);
						adapter = new AgentWaitedCFileAdapter(AgentShouwenActivity.this, list);
						listview.setAdapter(adapter);
					}else{
						no_tv.setVisibility(View.VISIBLE);
					}
					// Dismissed only after the list or the empty text has been made visible.
					myDialog.dismiss();
				}
				break;
			case 2:
				if(myDialog!=null){
					myDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Dismissing here stops a dialog that is still showing from outliving the activity's
		// window.
		if(myDialog!=null && myDialog.isShowing()){
			myDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		// The flag is cleared right after use so that only the first restart after it is set
		// triggers a reload.
		if(AgentMenuActivity.tag==1){
			refresh(no_tv);
			AgentMenuActivity.tag=0;
		}
		super.onRestart();
	}
}
