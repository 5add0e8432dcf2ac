/*
 * Loads the signed-in user's resellers from the server and shows them in a list, with a
 * collapsible navigation menu that opens the app's other screens. onCreate wires the views and
 * calls getResellerlist once. getResellerlist reads the saved credentials from the local
 * SQLiteHandler into fields, then queues a Volley POST whose getParams sends those fields. The
 * response callback turns each "dataList" entry into a Reseller with an Active or Inactive label
 * and hands the whole list to a CustomResellerListAdapter. A ProgressDialog is shown before the
 * request and dismissed on success, parse failure and network error alike.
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

public class ResellerListActivity extends AppCompatActivity {


    ListView lv_reseller;
    Button btn_addbalance;
    ProgressDialog dialog;
    /**
     * Local store that getResellerlist reads for the saved username, password and device id.
     */
    SQLiteHandler db;
    /**
     * Filled only by the response callback, which appends one Reseller per "dataList" entry;
     * nothing in this class clears it.
     */
    List<Reseller> resellerList;
    CustomResellerListAdapter customResellerListAdapter;
    /**
     * getResellerlist sets username, password and deviceid before the request is queued, and
     * getParams reads them later when Volley builds the body. statusreseller is scratch space,
     * overwritten for each parsed row.
     */
    String username,password,deviceid,statusreseller;
    //menu
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slideup,img_slidedown;
    Button btn_home, btn_recharge,btn_reseller, btn_bkash,btn_dbbl,btn_surecash,btn_terrif,btn_allrecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_list);


        lv_reseller = (ListView) findViewById(R.id.listviewreseller);
        db = new SQLiteHandler(this);
        dialog = new ProgressDialog(this);
        btn_addbalance = (Button) findViewById(R.id.btn_balanceaddresellers);

        // Must exist before getResellerlist runs, because the response callback appends to it.
        resellerList = new ArrayList<>();


            // The list loads only here, so it loads once per activity instance.
            getResellerlist();


        // Opens BalanceAddActivity; on return the list is not reloaded, since loading happens only
        // in onCreate.
        btn_addbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ResellerListActivity.this,BalanceAddActivity.class);
                startActivity(i);
            }
        });
        ///menu designing

        ll_menu = (LinearLayout)findViewById(R.id.ll_menu);
        rlmenu = (RelativeLayout)findViewById(R.id.rlupicon);
        img_slideup = (ImageView)findViewById(R.id.img_slideroptions);
        img_slidedown = (ImageView)findViewById(R.id.img_dropdown_options);

        btn_home = (Button)findViewById(R.id.btn_home_options);
        btn_recharge = (Button)findViewById(R.id.btn_recharge_options);
        btn_reseller = (Button)findViewById(R.id.btn_reseller_options);
        btn_bkash = (Button)findViewById(R.id.btn_bkash_options);
        btn_dbbl = (Button)findViewById(R.id.btn_dbbl_options);
        btn_surecash = (Button)findViewById(R.id.btn_surecash_options);
        btn_terrif = (Button)findViewById(R.id.btn_terrif_options);
        btn_allrecharge = (Button)findViewById(R.id.btn_allrecharge_options);
        // rlmenu is the collapsed handle and ll_menu the expanded menu; these two listeners swap
        // their visibility so that after each tap only one of them is shown.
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
                startActivity(new Intent(ResellerListActivity.this,DashboardActivity.class));
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResellerListActivity.this,Recharge.class));
            }
        });

        btn_bkash.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent k = new Intent(ResellerListActivity.this, BkashActivity.class);
                startActivity(k);

            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResellerListActivity.this,DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResellerListActivity.this,SurecashActivity.class));;
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new instance of this same activity, which fetches the list again
                // through its own onCreate.
                startActivity(new Intent(ResellerListActivity.this,ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(ResellerListActivity.this,RatePlanListActivity.class);
                startActivity(z);
            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResellerListActivity.this,RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });

    }










    /**
     * Sends the stored credentials to the ResellerList endpoint and fills the ListView from the
     * reply. Volley calls the listeners later on the main thread, so this method returns before
     * any data arrives.
     */
    private void getResellerlist(){

        // Shown before the request is built; each of the three callback paths below dismisses it.
        showDialog();
        String tag_string_req = "Reseller List";

        HashMap<String, String> prams = new HashMap<String, String>();

        // Each of the three keys must be present, or toString on the missing value throws
        // NullPointerException before any request is sent.
        HashMap<String, String> user = db.getUserDetails();
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();
        String SiteURL = "https://recharge-api.example/api/?kec=ResellerList";
        List<String> pramlist = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even if parsing fails; the second
                // hideDialog in the catch is then a no-op because of the isShowing guard.
                hideDialog();
                try {
                    final JSONObject jObj = new JSONObject(response);

                    Log.v("______","++++");
                    // Throws JSONException if "dataList" is missing or not an array; the catch
                    // then shows the message and the list stays empty.
                    JSONArray jsonArray = jObj.getJSONArray("dataList");


                    // Each element needs name, userid, phone, balance and status; a missing key
                    // throws partway through, leaving earlier rows in resellerList but skipping
                    // the setAdapter call, so nothing is displayed.
                    for(int i = 0;i < jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String fullname = jsonObject.getString("name");
                        String userid = jsonObject.getString("userid");
                        String phone = jsonObject.getString("phone");
                        String balance = jsonObject.getString("balance");

                        String status = jsonObject.getString("status");
                        // Compares as text: "1" gives "Active", while "0", "2" or any other value
                        // gives "Inactive".
                        if (status.equals("1")){
                            statusreseller = "Active";
                        }else statusreseller = "Inactive";
                        resellerList.add(new Reseller(fullname,userid,phone,balance,statusreseller));

                    }

                    // Built once, after every row is parsed, so the ListView shows the complete
                    // list in one step.
                    CustomResellerListAdapter customResellerListAdapter = new CustomResellerListAdapter(ResellerListActivity.this,resellerList);
                    lv_reseller.setAdapter(customResellerListAdapter);


                } catch (JSONException e) {
                    hideDialog();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the dialog closes, a generic toast appears and the
                // list stays empty.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it writes the POST body and sends the map form-encoded, so
            // the credential fields must already be set by then.
            @Override
            protected Map<String, String> getParams() {
                // Posting the stored credentials
                Map<String, String> params = new HashMap<String, String>();
                params.put("username",username);
                params.put("password",password);
                params.put("deviceid",deviceid);
                return params;
            }
        };
        Log.v("_______","+++++++"+strReq);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }



    /**
     * The isShowing guards make showDialog and hideDialog safe to call repeatedly.
     */
    private void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }
    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
