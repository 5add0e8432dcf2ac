/*
 * Shows one reseller's details for editing and sends the changes back through Volley POST
 * requests. onCreate reads the target user id from the launching Intent, queues a permission
 * lookup that ticks the two service checkboxes, and calls getResellerDetails. That call's success
 * handler fills the name, phone and email boxes, calls getRatePlanList, and only then wires the
 * save button to EditReseller. getRatePlanList fills the spinner, and its selection listener
 * stores the chosen plan id through setId, which validate and EditReseller read back through
 * getId. Every request re-reads the stored login from SQLiteHandler into shared fields that its
 * getParams sends.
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
import android.widget.RadioGroup;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResellerEditActivity extends AppCompatActivity
{
    SQLiteHandler db;
    TextInputEditText et_userid,et_name,et_phone,et_email,et_password,et_address,et_city,et_changepass,et_pin;
    CheckBox radioButton1, radioButton2;
    Spinner spinnerrateplan;
    TextView tv_rateplan;
    Button btn_edit, btn_save;
    LinearLayout ll_menu;
    /**
     * Shared by the requests: username, password and deviceid are refreshed from the local
     * database before each request is queued, and name, phone, email and status are filled by
     * EditReseller just before its request; each getParams reads them when the body is built.
     */
    String status, username, password, deviceid, userid, name, phone, email, address, city, rateplanid, permission, pin;
    /**
     * Rate plan id of the current spinner selection as a string, null until the selection callback
     * installed by getRatePlanList has run; validate refuses to submit while it is null.
     */
    String id;
    ArrayAdapter<String> rateplanadapter;
    RelativeLayout rlmenu;
    ImageView img_slideup,img_slidedown;
    RadioGroup radioGroup;

    Button btn_home,btn_recharge,btn_reseller,btn_bkash,btn_dbbl,btn_surecash,btn_terrif,btn_allrecharge;

    String tarpassword,taruserid;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_edit);

        // Built on the application context; it holds the stored login that is read before every
        // request.
        db = new SQLiteHandler ( getApplicationContext () );

        et_userid = (TextInputEditText) findViewById(R.id.userid_reselleredit);
        et_name = (TextInputEditText) findViewById(R.id.name_reselleredit);
        et_phone = (TextInputEditText) findViewById(R.id.phone_reselleredit);
        et_email = (TextInputEditText) findViewById(R.id.email_reselleredit);
        radioButton1 = (CheckBox) findViewById(R.id.rdobkash);
        radioButton2 = (CheckBox) findViewById(R.id.rdorecharge);
        et_changepass = (TextInputEditText) findViewById(R.id.changepassword_reselleredit);
        btn_edit = (Button) findViewById(R.id.btn_savereselleredit);
        spinnerrateplan = (Spinner) findViewById(R.id.spinnerrateplanedit);

        ArrayList<String> rateplanlist = new ArrayList<String>();

        // The launching screen passes the reseller to edit under the key userId; showing it in the
        // user id box lets validate's first check pass when the extra was supplied.
        userid = getIntent().getStringExtra("userId");

        et_userid.setText(userid);

        ResellerDetails rs = new ResellerDetails();

        String tag_string_req = "My Permission";
        HashMap<String, String> user = new HashMap<>();

        // getUserDetails must hold username, password and deviceid entries; calling toString on a
        // missing entry would throw a NullPointerException before any request is sent.
        Map<String, String> p = db.getUserDetails();
        username = p.get("username").toString();
        password = p.get("password").toString();
        deviceid = p.get("deviceid").toString();

        String SiteURL = "https://topup-service.example/api/?kec=MyPermission";

        List<String> list = new ArrayList<>();
        List<String> listvalue = new ArrayList<>();

        // Permission lookup: the body carries only the stored login fields, and the reply's first
        // dataList entry holds flags under the keys "1" and "2" that drive the first and second
        // checkbox.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    Log.v("______", "++++in if");

                    // Only the first dataList entry is read; an empty array or a missing key
                    // throws JSONException, which lands in the catch below and leaves both boxes
                    // unchanged.
                    JSONObject obj = jObj.getJSONArray("dataList").getJSONObject(0);

                    String service_1 = obj.getString("1");
                    String service_2 = obj.getString("2");



                    // Only the exact string "1" checks a box, and any other value clears it; for
                    // example {"1":"1","2":"0"} checks the first box and clears the second.
                    if(service_1.equals("1")){
                        radioButton1.setChecked(true);
                    }else {
                        radioButton1.setChecked(false);
                    }

                    if(service_2.equals("1")){
                        radioButton2.setChecked(true);
                    }else {
                        radioButton2.setChecked(false);
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }){
            // Volley calls getParams when it builds the POST body, which happens after the
            // credential fields above have been set.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);

                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);
        // This request and the details request below are queued independently and may answer in
        // either order, which is harmless because they update different views.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

        // Loads the reseller's text fields and, on success, the rate plan list and the save button
        // handler.
        getResellerDetails(userid);

        // Placeholder listener that ignores selections; getRatePlanList replaces it once the plan
        // list arrives.
        spinnerrateplan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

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

        // The up arrow swaps the collapsed bar for the full menu and the down arrow swaps back, so
        // after either tap exactly one of the two is visible.
        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //To hide/show layout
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

        // Each menu button starts its target screen on top of this one; none of them finishes this
        // activity.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(ResellerEditActivity.this,DashboardActivity.class);
                startActivity(a);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(ResellerEditActivity.this,Recharge.class);
                startActivity(a);
            }
        });

        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent k = new Intent(ResellerEditActivity.this,BkashActivity.class);
                startActivity(k);
            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(ResellerEditActivity.this,DbblActivity.class);
                startActivity(a);
            }
        });

        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(ResellerEditActivity.this,SurecashActivity.class);
                startActivity(a);
            }
        });

        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(ResellerEditActivity.this,ResellerListActivity.class);
                startActivity(a);
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(ResellerEditActivity.this,RatePlanListActivity.class);
                startActivity(z);
            }
        });

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen is opened with status set to recharge, the only navigation
                // here that passes an extra.
                Intent a = new Intent(ResellerEditActivity.this,RechargeHistoryActivity.class).putExtra("status","recharge");
                startActivity(a);
            }
        });
    }

    /**
     * Called only from the spinner listener installed in getRatePlanList.
     */
    private void setId(String rateplan_id)
    {
        id = rateplan_id;
    }

    /**
     * Read by validate and by EditReseller's getParams; returns null until a plan has been
     * selected.
     */
    public String getId()
    {
        return this.id;
    }


    /**
     * Fetches the rate plans and binds them to the spinner; it runs only after the reseller
     * details have loaded, because getResellerDetails calls it from its success handler.
     */
    private void getRatePlanList()
    {
        // Tag used to cancel the request
        String tag_string_req = "Rate Plan List";

        HashMap<String, String> user = new HashMap<>();

        Map<String, String> p = db.getUserDetails();
        username = p.get("username").toString();
        password = p.get("password").toString();
        deviceid = p.get("deviceid").toString();

        String SiteURL = "https://topup-service.example/api/?kec=RatePlanList";

        // Names and ids are kept in two lists filled in the same loop, so one index refers to the
        // same plan in both, and the spinner position serves as that index.
        ArrayList<String> rateplanlist = new ArrayList<String>();
        final ArrayList<Integer> rateplanid = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    Log.v("______", "++++in if");

                    JSONArray ratelistArray = jObj.getJSONArray("dataList");

                    for (int i = 0; i < ratelistArray.length(); i++)
                    {
                        JSONObject jsonObject = ratelistArray.getJSONObject(i);
                        // Each entry needs an integer id and a name; for
                        // [{"id":7,"name":"Gold"},{"id":9,"name":"Silver"}] the spinner shows Gold
                        // and Silver and the id list becomes [7, 9].
                        int id = jsonObject.getInt("id");
                        String rateplanname = jsonObject.getString("name");
                        rateplanlist.add(rateplanname);
                        rateplanid.add(id);
                    }

                    rateplanadapter = new ArrayAdapter<String> (ResellerEditActivity.this,android.R.layout.simple_spinner_item, rateplanlist);
                    rateplanadapter.setDropDownViewResource (android.R.layout.simple_dropdown_item_1line);
                    // A non-empty adapter leaves position 0 selected, and the spinner reports that
                    // selection through onItemSelected once laid out, so id becomes the first
                    // plan's id without a tap.
                    spinnerrateplan.setAdapter (rateplanadapter);

                    spinnerrateplan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            // With the example above, choosing Silver at position 1 stores "9" as
                            // the plan id.
                            setId(rateplanid.get(position).toString());
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                            // Falls back to the first plan's id when the selection is cleared.
                            setId(rateplanid.get(0).toString());
                        }
                    });

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);

                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Reached only through the save button handler set by getResellerDetails, with the user id the
     * server returned.
     */
    private void EditReseller(final String userid)
    {
        // Validation runs first, so no request is sent with blank fields or before a rate plan id
        // exists.
        if(!validate())
        {
            Toast.makeText(getApplicationContext(), "You have to fill up all the required fields", Toast.LENGTH_LONG).show();
            return;
        }
        // Each service flag is sent as "1" when its box is ticked and "0" otherwise, the same
        // values the permission lookup reads back.
        String service_1 = "0";
        String service_2 = "0";

        if(radioButton1.isChecked()){
            service_1 = "1";
        }

        if(radioButton2.isChecked()){
            service_2 = "1";
        }

        // Tag used to cancel the request
        String tag_string_req = "Reseller edit";
        HashMap<String, String> user = new HashMap<>();

        Map<String, String> p = db.getUserDetails();
        username = p.get("username").toString();
        password = p.get("password").toString();
        deviceid = p.get("deviceid").toString();

        name = et_name.getText().toString();
        phone = et_phone.getText().toString();
        email = et_email.getText().toString();
        // permission and status are always set to "1"; only status goes into this request's body.
        permission = "1";
        status = "1";

        String SiteURL = "https://topup-service.example/api/?kec=ResellerEdit";

        // The anonymous request class can capture only effectively final locals, and service_1 and
        // service_2 are reassigned above, so their final values are copied here.
        final String finalService_1 = service_1;
        final String finalService_2 = service_2;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jObj = new JSONObject(response);
                    Log.v("______", "++++");
                    Log.v("______", "++++in if");

                    // Any parsed reply is shown through its desc field and then the dashboard
                    // opens, whatever the server decided; a reply without desc throws, so this
                    // screen stays open with an error toast.
                    Toast.makeText(getApplicationContext(), jObj.getString("desc"), Toast.LENGTH_LONG).show();

                    Intent i = new Intent(ResellerEditActivity.this, DashboardActivity.class);
                    startActivity(i);
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                params.put("userid", userid);
                params.put("name", name);
                params.put("phone", phone);
                params.put("email", email);
                // The plan id is the spinner's current selection as a string, for example "9".
                params.put("rateplan_id", getId());
                params.put("service_1", finalService_1);
                params.put("service_2", finalService_2);
                params.put("status", status);



                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Returns true only when the user id, name, phone and email boxes each hold text after
     * trimming and a rate plan id has been stored; a box holding only spaces counts as empty.
     */
    private boolean validate()
    {
        return  !et_userid.getText ().toString ().trim ().equals ( "" ) &&
                !et_name.getText ().toString ().trim ().equals ( "" ) &&
                !et_phone.getText ().toString ().trim ().equals ( "" ) &&
                !et_email.getText ().toString ().trim ().equals ( "" ) &&
                getId () != null;
    }

    /**
     * Requests one reseller's profile by targetuserid and, on success, fills the form and enables
     * saving; until that reply parses, the save button has no click handler and taps do nothing.
     */
    private void getResellerDetails(final String userid)
    {
        ResellerDetails rs = new ResellerDetails();
        List<String> list = new ArrayList<>();
        List<String> listvalue = new ArrayList<>();

        // Tag used to cancel the request
        String tag_string_req = "Reseller edit";
        HashMap<String, String> user = new HashMap<>();

        Map<String, String> p = db.getUserDetails();
        username = p.get("username").toString();
        password = p.get("password").toString();
        deviceid = p.get("deviceid").toString();

        String SiteURL = "https://topup-service.example/api/?kec=ResellerDetails";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    JSONObject jObj = new JSONObject(response);
                    // All six UserData fields are read with getString, so a reply missing any of
                    // them, including address or city, which are not displayed, throws before the
                    // form is filled and before saving is wired.
                    JSONObject UserData = jObj.getJSONObject("UserData");

                    // These locals shadow the activity fields of the same names; this userid is
                    // the server's copy, and it is the one the save handler below sends.
                    String userid = UserData.getString("userid");
                    String name = UserData.getString("name");
                    String phone = UserData.getString("phone");
                    String email = UserData.getString("email");
                    String address = UserData.getString("address");
                    String city = UserData.getString("city");

                    et_name.setText(name);
                    et_phone.setText(phone);
                    et_email.setText(email);


                    // Rate plans load only after the details succeed, so id stays null, and
                    // validate fails, until both replies have arrived.
                    getRatePlanList();

                    // Attaching the handler here means saving becomes possible only once the
                    // reseller's data is on screen.
                    btn_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditReseller(userid);
                        }
                    });


                    Log.v ( "______", "++++" );
                    Log.v ( "______", "++++in if" );

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show a generic toast and leave the form empty and the
                // save button without a handler.
                Toast.makeText(getApplicationContext(),
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                // targetuserid is the id from the launching Intent, while the login fields
                // identify the caller.
                params.put("targetuserid", userid);

                return params;
            }
        };

        Log.v("_______","+++++++"+stringRequest);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }
}
