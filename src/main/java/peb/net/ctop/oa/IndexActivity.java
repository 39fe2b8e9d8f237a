/*
 * Home grid of six modules, each tile showing a title, an icon and a count string. The arrays
 * images, titles and infomation are parallel by index, and that order also fixes what each click
 * position opens. A background thread checks the network and server, then calls getnum to fill
 * infomation. It then rebuilds pictures and sends message 3, which sets a fresh Gridadapter on the
 * UI thread. Codes 0 and 1 show error toasts, and 2 hides MainActivity's progress bar. onRestart
 * shows that bar and repeats the same fetch.
 */
package peb.net.ctop.oa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.adapter.Gridadapter;
import peb.net.ctop.adapter.Picturess;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;
import peb.net.ctop.util.alertDialogExit;

public class IndexActivity extends Base {
	/**
	 * Tile models built from the three arrays; each refresh replaces the list rather than changing
	 * it.
	 */
	private List<Picturess> pictures;
	private Gridadapter adapter;
	// 资源数据
	private int[] images = { R.drawable.menu_agent_selector,
			R.drawable.menu_bulletinboard_selector,
			R.drawable.menu_news_selector, R.drawable.menu_regulation_selector,
			R.drawable.menu_doc_selector, R.drawable.menu_email_selector };
	// 标题
	private String[] titles = { "待办事项", "电子公告", "新闻消息", "规则制度", "知识文档",
			"我的邮件" };
	// 数量信息
	private String[] infomation = { "", "", "", "", "", "" };
	private GridView gridView;
	private Thread mythead;
	/**
	 * Assigned in onCreate before thread.start, so the worker always finds it set.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		// The first build shows empty counts until the fetch finishes.
		pictures = new ArrayList<Picturess>();
		for (int i = 0; i < images.length; i++) {
			Picturess picture = new Picturess(titles[i], images[i],
					infomation[i]);
			pictures.add(picture);
		}
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new Gridadapter(pictures, this);
		gridView.setAdapter(adapter);
		/* 获取数量 */
		Thread thread = new Thread() {
			public void run() {
				// 检查网络
				if (MyHttpHelper.checkNetWorkStatus(IndexActivity.this)) {
					// 检查地址
					if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
							+ URLStore.LOGIN_CHECK_URL)) {
						// 获取信息
						getnum();
						// Rebuilt on the worker thread from the updated infomation; message 3 then
						// binds it.
						pictures = new ArrayList<Picturess>();
						for (int i = 0; i < images.length; i++) {
							Picturess picture = new Picturess(titles[i],
									images[i], infomation[i]);
							pictures.add(picture);
						}
						handler.sendEmptyMessage(3);
					} else {
						// 服务器未开启或者存在
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		// Codes: 0 server unreachable, 1 no network, 2 counts fetched, 3 tiles rebuilt.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(IndexActivity.this,
							R.string.net_unkown_error, Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					Toast.makeText(IndexActivity.this,
							R.string.net_network_setting, Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:// 主界面
					// The bar is hidden only when MainActivity.pb exists.
					if (MainActivity.pb != null) {
						MainActivity.hiddenProgressBar();
					}
					break;
				case 3:// 完成工作
					// 通知监听器 绑定数据适配器
					adapter = new Gridadapter(pictures, IndexActivity.this);
					gridView.setAdapter(adapter);
					break;
				}
			}
		};
		thread.start();
		// 绑定监听点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of titles, so reordering the arrays changes which
				// screen each tile opens.
				switch (position) {
				case 0:
					Intent intent = new Intent(IndexActivity.this,
							AgentActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intentNotice = new Intent(IndexActivity.this,
							NoticeActivity.class);
					startActivity(intentNotice);
					break;
				case 2:
					Intent intentNews = new Intent(IndexActivity.this,
							NewsActivity.class);
					startActivity(intentNews);
					break;
				case 3:
					Intent intentRules = new Intent(IndexActivity.this,
							RulesActivity.class);
					startActivity(intentRules);
					break;
				case 4:
					Intent intentDoc = new Intent(IndexActivity.this,
							TopShareDocActivity.class);
					startActivity(intentDoc);
					break;
				case 5:
					Intent intentEmail = new Intent(IndexActivity.this,
							EmailActivity.class);
					startActivity(intentEmail);
					break;
				}

			}
		});
	}

	// 得到待办事项 新闻信息 等数量
	public void getnum() {
		// Sends getInitInfo with the user name and copies six counts into infomation by tile
		// index; for example, "mail" goes to 5 and "waitnum" to 0. On a JSON error, keys read
		// earlier keep their new values. Code 2 is sent only when all six are read.
		SoapObject soapObject = GetWebService.getSoap("getInitInfo");
		soapObject.addProperty("username", URLStore.USERNAME);
		String address = URLStore.SITEADDRESS + URLStore.LOGIN_CHECK_URL;
		String jsonStr = GetWebService.executeSoap(address, soapObject);
		// A null reply keeps the old counts and sends no code 2, yet the caller still rebuilds and
		// sends 3.
		if (null != jsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// 邮件
				infomation[5] = jsonObject.getString("mail");
				// 代办事项
				infomation[0] = jsonObject.getString("waitnum");

				// 电子公告
				infomation[1] = jsonObject.getString("annoucement");

				// 新闻数量
				infomation[2] = jsonObject.getString("news");

				// 规则数量
				infomation[3] = jsonObject.getString("rule");
				// 知识文档
				infomation[4] = jsonObject.getString("shareddoc");
				handler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through alertDialogExit instead of closing directly.
		alertDialogExit.exit(IndexActivity.this);
	}

	@Override
	protected void onRestart() {
		// Hidden again by code 2 once getnum succeeds.
		MainActivity.showProgressBar();
		/* 更新数量 */
		new Thread() {
			public void run() {
				// 检查网络
				if (MyHttpHelper.checkNetWorkStatus(IndexActivity.this)) {
					// 检查地址
					if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
							+ URLStore.LOGIN_CHECK_URL)) {
						// 获取信息
						getnum();
						pictures = new ArrayList<Picturess>();
						for (int i = 0; i < images.length; i++) {
							Picturess picture = new Picturess(titles[i],
									images[i], infomation[i]);
							pictures.add(picture);
						}
						handler.sendEmptyMessage(3);
					} else {
						// 服务器未开启或者存在
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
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

}
