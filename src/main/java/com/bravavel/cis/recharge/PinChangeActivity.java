/*
 * Lets the signed-in user change their PIN, and shows their profile name and user id as read-only
 * fields. onCreate binds the form and calls Editprofile to fetch the profile. It also wires the
 * change button, which first checks that the new PIN and its retype match and then hands off to
 * changepin. changepin checks that all three PIN fields are filled, reloads the stored credentials
 * and posts them with the old and new PIN; the reply's desc message is shown as a toast. Both
 * requests use the app-wide Volley queue and report failures only by toast, and the slide-out menu
 * works as on the pending list screen.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PinChangeActivity extends AppCompatActivity {

    /**
     * et_name and et_userid are filled from the profile reply and then disabled; the three PIN
     * fields hold what the user types.
     */
    EditText et_name, et_userid, et_oldpin, et_newpin, et_retypepin;
    Button btn_changepin;
    SQLiteHandler db;
    String username;
    String password;
    /**
     * userid and name are set only by the profile reply, and changepin does not send them.
     */
    String deviceid, userid, name;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    Button btn_home, btn_recharge, btn_allrecharge, btn_reseller, btn_terrif, btn_bkash, btn_dbbl, btn_surecash;
    ImageView img_slidedown, img_slideup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_change);
        db = new SQLiteHandler(this);


        et_name = (EditText) findViewById(R.id.et_namepinchange);
        et_userid = (EditText) findViewById(R.id.et_useridpinchange);
        et_oldpin = (EditText) findViewById(R.id.et_oldpinpinchange);
        et_newpin = (EditText) findViewById(R.id.et_newpinpinchange);
        et_retypepin = (EditText) findViewById(R.id.et_retypepinchange);

        btn_changepin = (Button) findViewById(R.id.btn_changepinchange);

        // The profile request is asynchronous and shows no dialog. The name and user id fields
        // stay empty and editable until the reply arrives, and a failed request leaves them that
        // way.
        Editprofile();


        btn_changepin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison uses the raw, untrimmed text, so 1234 and "1234 " do not match.
                // Two empty fields do match and pass here; validate inside changepin then rejects
                // them.
                if (et_newpin.getText().toString().equals(et_retypepin.getText().toString())) {
                    // Only the new PIN is passed in; changepin reads the old PIN from its field
                    // itself.
                    changepin(et_newpin.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), "Pin don't match", Toast.LENGTH_SHORT).show();
                }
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

        // Expand the options menu
        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the pending list screen: only one of the icon strip and the full
                // menu is visible at a time.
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
                startActivity(new Intent(PinChangeActivity.this, DashboardActivity.class));
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PinChangeActivity.this, Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent(PinChangeActivity.this, BkashActivity.class);
                startActivity(k);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PinChangeActivity.this, DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PinChangeActivity.this, SurecashActivity.class));
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PinChangeActivity.this, ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(PinChangeActivity.this, RatePlanListActivity.class);
                startActivity(z);
            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens the history screen with a status extra of recharge.
                startActivity(new Intent(PinChangeActivity.this, RechargeHistoryActivity.class).putExtra("status", "recharge"));
            }
        });


    }

    /**
     * Posts the stored credentials and reads UserData.userid and UserData.name from the reply into
     * both the form fields and the userid and name members. Errors only raise a toast, and nothing
     * is retried.
     */
    private void Editprofile() {
        final String tag_string_req = "Rate Plan List";
        // A stored entry that comes back as null makes toString throw here, inside onCreate,
        // before the button listener and the menu are wired.
        Map<String, String> params = db.getUserDetails();
        username = params.get("username").toString();
        password = params.get("password").toString();
        deviceid = params.get("deviceid").toString();

        String SiteURL = "https://recharge.example/api/?kec=MyProfile";
        final List<String> servicetypelist = new ArrayList<>();
        final List<RatePlanDetails> rateplandetails = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONObject user = jObj.getJSONObject("UserData");
                            userid = user.getString("userid");
                            // Both values are read before either field is changed, so a reply
                            // missing either key leaves both fields untouched.
                            name = user.getString("name");
                            et_userid.setText(userid);
                            et_userid.setEnabled(false);
                            et_name.setText(name);
                            // Disabling after setText keeps the shown profile values from being
                            // edited on this screen.
                            et_name.setEnabled(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                return params;
            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }

    /**
     * Receives the new PIN, already checked against the retype field. Nothing is queued unless
     * validate passes, so an empty field never causes a network call.
     */
    private void changepin(final String newpin ) {
        // Do not send the request when a required field is empty
        if (!validate()) {
            Toast.makeText(getApplicationContext(), "Please fill up all the required fields", Toast.LENGTH_SHORT).show();
            return;
        }
        final String tag_string_req = "Change pin";
        // Credentials are read from the database again on every attempt, overwriting the values
        // Editprofile stored in the same fields.
        Map<String, String> params = db.getUserDetails();
        username = params.get("username").toString();
        password = params.get("password").toString();
        deviceid = params.get("deviceid").toString();
        // Captured as final so the anonymous getParams can read it. The value is fixed at the
        // moment of the click, not when Volley builds the body.
        final String oldpin = et_oldpin.getText().toString();

        String SiteURL = "https://recharge.example/api/?kec=PINChange";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONObject jObj = new JSONObject(response);
                            // No status field is checked, so the desc text is shown as it is. A
                            // reply without desc goes to the catch and shows the JSON error
                            // instead.
                            Toast.makeText(PinChangeActivity.this.getApplicationContext(), jObj.getString("desc"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // pin carries the old PIN and newpin the new one, both as the untrimmed field
                // text.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password",password);
                params.put("deviceid",deviceid);
                params.put("newpin",newpin);
                params.put("pin",oldpin);
                return params;
            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }

    /**
     * Trims only for the emptiness test, so a field holding only spaces counts as empty. Example:
     * a new PIN of " " and a retype of " " match in the click handler but fail here. The PIN
     * values sent are not trimmed.
     */
    private boolean validate() {

        if (et_oldpin.getText().toString().trim().equals(""))
            return false;
        else if (et_newpin.getText().toString().trim().equals(""))
            return false;
        else if (et_retypepin.getText().toString().trim().equals(""))
            return false;
        else
            return true;
    }
}
