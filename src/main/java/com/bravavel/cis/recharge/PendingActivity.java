/*
 * Shows the signed-in user's pending recharge requests in a list, with a slide-out menu that opens
 * other screens. onCreate creates the progress dialog and then calls getRechargelist. That method
 * reads stored credentials from the local database and posts them with a status of pending through
 * the app-wide Volley queue. On reply it turns each dataList entry into a RechargeListResponse
 * row, shown through CustomPendingAdapter. The dialog appears when the request is queued and is
 * hidden on success, on a parse failure, on a network error and when the activity is destroyed.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class PendingActivity extends AppCompatActivity {

    ListView lv_recharge;
    CustomPendingAdapter customRechargeHistoryAdapter;
    /**
     * Rows parsed from the server reply. The list is only appended to and never cleared; it holds
     * one reply's rows because getRechargelist runs once per onCreate on a fresh list.
     */
    List<RechargeListResponse>rechargelist;
    SQLiteHandler db;
    String username;
    String password;
    /**
     * Copied from the stored user details before the request is queued. getParams reads these
     * fields when Volley builds the POST body, not when the request object is created.
     */
    String deviceid,statusrecharge;
    ProgressDialog dialog;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    Button btn_home, btn_recharge, btn_allrecharge, btn_reseller, btn_terrif, btn_bkash, btn_dbbl, btn_surecash;
    ImageView img_slidedown, img_slideup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending);

        lv_recharge = (ListView) findViewById(R.id.listviewpending);
        rechargelist = new ArrayList<>();
        db = new SQLiteHandler(this);
        // The dialog must exist before getRechargelist runs, because that method shows it straight
        // away.
        dialog = new ProgressDialog(this);
        // The request is asynchronous, so the menu views below are bound long before any reply can
        // reach the list.
        getRechargelist();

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
                // Hiding the icon strip while showing the full menu keeps exactly one of the two
                // visible; the collapse handler below does the reverse.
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
                startActivity(new Intent(PendingActivity.this, DashboardActivity.class));
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PendingActivity.this,Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent(PendingActivity.this, BkashActivity.class);
                startActivity(k);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PendingActivity.this, DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PendingActivity.this, SurecashActivity.class));
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PendingActivity.this, ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(PendingActivity.this, RatePlanListActivity.class);
                startActivity(z);
            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen gets a status extra of recharge, unlike the pending status
                // this screen requests for itself.
                startActivity(new Intent(PendingActivity.this, RechargeHistoryActivity.class).putExtra("status", "recharge"));
            }
        });

    }

    private void getRechargelist() {
        // Shown before the credentials are read, so an exception on the lines below leaves the
        // dialog up until onDestroy hides it.
        showDialog();
        final String tag_string_req = "Reseller List";
        // A stored entry that comes back as null makes its toString call throw
        // NullPointerException before any request is queued.
        Map<String, String> params = db.getUserDetails();
        username = params.get("username").toString();
        password = params.get("password").toString();
        deviceid = params.get("deviceid").toString();
        statusrecharge="pending";
        String SiteURL = "https://recharge.example/api/?kec=RechargeList";
        final List<String> servicetypelist = new ArrayList<>();
        // Volley delivers both listeners on the main thread, so they can update the list view and
        // the dialog directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            Log.v("______", "++++");
                            // getJSONArray throws if dataList is absent or not an array, which
                            // lands in the catch below. An empty array still reaches the adapter
                            // step and shows an empty list.
                            JSONArray jsonArray = jObj.getJSONArray("dataList");

                            // Every field is read with getString, so one missing key ends the
                            // loop. Rows added before it stay in rechargelist, but no adapter is
                            // set. Example: if the third entry lacks trxid, two rows sit in the
                            // list and the ListView stays empty.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String reqid = jsonObject.getString("id");
                                String userid = jsonObject.getString("user_id");
                                String account_number = jsonObject.getString("account_number");
                                String load_type = jsonObject.getString("load_type");
                                String reqamount = jsonObject.getString("reqamount");
                                String charge = jsonObject.getString("charge");
                                String comission = jsonObject.getString("comission");
                                String total = jsonObject.getString("total");
                                String deduct_amount=jsonObject.getString("deduct_amount");
                                String currentbalance=jsonObject.getString("currentbalance");
                                String reqtime = jsonObject.getString("reqtime");
                                String trxid = jsonObject.getString("trxid");
                                String updated = jsonObject.getString("updated");

                                rechargelist.add(new RechargeListResponse(reqid, userid, account_number, load_type, reqamount, charge, comission,total,deduct_amount,currentbalance,reqtime, trxid, updated));
                            }
                            // The adapter is built once, after all rows are parsed, so the view
                            // shows the full set in a single update.
                            customRechargeHistoryAdapter = new CustomPendingAdapter(PendingActivity.this, rechargelist);
                            lv_recharge.setAdapter(customRechargeHistoryAdapter);
                        } catch (JSONException e) {
                            // The dialog was already hidden at the top of onResponse. The
                            // isShowing check in hideDialog turns this second call into a no-op.
                            hideDialog();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password",password);
                params.put("deviceid",deviceid);
                params.put("status",statusrecharge);

                return params;
            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity
        // when the screen closes while a request is still in flight.
        hideDialog();
        super.onDestroy();
    }

    private void showDialog() {
        // Because of the isShowing checks here and in hideDialog, repeated calls to either method
        // do nothing extra.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
