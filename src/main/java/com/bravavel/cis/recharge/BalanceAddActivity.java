/*
 * Lets a signed-in user add balance to, or return balance from, one of their resellers. It sends
 * the chosen reseller id, amount, type, description and PIN to the remote service. In onCreate,
 * the type spinner is filled from a string array, and the reseller ids are fetched with a Volley
 * POST that fills the target spinner when the reply arrives. Spinner listeners keep the shared
 * fields type and userid up to date. AddBalance reads them when the button is pressed, together
 * with credentials from the local SQLiteHandler database. The screen shares the collapsible
 * navigation menu used by other activities. Pressing back opens the reseller list.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class BalanceAddActivity extends AppCompatActivity {

    List<Reseller> resellerList;
    SQLiteHandler db;
    ProgressDialog dialog;
    EditText et_amount,et_pin,et_details;
    Spinner spinner_user, spinner_type;
    Button btn_add, btn_reset;
    /**
     * Holds "Add" or "Return" and is sent as the "type" form field. It stays empty until a spinner
     * selection callback assigns it.
     */
    String type = "";
    String username, password, deviceid;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slideup, img_slidedown;
    Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    ArrayAdapter<String> useridadapter;
    /**
     * Id of the reseller selected in the target spinner. It stays null until the reseller list has
     * loaded and a row has been selected.
     */
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_add);
        db = new SQLiteHandler(this);
        dialog = new ProgressDialog(this);
        et_amount = (EditText) findViewById(R.id.et_amountbalanceadd);
        et_pin = (EditText) findViewById(R.id.et_pinbalanceadd);
        et_details = (EditText) findViewById(R.id.et_detailsbalanceadd);
        btn_add = (Button) findViewById(R.id.btn_addbalancebalanceadd);
        btn_reset = (Button) findViewById(R.id.btn_resetbalanceadd);
        spinner_user = (Spinner)findViewById(R.id.spinnerusersbalanceadd);
        spinner_type = (Spinner) findViewById(R.id.spinnerdbbltypebalanceadd);
        resellerList =new ArrayList<>();

        // Item order in the array resource matters, because the listener below maps positions to
        // the "Add" and "Return" values the server receives.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this,
                R.array.type_array, android.R.layout.simple_spinner_item );

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        spinner_type.setAdapter(adapter);

        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position 0 gives "Add" and position 1 gives "Return". Any other position leaves
                // the previous value in place.
                if(position == 0){
                    type = "Add";
                }
                else if (position == 1) {
                    type = "Return";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // With nothing selected, the request falls back to an add.
                type = "Add";            }

        });

        // The fetch is asynchronous, so the target spinner stays empty until the reply arrives.
        // Pressing Add before that sends a null target id.
        getResellerlist();

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the type as it stands at click time. The final parameter inside
                // AddBalance then keeps that value for the request and for the response message.
                AddBalance(type);
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the text fields. Both spinners keep their current selections.
                et_amount.setText("");
                et_pin.setText("");
                et_details.setText("");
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
                startActivity(new Intent(BalanceAddActivity.this, DashboardActivity.class));
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceAddActivity.this, Recharge.class));
            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent( BalanceAddActivity.this,BkashActivity.class);
                startActivity(k);
            }
        });
        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceAddActivity.this, DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceAddActivity.this, SurecashActivity.class));
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceAddActivity.this, ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent z = new Intent( BalanceAddActivity.this,RatePlanListActivity.class);
               startActivity(z);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceAddActivity.this, RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });
    }

    /**
     * Read by AddBalance's getParams when Volley builds the body, so it reflects the latest
     * spinner selection at send time.
     */
    public String getUserid() {

        return userid;
    }
    public void setUserid(String userid) {

        this.userid = userid;
    }
    /**
     * Posts the stored credentials to the reseller list endpoint and fills spinner_user with the
     * returned ids. It also leaves username, password and deviceid in the activity's fields.
     */
    private void getResellerlist(){

        dialog.setMessage("Please wait...");
        // Tag used to cancel the request
        String tag_string_req = "Reseller List";

        final HashMap<String, String> user = new HashMap<>();

        final String KEY_USERNAME = "username";
        final String KEY_PASSWORD = "password";
        final String KEY_DEVICEID = "deviceid";

        HashMap<String, String> user2 = db.getUserDetails();
        // These write the activity's fields, not locals, and the getParams override below reads
        // them from there.
        username = user2.get("username").toString();
        password = user2.get("password").toString();
        deviceid = user2.get("deviceid").toString();

        String SiteURL = "https://topup-service.example/api/?kec=ResellerList";

        // This local list of id strings backs the target spinner and its listener. It is separate
        // from the field of Reseller objects with the same name.
        final ArrayList<String> resellerList = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            Log.v("______","++++");
                            // The reply must contain a "dataList" array whose elements each have a
                            // "userid" string. A missing key throws and ends in the error toast
                            // below, with the spinner left empty.
                            JSONArray jsonArray = jObj.getJSONArray("dataList");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                final String resellerid = jsonObject.getString("userid");
                                resellerList.add(resellerid);
                            }
                            // The adapter is built once, after the loop, so the spinner shows
                            // every id in server order. For example, a reply listing ids a and b
                            // gives rows a then b.
                            useridadapter = new ArrayAdapter<String>(BalanceAddActivity.this, android.R.layout.simple_spinner_item, resellerList);

                            useridadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            spinner_user.setAdapter(useridadapter);
                            spinner_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                    // Keeps userid in step with the visible row. With ids a and b,
                                    // choosing the second row sets userid to b.
                                    setUserid(resellerList.get(position).toString());
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parentView) {
                                    // Falls back to the first id in the list.
                                    setUserid(resellerList.get(0).toString());
                                }

                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any network or HTTP failure ends here, with the target spinner left
                        // unpopulated.
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
                    }
                })

        {

            @Override
            protected Map<String, String> getParams()

            {
                //Creating Map String Params.
                Map<String, String> params = new HashMap<>();

                //Adding All values to Params.

                params.put(KEY_USERNAME,username);
                params.put(KEY_PASSWORD,password);
                params.put(KEY_DEVICEID,deviceid);

                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);

        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }
    /**
     * Reads the form when Add is pressed and posts it with the stored credentials and the current
     * target reseller. The server's reply is shown as a toast that depends on the chosen type.
     */
    private void AddBalance(final String type){
        showDialog();
        dialog.setMessage("Please wait...");
        final HashMap<String, String> user = new HashMap<>();
        final String KEY_USERNAME = "username";
        final String KEY_PASSWORD = "password";
        final String KEY_DEVICEID = "deviceid";
        final String KEY_TARGETUSERID = "targetuserid";
        final String KEY_AMOUNT = "amount";
        final String KEY_TYPE = "type";
        final String KEY_DESCRIPTION = "description";
        final String KEY_PIN = "pin";

        HashMap<String, String> user2 = db.getUserDetails();
        final String username = user2.get("username").toString();
        final String password = user2.get("password").toString();
        final String deviceid = user2.get("deviceid").toString();
        // Amount, details and PIN are sent exactly as typed. No format or empty check is done
        // before sending.
        final String amount = et_amount.getText().toString();
        final String desc = et_details.getText().toString();
        final String pin = et_pin.getText().toString();

        // Tag used to cancel the request
        String tag_string_req = "Balance Add";

        String SiteURL = "https://topup-service.example/api/?kec=BalanceAdd";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes whatever the body
                        // contains.
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String desc = jObj.getString("desc");

                            Log.v("______","++++");
                            Log.v("______","++++in if");
                            // The server's own message is shown for every add and for any failed
                            // return. The fixed success text appears only when the type is
                            // "Return" and status is "1". Because optString yields an empty string
                            // for a missing status, a reply without one also shows desc.
                            if (type.equals("Add") || !"1".equals(jObj.optString("status"))){
                                Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Balance Returned Successfully", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Any body that is not JSON, or lacks "desc", is reported to the user
                            // as an invalid PIN.
                            hideDialog();
                            Toast.makeText(getApplicationContext(), "Invalid Pin", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
                    }
                })

        {

            // Built when Volley sends the request. The type, amount, description and PIN are the
            // values captured at click time.
            @Override
            protected Map<String, String> getParams()

            {
                //Creating Map String Params.
                Map<String, String> params = new HashMap<>();
                //Adding All values to Params.
                params.put(KEY_USERNAME,username);
                params.put(KEY_PASSWORD,password);
                params.put(KEY_DEVICEID,deviceid);
                // The target id is read at send time and is null if no reseller has been selected.
                params.put(KEY_TARGETUSERID,getUserid());
                params.put(KEY_AMOUNT, amount);
                params.put(KEY_TYPE,type);
                params.put(KEY_DESCRIPTION,desc);
                params.put(KEY_PIN, pin);

                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);

        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }
    private void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * The default handling closes this screen first, then the reseller list is started in its
     * place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(BalanceAddActivity.this,ResellerListActivity.class));
    }
}
