/*
 * Lists rate plan entries in editable rows, where the commission and charge of each entry can be
 * changed and saved to the server. getView binds the read-only fields and the two EditTexts, and
 * each row's save button calls EditRatePlanDetailsList with that row's ids and the current field
 * text. That method reads the stored credentials from SQLiteHandler, shows the shared progress
 * dialog and queues a form POST through AppController. The response or error listener then hides
 * the dialog and shows a toast. The dialog must exist before showDialog or hideDialog runs, and
 * getView creates it on its first call.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRatePlanEditAdapter extends BaseAdapter {
    Context context;
    List<RatePlanDetails> ratePlanDetailsList;
    /**
     * Assigned anew on each save, so it is null until the first save.
     */
    SQLiteHandler db;
    String rateplananame;
    /**
     * Created lazily in getView and shared by every row and request.
     */
    ProgressDialog dialog;

    public CustomRatePlanEditAdapter(Context context, List<RatePlanDetails> ratePlanDetailsList,String rateplananame){
        this.context = context;
        this.ratePlanDetailsList = ratePlanDetailsList;
        this.rateplananame = rateplananame;
    }

    @Override
    public int getCount() {
        return ratePlanDetailsList.size();
    }

    @Override
    public Object getItem(int i) {
        return ratePlanDetailsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.cutom_rateplaneditlist, viewGroup,false);
        }

        TextView tv_country = view.findViewById(R.id.tv_countryplanedit);
        tv_country.setText(ratePlanDetailsList.get(position).getCountryname());

        TextView tv_name = view.findViewById(R.id.tv_namerateplanedit);
        tv_name.setText(ratePlanDetailsList.get(position).getName());

        TextView tv_prefix = view.findViewById(R.id.tv_prefixrateplanedit);
        tv_prefix.setText(ratePlanDetailsList.get(position).getPrefix());

        TextView tv_BaseRate = view.findViewById(R.id.tv_baseraterateplanedit);
        tv_BaseRate.setText(ratePlanDetailsList.get(position).getBaserate());

        // These are final so the click listener can read their text when the button is pressed. A
        // save therefore sends whatever the user has typed, not the values bound at display time.
        final EditText tv_commission = view.findViewById(R.id.tv_comissionrateplanedit);
        tv_commission.setText(ratePlanDetailsList.get(position).getComission());

        final EditText tv_charge = view.findViewById(R.id.tv_chargerateplanedit);
        tv_charge.setText(ratePlanDetailsList.get(position).getCharge());

        // One dialog for all rows, so hideDialog dismisses the one that showDialog showed.
        if (dialog == null)
            dialog = new ProgressDialog(context);

        Button btn_save = view.findViewById(R.id.btn_saverateplandetailss);

        // The listener is replaced on every getView, so a recycled button always saves the row it
        // is currently showing.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan id is passed first and the entry id second. They reach the server as
                // rateplan_id and rate_id respectively.
                EditRatePlanDetailsList(ratePlanDetailsList.get(position).getRateplanid(), ratePlanDetailsList.get(position).getId(),
                        tv_commission.getText().toString(), tv_charge.getText().toString());

            }
        });
        return view;
    }

    /**
     * Sends one edit request and returns at once. The result arrives later on the Volley
     * listeners, which report it only through a toast and do not change ratePlanDetailsList.
     */
    private void EditRatePlanDetailsList(final String id, final String rateid, final String commission, final String charge) {
        db = new SQLiteHandler(context);
        showDialog();

        String tag_string_req = "Rate Plan Edit data List";
        HashMap<String, String> user = db.getUserDetails();
        // These values come from the locally stored user record and are captured as finals for
        // getParams. A missing key would make get return null, and toString would then throw
        // before any request is sent.
        final String username = user.get("username").toString();
        final String password = user.get("password").toString();
        final String deviceid = user.get("deviceid").toString();

        String SiteURL =  "https://recharge.example/api/?kec=RateEdit";

        List<RatePlanDetails> ratePlanDetails = new ArrayList<>();
        StringRequest client = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is hidden before parsing, so it closes even when the body is not
                    // valid JSON.
                    hideDialog();

                    JSONObject jObj = new JSONObject(response);
                    Log.v("______","++++");
                    // getString throws JSONException when "desc" is absent. The catch below then
                    // shows the exception message instead.
                    String desc = jObj.getString("desc");
                    Toast.makeText(context,desc,Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                   hideDialog();
                    e.printStackTrace();
                    Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures give only a generic toast, with no detail from the
                // VolleyError.
                hideDialog();
                Toast.makeText(context, "Response error", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                params.put("deviceid", deviceid);
                params.put("rateplan_id", id);
                params.put("rate_id", rateid);
                params.put("comission", commission);
                params.put("charge", charge);
                return params;
            }
        };

        Log.v("_______","+++++++"+client);
        // The tag lets requests queued under this name be found in the shared queue.
        AppController.getInstance().addToRequestQueue(client, tag_string_req);
    }
    /**
     * The guard avoids calling show on a dialog that is already up when several saves overlap.
     */
    private void showDialog(){
        if(!dialog.isShowing())
            dialog.show();
    }
    /**
     * The guard makes repeated hides harmless; the first response to return closes the shared
     * dialog.
     */
    private void hideDialog(){
        if(dialog.isShowing())
            dialog.dismiss();
    }
}
