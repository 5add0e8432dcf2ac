/*
 * Shows the signed-in user's profile. On creation it reads stored credentials from the local
 * database and posts them to the profile endpoint through the shared Volley queue. It then fills
 * four text fields from the "UserData" object in the reply. The screen also carries a collapsible
 * options menu whose buttons open other screens. The profile request is sent before the menu views
 * are bound, but its listeners only touch the four text fields, which are bound before the call.
 */
package com.bravavel.cis.recharge;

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

public class MyProfileActivity extends AppCompatActivity {
/**
 * Filled by the profile reply; after a successful load, email and user id are disabled, so only
 * name and phone stay editable.
 */
EditText et_name, et_phone, et_email, et_userid;
    SQLiteHandler db;
    /**
     * Copied from the local user record in Editprofile and read again when Volley calls getParams,
     * so they must be set before the request is queued.
     */
    String deviceid, username, password;
    Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    ImageView img_slideup, img_slidedown;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // These must be bound before Editprofile runs, because its reply listener writes into
        // them.
        et_name = (EditText)  findViewById(R.id.et_nameprofile);
        et_phone = (EditText)findViewById(R.id.et_phoneprofile);
        et_email = (EditText)  findViewById(R.id.et_emailprofile);
        et_userid = (EditText)  findViewById(R.id.et_useridprofile);

        db = new SQLiteHandler(MyProfileActivity.this);
        // Starts the asynchronous profile load; the fields stay empty until a reply is parsed, and
        // stay empty for good if the request or the parse fails.
        Editprofile();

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

        // img_slideup hides the collapsed bar rlmenu and shows the full menu ll_menu;
        // img_slidedown does the reverse, so after either tap only one of the two is visible.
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


        // Each menu button starts a new activity without finishing this one, so pressing back
        // returns to this screen.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, DashboardActivity.class));
            }
        });


        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent(MyProfileActivity.this, BkashActivity.class);
                startActivity(k);
            }
        });
        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyProfileActivity.this, DbblActivity.class));
            }
        });


        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyProfileActivity.this, SurecashActivity.class));
            }
        });


        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyProfileActivity.this, ResellerListActivity.class));
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(MyProfileActivity.this, RatePlanListActivity.class);
                startActivity(z);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes "status" with the value "recharge" as an intent extra to the history
                // screen.
                startActivity(new Intent(MyProfileActivity.this, RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });
    }
    /**
     * Reads username, password and deviceid from the map returned by getUserDetails. Because
     * toString is called on each value, a missing key throws NullPointerException before any
     * request is built. It then queues a POST whose body comes from getParams.
     */
    private void Editprofile() {

        // Tag used to cancel the request
        String tag_string_req = "Rate Plan List";
        Map<String, String> data = db.getUserDetails();
        username = data.get("username").toString();
        password = data.get("password").toString();
        deviceid = data.get("deviceid").toString();
        final String SiteURL = "https://recharge-api.example/api/?kec=MyProfile";
        // The reply body is handed to onResponse as a string and parsed as JSON there.
        StringRequest strReq = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Expects {"UserData":{"userid","name","phone","email"}}. All four values are read
                // before any field is set, so a missing key throws JSONException and leaves every
                // field unchanged, with the message shown in a toast.
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jsonObject = jObj.getJSONObject("UserData");
                    String userid = jsonObject.getString("userid");
                    String  name = jsonObject.getString("name");
                    String  phone = jsonObject.getString("phone");
                    String  email = jsonObject.getString("email");
                    et_name.setText(name);
                    et_phone.setText(phone);
                    et_email.setText(email);
                    et_userid.setText(userid);
                    // Disabling these two fields stops the user from editing the values the server
                    // returned for them.
                    et_email.setEnabled(false);
                    et_userid.setEnabled(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {

            // Network and HTTP failures end here with a generic toast, and the fields keep
            // whatever they held.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Response error",
                        Toast.LENGTH_LONG).show();

            }
        }) {

            // Volley calls this when it builds the request body, so it sends the field values
            // current at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);

                params.put("password", password);
                params.put("deviceid", deviceid);


                return params;
            }

        };
        Log.v("_______","+++++++"+strReq);
        // The tag is the key that must be given to the controller to cancel this request as part
        // of a group.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
