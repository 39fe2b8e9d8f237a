/*
 * Shows one notice, fetched by its id, either as HTML in a WebView or, when its office value is
 * non-zero, as a form that downloads the notice file to the SD card and opens it. The intent must
 * carry a Categorie under "notice" and a Menus under "notices". The Categorie gives the title, and
 * the Menus gives the notice id and a default file name. NoticeDetaisAsyncTask fills newsDetails
 * and then sends message 0 or 1 to handle. The download thread reports messages 2 to 5 to the same
 * handler. The inflated details view only replaces the initial layout when message 0 or 1 arrives.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.model.Categorie;
import peb.net.ctop.model.Menus;
import peb.net.ctop.model.NewsDetails;
import peb.net.ctop.util.DownloadFile;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class NoticeDetailsActivity extends CustomTitleBarActivity {
	private NoticeDetailsActivity mContext;
	private View details;
	private TextView subject_tv, creater_tv, createtime_tv;
	private WebView news_content_wv;
	private Categorie data;
	private Menus menu;
	private NewsDetails newsDetails;
	private ProgressDialog myDialog;
	private Handler handle;
	private LinearLayout form_archive_content;
	private Button form_archive_button,form_name;
	private EditText form_archive_et;
	private TextView form_archive_tishi;

	private String urlFile; // 下载文件的网络路径。
	private String strText; // 保存的文件名
	
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.categorys;
	}

	/**
	 * Relaunches with the same two extras, because onCreate cannot run without them.
	 */
	@Override
	public void refresh(View v) {
		Intent intent = new Intent(NoticeDetailsActivity.this,NoticeDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", data);
		bundle.putSerializable("notices", menu);
		intent.putExtras(bundle);
		startActivity(intent);
		NoticeDetailsActivity.this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// getExtras() and both entries must be present; a missing "notice" fails when setTitle
		// reads it.
		data = (Categorie) getIntent().getExtras().getSerializable("notice");
		menu = (Menus) getIntent().getExtras().getSerializable("notices");
		setTitle(data.getCategoryname());
		// Inflated but not shown yet: its views are wired here and it becomes the content view
		// only in handler cases 0 and 1.
		details = getLayoutInflater().inflate(R.layout.details, null);
		subject_tv = (TextView) details.findViewById(R.id.subject_tv);
		creater_tv = (TextView) details.findViewById(R.id.creater_tv);
		createtime_tv = (TextView) details.findViewById(R.id.createtime_tv);
		news_content_wv = (WebView) details.findViewById(R.id.news_content_wv);
		//-----------------文件下载---------------------------
		form_archive_content=(LinearLayout) details.findViewById(R.id.form_archive_content);
		form_archive_button=(Button) details.findViewById(R.id.form_archive_button);
		form_archive_et=(EditText) details.findViewById(R.id.form_archive_et);
		form_archive_tishi=(TextView) details.findViewById(R.id.form_archive_tishi);
		form_name=(Button) details.findViewById(R.id.form_name);
		form_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the file name field with the notice title as a default.
				form_archive_et.setText(menu.getTitle());
			}
		});
		form_archive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button is only on screen after message 1, by which time newsDetails is set,
				// so getContent() below has a value.
				strText = form_archive_et.getText().toString();
				if(strText!=null&&strText.length()>0){
					// In download mode the content holds a site-relative path; for example,
					// "/files/a.doc" becomes SITEADDRESS followed by "/files/a.doc".
					urlFile = URLStore.SITEADDRESS + newsDetails.getContent(); // 下载文件的网络路径。
					myDialog = ProgressDialog.show(mContext, "", "正在下载，请稍后..", true, true);
					// The download runs on a plain thread so it stays off the main thread; results
					// come back through handle, where the UI may be changed.
					new Thread() {
						public void run() {
							if (DownloadFile.sdcardExists()) {
								 // 当前SD卡上的目录。
								int xz = DownloadFile.downFile(urlFile,"ctop_donwload/",strText+".doc");
								if (xz == -1) {
									handle.sendEmptyMessage(3);// 下载出错。
								} else if (xz == 0) {
									handle.sendEmptyMessage(4);// 下载完成
								} else if (xz == 1) {
									handle.sendEmptyMessage(5);// 已存在。
								}
							}else{
								handle.sendEmptyMessage(2);// SD卡不存在。
							}
						}
					}.start();
				}else{
					Toast.makeText(NoticeDetailsActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
					form_archive_et.requestFocus();
				}
			}
		});
		NoticeDetaisAsyncTask asyncTask = new NoticeDetaisAsyncTask();
		asyncTask.execute(100);
		// Message codes: 0 shows HTML content, 1 shows the download form, 2 means no SD card, 3 a
		// download error, 4 a finished download and 5 a file that already exists.
		handle=new Handler(){
            @Override  
            public void handleMessage(Message msg) {  
                switch(msg.what){
	                case 0:
	                	setContentView(details);
	                	subject_tv.setText(newsDetails.getTitle());
	                	creater_tv.setText(newsDetails.getCreater());
	                	createtime_tv.setText(newsDetails.getCreatetime());
	                	news_content_wv.getSettings().setJavaScriptEnabled(true);
	                	// A null base URL means relative links inside the HTML are not resolved
	                	// against the site.
	                	news_content_wv.loadDataWithBaseURL(null, newsDetails.getContent(), "text/html", "UTF-8",  null);
	                    break;
	                case 1:
	                	setContentView(details);
	                	subject_tv.setText(newsDetails.getTitle());
	                	creater_tv.setText(newsDetails.getCreater());
	                	createtime_tv.setText(newsDetails.getCreatetime());
	                	news_content_wv.setVisibility(View.GONE);
	                	form_archive_content.setVisibility(View.VISIBLE);
	                	break;
	                case 2:
	                	if (myDialog.isShowing()) {
	                		myDialog.dismiss();
	                		Toast.makeText(NoticeDetailsActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
						}
	                	break;
	                case 3:
	                	if (myDialog != null) {
	                		if (myDialog.isShowing()) {
	                			myDialog.dismiss();
	                			Toast.makeText(mContext,"下载出错",Toast.LENGTH_SHORT).show();
							}
						}
	                	break;
	                case 4:
	                	if (myDialog != null) {
	                		if (myDialog.isShowing()) {
	                			myDialog.dismiss();
	                			Toast.makeText(mContext,"下载完成",Toast.LENGTH_SHORT).show();
	                			form_archive_tishi.setVisibility(View.VISIBLE);
								// This fixed path must match the folder and name passed to
								// downFile. If startActivity throws, for example when no app can
								// open the file, the error is ignored.
								Intent intent = DownloadFile.openFile("/mnt/sdcard/ctop_donwload/"+strText+".doc");
								try {
									startActivity(intent);
								} catch (Exception e) {
								}
							}
						}
	                	break;
	                case 5:
	                	if (myDialog != null) {
	                		if (myDialog.isShowing()) {
	                			myDialog.dismiss();
	                			Toast.makeText(mContext,"文件已存在",Toast.LENGTH_SHORT).show();
							}
	                	}
	                	break;
                }  
            }  
        };
	}

	class NoticeDetaisAsyncTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 0;
			if (MyHttpHelper.checkNetWorkStatus(mContext)) {
				if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/notice")){
					SoapObject soapObject = GetWebService.getSoap("getNoticeDetail");
					soapObject.addProperty("username",URLStore.USERNAME);
					// The id is turned into a string by joining it with an empty string.
					soapObject.addProperty("noticeid",menu.getNewsid() + "");
					String str_notic = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/notice", soapObject);
					Log.i("++++++++++++++++++++++++++notic", String.valueOf(str_notic));
					if (str_notic != null && str_notic.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(str_notic);
							// If parsing fails after this object is created, the partly filled
							// newsDetails stays set and the task still returns 1.
							newsDetails = new NewsDetails();
							// Both office and filesize arrive as strings and are parsed here; a
							// non-numeric value goes to the NumberFormatException handler.
							newsDetails.setOffice(Integer.parseInt(jsonObject.getString("office")));
							newsDetails.setCreater(jsonObject.getString("creater"));
							newsDetails.setCreatetime(jsonObject.getString("createtime"));
							newsDetails.setTitle(jsonObject.getString("title"));
							newsDetails.setContent(jsonObject.getString("content"));
							newsDetails.setKeyword(jsonObject.getString("keyword"));
							newsDetails.setFileSize(Integer.parseInt(jsonObject.getString("filesize")));
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {// office或filesize不是数字
							e.printStackTrace();
						}
					}
					// 没有取到公告时按服务出错提示
					result = newsDetails != null ? 1 : 2;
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
				Toast.makeText(mContext, R.string.net_network_setting,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (myDialog != null) {
					if (myDialog.isShowing()) {
						// Office 0 selects the HTML view; any other value selects the download
						// form. If the user cancelled the dialog, neither message is sent and
						// nothing replaces the initial layout.
						if (newsDetails.getOffice() == 0) {
							handle.sendEmptyMessage(0);
							myDialog.dismiss();
						} else {
							handle.sendEmptyMessage(1);
							myDialog.dismiss();
						}
					}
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
	/**
	 * Stores the two objects under keys of their own. onCreate still reads the intent extras,
	 * because onRestoreInstanceState only runs after onCreate has finished.
	 */
	protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", data);
        outState.putSerializable("data1", menu);
        super.onSaveInstanceState(outState);
    }
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Puts back the same objects that onSaveInstanceState stored under "data" and "data1".
		data = (Categorie) savedInstanceState.getSerializable("data");
		menu = (Menus) savedInstanceState.getSerializable("data1");
		super.onRestoreInstanceState(savedInstanceState);
    }
}
