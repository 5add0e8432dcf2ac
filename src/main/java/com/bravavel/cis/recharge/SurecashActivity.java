/*
 * Builds a SureCash transfer form with two spinners filled from string-array resources, text
 * fields for account number, amount and PIN, and a label showing the user's balance. The balance
 * comes from a POST to the ResellerBalance endpoint that getUserBalance sends from both onCreate
 * and onResume, so it is fetched again whenever the screen returns to the foreground. The request
 * body is built from the credentials stored in SQLiteHandler. The same collapsible navigation menu
 * used on other screens is wired at the end of onCreate.
 */
package com.bravavel.cis.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

public class SurecashActivity extends AppCompatActivity {

    Spinner spinner_companytype,spinner_accountype;
    TextView tv_balance;
    EditText et_accountnumber,et_amount,et_pin;
    Button btn_send,btn_reset;
    //menu
    LinearLayout ll_menu;
    RelativeLayout rlmenu;
    ImageView img_slideup,img_slidedown;
    Button btn_home, btn_recharge,btn_reseller, btn_bkash,btn_dbbl,btn_surecash,btn_terrif,btn_allrecharge;
    /**
     * Read inside getParams for the credentials sent with each balance request.
     */
    SQLiteHandler db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surecash);

        spinner_companytype = (Spinner)findViewById(R.id.spinnersurecash);
        spinner_accountype =(Spinner)findViewById(R.id.spinnersurecashaccountype);
        // Built with the application context, so the handler does not keep a reference to this
        // activity.
        db= new SQLiteHandler(getApplicationContext());
        tv_balance = (TextView)findViewById(R.id.tv_balance_surecash);
        et_accountnumber = (EditText)findViewById(R.id.et_accountnumbersurecash);
        et_amount = (EditText)findViewById(R.id.et_amount_surecash);
        et_pin = (EditText)findViewById(R.id.et_pinsurecash);
        btn_send = (Button)findViewById(R.id.btn_send_surecash);
        btn_reset = (Button)findViewById(R.id.btn_reset_surecash);
        // The closed spinner shows items from R.array.surecash_array in the simple_spinner_item
        // layout, and the drop-down list uses the one-line layout set next.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.surecash_array,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner_companytype.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapteractype = ArrayAdapter.createFromResource(this,R.array.accounttype_array,android.R.layout.simple_spinner_item);
        adapteractype.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner_accountype.setAdapter(adapteractype);
        // onResume also calls getUserBalance, and on first launch it runs right after onCreate, so
        // two balance requests are queued.
        getUserBalance();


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
        // rlmenu and ll_menu swap visibility on each tap, so only one of the collapsed handle and
        // the expanded menu is shown.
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
                startActivity(new Intent(SurecashActivity.this,DashboardActivity.class));
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SurecashActivity.this,Recharge.class));
            }
        });

        btn_bkash.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent k = new Intent(SurecashActivity.this, BkashActivity.class);
                startActivity(k);

            }
        });

        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SurecashActivity.this,DbblActivity.class));
            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new instance of this screen, which reloads the balance through its own
                // onCreate and onResume.
                startActivity(new Intent(SurecashActivity.this,SurecashActivity.class));;
            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SurecashActivity.this,ResellerListActivity.class));
            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent z = new Intent(SurecashActivity.this,RatePlanListActivity.class);
                startActivity(z);
            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SurecashActivity.this,RechargeHistoryActivity.class).putExtra("status","recharge"));
            }
        });


    }

    /**
     * Sends the stored credentials to the ResellerBalance endpoint and writes the returned balance
     * into tv_balance. There is no progress dialog here; the label keeps its old text until a
     * reply arrives.
     */
    private void getUserBalance() {

        String tag_string_req = "User Balance";
        String SiteURL = "https://recharge-api.example/api/?kec=ResellerBalance";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SiteURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jObj = new JSONObject(response);
                    // The value is discarded; the call only makes a reply without a "status" key
                    // throw, so the catch shows an error instead of the balance.
                    jObj.getString("status");
                    // getDouble accepts a JSON number or a numeric string, so {"balance":150} or
                    // {"balance":"150"} both display as "150.0" after String.valueOf.
                    double balance = jObj.getDouble("balance");

                    Log.v("______","++++");

                    Log.v("______","++++in if");
                    tv_balance.setText(String.valueOf(balance));

                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP failure only a generic toast is shown, and tv_balance keeps
                // its previous text.
                Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the POST body, so the credentials are read from the
            // database at send time; a missing key makes toString throw NullPointerException.
            @Override
            protected Map<String, String> getParams() {
                // Posting the stored credentials
                HashMap<String, String> prams = new HashMap<String, String>();

                HashMap<String, String> user = db.getUserDetails();
                String username = user.get("username").toString();
                String password = user.get("password").toString();
                String deviceid = user.get("deviceid").toString();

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

    @Override
    protected void onResume(){
        super.onResume();
        // Refreshes the balance each time the screen comes back to the foreground, for example
        // after returning from another menu screen.
        getUserBalance();
    }
}
