/*
 * Shows the dashboard's shortcut grid and the user's current balance. onCreateView builds eight
 * grid entries whose order must match the position switch in the click listener, then starts a
 * balance request; onResume starts another each time the fragment comes back. The request posts
 * the stored username, password and device id through the app's shared Volley queue, and both
 * listeners hide the progress dialog before showing either the parsed balance or a toast. The
 * parsed balance is also kept in a field through setBalance.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

   GridView gridView;
    ArrayList<Grid> gridList;
    CustomGridAdapter customGridAdapter;
    TextView tv_balance;
    ProgressDialog dialog;
    SQLiteHandler db;
    /**
     * Last balance parsed from the server; 0 until the first successful response.
     */
    double balance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        tv_balance = (TextView) rootView.findViewById(R.id.tv_balance);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridList = new ArrayList<>();
        db = new SQLiteHandler(getActivity());
        dialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request is running; only
        // hideDialog closes it.
        dialog.setCancelable(false);


        // List index is the grid position handled by the switch below, so inserting or reordering
        // entries here needs the same change to the case numbers.
        gridList.add(new Grid(R.drawable.recharge, "Mobile Recharge"));
        gridList.add(new Grid(R.drawable.bkashlogo, "Bkash"));
        gridList.add(new Grid(R.drawable.dbbllogo, "DBBL"));
        gridList.add(new Grid(R.drawable.surecashlogo, "Sure Cash"));
        gridList.add(new Grid(R.drawable.reselleradd, "Add Reseller"));
        gridList.add(new Grid(R.drawable.resellerlist, "Reseller"));
        gridList.add(new Grid(R.drawable.resellerhistory, "Reseller History"));
        // Reuses the reseller list icon, so this tile and position 5 look alike.
        gridList.add(new Grid(R.drawable.resellerlist, "Terrif"));

        customGridAdapter = new CustomGridAdapter(getActivity(), gridList);
        gridView.setAdapter(customGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Example: tapping the seventh tile, position 6, opens the reseller report screen
                // with extra activity set to "reseller"; positions outside 0 to 7 do nothing.
                switch (position) {
                    case 0:
                        Intent i = new Intent(getActivity(), Recharge.class);
                        startActivity(i);

                        break;

                    case 1:
                        Intent k = new Intent(getActivity(), BkashActivity.class);
                        startActivity(k);
                        break;

                    case 2:
                        Intent m = new Intent(getActivity(), DbblActivity.class);
                        startActivity(m);
                        break;

                    case 3:
                        Intent n = new Intent(getActivity(), SurecashActivity.class);
                        startActivity(n);
                        break;
                    case 4:
                        Intent j = new Intent(getActivity(), ResellerAddActivity.class);
                        startActivity(j);
                        break;
                    case 5:
                        Intent h = new Intent(getActivity(), ResellerListActivity.class);
                        startActivity(h);
                        break;
                    case 6:
                        Intent r = new Intent(getActivity(), ResellerReportActivity.class);
                        r.putExtra("activity", "reseller");
                        startActivity(r);
                        break;
                    case 7:
                        Intent z = new Intent(getActivity(), RatePlanListActivity.class);
                        startActivity(z);
                        break;
                }
            }
        });

        // onResume also calls this after the view is created, so showDialog's isShowing check
        // keeps the dialog from being shown twice.
        getUserBalance();
        return rootView;

    }

    /**
     * Sends the stored credentials as a POST and writes the returned balance into tv_balance; the
     * listeners run later on the main thread, after this method has returned.
     */
    private void getUserBalance() {

        showDialog();
        // Message is set after show; a ProgressDialog updates its text while visible.
        dialog.setMessage("Please Wait...");
        String tag_string_req = "User Balance";


        // Requires stored details to hold the username, password and deviceid keys; calling
        // toString on a missing value throws NullPointerException before any request is sent.
        final Map<String, String> user = db.getUserDetails();
        final String username = user.get("username").toString();
        final String password = user.get("password").toString();
        final String deviceid = user.get("deviceid").toString();


        String SiteURL = "https://recharge.example/api/?kec=ResellerBalance";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The dialog is hidden before parsing, so it closes whether or not the
                            // JSON is valid.
                            hideDialog();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                jObj.getString("status");
                                // org.json also accepts a numeric string here: "balance":"125.50"
                                // yields 125.5, shown as "125.5"; a missing key or non-number
                                // throws JSONException and goes to the toast below.
                                final double balance = jObj.getDouble("balance");
                                setBalance(balance);

                                Log.v("______", "++++");

                                Log.v("______", "++++in if");

                                tv_balance.setText(String.valueOf(balance));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {

                            // Covers both a body that is not JSON and a missing balance; the toast
                            // shows the parser's message.
                            hideDialog();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            // Network failures and error status codes end here; the dialog is
                            // hidden and a generic message shown, leaving the old balance on
                            // screen.
                            hideDialog();

                            Toast.makeText(getActivity(),"Response error", Toast.LENGTH_LONG).show();

                        } catch (NullPointerException e) {
                            e.printStackTrace();

                        }

                    }
                }

        ) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                return params;

            }
        };
        Log.v("_______", "+++++++" + stringRequest);
        // The tag labels the request inside AppController's shared queue.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);


    }

    private void showDialog() {
        // Guarded so repeated calls neither show the dialog twice nor dismiss it when it is not
        // visible.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void setBalance(double balance) {
        this.balance = balance;
    }

    private double getBalance() {
        return this.balance;
    }

    @Override
    public void onResume() {
        // Refreshes the balance each time the fragment becomes visible again, for example after
        // returning from a recharge screen.
        super.onResume();
        // Refresh the balance whenever the fragment is shown again
        getUserBalance();


    }
}
