/*
 * Builds a three-tab host in which each tab runs its own activity. The progress bar is kept in a
 * static field so other code can show or hide it through the static methods without an instance.
 */
package peb.net.ctop.oa;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 登录后的主界面:首页、应用、设置三个标签页
 */
public class MainActivity extends TabActivity {

	/**
	 * Static reference to a view of this activity. It is cleared in onDestroy so it does not
	 * outlive the activity, and the show and hide methods do nothing while it is null.
	 */
	public static ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pb = (ProgressBar) findViewById(R.id.progress_circular);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "index", R.string.tabhost_widget_index, IndexActivity.class);
		addTab(tabHost, "allapps", R.string.tabhost_widget_allapps, AllAppActivity.class);
		addTab(tabHost, "setting", R.string.tabhost_widget_setting, SettingActivity.class);
	}

	private void addTab(TabHost tabHost, String tag, int title, Class<?> cls) {
		// Each tab gets its own inflated indicator view, titled from the given string resource.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tabs_layout, null);
		((TextView) indicator.findViewById(R.id.tab_title)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, cls)));
	}

	@Override
	protected void onDestroy() {
		pb = null;
		super.onDestroy();
	}

	/**
	 * 显示加载进度
	 */
	public static void showProgressBar() {
		if (pb != null) {
			pb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载进度
	 */
	public static void hiddenProgressBar() {
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}
}
