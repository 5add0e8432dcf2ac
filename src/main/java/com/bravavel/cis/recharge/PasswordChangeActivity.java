/*
 * Lets a signed-in user change their account password and move to the app's other screens. On
 * creation it reads the stored username, password and device id through SQLiteHandler and posts
 * them with Volley to the profile endpoint. The reply fills the name and user id boxes, which are
 * then locked. The change button checks that the new and retyped passwords match and that all
 * three password boxes hold text, then posts the credentials together with the new password. On a
 * parsable reply it shows the reply's message, clears the login flag in SessionManager and opens
 * MainActivity. Both requests share the username, password and deviceid fields and read them only
 * when Volley builds each request body.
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

public class PasswordChangeActivity extends AppCompatActivity {
    /**
     * The name and user id boxes are filled by the profile reply; the three password boxes feed
     * changepassword and validate.
     */
    EditText et_name, et_userid, et_oldpass, et_newpass, et_retypepass;
    Button btn_changepass, btn_home, btn_recharge, btn_reseller, btn_bkash,
            btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    /**
     * These fields hold the values last loaded or typed. Both requests' getParams read them when
     * Volley builds the body, so a later assignment changes what a queued, not yet sent request
     * carries.
     */
    String name, userid, username, password, deviceid;
    SQLiteHandler db;
    /**
     * rlmenu and ll_menu are shown one at a time; the slide-up and slide-down images swap which
     * one is visible.
     */
    RelativeLayout rlmenu;
    LinearLayout ll_menu;
    ImageView img_slideup, img_slidedown;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        // The handler must exist before Editprofile runs, because that method reads the stored
        // user row from it.
        db = new SQLiteHandler(this);

        //init
        et_name = (EditText) findViewById(R.id.et_namepasschange);
        et_userid = (EditText) findViewById(R.id.et_useridpasschange);
        et_oldpass = (EditText) findViewById(R.id.et_oldpasspasschange);
        et_newpass = (EditText) findViewById(R.id.et_newpasspasschange);
        et_retypepass = (EditText) findViewById(R.id.et_retypepasschange);
        btn_changepass = (Button) findViewById(R.id.btn_changepasschange);

        //Session
        session = new SessionManager(this);

        // This call comes after the box lookups above because its reply handler writes into
        // et_userid and et_name. The request is asynchronous, so those boxes stay empty until the
        // reply arrives.
        Editprofile();

        btn_changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison uses the exact text, spaces included. Two blank boxes match here
                // and are then stopped by validate inside changepassword.
                if(et_newpass.getText().toString().equals(et_retypepass.getText().toString())) {
                    changepassword(et_newpass.getText().toString());
                }
                else{
                    Toast.makeText(getApplicationContext(), "Password don't match", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //options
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

        // Opening the menu hides rlmenu and shows ll_menu; img_slidedown below does the reverse.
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

        // Each menu button starts a new activity without finishing this one, so this screen stays
        // on the back stack beneath it.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PasswordChangeActivity.this, DashboardActivity.class));
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PasswordChangeActivity.this, Recharge.class));

            }
        });

        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordChangeActivity.this, BkashActivity.class);
                startActivity(intent);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PasswordChangeActivity.this, DbblActivity.class));
            }
        });

        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PasswordChangeActivity.this, SurecashActivity.class));
            }
        });

        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PasswordChangeActivity.this, ResellerListActivity.class));
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordChangeActivity.this, RatePlanListActivity.class);
                startActivity(intent);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one passes an extra to the history screen: status
                // with the value recharge.
                startActivity(new Intent(PasswordChangeActivity.this, RechargeHistoryActivity.class)
                        .putExtra("status", "recharge"));
            }
        });
    }

    /**
     * Loads the user's display name and user id from the service. It posts the username, stored
     * password and device id from the local user row to the MyProfile endpoint. On reply it reads
     * UserData.userid and UserData.name into fields and boxes, then disables both boxes. A reply
     * that isn't JSON or lacks UserData shows the parser's message in a toast; a network or HTTP
     * failure shows "Response error".
     */
    private void Editprofile() {
        String tag_string_req = "Rate Plan List";
        Map<String, String> paramsnew = new HashMap<>();

        HashMap<String, String> user = db.getUserDetails();

        // getUserDetails must return all three keys. If a key is missing, get returns null and
        // toString throws a NullPointerException inside onCreate.
        username = user.get("username").toString();
        password = user.get("password").toString();
        deviceid = user.get("deviceid").toString();

        String SiteURL = "https://topup.example/api/?kec=MyProfile";

        final List<String> listproduct = new ArrayList<>();
        final List<String> productid = new ArrayList<>();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getJSONObject throws JSONException when UserData is absent or not an object.
                    // userid is assigned before name is read, so a reply lacking name leaves
                    // userid set but both boxes unchanged.
                    JSONObject userData = jObj.getJSONObject("UserData");

                    userid = userData.getString("userid");
                    name = userData.getString("name");

                    et_userid.setText(userid);
                    et_userid.setEnabled(false);

                    et_name.setText(name);
                    et_name.setEnabled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(),
                        "Response error",
                        Toast.LENGTH_LONG).show();
            }
        }) {


            // Volley calls this when it encodes the POST body as form fields, so it reads the
            // activity fields at that moment, not when the request was built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);

                return params;

            }

        };
        Log.v("_______", "+++++++" + strReq);
        // The request joins the shared request queue. Volley delivers the listeners on the main
        // thread, which lets them touch the views directly.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Sends the password change. After validate passes, it takes the username and device id from
     * the stored row and the old password from its box, then posts them with newpassword to the
     * PassChange endpoint. Any reply that has a desc string is shown and ends the session: the
     * login flag is cleared and MainActivity opens, whatever desc says. A reply without desc, or a
     * failed request, leaves the session unchanged and shows an error toast.
     */
    private void changepassword(final String newpassword) {
        // Do not send the request when a required field is empty
        if (!validate()) {
            Toast.makeText(getApplicationContext(), "Please fill up all the required fields", Toast.LENGTH_SHORT).show();
            return;
        }
        String tag_string_req = "Change password";
        Map<String, String> paramsnew = new HashMap<>();

        HashMap<String, String> user = db.getUserDetails();

        username = user.get("username").toString();
        // The old password as typed, so the service checks it before the change
        password = et_oldpass.getText().toString();
        deviceid = user.get("deviceid").toString();

        String SiteURL = "https://topup.example/api/?kec=PassChange";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String desc = jObj.getString("desc");
                    Toast.makeText(getApplicationContext(),
                            desc, Toast.LENGTH_SHORT).show();
                    // The flag is set false before MainActivity starts, so anything MainActivity
                    // reads from SessionManager already sees the user as logged out. This activity
                    // is not finished.
                    session.setLogin(false);
                    startActivity(new Intent(PasswordChangeActivity.this, MainActivity.class));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(),
                        "Response error",
                        Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                // newpassword comes from the method's final parameter, fixed when changepassword
                // is called. The other three values are read from fields at send time.
                params.put("newpassword", newpassword);

                return params;

            }

        };
        Log.v("_______", "+++++++" + strReq);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Returns true only if the old, new and retyped boxes each hold at least one non-space
     * character, so a box holding only spaces counts as empty. Trimming applies only to this
     * check; a new password with leading spaces is sent as typed.
     */
    private boolean validate() {
        return !(et_oldpass.getText().toString().trim().equals(""))
                && !(et_newpass.getText().toString().trim().equals(""))
                && !(et_retypepass.getText().toString().trim().equals(""));
    }
}
