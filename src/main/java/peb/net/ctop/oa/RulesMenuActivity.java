/*
 * Shows the rules of one category, passed in as a serialized Categorie under the "rules" extra, as
 * a list that loads ten entries per page from the rules SOAP service. An AsyncTask checks the
 * network and the service, then fetches the first page through jiazai. It then attaches the
 * adapter, a "show more" footer and a scroll listener. When the list rests on its last row, a
 * worker thread calls jiazai again and posts message 1 to the handler, which refreshes the adapter
 * and drops the footer once totalcount entries are held. The loading and tag fields stop a page
 * request from starting while another runs or after the last page.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.adapter.AllDetailsAdapter;
import peb.net.ctop.model.Categorie;
import peb.net.ctop.model.Menus;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class RulesMenuActivity extends CustomTitleBarActivity {
    private ListView listview;
    private ProgressDialog myDialog;
    private Handler handler;
    private Categorie data;
    private TextView no_tv;
    /**
     * Entries loaded so far, only appended on the main thread; its size is also the offset that
     * jiazai sends for the next page.
     */
    private List<Menus> list = new ArrayList<Menus>();
    private List<Menus> list_new = new ArrayList<Menus>();
    private AllDetailsAdapter adapter;
    /**
     * 已显示的最后一项的index
     */
    private int lastItem;
    /**
     * 总数
     */
    private int totalcount;
    /**
     * Footer shown below the rows while more pages remain; with 10 rows in the adapter it sits at
     * list position 10, which is what the scroll check compares against.
     */
    private View showmore;
    private TextView showmorebt;
    private LinearLayout showmore_xml;
    private RelativeLayout show_more_loading_layout;
    private int tag = 0;//是否最后一页     =1 时为最后一页
    private boolean loading;//是否正在加载下一页
    
    @Override
    protected int getContentAreaLayoutId() {
        return R.layout.menu;
    }

    /**
     * Starts a fresh instance with the same category and finishes this one, so the entries, page
     * offset and totalcount start again from empty.
     */
    @Override
    public void refresh(View view) {
        //重载rulesMenu页面
        Intent intent = new Intent(this, RulesMenuActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("rules", data);
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The extras must hold a Categorie under "rules"; the title and every page request read
        // data.
        data = (Categorie) bundle.getSerializable("rules");
        this.setTitle(data.getCategoryname());
        LayoutInflater.from(this);
        showmore = getLayoutInflater().inflate(R.layout.show_more_prompt, null);
        showmore_xml = (LinearLayout) showmore.findViewById(R.id.showmore_xml);
        show_more_loading_layout = (RelativeLayout) showmore.findViewById(R.id.show_more_loading_layout);
        // Taps on the footer do nothing; the next page is fetched by scrolling instead.
        showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // execute runs onPreExecute at once, which shows the dialog, while onPostExecute runs on
        // the main thread after onCreate returns, so listview and handler are assigned by the time
        // it uses them.
        RulesMenuAsyncTask asyncTask = new RulesMenuAsyncTask();
        asyncTask.execute(100);
        listview = (ListView) findViewById(R.id.listview);
        no_tv = (TextView) findViewById(R.id.no_tv);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= list.size()) {// 页脚"更多"不是规章制度
                    return;
                }
                Intent intent = new Intent(RulesMenuActivity.this, RulesDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("rules", data);
                // The detail screen gets the category under "rules" and the tapped entry under
                // "ruless".
                mBundle.putSerializable("ruless", list.get(position));
                intent.putExtras(mBundle);
                RulesMenuActivity.this.startActivity(intent);
            }
        });
        // Created on the main thread, so message 1 from the paging thread is handled where the
        // adapter may be touched. jiazai queues its list update with runOnUiThread before message
        // 1 is sent, and both run in order on the main queue, so the size check sees the new page.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (totalcount == list.size()) {
                            listview.removeFooterView(showmore);
                            tag = 1;
                        }
                        // Clearing loading lets the next idle scroll at the bottom request another
                        // page.
                        loading = false;
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * doInBackground returns 0 when there is no network, 2 when the news service URL check fails,
     * and 1 after jiazai has fetched the first page; onPostExecute branches on these codes.
     */
    class RulesMenuAsyncTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int code;
            if (MyHttpHelper.checkNetWorkStatus(RulesMenuActivity.this)) {
                if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/news")) {
                    // jiazai queues its list update on the main thread during this call, ahead of
                    // onPostExecute, so case 1 below already sees the first page.
                    jiazai();
                    code = 1;
                } else {
                    code = 2;
                }
            } else {
                code = 0;
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer code) {
            switch (code) {
                case 0:
                    // Each branch acts only while the dialog is up. The dialog is cancelable, so
                    // once the user has dismissed it the result shows nothing.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                        Toast.makeText(RulesMenuActivity.this, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (myDialog.isShowing()) {
                        if (list != null && list.size() > 0) {
                            listview.setVisibility(View.VISIBLE);
                            showmore.setVisibility(View.VISIBLE);
                            // The footer is added before setAdapter, the order older ListView
                            // versions require for footers.
                            listview.addFooterView(showmore);
                            adapter = new AllDetailsAdapter(RulesMenuActivity.this, list);
                            listview.setAdapter(adapter);
                            // With totalcount 7 and a first page of 7 entries, the footer goes at
                            // once and tag becomes 1, so scrolling never asks for more.
                            if (totalcount == list.size()) {
                                listview.removeFooterView(showmore);
                                tag = 1;
                            }
                            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view,
                                                                 int scrollState) {
                                    // Loads only if this is not the last page, no page is in
                                    // flight, the footer is the last visible row, and scrolling
                                    // has stopped. Example: 10 rows, lastItem 10, state idle, so a
                                    // request starts.
                                    if (tag == 0 && !loading && lastItem == adapter.getCount()
                                            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                        loading = true;
                                        // The request runs on a plain thread because network calls
                                        // can't run on the main thread; the handler message then
                                        // updates the adapter there.
                                        new Thread() {
                                            public void run() {
                                                jiazai();
                                                handler.sendEmptyMessage(1);
                                            }
                                        }.start();
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view,
                                                     int firstVisibleItem, int visibleItemCount,
                                                     int totalItemCount) {
                                    // Position of the last visible row, counting the footer; with
                                    // first row 3 and 8 rows visible it is 10.
                                    lastItem = firstVisibleItem + visibleItemCount - 1;
                                }

                            });
                        } else {
                            // An empty first page shows the no-data text and sets no adapter,
                            // footer or scroll listener.
                            no_tv.setVisibility(View.VISIBLE);
                        }
                        myDialog.dismiss();
                    }
                    break;
                case 2:
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                        Toast.makeText(RulesMenuActivity.this,
                                R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            myDialog = ProgressDialog.show(RulesMenuActivity.this, "",
                    "正在加载，请稍后..", true, true);
        }

    }

    /**
     * Asks the rules service for up to 10 entries starting at the 1-based index list.size()+1;
     * after 20 entries it asks for index 21. It sets totalcount from the reply and maps each "arr"
     * item to a Menus, with "noticeid" stored as the news id. It is called only from background
     * threads.
     */
    public void jiazai() {

        SoapObject so = GetWebService.getSoap("getRulesList");
        so.addProperty("username", URLStore.USERNAME);
        so.addProperty("categoryid", data.getCategoryid());
        so.addProperty("index", list.size() + 1);
        so.addProperty("pagesize", 10);
        String json = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/rules", so);

        // A null or empty reply leaves list and totalcount as they were.
        if (json != null && json.length() > 0) {
            final List<Menus> page = new ArrayList<Menus>();
            try {
                JSONObject jsonobject = new JSONObject(json);
                // totalcount is written here off the main thread and read by the main-thread
                // checks against list.size().
                totalcount = Integer.parseInt(jsonobject.getString("totalcount"));
                JSONArray jsonarray = jsonobject.getJSONArray("arr");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jo = (JSONObject) jsonarray.get(i);
                    Menus selectData = new Menus();
                    selectData.setCreatetime(jo.getString("createtime"));
                    selectData.setTitle(jo.getString("title"));
                    selectData.setCreater(jo.getString("creater"));
                    selectData.setNewsid(Integer.parseInt(jo.getString("noticeid")));
                    page.add(selectData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 在主线程中加入列表(适配器在主线程中读取list)
            runOnUiThread(new Runnable() {
                public void run() {
                    list.addAll(page);
                }
            });
        }
    }

    /**
     * Dismisses the dialog so it doesn't outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Keeps the category under "data" so onRestoreInstanceState can set it again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", data);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        data = (Categorie) savedInstanceState.getSerializable("data");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
