/*
 * Shows a grid of installed non-system apps whose label contains a fixed text, and lets the user
 * launch one by tap or open its uninstall screen by long press. A background thread runs
 * queryAppInfo, which builds a new list and swaps it into the field on the UI thread. It then
 * posts message 0 so the handler refreshes the adapter, and the thread sends message 1 to hide
 * MainActivity's progress bar. onRestart repeats the same load with a new handler.
 */
package peb.net.ctop.oa;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import peb.net.ctop.model.AppInfo;
import peb.net.ctop.util.alertDialogExit;

public class AllAppActivity extends Base implements View.OnClickListener,View.OnLongClickListener{
	private List<AppInfo> list = new ArrayList<AppInfo>();
	private PackageManager pm;
	private GridView gridview;
	private Gridadapter adapter;
	/**
	 * Receives 0 to refresh the grid and 1 to hide the progress bar.
	 */
	private Handler handler;
	private View moreApp;
	private TextView item_num;
	private LinearLayout changecolor_ln;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allapps);
		MainActivity.showProgressBar();
		gridview =(GridView) findViewById(R.id.gridview);
		moreApp = LayoutInflater.from(AllAppActivity.this).inflate(R.layout.find_more, null);
		changecolor_ln = (LinearLayout) moreApp.findViewById(R.id.changecolor_ln);
		Thread thread = new Thread(){
			public void run() {
				queryAppInfo();
				handler.sendEmptyMessage(1);
			};
		};
		// Created before thread.start below, so the background run always finds a non-null handler
		// when it sends its messages.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					MainActivity.hiddenProgressBar();
					break;
				}
			};
		};
		adapter =new Gridadapter();
		gridview.setAdapter(adapter);
		thread.start();
	}
	/**
	 * 查询设备上已经安装的应用程序
	 */
	public void queryAppInfo(){
		pm = this.getPackageManager();	//获得PackageManager对象
		//查询所有已经安装的应用程序
		List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		if(list!=null){
			// 在后台线程中收集,在主线程中换上新列表(表格适配器在主线程中读取list)
			final List<AppInfo> apps = new ArrayList<AppInfo>();
			for(ApplicationInfo app:listAppcations){
				// Apps with FLAG_SYSTEM set are skipped; of the rest, only those whose label
				// contains the fixed text are kept.
				if((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ){
					
				}else{
					if(getAppInfo(app).getAppLabel().contains("协达")){
						apps.add(getAppInfo(app));
					}
				}
			}
			runOnUiThread(new Runnable() {
				public void run() {
					list = apps;
					handler.sendEmptyMessage(0);
				}
			});
		}
	}
	/**
	 * 构造一个AppInfo对象 ，并赋值
	 */
	private AppInfo getAppInfo(ApplicationInfo app){
		AppInfo appInfo = new AppInfo();
		appInfo.setAppLabel((String) app.loadLabel(pm));
		appInfo.setAppIcon(app.loadIcon(pm));
		appInfo.setPkgName(app.packageName);
		// Holds the package's launch intent, which onClick later starts.
		appInfo.setIntent(this.getPackageManager().getLaunchIntentForPackage(app.packageName));
		return appInfo;
	}
	public class Gridadapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 rows if list is null.
			return list !=null? list.size():0;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(AllAppActivity.this).inflate(R.layout.allapps_adapter, null);
			TextView title = (TextView)view.findViewById(R.id.item_tv);
			ImageView image = (ImageView)view.findViewById(R.id.item_img);
			LinearLayout lv = (LinearLayout) view.findViewById(R.id.changecolor_ln);
			title.setText(list.get(position).getAppLabel());
			image.setImageDrawable(list.get(position).getAppIcon());
			// The AppInfo is stored as the row's tag so onClick and onLongClick can recover the
			// app from the clicked view.
			lv.setTag(list.get(position));
			lv.setOnClickListener(AllAppActivity.this);
			lv.setOnLongClickListener(AllAppActivity.this);
			return view;
		}
	}
	@Override
	public void onClick(View v) {
		AppInfo appinfo = (AppInfo) v.getTag();
		Intent intent = appinfo.getIntent();
		startActivity(intent);
	}
	@Override
	public boolean onLongClick(View v) {
		AppInfo appinfo = (AppInfo) v.getTag();
		// A "package:" URI with ACTION_DELETE opens the system uninstall screen for that app.
		Uri packageURI = Uri.parse("package:"+appinfo.getPkgName()); 	//获取删除包名的URI  
		Intent intent =new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(intent);
		return false;
	}

	@Override
	protected void onRestart() {
		MainActivity.showProgressBar();
		gridview =(GridView) findViewById(R.id.gridview);
		moreApp = LayoutInflater.from(AllAppActivity.this).inflate(R.layout.find_more, null);
		changecolor_ln = (LinearLayout) moreApp.findViewById(R.id.changecolor_ln);
		Thread thread = new Thread(){
			public void run() {
				queryAppInfo();
				handler.sendEmptyMessage(1);
			};
		};
		// This handler replaces the one from onCreate. On message 1 it also reattaches the
		// existing adapter to the grid before hiding the progress bar.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					gridview.setAdapter(adapter);
					MainActivity.hiddenProgressBar();
					break;
				}
			};
		};
		thread.start();
		super.onRestart();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onBackPressed() {
		// Back is handed to alertDialogExit.exit. super is not called, so the default finish on
		// back does not happen here.
		alertDialogExit.exit(this);
	}
}
