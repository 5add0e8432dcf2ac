/*
 * Screen for adding a reseller account under the logged-in user. onCreate reads the stored
 * username, password and deviceid from db and posts them twice through the AppController Volley
 * queue. The first reply presets the two service checkboxes, and the second fills the rate plan
 * spinner. Choosing a plan stores its id through setId. The add button runs validate, then
 * AddReseller, which posts the form fields, the checkbox states and getId(); a reply carrying
 * "desc" is toasted and the dashboard opens. Replies arrive asynchronously, so id stays null until
 * the spinner reports a selection, and validate refuses to submit before then. The menu section
 * only toggles a panel and launches other screens.
 */
package com.bravavel.cis.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields because the anonymous Volley requests read them later, in getParams,
 * when the request body is built.
 */
public class ResellerAddActivity extends AppCompatActivity {
    TextInputEditText et_userid,et_password, et_phone, et_email, et_city, et_address, et_name, et_pin, et_rateplanid ;


    SQLiteHandler db;
    /**
     * username, password and deviceid are reloaded from db before every request; id holds the
     * selected rate plan id as a string.
     */
    String username, password, permission, status, taruserid, tarpassword, id ;
    String deviceid, phone, email, address, city, name, rateplanid ,pin ;
    Button btn_seedetails, btn_addreseller;
    Spinner spinnerrateplan;
    ArrayAdapter<String> rateplanadapter;
     Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl,
            btn_surecash, btn_terrif, btn_allrecharge;
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slideup, img_slidedown;
    CheckBox radioButton1,radioButton2;
    TextView tv_rateplan;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_add);
        // db must exist before the first getUserDetails call below, because all three requests
        // take their credentials from it.
        db = new SQLiteHandler(getApplicationContext());
        et_userid = (TextInputEditText) findViewById(R.id.userid_reselleradd);
        et_password = (TextInputEditText) findViewById(R.id.password_reselleradd);
        et_phone = (TextInputEditText) findViewById(R.id.phone_reselleradd);
        et_email = (TextInputEditText) findViewById(R.id.email_reselleradd);
        radioButton1 = (CheckBox) findViewById(R.id.rdobkashreselleradd);
        radioButton2 = (CheckBox) findViewById(R.id.rdorechargereselleradd);
        et_pin = (TextInputEditText) findViewById(R.id.pin_reselleradd);
        btn_addreseller = (Button) findViewById(R.id.btn_addreseller);
        btn_seedetails = (Button) findViewById(R.id.btn_showrateplandetails);
        spinnerrateplan = (Spinner) findViewById(R.id.spinnerrateplan);

        ArrayList<String> rateplanname = new ArrayList<>();

        String tag_string_req = "My Permission";
        // If the stored details lack one of these keys, get returns null and toString throws, so
        // this screen needs a saved login.
        HashMap<String, String> data = db.getUserDetails();
        username = data.get("username").toString();
        password = data.get("password").toString();
        deviceid = data.get("deviceid").toString();
        String SiteURL = "https://api-host.example/api/?kec=MyPermission";
        ArrayList<String> rateplanlist = new ArrayList<>();
        ArrayList<String> rateplanidlist = new ArrayList<>();
        // Permission request: its reply decides the initial state of the two service checkboxes.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    Log.v("______", "++++in if");
                    // Only the first object of the "dataList" array is read. A missing or empty
                    // array throws JSONException, which is caught below and shown as a toast,
                    // leaving the checkboxes as the layout defines them.
                    JSONObject dataList = jObj.getJSONArray("dataList").getJSONObject(0);
                    String service_1 = dataList.getString("1");
                    String service_2 = dataList.getString("2");
                    // Only the exact string "1" checks a box; "0" or any other value clears it,
                    // for example {"1":"1","2":"0"} checks only radioButton1.
                    if (service_1.equals("1"))
                    {
                        radioButton1.setChecked(true);
                    }else {
                        radioButton1.setChecked(false);
                    }
                    if (service_2.equals("1"))
                    {
                        radioButton2.setChecked(true);
                    }else {
                        radioButton2.setChecked(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end in a generic toast with no retry, and the
                // checkboxes keep their layout state.
                Toast.makeText(getApplicationContext(), "Response error",
                        Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls getParams when it builds the POST body, so the credential fields are
            // read at send time rather than when the request is created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);

                return params;
            }
        };
        // Adding request to request queue
        Log.v("_______", "+++++++" + strReq);
        // The request runs asynchronously, so getRatePlanList starts right away. The two replies
        // may arrive in either order because they update different views.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        getRatePlanList();
        // validate gates the submit, so AddReseller only runs when every required field is
        // non-blank and a rate plan id has been stored.
        btn_addreseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate())
                {
                    AddReseller();
                }else {
                    Toast.makeText(getApplicationContext(),
                            "You have to fill up all the required fields", Toast.LENGTH_LONG).show();
                }

            }
        });

        //....... Menu button section......//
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


        // The two images toggle between the collapsed bar (rlmenu) and the expanded menu
        // (ll_menu); exactly one of them is visible after each tap.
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

        //dashboard button
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResellerAddActivity.this, DashboardActivity.class));
            }
        });

        //recharge button
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResellerAddActivity.this, Recharge.class));
            }
        });

        //bkash button
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(ResellerAddActivity.this, BkashActivity.class);
                startActivity(k);
            }
        });

        //dbbl button
        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResellerAddActivity.this, DbblActivity.class));
            }
        });

        //surecash
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResellerAddActivity.this,
                        SurecashActivity.class));
            }
        });


        //My Resellers
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResellerAddActivity.this, ResellerListActivity.class));
            }
        });


        //Terrif
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent z = new Intent(ResellerAddActivity.this, RatePlanListActivity.class);
                startActivity(z);
            }
        });

        //All Recharges
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "status" extra set to "recharge" is passed to RechargeHistoryActivity.
                startActivity(new Intent(ResellerAddActivity.this, RechargeHistoryActivity.class)
                        .putExtra("status", "recharge"));
            }
        });

    }

    /**
     * Only the spinner callbacks write id; validate and AddReseller's getParams read it through
     * getId.
     */
    private void setId( String id)
    {
        this.id = id;
    }
    public String getId()
    {
        return this.id;
    }
    /**
     * Fetches the rate plans, fills the spinner in reply order, and wires selection to setId and
     * to the details button.
     */
    private void getRatePlanList() {

        String tag_string_req = "Rate Plan List";
        HashMap<String, String> data = db.getUserDetails();
        username = data.get("username").toString();
        password = data.get("password").toString();
        deviceid = data.get("deviceid").toString();
        String SiteURL = "https://api-host.example/api/?kec=RatePlanList";
        ArrayList<String> rateplanlist = new ArrayList<>();
        // The ids list runs parallel to the names list: index i in both is the same plan, which is
        // how a spinner position maps back to an id.
        ArrayList<Integer> rateplanidlist = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    Log.v("______", "++++in if");
                    JSONArray dataList = jObj.getJSONArray("dataList");
                        // Example: a dataList of [{"id":3,"name":"A"},{"id":7,"name":"B"}] gives
                        // the names [A, B] and the ids [3, 7], so selecting position 1 stores "7".
                        // A missing "id" or "name" throws JSONException, and the spinner is not
                        // filled.
                        for (int i = 0; i < dataList.length(); i++)
                        {
                            JSONObject rateplan = dataList.getJSONObject(i);
                            int id = rateplan.getInt("id");

                            String name = rateplan.getString("name");
                            rateplanlist.add(name);
                            rateplanidlist.add(id);
                        }

                    // The adapter is created only after the whole array has been parsed, so the
                    // spinner is filled once, in reply order.
                    rateplanadapter = new ArrayAdapter<String>(ResellerAddActivity.this, android.R.layout.simple_spinner_item, rateplanlist);
                    rateplanadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spinnerrateplan.setAdapter(rateplanadapter);
                    spinnerrateplan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Each selection stores the plan id and rebinds the details button, so
                            // the button always opens the currently selected plan; setting a new
                            // listener replaces the previous one.
                            setId(rateplanidlist.get(position).toString());
                            btn_seedetails.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(ResellerAddActivity.this, RatePlanDetailsActivity.class);
                                    // Both the id and the display name are passed so
                                    // RatePlanDetailsActivity can show the plan without another
                                    // lookup here.
                                    i.putExtra("id", rateplanidlist.get(position).toString());
                                    i.putExtra("rateplanname", rateplanlist.get(position).toString());

                                    startActivity(i);
                                }
                            });

                        }

                        // When nothing is selected, the first plan is used as the fallback for
                        // both the stored id and the details button.
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            setId(rateplanidlist.get(0).toString());
                            btn_seedetails.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(ResellerAddActivity.this, RatePlanDetailsActivity.class);
                                    i.putExtra("id", rateplanidlist.get(0).toString());
                                    i.putExtra("rateplanname", rateplanlist.get(0).toString());
                                    startActivity(i);
                                }
                            });

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed rate plan reply leaves id null, so validate keeps blocking the
                    // add button.
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Response error",
                        Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);

                return params;
            }
        };
        // Adding request to request queue
        Log.v("_______", "+++++++" + strReq);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);


    }

    /**
     * Builds the add request from the current form. The checkboxes become the strings "1" or "0"
     * for service_1 and service_2.
     */
    private void AddReseller() {
         String service_1, service_2;

        if (radioButton1.isChecked())
        {
           service_1 = "1";

        }else{
            service_1 = "0";
        }
        if (radioButton2.isChecked())
        {
            service_2 = "1";
        }else{
            service_2 = "0";
        }


        String tag_string_req = "Reseller add";
        // Credentials are re-read here instead of reusing the values loaded in onCreate.
        HashMap<String, String> data = db.getUserDetails();
        username = data.get("username").toString();
        password = data.get("password").toString();
        deviceid = data.get("deviceid").toString();
        // Field values are captured when the button is pressed; edits made while the request is in
        // flight are not sent.
        taruserid = et_userid.getText().toString();
        tarpassword = et_password.getText().toString();
        phone = et_phone.getText().toString();
        email = et_email.getText().toString();
        pin = et_pin.getText().toString();
        permission = "1";
        // status is always sent as "1".
        status = "1";

        String SiteURL = "https://api-host.example/api/?kec=ResellerAdd";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    Log.v("______", "++++in if");
                    // Whatever "desc" the server returns is shown, and the dashboard opens for any
                    // reply that parses and has "desc". A reply without it throws JSONException,
                    // and the user stays on this screen with the form intact.
                    String desc = jObj.getString("desc");
                    Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
                    Intent i = new Intent(ResellerAddActivity.this, DashboardActivity.class);
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request keeps the form filled, so the user can press add again.
                Toast.makeText(getApplicationContext(), "Response error",
                        Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                params.put("targetuserid", taruserid);
                params.put("targetpassword", tarpassword);
                params.put("phone", phone);
                params.put("email", email);
                // getId() is read at send time, so it is the plan selected when Volley builds the
                // body.
                params.put("rateplan_id", getId());
                params.put("pin", pin);
                params.put("service_1", service_1);
                params.put("service_2", service_2);
                params.put("status", status);

                return params;
            }
        };
        // Adding request to request queue
        Log.v("_______", "+++++++" + strReq);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Checks the fields in order and returns false at the first one that is empty after trim, so
     * input made only of spaces counts as empty. Only emptiness is checked, not format. The last
     * check fails while no rate plan has been selected, for example before the rate plan reply
     * arrives.
     */
    private boolean validate() {
        if (et_userid.getText().toString().trim().equals(""))
        {
            return false;
        }else  if (et_password.getText().toString().trim().equals("")){
            return false;
        }else  if (et_phone.getText().toString().trim().equals("")){
            return false;
        }else  if (et_email.getText().toString().trim().equals("")){
            return false;
        }
        else  if (et_pin.getText().toString().trim().equals("")){
            return false;
        } else  if (getId() == null){
            return false;
        } else {
            return true;
        }

    }


}
