/*
 * Lets the user pick the next node of a workflow and the people who will handle it, then submits
 * that choice as JSON to a SOAP service. The Continue object and the parallel node name and id
 * arrays arrive as intent extras, and the instance-state methods keep them across recreation.
 * Confirming a node shows the processor row only if an Assign of the flow set has that node id.
 * The processor button then shows either a multi-choice list from that Assign's first Processor
 * (stype 3) or, after a background load, an address-book tree (stype 4), and records which in
 * idStype. The submit task builds its JSON from mSelectedItem, idStype, conet_textId and the
 * processor field's text, and the server's status decides whether the screen closes.
 */
package peb.net.ctop.oa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.Assign;
import peb.net.ctop.model.Continue;
import peb.net.ctop.model.Dept;
import peb.net.ctop.model.Personnel;
import peb.net.ctop.model.Processor;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;
import peb.net.ctop.view.TreeView;

/**
 * 选择处理人和提交
 * 
 */

@SuppressWarnings("unused")
public class AgentNext extends CustomTitleBarActivity {
	private Continue continueInfo;
	private Button chosess_node;
	private Button chosess_conect;
	private Button continu_btn;
	private TextView node_tv;
	private EditText conet_et;
	private String[] node_name;
	private String[] node_id;
	private String[] conet_name;
	private String[] conet_id;
	/**
	 * Index shared by node_name and node_id; starts at 0 and keeps its last value if the node
	 * dialog is confirmed without tapping a row.
	 */
	private int mSelectedItem;
	private String conet_text = "";
	private boolean[] conet_checked;
	private ProgressDialog myDialog;
	/**
	 * Server "status" from the last submission; if a reply is empty or cannot be parsed, the
	 * earlier value stays.
	 */
	private int state;
	private ListView conet_lv;
	/**
	 * 0 until the processor button finds an Assign with stype 3 or 4; selects which processor keys
	 * the submission JSON carries.
	 */
	private int idStype = 0;
	/**
	 * Comma-joined processor ids picked in the stype 3 dialog, sent under t_user_<node id>.
	 */
	private String conet_textId = "";
	private LinearLayout conet_layout;
	private LinearLayout node_layout;
	private AgentNext mContext;
	private AlertDialog mDailog = null;
	/**
	 * Set to 1 once the address book has loaded and its tree has been shown, so later taps reuse
	 * elementList without a new request.
	 */
	private int loaded = 0;
	private List<TreeView.TreeElement> elementList;
	/**
	 * Nested list of Dept and Personnel objects from the address book, walked by getAllmunberList
	 * at submission.
	 */
	private ArrayList menberList;
	private String allmunberid = "";
	/**
	 * Accumulator filled by getAllmunberList; the submit task clears it before each walk.
	 */
	private List<Personnel> munb = new ArrayList();

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.continu;
	}

	@Override
	public void refresh(View refreshButton) {
		// Restarts this screen with the same Continue and node arrays, under the keys onCreate
		// reads, and finishes the current instance.
		Intent intent = new Intent(this, AgentNext.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("localContinue", continueInfo);

		intent.putExtras(bundle);
		intent.putExtra("arrayOfString1", node_name);
		intent.putExtra("arrayOfString2", node_id);
		startActivity(intent);

		finish();
		super.refresh(refreshButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setTitle("选择节点和处理人");
		continueInfo = (Continue) getIntent().getSerializableExtra(
				"localContinue");
		// The id and name arrays are parallel: the same index picks a node's id and its label.
		node_id = getIntent().getExtras().getStringArray("arrayOfString2");// 接收 所有节点id
		node_name = getIntent().getExtras().getStringArray("arrayOfString1");// 接收所有
																				// 节点名称

		chosess_node = (Button) findViewById(R.id.chosess_node);
		chosess_conect = (Button) findViewById(R.id.chosess_conect);
		continu_btn = (Button) findViewById(R.id.continu_btn);
		node_tv = (TextView) findViewById(R.id.node_tv);
		conet_et = (EditText) findViewById(R.id.conet_et);
		node_layout = (LinearLayout) findViewById(R.id.node_layout);

		if (continueInfo == null)
			Toast.makeText(this, "空的", Toast.LENGTH_SHORT);
		// The node row stays visible only when the flow set's ifnode equals 1.
		if (continueInfo.getFlowSet().getIfnode() != 1) {
			node_layout.setVisibility(View.GONE);
		}

		conet_layout = (LinearLayout) findViewById(R.id.conet_layout);
		// Hidden until a confirmed node matches an Assign in the flow set.
		conet_layout.setVisibility(View.GONE);

		chosess_node.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(AgentNext.this)
						.setTitle("请选择节点：")
						.setSingleChoiceItems(node_name, node_name.length,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

										mSelectedItem = i;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										node_tv.setText(node_name[mSelectedItem]);
										// Scans the Assigns and shows the processor row at the
										// first one whose node id, as a string, equals the chosen
										// id; e.g. chosen id "12" and an Assign with nodeid 12
										// makes it visible. With no match the last pass leaves it
										// GONE; with no Assigns the visibility is left as it was.
										for (int j = 0; j < continueInfo
												.getFlowSet().getAssigns()
												.size(); j++) {
											if (node_id[mSelectedItem]
													.equals(continueInfo
															.getFlowSet()
															.getAssigns().get(j)
															.getNodeid()
															+ "")) {
												conet_layout
														.setVisibility(View.VISIBLE);
												break;
											} else {
												conet_layout
														.setVisibility(View.GONE);
											}
										}
									}
								}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});

		chosess_conect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Acts on the first Assign matching the chosen node; any stype other than 3 or 4
				// opens nothing and leaves idStype unchanged.
				for (int j = 0; j < continueInfo.getFlowSet().getAssigns()
						.size(); j++) {
					if (node_id[mSelectedItem].equals(continueInfo
							.getFlowSet().getAssigns().get(j).getNodeid()
							+ "")) {
						if (continueInfo.getFlowSet().getAssigns().get(j)
								.getStype() == 3) {

							conet_name = continueInfo.getFlowSet().getAssigns()
									.get(j).getProcessors().get(0)
									.getProcessor_names();
							conet_id = continueInfo.getFlowSet().getAssigns()
									.get(j).getProcessors().get(0)
									.getProcessor_ids();
							// A fresh all-false array each time, so earlier picks are not shown as
							// checked.
							conet_checked = new boolean[conet_name.length];
							for (int i = 0; i < conet_name.length; i++) {
								conet_checked[i] = false;
							}
							mulAlert();
							idStype = 3;
							break;
						} else if (continueInfo.getFlowSet().getAssigns()
								.get(j).getStype() == 4) {

							// First use fetches the address book in the background; that task
							// shows the tree and sets loaded on success.
							if (loaded == 0) {
								EmailConectAsyncTask email = new EmailConectAsyncTask();
								email.execute(100);
							} else {
								showmenbers();
							}
							idStype = 4;
							break;
						}
					}
				}
			}
		});

		continu_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AgentChosessFlowAsyncTask agentChosessFlow = new AgentChosessFlowAsyncTask();
				agentChosessFlow.execute(100);
			}
		});
	}

	/**
	 * Shows a checkbox list over conet_name; on OK it reads the checked positions from conet_lv
	 * and joins the matching names and ids with commas. E.g. rows A, B, C with ids 1, 2, 3 and A
	 * and C checked give "A,C" in conet_et and "1,3" in conet_textId.
	 */
	public void mulAlert() {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("请选择处理人：")
				.setMultiChoiceItems(conet_name, conet_checked,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1,
									boolean arg2) {

							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								conet_text = "";
								conet_textId = "";
								for (int i = 0; i < conet_name.length; i++) {
									if (conet_lv.getCheckedItemPositions().get(i) == true) {
										conet_text = conet_text + conet_name[i]
												+ ",";

										conet_textId = conet_textId
												+ conet_id[i] + ",";

									}
								}
								// 去掉末尾的逗号
								if (conet_text.length() > 0) {
									// Both strings are trimmed at their last comma only when
									// something was checked; with nothing checked both stay empty.
									conet_text = conet_text.substring(0,
											conet_text.lastIndexOf(","));

									conet_textId = conet_textId.substring(0,
											conet_textId.lastIndexOf(","));
								}
								conet_et.setText(conet_text);
							}

						}).setNegativeButton("取消", null).create();

		// conet_lv is taken from the created dialog before it is shown, so it is set before the OK
		// handler can read it.
		conet_lv = dialog.getListView();
		dialog.show();
	}

	/**
	 * Appends the person's name to conet_et's current text with a comma, writes the result into
	 * the given field, moves the cursor to the end and tags the field with the Personnel; an empty
	 * name changes nothing.
	 */
	public void setEmailAddress(final Personnel p,
			final EditText emailAddressEditText) {
		String email = p.getName();
		if (!TextUtils.isEmpty(email)) {
			String preStr = conet_et.getText().toString();
			if (preStr.length() > 0) {
				email = preStr + "," + email;
			}

			emailAddressEditText.setText(email);
			emailAddressEditText.setSelection(email.length());
			emailAddressEditText.setTag(p);
		}
	}

	/**
	 * Sets the name when the field is blank, otherwise appends ";" plus the name to the trimmed
	 * text, e.g. "A" then "B" gives "A;B". The submit task splits on this semicolon.
	 */
	public void setEmailAddress(final String p,
			final EditText emailAddressEditText) {
		if (emailAddressEditText.getText().toString().trim().length() <= 0)
			emailAddressEditText.setText(p);
		else {
			Editable etext = emailAddressEditText.getText();
			Selection.setSelection(etext, etext.length());
			emailAddressEditText.setText(emailAddressEditText.getText()
					.toString().trim()
					+ ";" + p);
		}
	}

	/**
	 * Shows the address-book tree over elementList; picking a person or a department appends its
	 * name to the processor field through setEmailAddress(String, EditText).
	 */
	public void showmenbers() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(new TreeView(mContext, new TreeView.TreeCallBack() {

			public List<TreeView.TreeElement> createElements() {

				return elementList;
			}

			@Override
			public void elementSelected(TreeView.TreeElement element) {
				try {

					if (element.getTag() instanceof Personnel) {
						Personnel p = (Personnel) element.getTag();
						mContext.setEmailAddress(p.getName(), conet_et);

					} else if (element.getTag() instanceof Dept) {
						Dept p = (Dept) element.getTag();
						mContext.setEmailAddress(p.getName(), conet_et);
					}
					// mDailog is assigned from builder.show() below, before any element can be
					// picked.
					mDailog.dismiss();
				} catch (Exception err) {
					Toast.makeText(mContext, R.string.email_select_menbers_failure_tv,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public Boolean equalByTag(Object t1, Object t2) {
				if (t1 instanceof Personnel && t2 instanceof Personnel) {
					Personnel p1 = (Personnel) t1;
					Personnel p2 = (Personnel) t2;
					p1.getId().equals(p2.getId());
				} else if (t1 instanceof Dept && t2 instanceof Dept) {
					Dept d1 = (Dept) t1;
					Dept d2 = (Dept) t2;
					d1.getId().equals(d2.getId());
				}
				return false;
			}

		}));
		mDailog = builder.show();
	}

	/**
	 * Depth-first walk: each Dept recurses into its children and each Personnel is appended to
	 * munb. It returns munb itself, so results pile up across calls unless the list is cleared
	 * first.
	 */
	public List<Personnel> getAllmunberList(List<Object> depts) {
		for (int i = 0; i < depts.size(); i++) {
			if (depts.get(i) instanceof Dept) {
				Dept d = (Dept) depts.get(i);
				this.getAllmunberList(d.getChilds());
			} else if (depts.get(i) instanceof Personnel) {
				Personnel p = (Personnel) depts.get(i);
				munb.add(p);

			}
		}
		return munb;
	}

	// 流程提交到服务器ACTION
	class AgentChosessFlowAsyncTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Returns 0 with no network and 2 when the forms service URL is unreachable. It returns 1
		 * once the service was reached, even if the reply was empty; the reply's status goes into
		 * state.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer result = 0;
			StringBuilder message = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			if (MyHttpHelper.checkNetWorkStatus(AgentNext.this)) {// 先判断网络连接是否可以
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/forms")) {// 连接地址是否可用
					result = 1;
					SoapObject request;
					JSONObject json = new JSONObject();
					try {
						// 传递参数
						json.put("instance_id", continueInfo.getInstance_id());
						json.put("file_id", continueInfo.getFile_id());
						json.put("file_type", continueInfo.getFile_type());
						json.put("flow_id", continueInfo.getFlow_id());
						json.put("node_id", continueInfo.getNode_id());

						// stype 3 names the chosen node as hand_rocessor_node and sends the picked
						// ids; stype 4 names it as dynamic_processor_node and sends the ids
						// matched from the field; otherwise both node keys are sent empty.
						if (idStype == 3) {
							json.put("hand_rocessor_node",
									node_id[mSelectedItem] + "");
							json.put("t_user_" + node_id[mSelectedItem],
									conet_textId);
							json.put("dynamic_processor_node", "");
						} else if (idStype == 4) {

							// Each ";" part of the field is compared exactly with the names of
							// every Personnel in the address book, and every match adds its id.
							// E.g. "A;B" with A id 5 and B id 7 gives "5,7"; two people with the
							// same name both match.
							String munbertext = conet_et.getText().toString()
									.trim();
							String[] split = munbertext.split(";");

							// 每次提交重新收集处理人(通讯录未取到时没有处理人)
							munb.clear();
							allmunberid = "";
							if (menberList != null) {
								getAllmunberList(menberList);
							}
							for (int i = 0; i < split.length; i++) {
								for (int j = 0; j < munb.size(); j++) {

									if (split[i].equals(munb
											.get(j).getName())) {
										allmunberid += munb
												.get(j).getId() + ",";
									}

								}

							}
							// Drops the trailing comma left by the loop.
							if (allmunberid.length() > 0) {
								allmunberid = allmunberid.substring(0,
										allmunberid.length() - 1);
							}

							json.put("dynamic_processor_node",
									node_id[mSelectedItem] + "");
							json.put(
									"processor_ids_" + node_id[mSelectedItem],
									allmunberid);
							json.put("hand_rocessor_node", "");
						} else {
							json.put("hand_rocessor_node", "");
							json.put("dynamic_processor_node", "");
						}
						// Whatever the stype, the current node's t_user_ key carries the chosen
						// next node id, and if_node_list carries the current node id.
						json.put("t_user_"
								+ continueInfo.getFlowSet().getNode().getNodeid(),
								node_id[mSelectedItem] + "");
						json.put("if_node_list", continueInfo.getFlowSet()
								.getNode().getNodeid());
					} catch (JSONException e1) {
						// A failed put is only logged; the JSON built so far is still sent.
						e1.printStackTrace();
					}

					// Calls flowContinueSetSubmit with the user name and the JSON as a string.
					request = GetWebService.getSoap("flowContinueSetSubmit");
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("jsonStr", json.toString());
					Log.i("json________________", json.toString());
					String jsondata = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/forms",
							request);
					if (!TextUtils.isEmpty(jsondata)) {

						try {
							JSONObject _json = new JSONObject(jsondata);
							// onPostExecute treats status 1 as success and 0 as failure; other
							// values show no message.
							state = _json.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} else {
					result = 2;
				}
			} else {
				result = 0;
			}
			return result;
		}

		/**
		 * Case 1 reports only while the progress dialog is still showing, so cancelling it
		 * suppresses the message and keeps the screen open. On success it sets the tag fields of
		 * AgentMenuActivity and AgentFormMenuActivity to 1, then closes.
		 */
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(AgentNext.this, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					if (state == 1) {
						Toast.makeText(AgentNext.this, "流转成功^_^", Toast.LENGTH_SHORT).show();
						AgentMenuActivity.tag = 1;
						AgentFormMenuActivity.tag = 1;
						finish();

					} else if (state == 0) {
						Toast.makeText(AgentNext.this, "流转失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case 2:
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(AgentNext.this, R.string.net_unkown_error,
						Toast.LENGTH_SHORT).show();
				break;
			}

		};

		/**
		 * Cancelable progress dialog kept in myDialog, which both tasks share.
		 */
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(AgentNext.this, "", "正在上传，请稍后..",
					true, true);
		}
	}

	// 获取联系人
	class EmailConectAsyncTask extends AsyncTask<Integer, Void, Integer> {

		/**
		 * Requests getAllMenbers from the email service and parses its "list" array into
		 * menberList and then elementList. It returns 1 only when elementList is non-null, 2 on an
		 * unreachable URL or missing tree, and 0 with no network.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {// 先判断网络连接是否可以
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
						+ "/services/email")) {
					result = 1;
					SoapObject request;
					request = GetWebService.getSoap("getAllMenbers");
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("body", "");
					String jsondata = GetWebService.executeSoap(
							URLStore.SITEADDRESS + "/services/email",
							request);
					if (!TextUtils.isEmpty(jsondata)) {
						try {
							JSONObject json = new JSONObject(jsondata);
							JSONArray list = json.getJSONArray("list");
							menberList = AllMenbersListener
									.iteratorMenbers(list);
							if (menberList != null) {
								elementList = AllMenbersListener
										.iteratorTree(menberList, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 没有取到通讯录时按服务出错提示
					result = elementList != null ? 1 : 2;
				} else {
					result = 2;
				}// end checkURL else
			} else {
				result = 0;
			}// end checkNetworkStatus else
			return result;
		}

		/**
		 * The tree is shown and loaded set only if the progress dialog is still up; after a cancel
		 * loaded stays 0, so the next tap fetches again.
		 */
		protected void onPostExecute(Integer result) {

			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_network_setting,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (myDialog != null && myDialog.isShowing()) {
					showmenbers();
					myDialog.dismiss();
					loaded = 1;
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(mContext, R.string.net_unkown_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

		};

		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true,
					true);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under node_name and node_id keys, which onRestoreInstanceState reads back;
		// onCreate still reads the intent's arrayOfString keys.
		outState.putSerializable("localContinue", continueInfo);
		outState.putStringArray("node_name", node_name);
		outState.putStringArray("node_id", node_id);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and replaces the values it read from the intent.
		continueInfo = (Continue) savedInstanceState
				.getSerializable("localContinue");
		node_name = savedInstanceState.getStringArray("node_name");
		node_id = savedInstanceState.getStringArray("node_id");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
