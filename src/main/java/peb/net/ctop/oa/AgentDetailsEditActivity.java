/*
 * Shows one pending approval form for editing and lets the user either save the edits or push the
 * form on to the next workflow step, all through SOAP calls to the forms service. On create, it
 * reads the form descriptor from the launching intent and runs a load task that parses the JSON
 * answer into agentFormDetailInfo. On success, the inflated edit layout replaces the empty prompt
 * and a table row is built for each parsed field. The save task later reads field names back from
 * the tags of those row widgets, and the flow task reuses the ids held in agentFormDetailInfo, so
 * both depend on a successful load, which is also when their buttons first become visible. The
 * check boxes keep the shared approval code that both requests send, and every task reports
 * through one shared progress dialog and a 0/1/2 status code.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.AgentFormDetailInfo;
import peb.net.ctop.model.AgentFormInfo;
import peb.net.ctop.model.AgentWaitedForm;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * Implements OnClickListener only for the attachment download buttons built in creatRow; every
 * other button gets its own anonymous listener in onCreate.
 */
public class AgentDetailsEditActivity extends CustomTitleBarActivity implements OnClickListener{

	private TextView data_empty_tv;
	private TableLayout form_content_layout;
	private TextView form_title_tv;
	private Button continue_btn;
	private CheckBox agree_btn;
	private CheckBox unagree_btn;
	private Button submit_btn;
	private EditText comment_et;
	private ListView listview;
	/**
	 * Status string from the last continueFlow answer, read by the flow task's onPostExecute to
	 * choose between finishing, a failure toast and opening AgentNext; it keeps its value between
	 * runs.
	 */
	private String state;

	private List<AgentFormInfo> list=new ArrayList<AgentFormInfo>();
	
	private View view;
	
	/**
	 * Filled only when continueFlow answers with status "2", then handed to AgentNext together
	 * with the ifnode arrays below.
	 */
	private Continue localContinue;
	private String[] ifnodeNames;
	private String[] ifnodeIds;
	private String[] processorNames;
	private String[] processorIds;
	
	private AgentDetailsEditActivity mContext;
	/**
	 * Shared by all three tasks: each onPreExecute replaces it with a new cancelable dialog, and
	 * each onPostExecute checks isShowing, so a dialog the user cancelled suppresses the success
	 * handling.
	 */
	private ProgressDialog myDialog;
	private AgentWaitedForm waitedForm;
    /**
     * Approval choice sent by both the save and flow requests: 0 while agree is checked, 1 after
     * agree is unchecked or disagree is checked.
     */
    private int result=0;
    /**
     * Set by the load task and null after a parse failure; its ids feed both the save and the flow
     * requests.
     */
    private AgentFormDetailInfo agentFormDetailInfo;
    /**
     * Comma-joined field values and names built by the save task; each ends with a comma until it
     * is trimmed while the request is built.
     */
    private String value;
    private String names;
    /**
     * Parsed answer of the last save, reset to null before each save so an earlier answer is never
     * reported again.
     */
    private AgentFormDetailInfo bianji;
    private LinearLayout localLinearLayout;
	
