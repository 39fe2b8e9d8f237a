/*
 * Lists the top-level shared-document categories. An AsyncTask checks the network and the
 * sharedocs service, fetches the categories over SOAP and builds a new Categorie list off the main
 * thread. onPostExecute then posts message 0, and the handler binds a fresh AllAdapter to that
 * list; until then the view shows an adapter over the initial empty list. Tapping a category opens
 * TopShareDocMenuActivity with it under "doc".
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.adapter.AllAdapter;
import peb.net.ctop.model.Categorie;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class TopShareDocActivity extends CustomTitleBarActivity {
    private TopShareDocActivity mContext;
    private ListView listview;
    private ProgressDialog myDialog;
    private Handler handler;
    private AllAdapter adapter;
    private List<Categorie> list = new ArrayList<Categorie>();

    @Override
    public void refresh(View view) {
        // Restarts the screen so the categories are fetched again from scratch.
        Intent intent = new Intent(this, TopShareDocActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mContext.setTitle(R.string.doc_title_tv);

        // execute runs onPreExecute at once, which shows the dialog, before the list view is
        // looked up; onPostExecute runs only after onCreate returns.
        TopShareDocAsyncTask asyncTask = new TopShareDocAsyncTask();
        asyncTask.execute(100);

        listview = (ListView) findViewById(R.id.listviews);

        // Starts with an adapter over the empty list so the view is bound before any data arrives.
        adapter = new AllAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TopShareDocActivity.this, TopShareDocMenuActivity.class);
                Bundle bundle = new Bundle();
                // Reads the current list field, which the handler rebinds together with the
                // adapter, so positions match the shown rows.
                bundle.putSerializable("doc", list.get(position));
                intent.putExtras(bundle);
                TopShareDocActivity.this.startActivity(intent);
            }
        });

        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A new adapter is needed because the old one still holds the list object
                        // that the task replaced.
                        adapter = new AllAdapter(TopShareDocActivity.this, list);
                        listview.setAdapter(adapter);
                        break;
                }
            }
        };
    }

    class TopShareDocAsyncTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... arg0) {
            int code;
            if (MyHttpHelper.checkNetWorkStatus(mContext)) {
                if (MyHttpHelper.checkURL(URLStore.SITEADDRESS + "/services/sharedocs")) {
                    SoapObject so = GetWebService.getSoap("getTopShareDocCategories");
                    // The categories are requested for the signed-in user name held in URLStore.
                    so.addProperty("username", URLStore.USERNAME);
                    String json = GetWebService.executeSoap(URLStore.SITEADDRESS + "/services/sharedocs", so);
                    if (json != null && json.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonarray = jsonObject.getJSONArray("categories");
                            // 在新列表中收集(列表视图的适配器在主线程中读取旧列表),主线程中再绑定新列表
                            list = new ArrayList<Categorie>();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jo = (JSONObject) jsonarray.get(i);
                                Categorie selectData = new Categorie();
                                selectData.setCategoryid(jo.getString("categoryid"));
                                selectData.setCategoryname(jo.getString("categoryname"));
                                selectData.setParentid(jo.getString("parentid"));
                                selectData.setHavesub(jo.getString("havesub"));
                                list.add(selectData);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Code 1 is returned even for an empty reply or a JSON error. Then list is
                    // either unchanged or a partly filled new list, depending on where parsing
                    // stopped.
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
                    // No network: closes the dialog if one was made and shows the network-settings
                    // hint.
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The list is rebound only while the dialog is still up; message 0 is queued
                    // and handled after this callback returns.
                    if (myDialog.isShowing()) {
                        handler.sendEmptyMessage(0);
                        myDialog.dismiss();
                    }
                    break;
                case 2:
                    // Service URL unreachable: closes the dialog and shows the generic error.
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            myDialog = ProgressDialog.show(mContext, "", "正在加载，请稍后..", true, true);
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

    @Override
    protected int getContentAreaLayoutId() {
        return R.layout.listadapter;
    }

}
