/*
 * Shows one received document for instruction, lets the user submit an approve or reject opinion,
 * and then moves the document on to the next workflow step. onCreate reads the AgentWaitedCFile
 * passed under "report" and starts PostingQianfaAsyncTask. That task sends the file's ids to the
 * getRfilePishiContent SOAP operation, fills agentRFileDetailInfo and formJSON from the reply, and
 * only then swaps the inflated form in as the content view. The submit task and the continue task
 * both build their requests from agentRFileDetailInfo, so they depend on a successful load. All
 * three tasks share myDialog and report back through integer codes: 0 means no network, 1 means
 * the service was reached, and 2 means the URL check failed or the loaded reply was unusable.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.AgentRFileDetailInfo;
import peb.net.ctop.model.AgentWaitedCFile;
import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class ReceivingPishiActivity extends CustomTitleBarActivity
{
	/**
	 * Form inflated in onCreate but not shown until the load task succeeds; until then the
	 * activity shows the empty-data prompt layout.
	 */
	private View view;
	/**
	 * Shared by all three tasks: each onPreExecute replaces it with a new cancelable dialog, and
	 * each onPostExecute dismisses whichever dialog is current at that moment.
	 */
	private ProgressDialog myDialog; 																												//loading
	private ReceivingPishiActivity mContext; 																										//上下文
	/**
	 * Arrives in the intent under "report", is saved and restored under "data1", and supplies the
	 * ids for the load request.
	 */
	private AgentWaitedCFile waitedFile;																													//传递过来的实体类
	/**
	 * Set only by the load task and nulled again if parsing fails; the download button, submit
	 * task and continue task all read it.
	 */
	private AgentRFileDetailInfo agentRFileDetailInfo;																								//返回结果实体类
	private TextView	data_empty_tv, 																												//空时提示
						form_title_tv, 																												//标题栏
						form_user_db_conn_tv, 																										//处室
						form_come_unit_tv, 																											//来文单位
						form_come_word_tv, 																											//来文字号
						form_receive_date_tv, 																										//收文日期
						form_rfile_word_tv, 																										//收文字号
						form_finish_date_tv, 																										//完成日期 
						form_banjie_date_tv, 																										//办结日期
						form_secret_level_tv, 																										//密级
						form_urgent_level_tv, 																										//急缓
						form_archive_size; 																											//正文文件大小
	/**
	 * Filled by the continue task from comma-separated strings. After its loop it holds the last
	 * node entry's values, and it is passed to AgentNext as "arrayOfString1".
	 */
	private String[] ifnodeNames;																													//存放节点名称
	/**
	 * Parallel to ifnodeNames and passed to AgentNext as "arrayOfString2".
	 */
	private String[] ifnodeIds;																														//存放节点ID
	/**
	 * Overwritten for each assign entry of stype 3, so after the loop it holds the last such
	 * entry's names.
	 */
	private String[] processorNames;																												//存放处理人名称
	private String[] processorIds;																													//存放处理人ID
	/**
	 * Built only when a continue reply has status 2; otherwise it keeps whatever an earlier reply
	 * left in it.
	 */
	private Continue flowContinue; 																													//实体类
	private Button form_archive_button, 																											//下载正文文件
				   continue_btn, 																												//接口返回OK,继续流转按钮
				   submit_btn; 																													//提交按钮
	private EditText comment_et; 																													//提交意见
	private CheckBox agree_btn, unagree_btn;																										//通过、不通过
	/**
	 * Starts at 0 to match the agree box being checked at start; the two checkbox listeners change
	 * it, and the submit task sends it.
	 */
	private int result; 																															//通过（0） 不通过（1）
	private TableLayout form_content_layout, 																										//正文HTML
						process_comment_layout; 																									//签办意见
	private WebView form_content_text_wv;																											//正文HTML
	/**
	 * Raw load reply, kept so the UI step can check whether the "office" key was present at all.
	 */
	private JSONObject formJSON;																													//渲染表单JSON
	private LinearLayout form_archive_content;																										//正文文件
	/**
	 * Written on the background thread of each submit, then read in onPostExecute; 1 counts as
	 * success.
	 */
	private int status; 																															//判断是否提交成功
	/**
	 * 1 finishes the activity, 0 shows a failure toast, and any other value opens AgentNext. If a
	 * reply is empty or lacks "status", the value from an earlier run stays.
	 */
	private int continuestat;																														//判断是否流转成功
	@Override
	protected int getContentAreaLayoutId() 
	{
		// The empty-data prompt is the first content; the real form replaces it through
		// setContentView only after a successful load.
		return R.layout.data_empty_prompt;
	}
	@Override
	public void refresh(View view){

		// Restarts the screen as a fresh instance carrying the same waitedFile under "report", so
		// onCreate reloads everything from the service.
		finish();
		Intent intent =  new Intent(ReceivingPishiActivity.this, ReceivingPishiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", waitedFile);
		intent.putExtras(bundle);
		startActivity(intent);
		super.refresh(view);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// Requires the "report" extra. onRestoreInstanceState runs later and overwrites this field
		// with the copy saved under "data1".
		waitedFile = (AgentWaitedCFile) getIntent().getExtras().getSerializable("report");
		setTitle("收文批示");
		data_empty_tv = (TextView) findViewById(R.id.data_empty_tv);
		// The load starts before the form is inflated. This works because onPostExecute runs on
		// the main thread, which cannot happen until onCreate has returned and every view below is
		// looked up.
		PostingQianfaAsyncTask postQianfaAsyncTask = new PostingQianfaAsyncTask();
		postQianfaAsyncTask.execute(100);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the form stays detached until the load task calls
		// setContentView with it.
		view = mInflater.inflate(R.layout.agent_rfile_details_shenpi, null);																//加载收文批示表单
		form_title_tv = (TextView) view.findViewById(R.id.form_title_tv);
		form_user_db_conn_tv = (TextView) view.findViewById(R.id.form_user_db_conn_tv);
		form_secret_level_tv = (TextView) view.findViewById(R.id.form_secret_level_tv);
		form_urgent_level_tv = (TextView) view.findViewById(R.id.form_urgent_level_tv);
		form_come_unit_tv = (TextView) view.findViewById(R.id.form_come_unit_tv);
		form_come_word_tv = (TextView) view.findViewById(R.id.form_come_word_tv);
		form_receive_date_tv = (TextView) view.findViewById(R.id.form_receive_date_tv);
		form_rfile_word_tv = (TextView) view.findViewById(R.id.form_rfile_word_tv);
		form_finish_date_tv = (TextView) view.findViewById(R.id.form_finish_date_tv);
		form_banjie_date_tv = (TextView) view.findViewById(R.id.form_banjie_date_tv);
		form_content_text_wv = (WebView) view.findViewById(R.id.form_content_text_wv);
		form_archive_size = (TextView) view.findViewById(R.id.form_archive_size);
		form_archive_button = (Button) view.findViewById(R.id.form_archive_button);
		agree_btn = (CheckBox) view.findViewById(R.id.agree_btn);
		unagree_btn = (CheckBox) view.findViewById(R.id.unagree_btn);
		form_archive_content = (LinearLayout) view.findViewById(R.id.form_archive_content);
		continue_btn = (Button) view.findViewById(R.id.continue_btn);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		comment_et = (EditText) view.findViewById(R.id.comment_et);
		process_comment_layout = (TableLayout)view.findViewById(R.id.process_comment_layout);
		
		/**
		 * 监听器
		 */
		agree_btn.setChecked(true);
		// Checking agree clears unagree and sets result to 0. Unchecking agree sets result to 1
		// even though unagree stays unchecked, so the user can end up with neither box ticked and
		// result 1.
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
					
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{											//通过
								if(isChecked)
								{
									unagree_btn.setChecked(false);
									agree_btn.setChecked(true);
									result = 0;
								}else{
									agree_btn.setChecked(false);
									result = 1;
								}
						}
		});
		// Checking unagree sets result to 1 and unchecks agree, and that uncheck fires the agree
		// listener's else branch, which sets 1 again. Trace: agree ticked, tap unagree → result 1,
		// agree off. Unchecking unagree directly leaves result unchanged.
		unagree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
					
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{										//不通过
								if(isChecked)
								{
									unagree_btn.setChecked(true);
									agree_btn.setChecked(false);
									result = 1;
								}else{
									unagree_btn.setChecked(false);
								}
						}
		});
		// Hands the document's content_text to DownloadActivity as "adress" and its title as
		// "showname". This relies on the load having filled agentRFileDetailInfo.
		form_archive_button.setOnClickListener(new View.OnClickListener()
		{
					
						@Override
						public void onClick(View v)
						{
								Intent myIntent = new Intent(ReceivingPishiActivity.this,DownloadActivity.class);
								myIntent.putExtra("adress", agentRFileDetailInfo.getContentText());
								myIntent.putExtra("showname", agentRFileDetailInfo.getTitle());
								myIntent.putExtra("title", "");
								startActivity(myIntent);
						}
		});
		// Each tap starts a new submit task, so repeated taps send repeated submissions.
		submit_btn.setOnClickListener(new View.OnClickListener()
		{
					
						@Override
						public void onClick(View v)
						{
                            PosetingtijiaoAsyncTask posetingtijiaoAsyncTask  = new PosetingtijiaoAsyncTask();
                            posetingtijiaoAsyncTask.execute(100);
						}
		});
		// The button is made visible either by a formstatus of "0" in the load reply or by a
		// successful submit.
		continue_btn.setOnClickListener(new View.OnClickListener()
		{
					
						@Override
						public void onClick(View v)
						{
							PostingContinueAsyncTask postingContinueAsyncTask = new PostingContinueAsyncTask();
							postingContinueAsyncTask.execute(100);
						}
		});
	}
	
	/**
	 * Sends the user's comment and pass/fail choice to rfile_pishi_submit and, on status 1,
	 * reveals the continue button.
	 */
	class PosetingtijiaoAsyncTask extends AsyncTask< Integer, Void, Integer>
	{


					@Override
					protected void onPostExecute(Integer result)
					{
							switch (result)
							{
							case 0:
								if ( myDialog != null )
								{
										myDialog.dismiss();
								}
								Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
								break;
							// Acts only if the dialog is still showing. Because the dialog is
							// cancelable, a user who backs out of it gets no toast, and the
							// continue button is not revealed.
							case 1:
								if ( myDialog.isShowing() )
								{										
										if ( status == 1 )
										{
											Toast.makeText(ReceivingPishiActivity.this, "提交成功^_^", Toast.LENGTH_SHORT).show();											
											// After a successful submit the user can go on to
											// route the document from this same screen.
											continue_btn.setVisibility(View.VISIBLE);
										}
										else
										{
											Toast.makeText(ReceivingPishiActivity.this, "提交失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
										};
										myDialog.dismiss();
							  }
							    break;
							case 2:
								if ( myDialog != null )
								{
										myDialog.dismiss();
								}
								Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
								break;
							}
					}


					@Override
					protected void onPreExecute()
					{
							myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
					}


					@Override
					protected Integer doInBackground(Integer... params)
					{
							// Checks the device network first and then the service URL; the return
							// code tells onPostExecute which of the two failed.
							if ( MyHttpHelper.checkNetWorkStatus(mContext) )
							{
									if ( MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile") )
									{
											JSONObject jsonObject = new JSONObject();
											try
											{
													// Every id comes from the loaded detail rather than
													// from waitedFile, so the submit matches the ids the
													// server returned.
													jsonObject.put("instance_id",agentRFileDetailInfo.getInstanceId());
													jsonObject.put("file_id",agentRFileDetailInfo.getFileId());
													jsonObject.put("file_type",agentRFileDetailInfo.getFileType());
													jsonObject.put("flow_id",agentRFileDetailInfo.getFlowId());
													jsonObject.put("node_id",agentRFileDetailInfo.getNodeId());
													jsonObject.put("action_id",agentRFileDetailInfo.getActionId());
													jsonObject.put("comment",comment_et.getText().toString());
													// This reads the int field result (0 pass, 1 fail),
													// because the local String result declared below
													// shadows the field only from its declaration
													// onward.
													jsonObject.put("result",result);
											}
											catch (JSONException e)
											{
													e.printStackTrace();
											}
											SoapObject request = GetWebService.getSoap("rfile_pishi_submit");
											request.addProperty("username", URLStore.USERNAME);
											request.addProperty("reqjson", jsonObject.toString());
											String result = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rfile", request);
											JSONObject resultJSON;
											status = 0;/*每次提交重新取状态，没有回答算失败*/
											if ( result != null && result.length() > 0 )
											{
												try
												{
														resultJSON = new JSONObject(result);
														// A reply without "status" throws here, is caught,
														// and leaves status at 0, which is then reported as
														// a failed submit.
														status = resultJSON.getInt("status");
												}
												catch (JSONException e)
												{
														e.printStackTrace();
												}
											}
											// Returns 1 even for an empty or unparsable reply;
											// failure is then told apart only through status.
											return 1;
									}
									else {
											return 2;
									}
							}
							else 
							{
									return 0;
							}

					}
	}
	

	/**
	 * Asks continueFlowAuto to move the document on. On status 2 it parses the offered next nodes
	 * and assignments into flowContinue and hands them to AgentNext.
	 */
	class PostingContinueAsyncTask extends AsyncTask< Integer, Void, Integer>
	{


					@Override
					protected void onPostExecute(Integer result)
					{
							switch (result)
							{
							case 0:
								if ( myDialog != null )
								{
										myDialog.dismiss();
								}
								Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
								break;
							case 1:
								if ( myDialog.isShowing() )
								{										
										if ( continuestat == 1 )
										{
											Toast.makeText(ReceivingPishiActivity.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
											// A finished flow closes this screen and sets the
											// static tag on AgentMenuActivity to 1.
											finish();
											AgentMenuActivity.tag = 1;
										}
										else if ( continuestat == 0 )
										{
											Toast.makeText(ReceivingPishiActivity.this, "流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
										}
										else 
										{
											// Any status other than 0 or 1 opens AgentNext. Only
											// status 2 fills flowContinue and the node arrays in
											// the background step.
											Intent intent = new Intent(ReceivingPishiActivity.this, AgentNext.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("localContinue", flowContinue);
											intent.putExtras(bundle);
											intent.putExtra("arrayOfString1", ifnodeNames);
											intent.putExtra("arrayOfString2", ifnodeIds);
											startActivity(intent);
											finish();
										};
										myDialog.dismiss();
							  }
							    break;
							case 2:
								if ( myDialog != null )
								{
										myDialog.dismiss();
								}
								Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
								break;
							}
					}


					@Override
					protected void onPreExecute()
					{
							myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
					}


					@Override
					protected Integer doInBackground(Integer... params)
					{
							if ( MyHttpHelper.checkNetWorkStatus(mContext) )
							{
									if ( MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile") )
									{
											JSONObject jsonObject = new JSONObject();
											try
											{
													jsonObject.put("instance_id",agentRFileDetailInfo.getInstanceId());
													jsonObject.put("file_id",agentRFileDetailInfo.getFileId());
													jsonObject.put("file_type",agentRFileDetailInfo.getFileType());
													jsonObject.put("flow_id",agentRFileDetailInfo.getFlowId());
													jsonObject.put("node_id",agentRFileDetailInfo.getNodeId());
													// action, type and isset are fixed values; only the
													// ids and handle come from the loaded detail.
													jsonObject.put("action","continue_flow");
													jsonObject.put("type","flow");
													jsonObject.put("handle",agentRFileDetailInfo.getHandle());
													jsonObject.put("isset","0");
											}
											catch (JSONException e)
											{
													e.printStackTrace();
											}
											SoapObject request = GetWebService.getSoap("continueFlowAuto");
											request.addProperty("username", URLStore.USERNAME);
											request.addProperty("reqjson", jsonObject.toString());
											String result = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rfile", request);
											
											JSONObject resultJSON;
											if ( result != null && result.length() > 0 )
											{
												try
												{
														
														resultJSON = new JSONObject(result);		
														
														// continuestat is set before the status-2 parse, so
														// a parse error further on still leaves it at 2.
														continuestat = resultJSON.getInt("status");
														if ( continuestat == 2 )
														{
															flowContinue = new Continue();
															flowContinue.setMessage(resultJSON.getString("message"));
															flowContinue.setFlow_id(resultJSON.getInt("flow_id"));
															flowContinue.setFile_id(resultJSON.getInt("file_id"));
															flowContinue.setFile_type(resultJSON.getInt("file_type"));
															flowContinue.setInstance_id(resultJSON.getInt("instance_id"));
															flowContinue.setIsset(resultJSON.getInt("isset"));
															flowContinue.setNode_id(resultJSON.getInt("node_id"));
															//上下2个数组保存到本地
															JSONObject jsonObject_flow_set = resultJSON.getJSONObject("flow_set");
															flowContinue.getFlowSet().setIfnode(jsonObject_flow_set.getInt("ifnode"));
															JSONArray jsonArray_node = jsonObject_flow_set.getJSONArray("node");
															JSONArray JSonArray_assign = jsonObject_flow_set.getJSONArray("assign");
															// Each node entry writes into the same Node object,
															// so only the last entry survives. Its strings are
															// split on commas: "A,B" gives two elements, and an
															// empty string gives one empty element.
															for (int nodeIndex = 0; nodeIndex < jsonArray_node.length(); nodeIndex ++)
															{
																JSONObject JSonObject_node = jsonArray_node.getJSONObject(nodeIndex);
																ifnodeNames = JSonObject_node.getString("ifnode_names").split(",");
																flowContinue.getFlowSet().getNode().setIfnode_names(ifnodeNames);
																
																ifnodeIds = JSonObject_node.getString("ifnode_ids").split(",");
																flowContinue.getFlowSet().getNode().setIfnode_ids(ifnodeIds);
																
																flowContinue.getFlowSet().getNode().setNodename(JSonObject_node.getString("nodename"));
																flowContinue.getFlowSet().getNode().setNodeid(JSonObject_node.getInt("nodeid"));
															}
															// Each assign entry becomes a new Assign appended to
															// the flow set. For stype 3 it also gets one
															// Processor whose parallel id and name arrays come
															// from comma-separated strings.
															for (int assignIndex = 0; assignIndex < JSonArray_assign.length(); assignIndex ++)
															{
																
																
																JSONObject JsonObject_assign = JSonArray_assign.getJSONObject(assignIndex);
																Assign assign = new Assign();
																assign.setStype(JsonObject_assign.getInt("stype"));
																Log.i("dsafsdafadsfasdfadfsa", JsonObject_assign.getInt("stype")+"");
																
																assign.setNodeid(JsonObject_assign.getInt("nodeid"));
																assign.setNodename(JsonObject_assign.getString("nodename"));
																if (assign.getStype() == 3)
																{
																	processorNames=JsonObject_assign.getString("processor_names").split(",");															
																	processorIds=JsonObject_assign.getString("processor_ids").split(",");
																	Processor processor = new Processor();
																	processor.setProcessor_ids(processorIds);
																	processor.setProcessor_names(processorNames);
																	assign.getProcessors().add(processor);
																}

																flowContinue.getFlowSet().getAssigns().add(assign);
																
																
															}

									
														}
												}
												catch (JSONException e)
												{
														// A missing key stops parsing at that point, leaving
														// flowContinue partly filled.
														e.printStackTrace();
												}
												
											}

										
											// Returns 1 whether or not the reply parsed;
											// onPostExecute decides what to do from continuestat
											// alone.
											return 1;
									}
									else {
											return 2;
									}
							}
							else 
							{
									return 0;
							}

					}
	}
	/**
	 * Loads the document form from getRfilePishiContent, fills agentRFileDetailInfo, and renders
	 * the form and the comment history.
	 */
	class PostingQianfaAsyncTask extends AsyncTask< Integer, Void, Integer>
	{


					@Override
					protected void onPostExecute(Integer result)
					{
							switch (result)
							{
							case 0:
								if ( myDialog != null )
								{
										myDialog.dismiss();
								}
								Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
								break;
							case 1:
								// If the user cancelled the dialog, the form is never shown and
								// the empty-data prompt remains.
								if ( myDialog.isShowing() )
								{
										setContentView(view);
										// The office value is only set on the detail when the key
										// exists, hence the formJSON check. The size is
										// filesize/1024 with integer division, so 5000 shows
										// "(4KB)".
										if (formJSON.isNull("office") == false && agentRFileDetailInfo.getOffice() == 1)/*office为1时显示正文附件，否则显示HTML正文*/
										{ 
											form_content_text_wv.setVisibility(View.GONE);
											form_archive_size.append("("+agentRFileDetailInfo.getFileSize()/1024 + "KB)");
										}
										else
										{
											form_archive_content.setVisibility(View.GONE);
											// The HTML body is rendered with JavaScript off, with
											// no base URL, as UTF-8.
											form_content_text_wv.getSettings().setJavaScriptEnabled(false);
											form_content_text_wv.loadDataWithBaseURL(null, agentRFileDetailInfo.getContentText(), "text/html", "UTF-8", null);
										}
										// A formstatus of "0" offers the continue button straight
										// away, without needing a submit first.
										if ("0".equals(agentRFileDetailInfo.getFormstatus()))
										{
											continue_btn.setVisibility(View.VISIBLE);
										}
										form_title_tv.setText(agentRFileDetailInfo.getTitle());
										form_user_db_conn_tv.setText(agentRFileDetailInfo.getUserDbConn());
										form_come_unit_tv.setText(agentRFileDetailInfo.getComeUnit());
										form_come_word_tv.setText(agentRFileDetailInfo.getComeWord());
										form_secret_level_tv.setText(agentRFileDetailInfo.getSecretLevel());
										form_receive_date_tv.setText(agentRFileDetailInfo.getReceiveDate());
										form_rfile_word_tv.setText(agentRFileDetailInfo.getRfileWord());
										form_urgent_level_tv.setText(agentRFileDetailInfo.getUrgentLevel());
										form_finish_date_tv.setText(agentRFileDetailInfo.getFinishDate());
										form_banjie_date_tv.setText(agentRFileDetailInfo.getBanjieDate());
										// The comment box is prefilled with the comment already
										// stored on the server, so a submit sends it again unless
										// the user edits it.
										comment_et.setText(agentRFileDetailInfo.getComment());
										/*为密级设置样式*/
										if (("秘密").equals(agentRFileDetailInfo.getSecretLevel()))
										{
											form_secret_level_tv.setTextColor(getResources().getColor(R.color.red1));
											form_secret_level_tv.setTextSize(16.0f);
										}
										else if (("机密").equals(agentRFileDetailInfo.getSecretLevel()))
										{
											form_secret_level_tv.setTextColor(getResources().getColor(R.color.red2));
											form_secret_level_tv.setTextSize(21.0f);
										}
										else if (("绝密").equals(agentRFileDetailInfo.getSecretLevel()))
										{
											form_secret_level_tv.setTextColor(getResources().getColor(R.color.red));
											form_secret_level_tv.setTextSize(26.0f);
										}
										
										/*为急缓设置样式*/
										if (("较紧急").equals(agentRFileDetailInfo.getUrgentLevel()))
										{
											form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red1));
											form_urgent_level_tv.setTextSize(16.0f);
										}
										else if (("紧急").equals(agentRFileDetailInfo.getUrgentLevel()))
										{
											form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red2));
											form_urgent_level_tv.setTextSize(21.0f);
										}
										else if (("很紧急").equals(agentRFileDetailInfo.getUrgentLevel()))
										{
											form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red));
											form_urgent_level_tv.setTextSize(26.0f);
										}
										else if (("非常紧急").equals(agentRFileDetailInfo.getUrgentLevel()))
										{
											form_urgent_level_tv.setTextColor(getResources().getColor(R.color.red4));
											form_urgent_level_tv.setTextSize(31.0f);
										}
										LinearLayout.LayoutParams firstparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
										// Header row for the comment history, followed by a
										// divider image, placed at the top of
										// process_comment_layout.
										TableRow firstrow = new TableRow(mContext); 
										firstrow.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);
										firstrow.setBackgroundColor(Color.parseColor("#CECECE"));
										firstrow.setLayoutParams(firstparams);
										firstrow.setBackgroundColor(result);       					//设置行背景颜色

										TextView tv_second = new TextView(ReceivingPishiActivity.this);
										tv_second.setBackgroundColor(Color.parseColor("#B5CE93"));  	//设置背景颜色
										tv_second.setText("处理意见");
										tv_second.setTextColor(Color.BLACK);
										tv_second.setPadding(7, 5, 5, 5);
										tv_second.setTextSize(18);
										tv_second.setMaxEms(5);
										Log.i("abcd---","["+Color.parseColor("#CECECE")+"]");
										firstrow.addView(tv_second);     
										process_comment_layout.addView(firstrow);
										ImageView imageView = new ImageView(mContext);
										imageView.setImageResource(R.drawable.list_divider_solid_line);
										imageView.setBackgroundDrawable(null);
										process_comment_layout.addView(imageView);
										/* 获取办理人的意见 */
										 String commStr = agentRFileDetailInfo.getProcessComment();

									    try {

									    	JSONArray JSonArray_comm = new JSONArray(commStr);

									    	for (int i = 0; i < JSonArray_comm.length(); i++) {
									    		JSONObject JSonObject_comm = JSonArray_comm.getJSONObject(i);
										      
									    		// getString throws on a missing key, which jumps to
									    		// the catch; rows already added stay, and later
									    		// entries are skipped.
									    		if ((JSonObject_comm.getString("value") != null) && (!JSonObject_comm.getString("value").equals("")))
									    		{
									    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
									    			TableRow row = new TableRow(mContext); 
									    			row.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);
									    			row.setLayoutParams(params);
									    			TextView tv_left = new TextView(ReceivingPishiActivity.this);
									    			tv_left.setText(JSonObject_comm.getString("name"));
									    			tv_left.setTextColor(Color.BLACK);
									    			tv_left.setPadding(7, 5, 5, 5);
									    			tv_left.setTextSize(18);
									    			tv_left.setMaxEms(5);
									    			row.addView(tv_left);     
											       String comms =  JSonObject_comm.getString("value");
											       TextView tv_right = new TextView(ReceivingPishiActivity.this);
											       tv_right.setText(comms);
											       tv_right.setTextColor(Color.BLACK);
											       tv_right.setPadding(7, 5, 5, 5);
											       tv_right.setTextSize(18);
											       tv_right.setMaxEms(5);
											       row.addView(tv_right);
											 
											       process_comment_layout.addView(row);
									    		}
									    		ImageView imageView2 = new ImageView(mContext);
									    		imageView2.setImageResource(R.drawable.list_divider_solid_line);
									    		imageView2.setBackgroundDrawable(null);
									    		process_comment_layout.addView(imageView2);
									    	}

									    } catch (JSONException e) {
									    	// If process is not a JSON array, only the header row
									    	// and first divider appear.
									    	e.printStackTrace();
									    }
										myDialog.dismiss();
							  }
							    break;
							case 2:
								if ( myDialog != null )
								{
										myDialog.dismiss();
								}
								Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
								break;
							}
					}


					@Override
					protected void onPreExecute()
					{
							myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
					}


					/**
					 * Builds the load request from waitedFile with file_type fixed at "0", and
					 * sends it under "jsonstr" rather than the "reqjson" key used by the other two
					 * tasks.
					 */
					@Override
					protected Integer doInBackground(Integer... params)
					{
							if ( MyHttpHelper.checkNetWorkStatus(mContext) )
							{
									if ( MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/rfile") )
									{
											JSONObject jsonObject = new JSONObject();
											try
											{
													jsonObject.put("instance_id", waitedFile.getInstanceid());
													jsonObject.put("file_id", waitedFile.getFileid());
													jsonObject.put("file_type", "0");
													jsonObject.put("flow_id", waitedFile.getFlowid());
													jsonObject.put("node_id", waitedFile.getNodeid());
													jsonObject.put("action_id", waitedFile.getActionid());
											}
											catch (JSONException e)
											{
													e.printStackTrace();
											}
											SoapObject request = GetWebService.getSoap("getRfilePishiContent");
											request.addProperty("username", URLStore.USERNAME);
											request.addProperty("jsonstr", jsonObject.toString());
											String result = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rfile", request);
											Log.i("看看是否可以流转", String.valueOf(result));
											if ( result != null && result.length() > 0 )/*把返回值保存到已定义实体类*/
											{
												try
												{
													// Optional keys are guarded with isNull. The
													// unguarded keys must exist, or the catch discards
													// the detail.
													formJSON = new JSONObject(result);
													agentRFileDetailInfo = new AgentRFileDetailInfo();
													
													agentRFileDetailInfo.setTitle(formJSON.getString("title"));
													if (formJSON.isNull("office") == false)
													{
														agentRFileDetailInfo.setOffice(formJSON.getInt("office"));
													}
													if (formJSON.isNull("filesize") == false)
													{
														agentRFileDetailInfo.setFileSize(formJSON.getInt("filesize"));
													}
													if (formJSON.isNull("secret_level") == false)
													{
														agentRFileDetailInfo.setSecretLevel(formJSON.getString("secret_level"));
													}
													if (formJSON.isNull("urgent_level") == false)
													{
														agentRFileDetailInfo.setUrgentLevel(formJSON.getString("urgent_level"));
													}
													agentRFileDetailInfo.setUserDbConn(formJSON.getString("use_db_conn"));
													if (formJSON.isNull("come_unit") == false)
													{
														agentRFileDetailInfo.setComeUnit(formJSON.getString("come_unit"));
													}
													if (formJSON.isNull("come_word") == false)
													{
														agentRFileDetailInfo.setComeWord(formJSON.getString("come_word"));
													}
													agentRFileDetailInfo.setReceiveDate(formJSON.getString("receive_date"));
													agentRFileDetailInfo.setRfileWord(formJSON.getString("rfile_word"));
													
													agentRFileDetailInfo.setFinishDate(formJSON.getString("finish_date"));
													agentRFileDetailInfo.setBanjieDate(formJSON.getString("banjie_date"));
													agentRFileDetailInfo.setComment(formJSON.getString("comment"));
		
													agentRFileDetailInfo.setActionId(formJSON.getString("action_id"));
													agentRFileDetailInfo.setNodeId(formJSON.getString("node_id"));
													agentRFileDetailInfo.setFileType(formJSON.getString("file_type"));
													agentRFileDetailInfo.setFlowId(formJSON.getString("flow_id"));
													agentRFileDetailInfo.setFileId(formJSON.getString("file_id"));
													agentRFileDetailInfo.setInstanceId(formJSON.getString("instance_id"));
													agentRFileDetailInfo.setFormstatus(formJSON.getString("formstatus"));
													agentRFileDetailInfo.setHandle(formJSON.getString("handle"));
													agentRFileDetailInfo.setContentText(formJSON.getString("content_text"));
													agentRFileDetailInfo.setProcessComment(formJSON.getString("process"));
													
				
												}
												catch (JSONException e)
												{
														e.printStackTrace();
														agentRFileDetailInfo = null;/*回答缺项时不显示半份收文*/
												}
												
											}

											// An empty reply also leaves agentRFileDetailInfo
											// null, so it too is reported as code 2.
											return agentRFileDetailInfo != null ? 1 : 2;/*没有取到收文时按服务出错提示*/
									}
									else {
											return 2;
									}
							}
							else 
							{
									return 0;
							}

					}
	}
	


	
	@Override
	protected void onDestroy()
	{
			// Dismisses any dialog still shown by an unfinished task, so it does not outlive the
			// activity's window.
			if ( myDialog != null && myDialog.isShowing() )
			{
					myDialog.dismiss();
			}
			super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
			// Keeps the passed document so a recreated activity can reload the same file.
			outState.putSerializable("data1", waitedFile);
			super.onSaveInstanceState(outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
			// Runs after onCreate, so it replaces the value onCreate read from "report" with the
			// saved copy.
			waitedFile = (AgentWaitedCFile) savedInstanceState.getSerializable("data1");
			super.onRestoreInstanceState(savedInstanceState);
	}
	
	
}