   @Override
	protected int getContentAreaLayoutId() {
		// The initial content is the empty-data prompt; the edit layout is only swapped in once
		// the form has loaded.
		return R.layout.data_empty_prompt;
	}
   @Override
   public void refresh(View v)
   {
     // Reloads by starting a fresh instance with the same form descriptor and finishing this one,
     // instead of clearing and re-fetching into the current views.
     Intent intent = new Intent(this, AgentDetailsEditActivity.class);
     Bundle bundle = new Bundle();
     bundle.putSerializable("form", waitedForm);
     intent.putExtras(bundle);
     startActivity(intent);
     finish();
   }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
		}
        mContext=this;
        // The launching intent must carry extras with a serialized AgentWaitedForm under "form";
        // getExtras() returns null otherwise and this line throws.
        waitedForm = (AgentWaitedForm) getIntent().getExtras().getSerializable("form");
        setTitle("表单编辑");
        data_empty_tv=(TextView) findViewById(R.id.data_empty_tv);
        LayoutInflater localLayoutInflater = LayoutInflater.from(mContext);
        // Inflated now but not shown; the views looked up below live in this detached tree until
        // the load task calls setContentView(view).
        view=localLayoutInflater.inflate(R.layout.agent_details_edit, null);
        form_content_layout=(TableLayout) view.findViewById(R.id.form_content_layout);
        form_title_tv=(TextView) view.findViewById(R.id.form_title_tv);
        agree_btn=(CheckBox) view.findViewById(R.id.agree_btn);
        unagree_btn=(CheckBox) view.findViewById(R.id.unagree_btn);
        comment_et=(EditText) view.findViewById(R.id.comment_et);
        continue_btn=(Button)view.findViewById(R.id.continue_btn);
        submit_btn=(Button)view.findViewById(R.id.submit_btn);
		// The save and continue buttons sit in the still-hidden view, so they cannot be tapped
		// until this load succeeds.
		AgentDetailsEditAsyncTask bianjiAsyncTask = new AgentDetailsEditAsyncTask();
        bianjiAsyncTask.execute(100);
        // Set before the listeners are attached, so no callback fires here and result keeps its
        // initial 0.
        agree_btn.setChecked(true);
       
        continue_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new flow task that sends whatever approval code result holds
				// at that moment.
				AgentDetailsFlowAsyncTask flow=new AgentDetailsFlowAsyncTask();
				flow.execute(100);
			}
		});
        agree_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking disagree fires its listener's else branch, which only unchecks it
				// again; re-setting agree to true changes nothing, so no further callback fires.
				if (isChecked) {
					unagree_btn.setChecked(false);
					agree_btn.setChecked(true);
					result=0;
				} else {
					agree_btn.setChecked(false);
					result=1;
				}
			}
		});
    
        unagree_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking agree here triggers the agree listener's else branch, which also sets
				// result to 1.
				if (isChecked) {
					unagree_btn.setChecked(true);
					agree_btn.setChecked(false);
					result=1;
				} else {
                   unagree_btn.setChecked(false);
				}
			}
		});
         
        submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are read from the widgets when the task runs, so the text as currently
				// typed is what gets sent.
				AgentDetailsEditsAsyncTask  agentDetailsEditsAsyncTask=new AgentDetailsEditsAsyncTask();
				agentDetailsEditsAsyncTask.execute(100);
			}
		});
		  
		
	}
	
     @Override
    protected void onDestroy() {
	   // Dismissed here so the progress dialog window does not outlive the activity when it closes
	   // mid-request.
	   if (this.myDialog != null)
	   {
		   if (this.myDialog.isShowing())
			        this.myDialog.dismiss();
 	   }
   	    super.onDestroy();
     }
     /**
      * Builds one table row for a parsed field and tags every value widget with its AgentFormInfo.
      * The save task later reads that tag back for the field name, and onClick reads it for the
      * attachment address. A grouped field gives a label plus a vertical stack of inputs, an
      * office field gives a download button plus a size, and any other field gives a label plus
      * one input.
      */
     private TableRow creatRow(AgentFormInfo formInfo) {
 		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
 		TableRow localTableRow = new TableRow(this.mContext);
 		localTableRow.setGravity(Gravity.CENTER);
 		localTableRow.setLayoutParams(localLayoutParams);
 		// Screen width in pixels; the download button and the size label each take an eighth of
 		// it, e.g. 96 px on a 768 px screen.
 		int wight = this.mContext.getWindowManager().getDefaultDisplay().getWidth();

 		if(formInfo.isArr()){
 			TextView localTextView1 = new TextView(this.mContext);
 			localTextView1.setText(formInfo.getShowname());
 			localTextView1.setTextColor(Color.BLACK);
 			localTextView1.setPadding(7,5, 5, 5);
 			localTextView1.setTextSize(18.0F);
 			localTextView1.setMaxEms(5);
 			
 			LinearLayout localLinearLayout=new LinearLayout(this.mContext);
 			localLinearLayout.setOrientation(LinearLayout.VERTICAL);
 			localLinearLayout.setGravity(Gravity.CENTER);
 			// One input per nested entry, each tagged with the nested entry rather than the group,
 			// so only the nested names are submitted and the group's own name is not.
 			for(int i=0;i<formInfo.getFormArr().size();i++){
 				AgentFormInfo localAgentFormInfo=formInfo.getFormArr().get(i);
 	 			EditText localEditText1 = new EditText(this.mContext);
 	         	localEditText1.setMaxEms(10);
 	 			localEditText1.setTag(localAgentFormInfo);
 	 			localEditText1.setText(localAgentFormInfo.getValue());
 	 			localEditText1.setPadding(5, 5, 5, 5);
 	 			localEditText1.setTextColor(Color.BLACK);
 	 			localEditText1.setTextSize(18.0F);
 	 			localLinearLayout.addView(localEditText1);
 			}
 			localTableRow.addView(localTextView1);
 			localTableRow.addView(localLinearLayout);
 		}else{
 			 TextView localTextView1 = new TextView(this.mContext);
 			 localTextView1.setText(formInfo.getShowname());
 			 localTextView1.setTextColor(Color.BLACK);
 			 localTextView1.setPadding(7,5, 5, 5);
 			 localTextView1.setTextSize(18.0F);
	         localTextView1.setMaxEms(5);
 			if(formInfo.getOffice()==1){
 				Button localButton = new Button(this.mContext);
 				localTableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
 				Drawable login_btn_selector=this.mContext.getResources().getDrawable(R.drawable.login_btn_selector);
	             localButton.setBackgroundDrawable(login_btn_selector);
	             localButton.setMaxEms(5);
	             localButton.setTextColor(R.color.white);
	             localButton.setGravity(Gravity.CENTER);
	             localButton.setWidth(wight/8);
	             localButton.setTextSize(20.0F);
 				 localButton.setTag(formInfo);
 				 localButton.setText(getString(R.string.download_file_btn));
 				 // Routes taps to this activity's onClick, which opens the download screen for
 				 // this attachment.
 				 localButton.setOnClickListener(this); 	
 				TextView sizeView=new TextView(this.mContext);
 				sizeView.setPadding(20, 5, 5, 5);
                 sizeView.setWidth(wight/8);
 				// Integer division of the byte count: 2500 bytes shows as 2KB, and anything under
 				// 1024 bytes shows as 0KB.
 				sizeView.setText(formInfo.getFilesize()/1024+"KB");
 				localTableRow.addView(localTextView1);
 				localTableRow.addView(localButton);
 				localTableRow.addView(sizeView);
 			}else{
 	 			EditText localEditText1 = new EditText(this.mContext);
 	         	localEditText1.setMaxEms(10);
 	         	localEditText1.setGravity(Gravity.CENTER);
 	 			localEditText1.setTag(formInfo);
 	 			localEditText1.setText(formInfo.getValue());
 	 			localEditText1.setPadding(5, 5, 5, 5);
 	 			localEditText1.setTextColor(Color.BLACK);
 	 			localEditText1.setTextSize(18.0F);
 	 			localTableRow.addView(localTextView1);
 	 			localTableRow.addView(localEditText1);
 			}
 				 
 		}		 
 		return localTableRow;
 	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under "waitedForm", a different key from the "form" extra that onCreate reads.
		outState.putSerializable("waitedForm", waitedForm);
		super.onSaveInstanceState(outState);
	}
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		waitedForm = (AgentWaitedForm) savedInstanceState.getSerializable("waitedForm");
		super.onRestoreInstanceState(savedInstanceState);
	}
    
	@Override
	public void onClick(View v) {
		// Only the download buttons are registered with this listener, so the tag is always an
		// attachment's AgentFormInfo.
		AgentFormInfo tag=(AgentFormInfo) v.getTag();
		Intent intent=new Intent(this,DownloadActivity.class);
   		intent.putExtra("adress", tag.getAddress());
   		intent.putExtra("showname", tag.getShowname());
		intent.putExtra("title", waitedForm.getTitle());
		startActivity(intent);
	}
	
	/**
	 * Fetches the form through showTableCustomInfo and parses the JSON answer into
	 * agentFormDetailInfo off the UI thread, then builds the table on the UI thread.
	 */
	class AgentDetailsEditAsyncTask extends AsyncTask<Integer,Void,Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// Flag codes shared by all three tasks: 0 for no network, 1 for an answer obtained, 2
			// for an unreachable service or an unusable answer.
			int webServiceFlag = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+ "/services/forms")) {
					SoapObject localSoapObject = GetWebService.getSoap("showTableCustomInfo");
					
					localSoapObject.addProperty("netcom_id", "1");
					// Every id comes from the AgentWaitedForm handed over by the launching screen,
					// while netcom_id is fixed at "1".
					localSoapObject.addProperty("instance_id", waitedForm.getInstanceid());
					localSoapObject.addProperty("file_id", waitedForm.getFileid());
					localSoapObject.addProperty("action_id", waitedForm.getActionid());
					localSoapObject.addProperty("flow_id", waitedForm.getFlowid());
					localSoapObject.addProperty("node_id", waitedForm.getNodeid());
					localSoapObject.addProperty("user_id", waitedForm.getUserid());
					localSoapObject.addProperty("file_type", waitedForm.getFileType());
					localSoapObject.addProperty("width","100");
					String Str = GetWebService.executeSoap(URLStore.SITEADDRESS+ "/services/forms", localSoapObject);
					Log.i("123++++++++++++++++++", String.valueOf(Str));
					// A null or empty answer leaves agentFormDetailInfo null, which turns into
					// flag 2 below.
					if(Str!=null && Str.length()>0){
					     try {
							JSONObject strJSON=new JSONObject(Str);
							agentFormDetailInfo = new AgentFormDetailInfo();
							agentFormDetailInfo.setActionid(strJSON.getString("action_id"));
							agentFormDetailInfo.setFileid(strJSON.getString("file_id"));
							agentFormDetailInfo.setFileType(strJSON.getString("file_type"));
							agentFormDetailInfo.setFlowid(strJSON.getString("flow_id"));
							agentFormDetailInfo.setFormstatus(strJSON.getString("formstatus"));
							agentFormDetailInfo.setInstanceid(strJSON.getString("instance_id"));
							agentFormDetailInfo.setNetcomid(strJSON.getString("netcom_id"));
							agentFormDetailInfo.setNodeid(strJSON.getString("node_id"));
							agentFormDetailInfo.setStatus(strJSON.getString("status"));
							agentFormDetailInfo.setUserid(strJSON.getString("user_id"));
							// The processing-comment history is kept as a raw JSON array string
							// and is only parsed when the table is rendered.
							agentFormDetailInfo.setProcessComment(strJSON.getString("process"));
							JSONObject  formJSON =strJSON.getJSONObject("form");
							// Fields are read only when rs is "1"; otherwise the field list stays
							// empty and only the comment section is rendered.
							if(!formJSON.isNull("rs") && "1".equals(formJSON.getString("rs"))){
							     JSONArray formJSONArray=formJSON.getJSONArray("arr");
							     for(int i=0;i<formJSONArray.length();i++){
							    	 JSONObject arrJSON=(JSONObject) formJSONArray.get(i);
							    	 //多输入条的
							    	 if(!"0".equals(arrJSON.getString("muti"))){
							    		 AgentFormInfo formInfo=new AgentFormInfo();
							    		 formInfo.setArr(true);
							    		 formInfo.setName(arrJSON.getString("name"));
							    		 formInfo.setShowname(arrJSON.getString("showname"));
							    		 JSONArray localJSONArray=arrJSON.getJSONArray("arr");
							    		 for(int j=0;j<localJSONArray.length();j++){
							    			 JSONObject localJSONObject=(JSONObject) localJSONArray.get(j);
							    			 AgentFormInfo formInfo2=new AgentFormInfo();
							    			 formInfo2.setName(localJSONObject.getString("name"));
							    			 formInfo2.setShowname(localJSONObject.getString("showname"));
							    			 formInfo2.setValue(localJSONObject.getString("value"));
							    			 formInfo.getFormArr().add(formInfo2);
							    		 }
							    		 agentFormDetailInfo.getFormArr().add(formInfo);
							    	    }else{	 
							    		    AgentFormInfo formInfo=new AgentFormInfo();
								    		formInfo.setArr(false);
								    	    // Attachment data is read only when office is 1; other
								    	    // fields keep whatever office, address and filesize
								    	    // the model starts with.
								    	    if(!arrJSON.isNull("office") && arrJSON.getInt("office")==1){
								    	    	formInfo.setOffice(arrJSON.getInt("office"));
								    	    	formInfo.setAddress(arrJSON.getString("address"));
								    	    	formInfo.setFilesize(arrJSON.getInt("filesize"));
								    	    }
								    		formInfo.setName(arrJSON.getString("name"));
								    		formInfo.setShowname(arrJSON.getString("showname"));
								    		formInfo.setValue(arrJSON.getString("value"));
								    		formInfo.setMuti(arrJSON.getInt("muti"));
								    		agentFormDetailInfo.getFormArr().add(formInfo);
							    	    }
							        }
							  }
							
						} catch (JSONException e) {
							e.printStackTrace();
							agentFormDetailInfo = null;//回答有误时不显示残缺的表单
						}
					       
					}
					
					// 没有取到表单时按服务出错提示
					webServiceFlag = agentFormDetailInfo != null ? 1 : 2;
				} else {
					webServiceFlag = 2;
				}
			} else {
				webServiceFlag = 0;
			}

			return webServiceFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		
			switch(result){
			case 0:
				if(myDialog!=null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// If the user cancelled the dialog before the answer arrived, nothing is rendered
				// and the empty prompt stays.
				if(myDialog.isShowing()){
					Log.i("---------","???????????????");
					// Replaces the empty prompt with the edit layout inflated in onCreate, which
					// makes the buttons reachable.
					setContentView(view);
					// For formstatus "0" the continue button is shown and the submit button is
					// relabelled for saving an edit; otherwise both stay as the layout defines
					// them.
					if("0".equals(agentFormDetailInfo.getFormstatus())){
						continue_btn.setVisibility(View.VISIBLE);
						submit_btn.setText("保存编辑");
					}
					form_title_tv.setText(waitedForm.getTitle());
					for(int n=0;n<agentFormDetailInfo.getFormArr().size();n++){
						AgentFormInfo localAgentFormInfo=agentFormDetailInfo.getFormArr().get(n);    
						form_content_layout.addView(creatRow(localAgentFormInfo));
				     // A divider goes between rows but not after the last one, and the divider
				     // added after the loop closes the field section, so three fields give three
				     // dividers.
				     if(n<agentFormDetailInfo.getFormArr().size()-1){
						 ImageView localImageView=new ImageView(mContext);
					     localImageView.setImageResource(R.drawable.list_divider_solid_line);
					     localImageView.setBackgroundDrawable(null);
					     form_content_layout.addView(localImageView); 
				     }	 		
					}
					 ImageView localImageView=new ImageView(mContext);
					 localImageView.setImageResource(R.drawable.list_divider_solid_line);
				     localImageView.setBackgroundDrawable(null);
				     form_content_layout.addView(localImageView); 
				     
					// Header row that opens the processing-comment section below the fields.
					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					TableRow localTableRow = new TableRow(mContext);
					localTableRow.setGravity(Gravity.CENTER);
					localTableRow.setBackgroundColor(Color.parseColor("#CECECE"));
					localTableRow.setLayoutParams(localLayoutParams);
					localTableRow.setBackgroundColor(result);
					
					TextView localTextView1 = new TextView(AgentDetailsEditActivity.this);
		 			localTextView1.setBackgroundColor(Color.parseColor("#B5CE93"));
		 			localTextView1.setText("处理意见");
			 		localTextView1.setTextColor(Color.BLACK);
			 		localTextView1.setPadding(7,5, 5, 5);
			 		localTextView1.setTextSize(18.0F);
			 		localTextView1.setMaxEms(5);
			 		Log.i("abcd---", "["+Color.parseColor("#CECECE")+"]");
		 			localTableRow.addView(localTextView1);
		 			form_content_layout.addView(localTableRow);
		 			
		 			  ImageView localImageView3=new ImageView(mContext);
		 			  localImageView3.setImageResource(R.drawable.list_divider_solid_line);
		 			  localImageView3.setBackgroundDrawable(null);
				      form_content_layout.addView(localImageView3);
		 			
		 			 // The process string must be a JSON array of objects with name and value;
		 			 // entries with an empty value get no row but still get a divider.
		 			 String commStr = agentFormDetailInfo.getProcessComment();
		 			Log.i("abcd---", commStr);
		 			try {
						JSONArray jsonArr = new JSONArray(commStr);
			 			for(int j=0; j<jsonArr.length(); j++) {
			 				
			 				JSONObject comm = jsonArr.getJSONObject(j);
			 				
			 			
			 				
			 				if(comm.getString("value") != null && !comm.getString("value").equals("")) {
			 					
			 					LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			 					TableRow localTableRow1 = new TableRow(mContext);
			 					localTableRow1.setGravity(Gravity.CENTER);
			 					localTableRow1.setLayoutParams(localLayoutParams1);
			 					
			 					TextView localTextView10 = new TextView(AgentDetailsEditActivity.this);
			 		 			localTextView10.setText(comm.getString("name"));
			 			 		localTextView10.setTextColor(Color.BLACK);
			 			 		localTextView10.setPadding(7,5, 5, 5);
			 			 		localTextView10.setTextSize(18.0F);
			 			 		localTextView10.setMaxEms(5);
			 		 			localTableRow1.addView(localTextView10);
			 		 			
			 		 			String comms = comm.getString("value");
			 		 			TextView localTextView11 = new TextView(AgentDetailsEditActivity.this);
			 		 			localTextView11.setText(comms);
			 			 		localTextView11.setTextColor(Color.BLACK);
			 			 		localTextView11.setPadding(7,5, 5, 5);
			 			 		localTextView11.setTextSize(18.0F);
			 			 		localTextView11.setMaxEms(5);
			 		 			localTableRow1.addView(localTextView11);
			 		 			
			 		 			form_content_layout.addView(localTableRow1);
			 			}
			 			 // Added for every entry, including entries skipped by the empty-value
			 			 // check.
			 			 ImageView localImageView5=new ImageView(mContext);
			 		     localImageView5.setImageResource(R.drawable.list_divider_solid_line);
			 		     localImageView5.setBackgroundDrawable(null);
					     form_content_layout.addView(localImageView5); 
			 				}
		 			} catch (JSONException e) {
						// A malformed comment string stops the section where parsing failed, but
						// the dialog is still dismissed below.
						e.printStackTrace();
					}
					myDialog.dismiss();
			   }
		  	break;
			case 2:
				if(myDialog!=null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Cancelable, so the user can close it early; onPostExecute then skips rendering.
			myDialog=ProgressDialog.show(mContext, "", "正在加载，请稍后..",true,true);
		}
	}
	
	/**
	 * Collects every edited value back from the table and sends it to table_process_modify,
	 * together with the ids from the load, the current approval code and the comment text.
	 */
	class AgentDetailsEditsAsyncTask extends AsyncTask<Integer,Void,Integer> {
	
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			int webServiceFlag=0;
			StringBuilder localStringBuilder1 = new StringBuilder();
			StringBuilder localStringBuilder2 = new StringBuilder();
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				  if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+ "/services/forms")){
					   
					  // Only TableRow children are read, so the divider images are skipped; plain
					  // label TextViews and the comment rows match none of the branches below and
					  // add nothing.
					  for(int i=0;i<form_content_layout.getChildCount();i++){
						  View localView1 = form_content_layout.getChildAt(i);
						  if ((localView1 instanceof TableRow)) {
							  TableRow localTableRow = (TableRow)localView1;
							  for(int j=0;j<localTableRow.getChildCount();j++){
								  View localView2 = localTableRow.getChildAt(j);
								  if ((localView2 instanceof EditText)){
									  EditText localEditText2=(EditText) localView2;
									  // Names and values are appended in the same order, so the
									  // nth name pairs with the nth value, e.g. names "a,b," with
									  // values "1,2,".
									  localStringBuilder1.append(((AgentFormInfo)(localEditText2.getTag())).getName() + ",");
									   if(localEditText2.getText().toString().trim()!=null){
									        localStringBuilder2.append(localEditText2.getText().toString().trim() + ",");
								   }
								}else if(localView2 instanceof LinearLayout){
                                        // A grouped field: each nested input adds its own tagged
                                        // name and its own value.
                                        LinearLayout localLinearLayout=(LinearLayout) localView2;
                                        for(int k=0;k<localLinearLayout.getChildCount();k++){
                                        	View localView3 = localLinearLayout.getChildAt(k);
                                        	if(localView3 instanceof EditText){
                                        		EditText localEditText1=(EditText) localView3;
                                        		localStringBuilder1.append(((AgentFormInfo)(localEditText1.getTag())).getName() + ",");
                                        		if(localEditText1.getText().toString().trim()!=null){
                                        		    localStringBuilder2.append(localEditText1.getText().toString().trim() + ",");
                                        		    }
                                        	}
                                        }
									  
								  }else if (localView2 instanceof Button)
								    {
								      Button localButton = (Button)localView2;
								      localStringBuilder1.append(((AgentFormInfo)localButton.getTag()).getName() + ",");
								      String address = ((AgentFormInfo)localButton.getTag()).getAddress();
								      // 文件名(去掉扩展名;没有扩展名时取整个文件名)
								      int start = address.lastIndexOf("/")+1;
								      // For "docs/v1/report.pdf" start is 8 and the last dot is at
								      // 14, giving "report"; for "a.b/file" the dot at 1 lies
								      // before start 4, so the whole "file" is used.
								      localStringBuilder2.append(address.substring(start, address.lastIndexOf(".") < start ? address.length() : address.lastIndexOf(".")) + ",");
								   }
							    
							  }
							  
						 }
					 }
					  value = localStringBuilder2.toString();
                      names = localStringBuilder1.toString();
                     JSONObject jsonStr=new JSONObject();
                     try {
						jsonStr.put("action_id",agentFormDetailInfo.getActionid());
						// 0 for agree or 1 for disagree, as kept by the check box listeners.
						jsonStr.put("result",result);
						jsonStr.put("values", value.length() > 0 ? value.substring(0, value.length()-1) : value);//去掉末尾的逗号(表单没有栏位时为空)
						jsonStr.put("flow_id",agentFormDetailInfo.getFlowid());
						jsonStr.put("names", names.length() > 0 ? names.substring(0, names.length()-1) : names);
						jsonStr.put("file_id",agentFormDetailInfo.getFileid());
						jsonStr.put("user_id",agentFormDetailInfo.getUserid());
						jsonStr.put("comment", comment_et.getText());
						jsonStr.put("netcom_id", agentFormDetailInfo.getNetcomid());
						jsonStr.put("file_type", agentFormDetailInfo.getFileType());
						jsonStr.put("node_id", agentFormDetailInfo.getNodeid());
						jsonStr.put("instance_id", agentFormDetailInfo.getInstanceid());
						jsonStr.put("task_instance_id", agentFormDetailInfo.getTask_instance_id());
					} catch (JSONException e) {
						e.printStackTrace();
					}  
                     SoapObject localSoapObject=GetWebService.getSoap("table_process_modify");
                     localSoapObject.addProperty("jsonStr",jsonStr.toString());
                     Log.i("传输的数据的", jsonStr.toString());
                     bianji = null;//每次保存重新取结果
                     String Str = GetWebService.executeSoap(URLStore.SITEADDRESS+ "/services/forms", localSoapObject);
                     // A null or empty answer leaves bianji null and yields flag 2.
                     if(Str!=null && Str.length()>0){
                    	 try {
							JSONObject strJSON=new JSONObject(Str);
							//直接创建对象
							bianji=new AgentFormDetailInfo();
							// bianji already exists when these reads start, so a JSON error
							// part-way through still gives flag 1, and the status check afterwards
							// decides the toast from whatever fields were set.
							bianji.setActionid(strJSON.getString("action_id"));
							bianji.setFlowid(strJSON.getString("flow_id"));
							bianji.setFileid(strJSON.getString("file_id"));
							bianji.setUserid(strJSON.getString("user_id"));
							bianji.setNetcomid(strJSON.getString("netcom_id"));
							bianji.setFileType(strJSON.getString("file_type"));
							bianji.setNodeid(strJSON.getString("node_id"));
							bianji.setInstanceid(strJSON.getString("instance_id"));
							bianji.setStatus(strJSON.getString("status"));
							bianji.setTask_instance_id(strJSON.getString("task_instance_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
                     }
                     // 没有取到保存结果时按服务出错提示
                     webServiceFlag = bianji != null ? 1 : 2;
				  }else{
					  webServiceFlag=2;
				  }
		    }else{
			   webServiceFlag=0;
          }
			return webServiceFlag;
		}
		
		
		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
			case 0:
				if(myDialog!=null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Skipped if the user cancelled the dialog before the answer arrived.
				if(myDialog.isShowing()){
					myDialog.dismiss();
					// Only status "1" counts as saved; any other value, including a missing one,
					// shows the failure toast.
					if("1".equals(bianji.getStatus())){
						Toast.makeText(mContext, "保存成功^_^", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "保存失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					// Shown after any answered save, whatever its status, so the user can go on to
					// continue the flow.
					continue_btn.setVisibility(View.VISIBLE);
					submit_btn.setText("保存编辑");
				}
				break;
			case 2:
				if(myDialog!=null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			myDialog=ProgressDialog.show(mContext, "", "正在上传，请稍后..",true,true);
		}
		
		}
	
	/**
	 * Asks continueFlow to advance the workflow with the current approval code. When the service
	 * needs a next-step choice, it parses the branch and assignee options into localContinue for
	 * AgentNext.
	 */
	class AgentDetailsFlowAsyncTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int webServiceFlag=0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				  if (MyHttpHelper.checkURL(URLStore.SITEADDRESS+ "/services/forms")){
					  JSONObject jsonStr=new JSONObject();
					  try {
						jsonStr.put("action_id",agentFormDetailInfo.getActionid());
						jsonStr.put("flow_id",agentFormDetailInfo.getFlowid());
						jsonStr.put("file_id",agentFormDetailInfo.getFileid());
						jsonStr.put("isset","0");
						jsonStr.put("result",result);//审批的结果0是同意，1是不同意
						jsonStr.put("user_id", agentFormDetailInfo.getUserid());
						jsonStr.put("netcom_id", agentFormDetailInfo.getNetcomid());
				        jsonStr.put("file_type", agentFormDetailInfo.getFileType());
				        jsonStr.put("node_id", agentFormDetailInfo.getNodeid());
				        jsonStr.put("instance_id", agentFormDetailInfo.getInstanceid());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					  SoapObject localSoapObject=GetWebService.getSoap("continueFlow");
	                  localSoapObject.addProperty("jsonStr",jsonStr.toString());
	                  String Str = GetWebService.executeSoap(URLStore.SITEADDRESS+ "/services/forms", localSoapObject);
	                     // The flag below stays 1 even if the answer is empty or unparsable; state
	                     // then keeps its previous value, null on a first run, and onPostExecute
	                     // only dismisses the dialog.
	                     if(Str!=null && Str.length()>0){
	                    	 try {
								JSONObject flowJSON =new JSONObject(Str);
								state = flowJSON.getString("status");
								// Only status "2" carries flow_set; the other statuses are handled
								// from state alone.
								if("2".equals(state)){
								   localContinue = new Continue();
								   localContinue.setMessage(flowJSON.getString("message"));
								   localContinue.setFlow_id(flowJSON.getInt("flow_id"));
								   localContinue.setFile_id(flowJSON.getInt("file_id"));
								   localContinue.setFile_type(flowJSON.getInt("file_type"));
								   localContinue.setInstance_id(flowJSON.getInt("instance_id"));
								   localContinue.setIsset(flowJSON.getInt("isset"));
								   localContinue.setNode_id(flowJSON.getInt("node_id"));
								   
								    JSONObject  localJSONObject3=flowJSON.getJSONObject("flow_set");
								    localContinue.getFlowSet().setIfnode(localJSONObject3.getInt("ifnode"));
								    JSONArray nodeJSONarr = localJSONObject3.getJSONArray("node");
								    JSONArray assJSONarr = localJSONObject3.getJSONArray("assign");
									// Each entry overwrites the same node object and the ifnode
									// arrays, so with several entries only the values of the last
									// one remain.
									for (int i = 0; i < nodeJSONarr.length(); i++) {
										JSONObject nodeJSONobj = nodeJSONarr.getJSONObject(i);
										// split on "," turns "a,b" into two elements and an empty
										// string into a single empty element.
										ifnodeNames = nodeJSONobj.getString("ifnode_names").split(",");
										localContinue.getFlowSet().getNode().setIfnode_names(ifnodeNames);
										ifnodeIds = nodeJSONobj.getString("ifnode_ids").split(",");
										localContinue.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
										localContinue.getFlowSet().getNode().setNodename(nodeJSONobj.getString("nodename"));
										localContinue.getFlowSet().getNode().setNodeid(nodeJSONobj.getInt("nodeid"));
									}
				
									for (int j = 0; j < assJSONarr.length(); j++) { 
										JSONObject assJSONobj = assJSONarr.getJSONObject(j);
										Assign assign = new Assign();
										assign.setStype(assJSONobj.getInt("stype"));
										Log.i("dsafsdafadsfasdfadfsa",assJSONobj.getInt("stype")+"");
										assign.setNodeid(assJSONobj.getInt("nodeid"));
										assign.setNodename(assJSONobj.getString("nodename"));
										// Only stype 3 assignments carry explicit processor lists;
										// any other type keeps an empty processors list.
										if (assign.getStype() == 3) {
											processorNames = assJSONobj.getString("processor_names").split(",");
											processorIds = assJSONobj.getString("processor_ids").split(",");
											Processor processor = new Processor();
											processor.setProcessor_ids(processorIds);
											processor.setProcessor_names(processorNames);
											assign.getProcessors().add(processor);
										}
										localContinue.getFlowSet().getAssigns().add(assign);
								}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	                     }
	                     webServiceFlag=1;
				  }else{
					  webServiceFlag=2;
				  }
		    }else{
			   webServiceFlag=0;
         }
			return webServiceFlag;
	    }
		
		
		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
			case 0:
				if(myDialog!=null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if(myDialog.isShowing()){
					myDialog.dismiss();
					// Status "1" means the flow moved on: both menu screens get their static tag
					// set to 1 and this screen closes.
					if("1".equals(state)){
						Toast.makeText(mContext, "流转成功^_^", Toast.LENGTH_SHORT).show();
						AgentMenuActivity.tag=1;
						AgentFormMenuActivity.tag=1;
						finish();
						
					}else if("0".equals(state)){
						Toast.makeText(mContext, "流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}else if("2".equals(state)){
						Intent intent = new Intent(AgentDetailsEditActivity.this, AgentNext.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("localContinue", localContinue);
						intent.putExtras(bundle);
						intent.putExtra("arrayOfString1", ifnodeNames);
						intent.putExtra("arrayOfString2", ifnodeIds);
						startActivity(intent);
						finish();
					}
				}
				break;
			case 2:
				if(myDialog!=null)
					myDialog.dismiss();
				Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			// Replaces the shared dialog field, the same one the load and save tasks use.
			myDialog=ProgressDialog.show(mContext, "", "正在上传，请稍后..",true,true);
		}
		
		}


}
