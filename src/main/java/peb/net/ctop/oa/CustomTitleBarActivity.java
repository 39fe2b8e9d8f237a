package peb.net.ctop.oa;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Activity base that installs a custom title bar layout and gives subclasses helpers to show or
 * hide its email button, progress spinner, refresh button and back button, and to set its title
 * text and refresh label. Subclasses supply their content layout through getContentAreaLayoutId
 * and override refresh to react to the refresh button, which does nothing by default. Every helper
 * looks up title-bar views by id, so the helpers work only after onCreate has installed
 * activity_titlebar.
 */
public abstract class CustomTitleBarActivity extends BaseActivity {
	
	/**
	 * 返回本布局中内容区域的资源ID.
	 * @return R.layout的资源值
	 */
	protected abstract int getContentAreaLayoutId();
	
	/**
	 * 关闭当前页面
	 */
	public void comeBack(View v){
		// Takes a View so it fits the click-handler signature. It only closes this activity.
		finish();
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
        // FEATURE_CUSTOM_TITLE must be requested before any content is put into the window, so
        // this call comes before super.onCreate. setFeatureInt then fills the custom title area
        // with activity_titlebar.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		super.onCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_titlebar);
	}

	/**
	 * 显示发送邮件按钮
	 */
	protected LinearLayout showMailTitleButton() {
		// Only the visibility changes. The caller gets the layout back so it can attach its own
		// click listener.
		LinearLayout btn = (LinearLayout) findViewById(R.id.title_email_btn);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/**
	 * 显示刷新ProgressBar
	 */
	protected void showProgressBar() {
		ProgressBar progress = (ProgressBar) findViewById(R.id.title_progress_circular);
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏刷新ProgressBar
	 */
	protected void hiddenProgressBar() {
		ProgressBar progress = (ProgressBar) findViewById(R.id.title_progress_circular);
		progress.setVisibility(View.GONE);
	}

	/**
	 * 刷新按钮回调,默认不做处理,由子类覆盖
	 */
	public void refresh(View v) {

	}
	/**
	 * 隐藏刷新按钮
	 */
	protected void hiddenRefreshTitleButton() {
		Button refreshBtn = (Button) findViewById(R.id.title_refresh_btn);
		refreshBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏回退按钮
	 */
	protected void hiddenComebackTitleButton() {
		Button backBtn = (Button) findViewById(R.id.title_back_btn);
		backBtn.setVisibility(View.GONE);
	}
	
	public void setTitle(CharSequence title) {		
		TextView txtTitle = (TextView) findViewById(R.id.title_name_tv);
		txtTitle.setText(title);
		// super.setTitle keeps the activity's own title in step with the text shown in the custom
		// bar.
		super.setTitle(title);
	}
	
	public void setRefreshWord(String refreshBtnText){
		Button refreshBtn = (Button) findViewById(R.id.title_refresh_btn);
		refreshBtn.setText(refreshBtnText);
	}
}
