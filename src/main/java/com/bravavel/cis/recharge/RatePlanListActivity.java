/*
 * Fetches the user's rate plans from the recharge server, lists them, and hosts the shared
 * navigation menu. onCreate wires the views and listeners and starts the first fetch, and onResume
 * and onRestart fetch again. getRatePlanList reads the stored credentials from SQLiteHandler into
 * fields and posts them with Volley. On the response it builds RatePlan objects, a parallel id
 * list and a new adapter, then sets a click handler that opens the detail screen for the tapped
 * row. The progress dialog is shown before each request and dismissed in both the success and the
 * error callbacks.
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

public class RatePlanListActivity extends AppCompatActivity {
    /**
     * Local store whose getUserDetails map supplies the username, password and deviceid sent with
     * every fetch.
     */
    SQLiteHandler db;
    /**
     * One dialog, created in onCreate, is reused across all fetches, so the show and hide helpers
     * must check isShowing rather than assume a state.
     */
    ProgressDialog dialog;
    ListView lv_rateplanlist;
    CustomListRatePlanListAdapter customListRatePlanListAdapter;
    /**
     * Written by getRatePlanList and read later by getParams when Volley builds the request body,
     * so each request carries the values from the most recent call.
     */
    String username,password,deviceid;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slidedown, img_slideup;
    Button btn_home,btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_plan_list);

        db = new SQLiteHandler(this);
        dialog = new ProgressDialog(this);
        lv_rateplanlist = (ListView)findViewById(R.id.lv_rateplanlist);

        ImageView img_back = (ImageView)findViewById(R.id.img_backterriflist);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fetch starts before the navigation views below are looked up; it only touches the
        // dialog and lv_rateplanlist, both already initialised above.
        getRatePlanList();

        Button btn_newrate = (Button)findViewById(R.id.btn_newrateplan);
        btn_newrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddRatePlanActivity is pushed on top, so coming back runs onRestart and onResume
                // here, and the list is fetched again.
                startActivity(new Intent(RatePlanListActivity.this,AddRatePlanActivity.class));
            }
        });

        // navigation bar section start------------------------>


        ll_menu=(LinearLayout) findViewById(R.id.ll_menu);
        // rlmenu is the collapsed strip holding the expand icon, and ll_menu is the expanded
        // button panel; the two slide listeners toggle between them.
        rlmenu=(RelativeLayout) findViewById(R.id.rlupicon);
        img_slideup=(ImageView) findViewById(R.id.img_slideroptions);
        img_slidedown=(ImageView) findViewById(R.id.img_dropdown_options);
        btn_home = (Button)findViewById(R.id.btn_home_options);
        btn_recharge = (Button)findViewById(R.id.btn_recharge_options);
        btn_reseller = (Button)findViewById(R.id.btn_reseller_options);
        btn_bkash = (Button)findViewById(R.id.btn_bkash_options);
        btn_dbbl = (Button)findViewById(R.id.btn_dbbl_options);
        btn_surecash = (Button)findViewById(R.id.btn_surecash_options);
        btn_terrif = (Button)findViewById(R.id.btn_terrif_options);
        btn_allrecharge = (Button)findViewById(R.id.btn_allrecharge_options);


        // Expanding hides the collapsed strip and shows the full menu, so only one of the two is
        // visible after either icon is tapped.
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
                startActivity(new Intent(RatePlanListActivity.this,DashboardActivity.class));
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RatePlanListActivity.this,Recharge.class));
            }
        });


        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(RatePlanListActivity.this,BkashActivity.class);
                startActivity(k);
            }
        });
        btn_dbbl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RatePlanListActivity.this,DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RatePlanListActivity.this,SurecashActivity.class));
            }
        });

        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RatePlanListActivity.this,ResellerListActivity.class));
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Starts a new instance of this same activity on top of the current one, which
                // runs a fresh onCreate and fetch.
                Intent z = new Intent(RatePlanListActivity.this,RatePlanListActivity.class);
                startActivity(z);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen is told which history to show through the "status" extra, set
                // here to "recharge".
                startActivity(new Intent(RatePlanListActivity.this,RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });


    }

    /**
     * Each call builds new local lists and a new adapter, so a refetch replaces the shown rows
     * instead of appending to them. The request runs asynchronously, and Volley delivers the
     * callbacks on the main thread, so they may touch views directly.
     */
    private void getRatePlanList() {
        // Create a Loader
        showDialog();
        // The message is set after show, which updates the text on the dialog that is already
        // visible.
        dialog.setMessage("Please wait....");
        String tag_string_req = "Rate Plan List";
        Map<String, String> params = new HashMap<String, String>();

        Map<String, String> user = db.getUserDetails();
        // Each of the three keys must be present in the stored user map, or toString throws a
        // NullPointerException before any request is queued.
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();
        String SiteURL = "https://recharge-portal.example/api/?kec=RatePlanList";
        //getting rate plan list
        final List<RatePlan> rateplanlist = new ArrayList<>();
        //getting rateplan ids for item clicks
        final ArrayList<String> rateplanid =new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissing before parsing removes the spinner however parsing ends, and the
                    // catch block dismisses again only as a no-op guard.
                    hideDialog();
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______","++++");

                    Log.v("______","++++in if");
                    // A response without a "dataList" array throws a JSONException, so it lands in
                    // the catch and shows a toast, and no list or click handler is set.
                    JSONArray jsonArray = jObj.getJSONArray("dataList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every entry must carry id, name, details and type, or getString throws
                        // and the rest of the list is abandoned.
                        String id = jsonObject.getString("id");
                        String rateplanname  = jsonObject.getString("name");
                        String rateplandetails = jsonObject.getString("details");
                        String rateplantype = jsonObject.getString("type");
                        RatePlan ratePlan = new RatePlan(id,rateplanname,rateplandetails,rateplantype);
                        rateplanlist.add(ratePlan);
                        // rateplanid is kept index-aligned with rateplanlist, so a ListView
                        // position maps straight to an id. For example, if entries with ids "7"
                        // and "9" arrive in that order, tapping position 1 sends id "9".
                        rateplanid.add(id);
                    }
                    final  CustomListRatePlanListAdapter customListRatePlanListAdapter = new CustomListRatePlanListAdapter(RatePlanListActivity.this,rateplanlist);
                    lv_rateplanlist.setAdapter(customListRatePlanListAdapter);

//                  Clicking list items  ------------------------------------------------------------>
                    lv_rateplanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent i = new Intent(RatePlanListActivity.this,RatePlanDetailsActivity.class);
                            // The extras carry the row's id and display name, and the detail
                            // screen reads them under "id" and "rateplanname".
                            i.putExtra("id",rateplanid.get(position).toString());
                            i.putExtra("rateplanname",rateplanlist.get(position).getName().toString());
                            startActivity(i);
                        }


                    });
                } catch (JSONException e) {
                    hideDialog();

                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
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

            // Volley calls getParams when it builds the POST body and sends the pairs
            // form-encoded, so the fields must already hold the values from the latest call.
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("username",username);
                params.put("password",password);
                params.put("deviceid",deviceid);
                return params;
            }

        };
        Log.v("_______","+++++++"+stringRequest);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * onRestart runs only when the activity comes back after being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getRatePlanList();
    }

    /**
     * onResume runs on every return to the foreground, including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRatePlanList();
    }

    /**
     * The isShowing check keeps overlapping calls from onCreate, onResume and onRestart from
     * showing the dialog again.
     */
    private void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        // A dismiss that throws IllegalArgumentException is logged rather than allowed to crash
        // the response callback.
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
