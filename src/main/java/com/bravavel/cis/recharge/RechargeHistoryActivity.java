/*
 * Shows a transaction history list whose kind is picked by the "status" intent extra: "recharge"
 * loads recharge records and "mbanking" loads mobile banking records. Each loader reads the stored
 * username, password and device id from SQLiteHandler and posts them with a fixed status value to
 * its endpoint through the shared AppController Volley queue. It then parses the reply's
 * "dataList" array into RechargeListResponse objects and binds them to the single ListView with
 * the matching adapter. A progress dialog is shown before each request and dismissed in both the
 * success and error callbacks. A collapsible bottom menu links to the app's other screens.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class RechargeHistoryActivity extends AppCompatActivity {
    ListView lv_recharge;

    /**
     * Only one of these two adapters is created per instance, chosen by the status extra, and it
     * replaces whatever adapter the ListView held.
     */
    CustomRechargeHistoryAdapter customRechargeHistoryAdapter;
    CustomMobileBankingAdapter customMobileBankingAdapter;

    List<RechargeListResponse> rechargelist;
    SQLiteHandler db;
    ProgressDialog dialog;
    /**
     * username, password and deviceid are filled by whichever loader runs and read later by the
     * request's getParams, so they must be set before the request is queued; status holds the
     * intent extra.
     */
    String username, password, status, deviceid;
    LinearLayout ll_menu;
    /**
     * Sent as the "status" POST parameter; both loaders set it to the same value.
     */
    String statusrecharge;
    RelativeLayout rlmenu;
    ImageView img_slideup, img_slidedown;
    Button btn_home, btn_recharge, btn_bkash, btn_dbbl, btn_surecash, btn_reseller,
            btn_terrif, btn_allrecharge;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);

        lv_recharge = (ListView) findViewById(R.id.listviewrechargelist);

        rechargelist = new ArrayList<>();
        db = new SQLiteHandler(this);
        dialog = new ProgressDialog(this);
        ImageView img_back = (ImageView) findViewById(R.id.img_backrechargehistory);
        tv_title = (TextView) findViewById(R.id.tv_historytitle);

        // The extra must be present because equals is called on it directly. Any value other than
        // the two handled keeps the layout's title and sends no request.
        status = getIntent().getStringExtra("status");

        if (status.equals("recharge")) {
            tv_title.setText("Mobile Recharge History");

            getRechargelist();
        } else if (status.equals("mbanking")) {
            tv_title.setText("Mobile Banking History");

            getMobileBankingList();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back button.
                RechargeHistoryActivity.this.onBackPressed();
            }
        });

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

        // The up icon swaps the collapsed bar for the full menu, and the drop-down icon below
        // swaps them back, so after either tap only one of the two is visible.
        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlmenu.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);
            }
        });

        img_slidedown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlmenu.setVisibility(View.VISIBLE);
                ll_menu.setVisibility(View.GONE);
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(RechargeHistoryActivity.this, DashboardActivity.class));
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeHistoryActivity.this, Recharge.class));
            }
        });

        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeHistoryActivity.this, BkashActivity.class);

                startActivity(intent);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeHistoryActivity.this, DbblActivity.class));
            }
        });

        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeHistoryActivity.this, SurecashActivity.class));
            }
        });

        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeHistoryActivity.this, ResellerListActivity.class));
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeHistoryActivity.this, RatePlanListActivity.class);

                startActivity(intent);
            }
        });

        // Starts this activity again with status "recharge", whatever mode the current instance is
        // showing.
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeHistoryActivity.this, RechargeHistoryActivity.class)
                        .putExtra("status", "recharge"));
            }
        });
    }

    /**
     * Posts the stored credentials with status "allrcrg" to the RechargeList endpoint and returns
     * right after queuing. The list stays empty until Volley delivers the response on the main
     * thread.
     */
    private void getRechargelist() {
        showDialog();
        String tag_string_req = "Reseller List";

        HashMap<String, String> postValue = new HashMap<>();

        // The user record must contain all three keys; toString on a missing entry throws before
        // any request is made.
        Map<String, String> user = db.getUserDetails();
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();
        statusrecharge = "allrcrg";
        String SiteURL = "https://api.example/api/?kec=RechargeList";

        // Both lists are captured by the callbacks and appended in step, so index i refers to the
        // same row in each.
        List<RechargeListResponse> rechargeListResponseList = new ArrayList<>();
        ArrayList<String> statuslist = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    // A malformed body, a missing dataList or a row missing any key read below
                    // raises JSONException, which the catch handles. Rows parsed before the
                    // failure are not shown, because the adapter is only set after the loop.
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    JSONArray jsonArray = jObj.getJSONArray("dataList");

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
                        String deduct_amount = jsonObject.getString("deduct_amount");
                        String currentbalance = jsonObject.getString("currentbalance");
                        String reqtime = jsonObject.getString("reqtime");
                        String trxid = jsonObject.getString("trxid");
                        String updated = jsonObject.getString("updated");
                        String sta = jsonObject.getString("status");

                        // Here the row status goes into statuslist rather than into the record,
                        // unlike the mobile banking loader, which passes it to a longer
                        // constructor.
                        rechargeListResponseList.add(new RechargeListResponse(reqid, userid, account_number, load_type, reqamount, charge, comission
                                , total, deduct_amount, currentbalance, reqtime, trxid, updated));
                        statuslist.add(sta);
                    }

                    // A new adapter is built on every successful response; an empty dataList gives
                    // an empty list.
                    customRechargeHistoryAdapter = new CustomRechargeHistoryAdapter(RechargeHistoryActivity.this, rechargeListResponseList, statuslist);

                    lv_recharge.setAdapter(customRechargeHistoryAdapter);
                    customRechargeHistoryAdapter.notifyDataSetChanged();

                    // Tapping a row opens Recharge with that row's getNumber and getAmount values
                    // as extras; for example, position 2 reads rechargeListResponseList.get(2).
                    lv_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(RechargeHistoryActivity.this, Recharge.class);

                            intent.putExtra("phonere", rechargeListResponseList.get(position).getNumber());
                            intent.putExtra("amountre", rechargeListResponseList.get(position).getAmount());

                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    // hideDialog already ran at the top of onResponse; its isShowing check makes
                    // this second call do nothing.
                    hideDialog();
                    e.printStackTrace();

                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures, timeouts and error status codes alike,
                // and the toast does not tell them apart.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                params.put("status", statusrecharge);
                return params;
            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        // The tag is passed to the shared queue along with the request; the mobile banking loader
        // uses the same tag.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Follows the same flow as getRechargelist against the MBList endpoint, but also parses bank
     * and type and keeps each row's status inside the record. No item click listener is set here,
     * so tapping a row opens nothing.
     */
    private void getMobileBankingList() {
        showDialog();
        String tag_string_req = "Reseller List";

        HashMap<String, String> postValue = new HashMap<>();

        Map<String, String> user = db.getUserDetails();
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();
        statusrecharge = "allrcrg";
        String SiteURL = "https://api.example/api/?kec=MBList";

        List<RechargeListResponse> mblist = new ArrayList<>();
        ArrayList<String> statuslist = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    JSONArray jsonArray = jObj.getJSONArray("dataList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String reqid = jsonObject.getString("id");
                        String userid = jsonObject.getString("user_id");
                        String bank = jsonObject.getString("bank");
                        String type = jsonObject.getString("type");
                        String account_number = jsonObject.getString("account_number");
                        String reqamount = jsonObject.getString("reqamount");
                        String charge = jsonObject.getString("charge");
                        String comission = jsonObject.getString("comission");
                        String total = jsonObject.getString("total");
                        String deduct_amount = jsonObject.getString("deduct_amount");
                        String currentbalance = jsonObject.getString("currentbalance");
                        String reqtime = jsonObject.getString("reqtime");
                        String trxid = jsonObject.getString("trxid");
                        String updated = jsonObject.getString("updated");
                        // This local shadows the status field only inside the loop; the field
                        // keeps the intent value.
                        String status = jsonObject.getString("status");

                        mblist.add(new RechargeListResponse(reqid, userid, account_number, bank, type, reqamount, charge, comission
                                , total, deduct_amount, currentbalance, reqtime, trxid, updated, status));
                    }

                    customMobileBankingAdapter = new CustomMobileBankingAdapter(RechargeHistoryActivity.this, mblist);

                    lv_recharge.setAdapter(customMobileBankingAdapter);
                } catch (JSONException e) {
                    hideDialog();
                    e.printStackTrace();

                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                params.put("status", statusrecharge);
                return params;
            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * The isShowing guard lets callers call this without first checking the dialog's state.
     */
    private void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The guard makes repeated calls harmless, which matters because the catch blocks call this a
     * second time.
     */
    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
