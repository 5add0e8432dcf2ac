/*
 * Shows the reseller's current balance and submits a mobile-banking transfer form to a remote
 * service. onCreate binds the views and wires the reset button, the two spinners, the send button
 * and a slide-out menu of navigation buttons. The spinners write the shared `bank` and `type`
 * fields, and the send button passes them to getDbblRecharge. getUserBalance runs from onCreate
 * and again from onResume, so a first launch fires two balance requests. Both request methods read
 * stored credentials from SQLiteHandler and queue a Volley POST through AppController; their
 * callbacks update the views.
 */
package com.bravavel.cis.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BkashActivity extends AppCompatActivity {
    /**
     * Local store of the signed-in user's details; both request methods read username, password
     * and deviceid from it.
     */
    SQLiteHandler db;
    TextView tv_balance;
    Spinner spinner_companytype, spinner_accountype;
    EditText et_accountnumber, et_amount, et_pin;
    Button btn_send, btn_reset;
    /**
     * Last balance parsed from the server, written by setBalance; the label shows the value
     * directly and does not read this field.
     */
    double balance;
    RelativeLayout coordinatorLayout;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slideup, img_slidedown;
    Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    /**
     * Account type sent with a transfer; empty until the account-type spinner listener assigns it.
     */
    String type = "";
    /**
     * Bank value sent with a transfer; empty until the company-type spinner listener assigns it.
     */
    String bank = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bkash);
        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        tv_balance = (TextView) findViewById(R.id.tv_balance_bkash);
        spinner_companytype = (Spinner) findViewById(R.id.spinnerbkash);
        spinner_accountype = (Spinner) findViewById(R.id.spinnerbkashaccountype);
        et_accountnumber = (EditText) findViewById(R.id.et_accountnumberbkash);
        et_amount = (EditText) findViewById(R.id.et_amount_bkash);
        et_pin = (EditText) findViewById(R.id.et_pinbkash);
        btn_send = (Button) findViewById(R.id.btn_send_bkash);
        btn_reset = (Button) findViewById(R.id.btn_reset_bkash);
        coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinatelayoutbkash);

        // Clears only the three text inputs; the spinner choices, and so `bank` and `type`, stay
        // as they are.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_accountnumber.setText("");
                et_amount.setText("");
                et_pin.setText("");
            }
        });

        // The first balance request; onResume issues another right after onCreate, so both
        // responses update the label.
        getUserBalance();

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.companytype_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Apply the adapter to the spinner
        spinner_companytype.setAdapter(adapter);

        // Maps the spinner position to the bank string: position 0 gives the first literal and
        // position 1 the second. Any other position leaves `bank` unchanged, so the order of the
        // companytype_array resource must match these two cases.
        spinner_companytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    bank = "bKash";
                } else if (position == 1) {
                    bank = "DBBL";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the same value as position 0.
                bank = "bKash";
            }
        });


        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapteractype = ArrayAdapter.createFromResource(this,
                R.array.accounttype_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapteractype.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Apply the adapter to the spinner
        spinner_accountype.setAdapter(adapteractype);

        // Maps the position to the account type: 0 gives "personal" and 1 gives "agent". Any other
        // position keeps the previous value, so accounttype_array must list the entries in this
        // order.
        spinner_accountype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    type = "personal";
                } else if (position == 1) {
                    type = "agent";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                type = "personal";
            }
        });



        // Reads `type` and `bank` when the button is clicked, so the request carries the spinner
        // choices current at that moment.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDbblRecharge(type, bank);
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
        // The two arrow icons toggle between the collapsed handle (rlmenu) and the expanded menu
        // (ll_menu), so only one of them is visible at a time.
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
                startActivity(new Intent(BkashActivity.this, DashboardActivity.class));
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BkashActivity.this, Recharge.class));
            }
        });

        // Starts a fresh copy of this same activity on top of the current one; the new instance
        // runs onCreate and fetches the balance again.
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BkashActivity.this, BkashActivity.class);
                startActivity(intent);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BkashActivity.this,DbblActivity.class));
            }
        });

        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BkashActivity.this,SurecashActivity.class));
            }
        });

        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BkashActivity.this,ResellerListActivity.class));
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BkashActivity.this, RatePlanListActivity.class);
                startActivity(intent);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the history screen with the extra "status" set to "recharge".
                startActivity(new Intent(BkashActivity.this, RechargeHistoryActivity.class).putExtra("status", "recharge"));
            }
        });


    }

    /**
     * Fetches the balance with a POST. On success it parses the JSON reply, stores "balance"
     * through setBalance and shows it in tv_balance. A malformed reply or a missing key raises
     * JSONException, which ends in a toast with the parser message and leaves the old label in
     * place. A network or HTTP failure shows a generic toast instead. Example:
     * {"status":"ok","balance":150.5} sets the label to "150.5".
     */
    private void getUserBalance() {
        String tag_string_req = "User Balance";
        String SiteURL = "https://topup-service.example/api/?kec=ResellerBalance";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The result is discarded, but getString throws if "status" is absent,
                            // so a reply without it never updates the balance.
                            jObj.getString("status");
                            // getDouble also accepts a numeric string, so "balance":"200" parses
                            // to 200.0.
                            double balance = jObj.getDouble("balance");
                            setBalance(balance);
                            Log.v("______", "++++");
                            Log.v("______", "++++in if");
                            // String.valueOf on a double always prints a decimal part, so a whole
                            // balance of 200 shows as "200.0".
                            tv_balance.setText(String.valueOf(balance));

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                Map<String, String> prefs = db.getUserDetails();
                String username = prefs.get("username").toString();
                String password = prefs.get("password").toString();
                String deviceid = prefs.get("deviceid").toString();
                Map<String, String> paramss = new HashMap<>();
                paramss.put("username", username);
                paramss.put("password", password);
                paramss.put("deviceid", deviceid);
                return paramss;
            }
        };
        // Logs the request's toString for debugging; it does not print the parameters.
        Log.v("_______", "+++++++" + stringRequest);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }


    /**
     * Sends a transfer request built from the form and the stored credentials. The inputs are
     * copied into final locals at call time, so edits made while the request is in flight do not
     * change what is sent. Empty fields are posted as empty strings, and the server's reply
     * decides the outcome. On a parsed reply the "desc" message is shown in a Snackbar and the
     * form is cleared. A reply that does not parse, or has no "desc", shows an error Snackbar and
     * keeps the inputs so the user can retry.
     */
    private void getDbblRecharge(String type, String bank) {
        final String number = et_accountnumber.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        // Unlike getUserBalance, the credentials are read here when the request is prepared, so a
        // missing key throws on the click rather than inside Volley.
        Map<String, String> prefs = db.getUserDetails();
        final String username = prefs.get("username").toString();
        final String password = prefs.get("password").toString();
        final String deviceid = prefs.get("deviceid").toString();
        final String amount = et_amount.getText().toString();
        final String pin = et_pin.getText().toString();
        String tag_string_req = "DBBL Recharge";
        String SiteURL = "https://topup-service.example/api/?kec=MBanking";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String desc = jObj.getString("desc");
                            Log.v("______", "++++");
                            Log.v("______", "++++in if");
                            Snackbar.make(coordinatorLayout,desc, Snackbar.LENGTH_LONG).show();
                            // The inputs are cleared only after "desc" has been read, so a failed
                            // parse leaves the form filled in.
                            et_accountnumber.setText("");
                            et_amount.setText("");
                            et_pin.setText("");
                        } catch (JSONException e) {
                            Snackbar.make(coordinatorLayout, "Error!!!", Snackbar.LENGTH_LONG).show();
                            // JSON error
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(coordinatorLayout, "Response Error", Snackbar.LENGTH_LONG).show();

            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {

                // Sends eight fields; `type` and `bank` are the method parameters captured at call
                // time, which hide the activity fields of the same names.
                Map<String, String> paramss = new HashMap<>();
                paramss.put("username", username);
                paramss.put("password", password);
                paramss.put("deviceid", deviceid);
                paramss.put("number", number);
                paramss.put("amount", amount);
                paramss.put("type", type);
                paramss.put("bank", bank);
                paramss.put("pin", pin);
                return paramss;
            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }

    /**
     * Caches the latest balance parsed in getUserBalance.
     */
    private void setBalance(double balance) {
        this.balance = balance;
    }

    private double getBalance() {
        return balance;
    }

    /**
     * Refreshes the balance each time the screen returns to the foreground, for example after the
     * user leaves and comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserBalance();
    }
}
