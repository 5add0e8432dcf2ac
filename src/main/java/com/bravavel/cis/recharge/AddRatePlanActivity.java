/*
 * Lets a signed-in user create a rate plan by typing a name and submitting it to the remote
 * service, then opens the rate plan list when the server reports success. On submit, stored
 * credentials are read from the local SQLiteHandler database and sent with the name as form fields
 * of a Volley POST. The request goes onto the shared AppController queue. The progress dialog is
 * shown before queuing and hidden in whichever callback fires. The screen also has a collapsible
 * menu whose buttons start other activities of the app.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRatePlanActivity extends AppCompatActivity {

    Button btnaddrateplan;
    ProgressDialog dialog;
    /**
     * Local store of the signed-in user's credentials, read again on every submit rather than
     * cached in fields.
     */
    SQLiteHandler db;
    EditText tv_rateplananame;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slideup, img_slidedown;
    Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    String username, password, deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rate_plan);
        // Created once and reused, so showDialog and hideDialog can check its current state
        // instead of stacking dialogs.
        dialog = new ProgressDialog(this);
        db =new SQLiteHandler(this);
        tv_rateplananame = (EditText) findViewById(R.id.et_rateplannamerateplandetailsedit);
        btnaddrateplan = (Button) findViewById(R.id.btn_addrateplan);
        btnaddrateplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read when the button is clicked, not when the screen opens. No
                // length or empty check is done here, so an empty field is sent as an empty
                // string.
                AddRatePlan(tv_rateplananame.getText().toString());
            }
        });
        // menu part
        ll_menu = findViewById(R.id.ll_menu);
        rlmenu = findViewById(R.id.rlupicon);
        img_slideup = findViewById(R.id.img_slideroptions);
        img_slidedown = findViewById(R.id.img_dropdown_options);
        btn_home = findViewById(R.id.btn_home_options);
        btn_recharge = findViewById(R.id.btn_recharge_options);
        btn_reseller = findViewById(R.id.btn_reseller_options);
        btn_bkash = findViewById(R.id.btn_bkash_options);
        btn_dbbl = findViewById(R.id.btn_dbbl_options);
        btn_surecash = findViewById(R.id.btn_surecash_options);
        btn_terrif = findViewById(R.id.btn_terrif_options);
        btn_allrecharge = findViewById(R.id.btn_allrecharge_options);

        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon bar and the expanded menu are toggled as a pair, so one of them is
                // visible and the other gone after either click.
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

        // Each menu button only starts its target activity. This activity is not finished, so it
        // stays on the back stack behind the new screen.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddRatePlanActivity.this, DashboardActivity.class));
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddRatePlanActivity.this, Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent( AddRatePlanActivity.this,BkashActivity.class);
                startActivity(k);
            }
        });
        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddRatePlanActivity.this, DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddRatePlanActivity.this, SurecashActivity.class));
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddRatePlanActivity.this, ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent( AddRatePlanActivity.this,RatePlanListActivity.class);
                startActivity(z);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen receives an extra "status" of "recharge" along with the
                // request to open it.
                startActivity(new Intent(AddRatePlanActivity.this, RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });
    }
    /**
     * Builds and queues one POST carrying the user's credentials plus the plan name, then returns
     * at once. The outcome arrives later through the Volley listeners, which run on the main
     * thread, so they can show toasts and start activities directly.
     */
    private void AddRatePlan(final String rateplanname){
        // Shown before any work so that the dismissal in either callback always has something to
        // hide.
        showDialog();
        // Tag used to cancel the request
        String tag_string_req = "Mobile Recharge";
        final HashMap<String, String> user = new HashMap<>();
        final String KEY_USERNAME = "username";
        final String KEY_PASSWORD = "password";
        final String KEY_DEVICEID = "deviceid";
        final String KEY_RATEPLANNAME = "name";

        // The stored map must hold "username", "password" and "deviceid". A missing key gives
        // null, and the toString call on it would throw a NullPointerException.
        HashMap<String, String> user2 = db.getUserDetails();
        final String username = user2.get("username").toString();
        final String password = user2.get("password").toString();
        final String deviceid = user2.get("deviceid").toString();

        String SiteURL = "https://topup-service.example/api/?kec=NewRatePlanAdd";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing, so the dialog goes away even when the body is
                            // not valid JSON.
                            hideDialog();
                            JSONObject jObj = new JSONObject(response);
                            // getString throws JSONException if "status" or "desc" is absent,
                            // which sends control to the catch block below instead of showing a
                            // toast.
                            String status = jObj.getString("status");
                            String desc = jObj.getString("desc");

                            Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                            // Only the exact string "1" counts as success and moves to the rate
                            // plan list. Any other status, for example "0", keeps the user on the
                            // form with the server's message shown.
                            if (status.equals("1")) {
                                startActivity(new Intent(AddRatePlanActivity.this, RatePlanListActivity.class));
                            }
                            Log.v("______","++++");
                            Log.v("______","++++in if");
                        } catch (JSONException e) {
                            hideDialog();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Covers network failures, timeouts and non-2xx HTTP responses, none of
                        // which reach the parser above.
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
                    }
                })

        {
            // Volley calls this when it builds the request body and form-encodes the map. The
            // values come from the final locals captured when AddRatePlan ran.
            @Override
            protected Map<String, String> getParams()
            {
                //Creating Map String Params.
                Map<String, String> params = new HashMap<>();

                //Adding All values to Params.
                params.put(KEY_USERNAME,username);
                params.put(KEY_PASSWORD,password);
                params.put(KEY_DEVICEID,deviceid);
                params.put(KEY_RATEPLANNAME,rateplanname);
                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);

        // The tag groups this request on the shared queue. Nothing waits for the reply here.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }
    private void showDialog() {
        // The guard makes repeated submits harmless while a request is already pending.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
