package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;

public class Set_Url extends Base {

    private EditText et;
    private Button bt;
    private SoapObject so;
    private String ettext;
    private ProgressDialog myDialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_url);

        et = (EditText) findViewById(R.id.input_url);
        bt = (Button) findViewById(R.id.next_step);


        // Prefills the field from the current site address. When there is none, a default is
        // stored in both the preferences and URLStore, so the rest of the app has an address.
        String url = URLStore.SITEADDRESS;

        if (url != null && !url.equals("")) {
            // strip the leading "http://"
            url = url.substring(7);
            et.setText(url);
        } else {
            url = "http://server.example:8081/app";
            SharedPreferences sp_update = getSharedPreferences("URLIDS", Context.MODE_PRIVATE);
            sp_update.edit().putString("URLID", url).commit();
            URLStore.SITEADDRESS = url;
            et.setText("server.example:8081/app");
        }

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or blank input only shows a prompt and starts no request.
                String s = Set_Url.this.et.getText().toString().trim();
                if (s != null && s.length() > 0) {
                    myDialog = ProgressDialog.show(Set_Url.this, "", "正在验证，请稍后..", true, true);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {

                            if (!MyHttpHelper.checkNetWorkStatus(Set_Url.this)) {
                                handler.sendEmptyMessage(1);
                            } else {
                                try {

                                    // The worker reads the field again, untrimmed, and keeps it in
                                    // ettext for checkPortId.
                                    ettext = et.getText().toString();
                                    if (!MyHttpHelper.checkURL("http://" + ettext + "/services/checkConnect")) {
                                        // Unreachable address: 0 closes the dialog, then 2 shows
                                        // the error; messages are handled in the order sent.
                                        handler.sendEmptyMessage(0);
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        // checkPortId sends its own messages first; the 0 sent
                                        // after it then closes the dialog.
                                        checkPortId();
                                        handler.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    // Built on the main thread before thread.start, so the worker always finds it
                    // set; each click replaces it.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Intent intent = null;
                            switch (msg.what) {
                                case 0:
                                    if (myDialog != null) {
                                        myDialog.dismiss();
                                    }
                                    break;
                                case 1:
                                    if (myDialog.isShowing()) {
                                        myDialog.dismiss();
                                        Toast.makeText(Set_Url.this, R.string.net_network_setting, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    Toast.makeText(Set_Url.this, R.string.net_unkown_error, Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    intent = new Intent(Set_Url.this, Login.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case 4:
                                    Toast.makeText(Set_Url.this, R.string.net_connection_failed, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    };
                    thread.start();

                } else {
                    Toast.makeText(Set_Url.this, "请输入域名", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends "check" to checkConnect. State "1" saves the address and sends 3; state "404" sends 0
     * then 4. Any other state, or a reply that is not JSON with a "state" field, sends nothing
     * from here.
     */
    public void checkPortId() {
        so = GetWebService.getSoap("check");
        String result = GetWebService.executeSoap("http://" + ettext + "/services/checkConnect", so);
        JSONObject json;
        try {
            json = new JSONObject(result);
            String s = json.getString("state");
            if (s != null) {
                if ("1".equals(s)) {
                    String address = "http://" + ettext;
                    SharedPreferences sp_update = getSharedPreferences("URLIDS", Context.MODE_PRIVATE);
                    sp_update.edit().putString("URLID", address).commit();
                    handler.sendEmptyMessage(3);
                } else if ("404".equals(s)) {
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(4);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        super.onDestroy();
    }
}
