/*
 * Shows the rate lines of one rate plan and refreshes them each time the screen comes back.
 * onCreate reads the plan id and name from the launching Intent, keeps the id through setID and
 * calls getRatePlanDetailsList. That method posts the stored login details plus the id through
 * AppController's request queue and returns at once. The response listener later parses "dataList"
 * into RatePlanDetails rows and binds them to the ListView through CustomRateplanListAdapter. A
 * progress dialog covers the request, and onRestart repeats the fetch with the kept id, so
 * returning from the edit screen reloads the rows.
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

public class RatePlanDetailsActivity extends AppCompatActivity {
    ImageView img_edit,img_slideup,img_slidedown;
    Button btn_home, btn_recharge, btn_reseller, btn_bkash,btn_dbbl,btn_surecash,btn_terrif,btn_allrecharge;
    TextView tv_rateplananame;
    ListView lv_rateplanlist;
    CustomRateplanListAdapter customRateplanListAdapter;
    List<RatePlanDetails> ratePlanDetailsList;
    ProgressDialog dialog;
RelativeLayout rlmenu;
    SQLiteHandler db;
    LinearLayout ll_menu;
    /**
     * ID holds the plan id from the Intent so onRestart can fetch again. username, password and
     * deviceid are refilled from SQLiteHandler on each fetch and read later by getParams.
     */
    String username,password,deviceid,ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_plan_details);

        img_edit=(ImageView)findViewById(R.id.img_editrateplandetails);
        tv_rateplananame=(TextView)findViewById(R.id.tv_rateplannamerateplandetails);
        lv_rateplanlist=(ListView)findViewById(R.id.rateplandetailsList);
        dialog = new ProgressDialog(this);
        ratePlanDetailsList = new ArrayList<>();
        db = new SQLiteHandler(this);

        ImageView img_back=(ImageView)findViewById(R.id.img_backterrifdetails);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The id is captured by the edit click listener and also stored in ID, because onRestart
        // has no access to this local.
        final String id = getIntent().getStringExtra("id");
        setID(id);
        final String name = getIntent().getStringExtra("rateplanname");
        tv_rateplananame.setText(name);
// The request is asynchronous, so the rest of onCreate runs before any rows arrive.
getRatePlanDetailsList(id);
        // The name extra must be non-null here, since equals is called on it. Only a plan named
        // exactly "Base Rate" loses the edit icon, and the match is case-sensitive.
        if(name.equals("Base Rate")){
            img_edit.setVisibility(View.GONE);
        }
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same id and name are forwarded, so the edit screen fetches this plan and its
                // adapter gets the plan name.
                Intent i = new Intent(RatePlanDetailsActivity.this,RatePlanEditActivity.class);
                i.putExtra("id",id);
                i.putExtra("rateplanname",name);
                startActivity(i);
            }
        });

        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        rlmenu = (RelativeLayout) findViewById(R.id.rlupicon);
        img_slideup=findViewById(R.id.img_slideroptions);
        img_slidedown=findViewById(R.id.img_dropdown_options);
        btn_home=findViewById(R.id.btn_home_options);
        btn_recharge=findViewById(R.id.btn_recharge_options);
        btn_reseller=findViewById(R.id.btn_reseller_options);
        btn_bkash=findViewById(R.id.btn_bkash_options);
        btn_dbbl=findViewById(R.id.btn_dbbl_options);
        btn_surecash=findViewById(R.id.btn_surecash_options);
        btn_terrif=findViewById(R.id.btn_terrif_options);
        btn_allrecharge=findViewById(R.id.btn_allrecharge_options);

        // This icon and the one below swap rlmenu and ll_menu, so after either click exactly one
        // of the two is visible.
        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlmenu.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);
            }
        });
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
                startActivity(new Intent(RatePlanDetailsActivity.this,DashboardActivity.class));
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RatePlanDetailsActivity.this,Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent(RatePlanDetailsActivity.this,BkashActivity.class);
                startActivity(k);
            }
        });
        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RatePlanDetailsActivity.this,DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RatePlanDetailsActivity.this,SurecashActivity.class));
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RatePlanDetailsActivity.this,ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(RatePlanDetailsActivity.this,RatePlanListActivity.class);
                startActivity(z);
            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RatePlanDetailsActivity.this,RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });
    }

    /**
     * Builds a POST request carrying the credentials and the plan id, queues it and returns. The
     * listener and the error listener later run on the main thread, where they update the list and
     * close the dialog.
     */
    private void getRatePlanDetailsList(final String id){
        showDialog();
        String tag_string_req ="Rate Plan List";
        HashMap<String, String> params = new HashMap<String, String>();
        // The map must contain all three keys. A missing key makes get return null, and the
        // toString call then throws.
        Map<String, String> user = db.getUserDetails();
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();
        String SiteURL = "https://recharge-portal.example/api/?kec=RatePlanRateList";
        List<WebSliderItem> sld_lst = new ArrayList<>();

        // A fresh list is made per call, so a repeat fetch from onRestart gives a new adapter
        // instead of appending to the old rows.
        final List<RatePlanDetails> ratePlanDetails = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it is gone whether parsing
                        // succeeds or throws.
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            Log.v("______","++++");
                            // The response must be an object with a "dataList" array. If any
                            // element lacks one of the seven keys, getString throws, the loop
                            // stops, no new adapter is set and the ListView keeps its previous
                            // content.
                            JSONArray jsonArray = jObj.getJSONArray("dataList");
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final String rateplanname = jsonObject.getString("name");
                                String prefix = jsonObject.getString("prefix");
                                String commission = jsonObject.getString("comission");
                                String baserate = jsonObject.getString("rate");
                                String charge = jsonObject.getString("charge");
                                String service = jsonObject.getString("service");
                                String country = jsonObject.getString("countryname");
                                ratePlanDetails.add(new RatePlanDetails(rateplanname,prefix,commission,baserate,charge,service,country));
                            }
                            // Each response installs a new adapter, which replaces whatever the
                            // ListView showed before.
                            CustomRateplanListAdapter customRateplanListAdapter = new CustomRateplanListAdapter(RatePlanDetailsActivity.this, ratePlanDetails);
                            lv_rateplanlist.setAdapter(customRateplanListAdapter);

                        } catch (JSONException e) {
                            hideDialog();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure shows the same generic toast and leaves the list
                // unchanged.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Response error",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                params.put("rateplan_id", id);
                return params;
            }

        };
        Log.v("_______","+++++++"+stringRequest);
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * The isShowing check means repeated calls show the dialog only once.
     */
    private void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The isShowing check means a second call, as in the JSON catch block, does nothing.
     */
    private void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getRatePlanDetailsList(getID());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
