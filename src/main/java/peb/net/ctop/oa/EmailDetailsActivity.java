/*
 * Shows one mail fetched from the email SOAP service and lets the user reply, forward, delete it
 * or download its attachments. onCreate reads a TechnicalMail and an EmailMenu from the intent
 * extras, inflates the detail layout off-screen and starts EmailsDetaisAsyncTask. That task calls
 * getMailContent, parses the JSON into emailDetails, and on the UI thread swaps in the detail
 * view, fills its fields and adds one row per attachment. Deleting runs either EmailsdelAsyncTask
 * or EmailsDelrealAsyncTask. All three tasks share the myDialog and state fields and report 0 for
 * no network, 1 for a completed request and 2 for an unreachable service or missing data.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.EmailDetails;
import peb.net.ctop.model.EmailMenu;
import peb.net.ctop.model.TechnicalMail;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

/**
 * 邮件详情 
 * **/
public class EmailDetailsActivity extends CustomTitleBarActivity
implements OnClickListener {
	/** 本地的数据 **/
	private TechnicalMail data;
	/**
	 * Its getMailid() is the mailid sent in every SOAP request made by the three tasks.
	 */
	private EmailMenu mail;
	private EmailDetailsActivity mContext;
	/**
	 * Stays null until the details task parses a response; the reply and forward handlers pass
	 * whatever it holds at click time.
	 */
	private EmailDetails emailDetails;
	private Button reply_btn, forward_btn, del_btn;
	private TextView subject_tv, email_address_sender_tv,
			email_send_date_tv, email_address_receivers_tv;
	private TableLayout creat_tablelayout;
	private WebView email_content_wv;
	/**
	 * Shared by all three tasks: each onPreExecute overwrites it, so only the most recently shown
	 * dialog is tracked and dismissed.
	 */
	private ProgressDialog myDialog = null;
	/**
	 * Written only by the delete tasks from the response's "state" key; 1 selects the success
	 * toast. It is never reset, so an empty or unparseable reply keeps the previous value,
	 * initially 0.
	 */
	private int state;
	@Override
	protected int getContentAreaLayoutId() {
		// The content area starts with this layout; the mail view replaces it only after the
		// details task succeeds.
		return R.layout.categorys;
	}
	private View details;
	@Override
	public void refresh(View v) {
		finish();
		Intent intent = new Intent(this,EmailDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("emile", data);
		bundle.putSerializable("emiles", mail);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The caller must supply both objects under the keys "emile" and "emiles"; the same keys
		// are used by refresh and onSaveInstanceState.
		data = (TechnicalMail) getIntent().getExtras()
				.getSerializable("emile");
		mail = (EmailMenu) getIntent().getExtras()
				.getSerializable("emiles");
		setTitle(data.getMailboxname());
		// Inflated but not shown yet; the views are looked up here so onPostExecute can fill them
		// before calling setContentView.
		details = getLayoutInflater().inflate(
				R.layout.email_details, null);
		reply_btn = (Button) details.findViewById(R.id.reply_btn);
		forward_btn = (Button) details.findViewById(R.id.forward_btn);
		del_btn = (Button) details.findViewById(R.id.del_btn);
		subject_tv = (TextView) details.findViewById(R.id.subject_tv);
		email_address_sender_tv = (TextView) details
				.findViewById(R.id.email_address_sender_tv);
		email_send_date_tv = (TextView) details
				.findViewById(R.id.email_send_date_tv);
		creat_tablelayout = (TableLayout) details
				.findViewById(R.id.creat_tablelayout);
		email_address_receivers_tv = (TextView) details
				.findViewById(R.id.email_address_receivers_tv);
		// Starting the task before email_content_wv is assigned works because that view is first
		// used in onPostExecute, which runs on the main thread only after onCreate returns.
		EmailsDetaisAsyncTask emailsDetaisAsyncTask = new EmailsDetaisAsyncTask();
		emailsDetaisAsyncTask.execute(100);
		email_content_wv = (WebView) details
				.findViewById(R.id.email_content_wv);
		reply_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailDetailsActivity.this,
						EmailSendActivity.class);
				// Reply and forward open the same screen and differ only in this value: 1 for
				// reply, 2 for forward.
				intent.putExtra("int", 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("emiles", emailDetails);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		forward_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailDetailsActivity.this,
						EmailSendActivity.class);
				intent.putExtra("int", 2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("emiles", emailDetails);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		del_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Which service method is called depends on whether data's mailid equals "trash":
				// delMailReal in that case, deleteMail otherwise.
				if ("trash".equals(data.getMailid())) {
					EmailsDelrealAsyncTask emailsDelrealAsyncTask = new EmailsDelrealAsyncTask();
					emailsDelrealAsyncTask.execute(100);
				} else {
					EmailsdelAsyncTask emailsdelAsyncTask = new EmailsdelAsyncTask();
					emailsdelAsyncTask.execute(100);
				}
				// The flag is set and the screen finished right away, without waiting for the
				// delete task to complete.
				AgentMenuActivity.tag=1;
				finish();
			}
		});
	}
	/**
	 * Calls the service's deleteMail method for mail's id and stores the returned state.
	 */
	class EmailsdelAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Result codes: 0 means no network, 1 means the request was sent, 2 means the service
			// URL check failed.
			int flag = 1;
			if (MyHttpHelper.checkNetWorkStatus(EmailDetailsActivity.this.mContext)) {
				String url = URLStore.SITEADDRESS + "/services/email";
				if (MyHttpHelper.checkURL(url)) {
					SoapObject request = GetWebService
							.getSoap("deleteMail");
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("mailid", mail.getMailid() + "");
					String rs = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/email",
							request);
					if (rs != null && rs.length() > 0) {
						try {
							JSONObject js = new JSONObject(rs);
							state = js.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 1 is returned even when the reply is empty or not JSON; onPostExecute then
					// decides success only from state.
					flag = 1;
				} else {
					flag = 2;
				}
			} else {
				flag = 0;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(EmailDetailsActivity.this.mContext,
							R.string.net_network_setting, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				// The dialog is cancelable, so if the user dismissed it the result toast is
				// skipped.
				if (myDialog != null && myDialog.isShowing()) {
					if (state == 1) {
						Toast.makeText(EmailDetailsActivity.this.mContext,
								"删除成功^_^", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EmailDetailsActivity.this.mContext,
								"删除失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(EmailDetailsActivity.this.mContext,
							R.string.net_unkown_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}

	}

	// 执行从服务器获取邮件信息的异步任务
	class EmailsDetaisAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int flag = 1;
			if (MyHttpHelper.checkNetWorkStatus(EmailDetailsActivity.this.mContext)) {
				String url = URLStore.SITEADDRESS + "/services/email";
				if (MyHttpHelper.checkURL(url)) {
					SoapObject request = GetWebService
							.getSoap("getMailContent");
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("mailid", mail.getMailid() + "");
					String rs = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/email",
							request);
					Log.i("收到的信息是——————", String.valueOf(rs));
					if (rs != null && rs.length() > 0) {
						JSONObject js;
						try {
							js = new JSONObject(rs);
							// The object is created before any key is read, so a JSONException on
							// a later key leaves a partly filled emailDetails that still yields 1
							// below.
							emailDetails = new EmailDetails();
							emailDetails.setSender(js.getString("sender"));
							emailDetails
									.setReceivers(js.getString("receivers"));
							emailDetails.setCopyto(js.getString("copyto"));
							emailDetails.setSenddate(js
									.getString("senddate"));
							emailDetails.setMailid(js.getString("mailid"));
							emailDetails.setUsername(js
									.getString("username"));
							emailDetails.setTitle(js.getString("title"));
							emailDetails.setPremail(js.getString("premail"));
							emailDetails.setContent(js.getString("content"));
							// getString also returns a JSON array as its text: an empty array
							// gives "[]" (length 2), so the loop runs zero times, while an empty
							// string skips the array read entirely.
							if (js.getString("attach").length() > 0) {
								JSONArray ja = js.getJSONArray("attach");
								for (int i = 0; i < ja.length(); i++) {
									emailDetails.getAttach().add(
											ja.get(i).toString());
									Log.i("获取的数据是_________________", ja.get(i)
											.toString());
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 没有取到邮件时按服务出错提示
					flag = emailDetails != null ? 1 : 2;
				} else {
					flag = 2;
				}
			} else {
				flag = 0;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(EmailDetailsActivity.this.mContext,
							R.string.net_network_setting, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				if (myDialog != null && myDialog.isShowing()) {
					// Skipped if the user cancelled the dialog, in which case the screen keeps the
					// initial layout.
					setContentView(details);
					if (emailDetails.getAttach().size() > 0) {
						for (int i = 0; i < emailDetails.getAttach().size(); i++) {
							Log.i("LIST的内容是", emailDetails.getAttach().get(i));
							creat_tablelayout.addView(creatRow(emailDetails
									.getAttach().get(i)));
						}
					}
					subject_tv.setText(emailDetails.getTitle());
					email_address_sender_tv.setText(emailDetails.getSender());
					email_send_date_tv.setText(emailDetails.getSenddate());
					email_address_receivers_tv.setText(emailDetails.getUsername());
					// Script is off and the base URL is null, so the mail body is rendered only as
					// HTML decoded as UTF-8.
					email_content_wv.getSettings().setJavaScriptEnabled(false);
					email_content_wv.loadDataWithBaseURL(null, emailDetails.getContent(),
							"text/html", "UTF-8", null);
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(EmailDetailsActivity.this.mContext,
							R.string.net_unkown_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	}

	/**
	 * Builds one attachment row: a download button at a quarter of the screen width followed by
	 * the file name at three quarters. The button's tag carries the full path for onClick.
	 */
	private TableRow creatRow(String attachPath) {
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TableRow rowLayout = new TableRow(mContext);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);
		rowLayout.setLayoutParams(params);
		// Width in pixels, e.g. 1080 gives 810 for the text and 270 for the button; integer
		// division on 1079 gives 807 and 269.
		int wight = mContext.getWindowManager().getDefaultDisplay().getWidth();
		TextView t = new TextView(mContext);
		// 文件名(去掉扩展名;没有扩展名时取整个文件名)
		int start = attachPath.lastIndexOf("/") + 1;
		// Example: "/files/a/report.pdf" gives start 9 and end 15, so "report"; "/a.b/readme" has
		// its dot at 2, before start 5, so the whole "readme" is used.
		int end = attachPath.lastIndexOf(".") < start ? attachPath.length() : attachPath.lastIndexOf(".");
		t.setText(attachPath.substring(start, end));
		t.setTextColor(Color.BLACK);
		t.setPadding(7, 5, 5, 5);
		t.setTextSize(18);	
		t.setMaxEms(7);
		t.setWidth(wight/4*3);
		Button btn = new Button(mContext);	
		// Replaces the layout params set a few lines above.
		rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn.setWidth(wight/4);
		btn.setMaxEms(4);
		btn.setGravity(Gravity.CENTER);
		btn.setTag(attachPath);
		btn.setText(getString(R.string.download_file_btn));
		// The activity itself handles every download button, so clicks land in onClick below.
		btn.setOnClickListener(this);
		// Added before the text, so the button sits to the left of the name.
		rowLayout.addView(btn);
		rowLayout.addView(t);
		return rowLayout;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The tag set in creatRow is the full attachment path.
		final String adress = (String) v.getTag();
		Intent in = new Intent(this, DownloadActivity.class);
		in.putExtra("adress", adress);
		in.putExtra("title", ".end");
		// Unlike the row label, the shown name keeps its extension: everything after the last "/".
		in.putExtra("showname",
				adress.substring(adress.lastIndexOf("/") + 1, adress.length()));
		startActivity(in);
	}

	@Override

	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same keys the intent uses, so a recreated activity gets the same mail
		// back.
		outState.putSerializable("emile", data);
		outState.putSerializable("emiles", mail);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, which has already read both objects from the intent and
		// started the fetch.
		mail = (EmailMenu) savedInstanceState.getSerializable("emiles");
		data = (TechnicalMail) savedInstanceState.getSerializable("emile");
	}
	/**
	 * Same flow as EmailsdelAsyncTask, but calls delMailReal; it is chosen when data's mailid is
	 * "trash".
	 */
	class EmailsDelrealAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int flag = 1;
			if (MyHttpHelper.checkNetWorkStatus(EmailDetailsActivity.this.mContext)) {
				String url = URLStore.SITEADDRESS + "/services/email";
				if (MyHttpHelper.checkURL(url)) {
					SoapObject request = GetWebService
							.getSoap("delMailReal");
					request.addProperty("username", URLStore.USERNAME);
					request.addProperty("mailid", mail.getMailid() + "");
					String rs = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/email",
							request);
					if (rs != null && rs.length() > 0) {
						try {
							JSONObject js = new JSONObject(rs);
							state = js.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					flag = 1;
				} else {
					flag = 2;
				}
			} else {
				flag = 0;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(EmailDetailsActivity.this.mContext,
							R.string.net_network_setting, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				if (myDialog != null && myDialog.isShowing()) {
					if (state == 1) {
						Toast.makeText(EmailDetailsActivity.this.mContext,
								"删除成功^_^", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EmailDetailsActivity.this.mContext,
								"删除失败ˇ︿ˇ", Toast.LENGTH_SHORT).show();
					}
					myDialog.dismiss();
				}
				break;
			case 2:
				if (myDialog != null) {
					myDialog.dismiss();
					Toast.makeText(EmailDetailsActivity.this.mContext,
							R.string.net_unkown_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}

	}
}
