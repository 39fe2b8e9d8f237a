package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import peb.net.ctop.util.DownloadFile;
import peb.net.ctop.util.URLStore;

/**
 * Lets the user save an attachment whose relative path arrives in the "adress" extra. It joins
 * that path to URLStore.SITEADDRESS, splits the last path segment into a base name and an
 * extension, and downloads under a name the user types plus the original extension. A worker
 * thread does the download and reports a result code to a Handler on the UI thread, which closes
 * the progress dialog and shows a toast or opens the file. A URL that contains Chinese characters
 * is handed to a browser through ACTION_VIEW instead. refresh and the saved-state methods carry
 * the same three extras, so the screen can be rebuilt.
 */
public class DownloadActivity extends CustomTitleBarActivity {

	private String adress;
	private String title;
	private TextView download_tv;
	private Handler handle;
	private ProgressDialog myDialog;
	private String textname;
	private Button form_archive_button;
	private EditText form_archive_et;
	private String strText;
	private TextView form_archive_tishi;
	private Button form_name;//文件名
	private String urlFile;
	private String endName;//扩展名,如 .txt .docx .xls .rar
	private String startName;//文件名的 前端
	private String showname;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.dowload;
	}

	@Override
	public void refresh(View v) {
		Intent intent = new Intent(this, DownloadActivity.class);
		intent.putExtra("adress", adress);
		intent.putExtra("title", title);
		intent.putExtra("showname", showname);
		startActivity(intent);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adress = getIntent().getExtras().getString("adress");
		title = getIntent().getExtras().getString("title");
		showname=getIntent().getExtras().getString("showname");
		setTitle("附件下载");
		download_tv = (TextView) findViewById(R.id.download_tv);
		// When title is ".end", only showname is displayed and the title is left out.
		if(".end".equals(title)){
			download_tv.setText(showname);
		}else{
			download_tv.setText(title+"   "+showname);
		}
		/** url地址 */
		urlFile = URLStore.SITEADDRESS + adress;
		Log.i("++++++++++++++url地址", urlFile);
		
		// Only the last path segment is examined. For example, ".../files/report.docx" gives
		// textname "report.docx", startName "report" and endName ".docx", while ".../files/readme"
		// gives startName "readme" and an empty endName.
		if (urlFile.substring(urlFile.lastIndexOf("/") + 1).contains(".")) {
			// 文件名
			textname = urlFile.substring(urlFile.lastIndexOf("/") + 1, urlFile.length());
			// 文件名前端startName
			startName = textname.substring(0, textname.lastIndexOf("."));
			endName = textname.substring(textname.lastIndexOf("."), textname.length());
		} else {
			// 文件名
			textname = urlFile.substring(urlFile.lastIndexOf("/") + 1, urlFile.length());
			// 文件名前端startName
			startName = textname.substring(0, textname.length());
			endName = "";
		}

		form_archive_button = (Button) findViewById(R.id.form_archive_button);
		form_archive_et = (EditText) findViewById(R.id.form_archive_et);
		form_archive_tishi = (TextView) findViewById(R.id.form_archive_tishi);
		form_name = (Button) findViewById(R.id.form_name);
		form_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the name box with the file's original base name, so the user can keep it
				// unchanged.
				form_archive_et.setText(startName);
			}
		});
		// 设置 按钮监听:下载文件
		form_archive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strText = form_archive_et.getText().toString().trim();
				// The typed name is trimmed, so a name made only of spaces counts as empty and
				// gets a prompt instead of a download.
				if (strText == null || strText.length() <= 0) {
					Toast.makeText(DownloadActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
					form_archive_et.requestFocus();
				} else {
					// The dialog is cancelable. The handler checks isShowing, so a cancelled
					// dialog also suppresses the result toast.
					myDialog = ProgressDialog.show(DownloadActivity.this, "", "正在下载，请稍后..", true, true);
					Thread thread = new Thread() {
						public void run() {
							// Result mapping: downFile -1 sends message 3 (error), 0 sends 4
							// (done), 1 sends 5 (already exists), and the browser path uses 3,
							// which sends 6. Any other value sends nothing, and the dialog stays
							// open.
							int flag = 0;
							if (DownloadFile.sdcardExists()) {
								// 判断URL中是否有中文字符
								if (isContainsChinese(urlFile)) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									Uri content_url = Uri.parse(urlFile);
									intent.setData(content_url);
									startActivity(intent);
									flag = 3;
								} else {
									// Saves into the "ctop_donwload/" folder under the typed name
									// plus the original extension.
									flag = DownloadFile.downFile(urlFile, "ctop_donwload/", strText + endName);
								}
								if (flag == -1) {
									handle.sendEmptyMessage(3);// 下载出错
								} else if (flag == 0) {
									handle.sendEmptyMessage(4);// 下载成功
								} else if (flag == 1) {
									handle.sendEmptyMessage(5);// 已经下载
								} else if (flag == 3) {
									handle.sendEmptyMessage(6);// 浏览器下载
								}
							} else {
								handle.sendEmptyMessage(2); // SD卡不存在
							}
						}
					};
					thread.start();
				}
			}
		});

		// The Handler is assigned after the click listener is set, but clicks are delivered only
		// after onCreate returns, so handle is set before any worker thread uses it.
		handle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					if (myDialog.isShowing()) {
						myDialog.dismiss();
						Toast.makeText(DownloadActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					if (myDialog != null) {
						if (myDialog.isShowing()) {
							myDialog.dismiss();
							Toast.makeText(DownloadActivity.this, "下载出错", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 4:
					if (myDialog != null) {
						if (myDialog.isShowing()) {
							myDialog.dismiss();
							Toast.makeText(DownloadActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
							form_archive_tishi.setVisibility(View.VISIBLE);
							// The path is built from the same folder and file name given to
							// downFile. If no app can open the file, the exception is caught and
							// nothing more happens.
							Intent intent = DownloadFile.openFile("/mnt/sdcard/ctop_donwload/" + strText + endName);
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
							Toast.makeText(DownloadActivity.this, "文件已存在", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 6:
					// The browser has taken over the download, so the dialog is only dismissed,
					// with no toast.
					if (myDialog != null) {
						if (myDialog.isShowing()) {
							myDialog.dismiss();
						}
					}
					break;
				}
			}
		};
	}

	/** 判断字符串是否含有中文
	 * 
	 * @param string
	 *            String
	 * @return boolean
	 */
	public static boolean isContainsChinese(String string) {
		// Matches one character in the CJK Unified Ideographs range. find() returns true if any
		// such character occurs anywhere in the string.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(string);
		boolean flg = false;
		if (matcher.find()) {
			flg = true;
		}
		return flg;
	}
	
	
	
	protected void onSaveInstanceState(Bundle outState) {
		// These keys are read back in onRestoreInstanceState, which runs after onCreate has
		// already read the intent extras.
		outState.putString("data1", adress);
		outState.putString("data2", title);
		outState.putString("showname", showname);
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		adress = savedInstanceState.getString("data1");
		title = savedInstanceState.getString("data2");
		showname = savedInstanceState.getString("showname");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
