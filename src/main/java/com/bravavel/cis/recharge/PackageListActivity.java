/*
 * Lists the packages of one named group. The group name arrives as the "packagename" intent extra,
 * becomes the screen title, and serves as the filter key. A POST carrying the stored credentials
 * fetches every group from the package endpoint. Entries in the reply's "DataList" whose "name"
 * equals the extra have their "pacakgedata" items turned into PackageData rows for a
 * CustomPackageListAdapter. A progress dialog opens before the request and is dismissed by
 * whichever listener runs. The screen also wires the same collapsible options menu used elsewhere.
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

public class PackageListActivity extends AppCompatActivity {
    Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    ImageView img_slideup,img_slidedown;
    LinearLayout ll_menu;
    /**
     * Title view; it shows the requested group name.
     */
    TextView tv_gplist;
    RelativeLayout rlmenu;
    /**
     * Gets its adapter only when a matching group is found in the reply.
     */
    ListView lv_packages;
    SQLiteHandler db;
    /**
     * Created once in onCreate and shared by showDialog and hideDialog.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);

        db = new SQLiteHandler(getApplicationContext());
        dialog = new ProgressDialog(PackageListActivity.this);
        tv_gplist = (TextView)findViewById(R.id.tv_gplist);
        lv_packages = (ListView)findViewById(R.id.list_gp);
        // Used both as the title and as the exact string that a DataList entry's "name" must
        // equal.
        String packagename = getIntent().getStringExtra("packagename");
        tv_gplist.setText(packagename);
        dialog.setMessage("Please wait...");
        // Opened before the request is queued, so the user sees progress until a listener closes
        // it.
        showDialog();
        String tag_string_req = "Mobile Package";
        Map<String, String> data = db.getUserDetails();
        // Declared final because the anonymous request class captures them in getParams.
        final String username = data.get("username").toString();
        final String password = data.get("password").toString();
        final String SiteURL = "https://recharge-api.example/api/?kec=PackageList";

        ImageView img_back = (ImageView) findViewById(R.id.img_back_packagelist);
        // The back arrow behaves like the system back button.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
            // The options menu starts collapsed, with the rlmenu bar shown; the slide icons swap
            // which of rlmenu and ll_menu is visible.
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


            // Each button opens another screen on top of this one, without finishing this
            // activity.
            btn_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PackageListActivity.this, DashboardActivity.class));
                }
            });


            btn_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PackageListActivity.this, Recharge.class));
                }
            });
            btn_bkash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent k = new Intent(PackageListActivity.this, BkashActivity.class);
                    startActivity(k);
                }
            });
            btn_dbbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PackageListActivity.this, DbblActivity.class));
                }
            });


            btn_surecash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PackageListActivity.this, SurecashActivity.class));
                }
            });


            btn_reseller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PackageListActivity.this, ResellerListActivity.class));
                }
            });

            btn_terrif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent z = new Intent(PackageListActivity.this, RatePlanListActivity.class);
                    startActivity(z);
                }
            });

            btn_allrecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the history screen with the extra "status" set to "recharge".
                    startActivity(new Intent(PackageListActivity.this, RechargeHistoryActivity.class).putExtra("status","recharge"));

                }
            });

        // The request runs asynchronously; onCreate returns before any reply arrives.
        StringRequest strReq = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The dialog is dismissed before parsing, so it closes even if parsing throws.
                    // The catch calls hideDialog again, which does nothing because of its
                    // isShowing check.
                    hideDialog();
                    JSONObject jObj = new JSONObject(response);
                    // The values are discarded, but reading them still requires both keys; if
                    // either is absent, the JSONException aborts the whole parse.
                    jObj.getString("status");
                    jObj.getString("desc");
                    // A single list collects rows across every matching entry. For example, two
                    // entries named "X" with 2 and 3 items give 5 rows in total, and the adapter
                    // set after the second match shows all 5.
                    final List<PackageData> gplist = new ArrayList<>();
                    JSONArray jsonArray = jObj.getJSONArray("DataList");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Read only so that an entry without "id" fails the parse.
                        jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        // Case-sensitive exact match; with no match, no adapter is set, and the
                        // list stays blank with no message.
                        if (packagename.equals(name))
                        {
                            // The key must match the reply's spelling exactly, or a JSONException
                            // is thrown.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("pacakgedata");
                        for (int j=0; j<jsonArray1.length();j++){
                            JSONObject jsonObjects = jsonArray1.getJSONObject(j);
                            String packagename1 = jsonObjects.getString("name");
                            String packageamount = jsonObjects.getString("amount");
                            // Name and amount are kept as the raw strings from the reply.
                            gplist.add(new PackageData(packagename1,packageamount));
                        }
                            // A fresh adapter is installed after each match, so the last one shows
                            // every row collected so far.
                            CustomPackageListAdapter packagesListAdapter = new CustomPackageListAdapter(PackageListActivity.this, gplist);
                            lv_packages.setAdapter(packagesListAdapter);

                        }
                    }


                } catch (JSONException e) {
                    hideDialog();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also closes the dialog on network or HTTP errors, so the screen is never left
                // blocked.
                hideDialog();
                Toast.makeText(getApplicationContext(),
                        "Response error",
                        Toast.LENGTH_LONG).show();

            }
        }) {

            // Sends only username and password, unlike the profile request, which also sends
            // deviceid.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);

                return params;
            }


        };
        Log.v("_______", "+++++++" + strReq);
        // Queued under the "Mobile Package" tag, which is the key for cancelling it.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * The isShowing checks make both helpers safe to call repeatedly: showing twice or dismissing
     * twice has no further effect.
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
