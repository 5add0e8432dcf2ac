/*
 * Fetches a list from the API with the stored login and shows it in a list view, behind a
 * slide-out bar of buttons that open the app's other screens. onCreate calls getList, which posts
 * the kec request through AppController's Volley queue. The reply's dataList goes to showList,
 * which subclasses override to build their own rows. The kec and type fields are read when the
 * request is built, so a subclass must set them before this onCreate runs.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivity extends AppCompatActivity {

    ListView lv_history;
    TextView tv_title;
    SQLiteHandler db;
    String username;
    String password;
    String deviceid;
    /**
     * Doubles as the request tag and the kec query value; ResellerReportActivity swaps it for
     * ResellerReport.
     */
    String kec = "PaymentHistory";
    /**
     * Stays null here, so no type parameter is sent.
     */
    String type;
    ProgressDialog dialog;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    Button btn_home, btn_recharge, btn_allrecharge, btn_reseller, btn_terrif, btn_bkash, btn_dbbl, btn_surecash;
    ImageView img_slidedown, img_slideup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        lv_history = (ListView) findViewById(R.id.listviewpaymenthistory);
        tv_title = (TextView) findViewById(R.id.tv_paymenttitle);
        db = new SQLiteHandler(this);
        dialog = new ProgressDialog(this);
        // Runs before the menu views are looked up; the reply is handled later on the main thread
        // and only needs lv_history, found above.
        getList();

        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        rlmenu = (RelativeLayout) findViewById(R.id.rlupicon);
        img_slideup = (ImageView) findViewById(R.id.img_slideroptions);
        img_slidedown = (ImageView) findViewById(R.id.img_dropdown_options);
        btn_home = (Button) findViewById(R.id.btn_home_options);
        btn_recharge = (Button) findViewById(R.id.btn_recharge_options);
        btn_reseller = (Button) findViewById(R.id.btn_reseller_options);
        btn_bkash = (Button) findViewById(R.id.btn_bkash_options);
        btn_dbbl = (Button) findViewById(R.id.btn_dbbl_options);
        btn_surecash = (Button) findViewById(R.id.btn_surecash_options);
        btn_terrif = (Button) findViewById(R.id.btn_terrif_options);
        btn_allrecharge = (Button) findViewById(R.id.btn_allrecharge_options);

        // Expand the options menu
        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon bar and the full menu swap visibility: each click shows one and hides
                // the other.
                rlmenu.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);

            }
        });

        // Collapse the options menu
        img_slidedown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlmenu.setVisibility(View.VISIBLE);
                ll_menu.setVisibility(View.GONE);
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentHistoryActivity.this, DashboardActivity.class));
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentHistoryActivity.this,Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent(PaymentHistoryActivity.this, BkashActivity.class);
                startActivity(k);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentHistoryActivity.this, DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentHistoryActivity.this, SurecashActivity.class));
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentHistoryActivity.this, ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(PaymentHistoryActivity.this, RatePlanListActivity.class);
                startActivity(z);
            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the status extra "recharge", the same value the report tab's all-recharge
                // tile sends.
                startActivity(new Intent(PaymentHistoryActivity.this, RechargeHistoryActivity.class).putExtra("status", "recharge"));
            }
        });

    }

    /**
     * Posts kec with the stored credentials (and type, when set) and shows the reply's dataList.
     */
    void getList() {
        // showDialog does nothing when the dialog is already up, so repeated calls don't stack.
        showDialog();
        final String tag_string_req = kec;
        Map<String, String> user = db.getUserDetails();
        // Copied into fields because getParams runs later, when Volley builds the body, and reads
        // them from there.
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();
        // When the recharge.baseUrl system property is set, AppController's queue replaces this
        // URL's scheme and host with it and keeps the path and the kec query.
        String SiteURL = "https://topup-service.example/api/?kec=" + kec;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The reply must be an object with a dataList array; a missing key or
                            // a malformed row throws JSONException, which shows a toast and leaves
                            // the list as it was.
                            showList(jObj.getJSONArray("dataList"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as no connection or an error status, ends here with a
                // generic toast.
                hideDialog();
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as a form-encoded POST body alongside the kec in the URL; for example a
                // plain payment history sends just username, password and deviceid.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password",password);
                params.put("deviceid",deviceid);
                if (type != null) {
                    params.put("type", type);
                }
                return params;
            }
        };
        // Tagged with kec, so cancelling by that tag on the shared queue drops this request.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }

    void showList(JSONArray jsonArray) throws JSONException {
        List<PaymentHistory> paymentHistoryList = new ArrayList<>();
        // Every row needs all five keys; one missing key aborts the whole list through the
        // caller's catch.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            paymentHistoryList.add(new PaymentHistory(jsonObject.getString("userid"), jsonObject.getString("type"),
                    jsonObject.getString("amount"), jsonObject.getString("details"), jsonObject.getString("time")));
        }
        // A fresh adapter replaces any earlier one on each reply.
        lv_history.setAdapter(new CustomPaymentHistoryAdapter(PaymentHistoryActivity.this, paymentHistoryList));
    }

    private void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Checked first so it pairs with showDialog and dismisses only a dialog that is showing.
     */
    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
