/*
 * Loads and lists the forms waiting for the current user, then opens a detail screen for the one
 * tapped. onCreate starts AgentMenuAsyncTask, which checks the network and the forms service,
 * sends a SOAP getWaitedForms request and parses the JSON reply into AgentWaitedForm objects in
 * the shared list. On the UI thread onPostExecute shows the list, an empty-notice text or an error
 * toast. The item click listener picks the detail activity from the tapped form's action id. When
 * the static tag is 1, onRestart reloads the whole screen.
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
import peb.net.ctop.model.AgentWaitedForm;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class AgentMenuActivity extends CustomTitleBarActivity{
	/**
	 * Static flag checked in onRestart: the value 1 causes one reload and is then reset to 0.
	 */
	public static int tag = 0;
	private AgentMenuActivity mContext;
	private ProgressDialog myDialog;
	private ListView listview;//数据列表
	private AgentWaitedFormAdapter adapter;
	/**
	 * Filled on the background thread, then read on the UI thread by onPostExecute and the click
	 * listener; the adapter wraps this same list.
	 */
	private List<AgentWaitedForm> list = new ArrayList<AgentWaitedForm>();
	private TextView no_tv;
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.menu;
	}
	
	@Override
	public void refresh(View view) {
		// Reloads by starting a fresh instance and finishing this one, so the new instance runs
		// its own fetch; the view argument is not used.
		Intent intent = new Intent(AgentMenuActivity.this, AgentMenuActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AgentMenuAsyncTask agentMenuAsyncTask = new AgentMenuAsyncTask();
		// The argument 100 is never read by doInBackground. Starting before the findViewById calls
		// is fine, because onPostExecute runs on the UI thread only after onCreate returns, when
		// listview and no_tv are set.
		agentMenuAsyncTask.execute(100);
		setTitle(R.string.agent_title_tv);
		listview = (ListView)findViewById(R.id.listview);
		no_tv = (TextView)findViewById(R.id.no_tv);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A non-numeric action id makes parseInt throw, and ids other than 1, 2 or 3 do
				// nothing. Each case passes the tapped form as the Serializable extra "form".
				switch (Integer.parseInt(list.get(arg2).getActionid())) {
				case 1:
					Intent intent = new Intent(AgentMenuActivity.this,AgentDetailsEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("form", list.get(arg2));
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 2:
					Intent intentshenping = new Intent(AgentMenuActivity.this,AgentDetailsshenpinActivity.class);
					Bundle bundleshenping = new Bundle();
					bundleshenping.putSerializable("form", list.get(arg2));
					intentshenping.putExtras(bundleshenping);
					startActivity(intentshenping);
					break;
				case 3:
					Intent intentarchive = new Intent(AgentMenuActivity.this,AgentDetailsArchiveActivity.class);
					Bundle bundlearchive = new Bundle();
					bundlearchive.putSerializable("form", list.get(arg2));
					intentarchive.putExtras(bundlearchive);
					startActivity(intentarchive);
					break;
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing progress dialog so it does not outlive the activity's window.
		if (myDialog != null && myDialog.isShowing()) myDialog.dismiss();
		super.onDestroy();
	}
	
	class AgentMenuAsyncTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer integer;
			// Result codes: 0 means no network, 2 means the service URL failed the check, and 1
			// means it passed, even if the reply is empty or unparseable.
			if(MyHttpHelper.checkNetWorkStatus(mContext)){
				if(MyHttpHelper.checkURL(URLStore.SITEADDRESS+"/services/forms")){
					SoapObject request = GetWebService.getSoap("getWaitedForms");
					request.addProperty("username", URLStore.USERNAME);
					// Requests index 0 with page size 10, so only this single page of forms is
					// fetched.
					request.addProperty("index", 0);
					request.addProperty("pagesize", 10);
					String strret = GetWebService.executeSoap(URLStore.SITEADDRESS+"/services/forms", request);
					if(strret != null && strret.length() > 0){
						try{
							JSONObject jsonobj = new JSONObject(strret);
							JSONArray listjson = jsonobj.getJSONArray("list");
							// getString throws JSONException on a missing key, and the catch then
							// ends the loop, so forms added before the bad entry stay in the list.
							for(int i = 0; i < listjson.length(); i++){
								JSONObject temp = (JSONObject)listjson.get(i);
								AgentWaitedForm form = new AgentWaitedForm();
								form.setActionid(temp.getString("action_id"));
								form.setActionname(temp.getString("actionname"));
								form.setKeyword(temp.getString("keyword"));
								form.setStartdate(temp.getString("startdate"));
								form.setRemaintime(temp.getString("remaintime"));
								
								form.setInstanceid(temp.getString("instance_id"));
								form.setFounder(temp.getString("founder"));
								form.setType(temp.getString("type"));
								form.setHandle(temp.getString("handle"));
								form.setState(temp.getString("state"));
								
								form.setNodeid(temp.getString("node_id"));
								form.setFlowid(temp.getString("flow_id"));
								form.setAction(temp.getString("action"));
								form.setFileid(temp.getString("file_id"));
								form.setUserid(temp.getString("user_id"));
								
								form.setArrivedate(temp.getString("arrivedate"));
								form.setTitle(temp.getString("title"));
								form.setFileType(temp.getString("file_type"));
								list.add(form);
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Set even when nothing was parsed; onPostExecute then shows no_tv instead of
					// the list.
					integer = 1;
				}else{
					integer = 2;
				}
			}else{
				integer = 0;
			}

			return integer;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch(result) {
			case 0:
				if (myDialog != null) myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The dialog is cancelable, so if the user dismissed it during loading, the
				// results are neither shown nor is the empty text revealed.
				if(myDialog.isShowing()){
					if(list.size() > 0){
						listview.setVisibility(View.VISIBLE);
						adapter = new AgentWaitedFormAdapter(AgentMenuActivity.this, list);
						listview.setAdapter(adapter);
					}else{
						no_tv.setVisibility(View.VISIBLE);
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Arguments are empty title, message, indeterminate and cancelable; the dialog stays
			// up until onPostExecute or onDestroy dismisses it.
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}
		
	}
	@Override
	protected void onRestart() {
		// Runs when the user returns to this stopped activity.
		if(tag == 1){
			refresh(listview);
			tag = 0;
		}
		super.onRestart();
	}
}
