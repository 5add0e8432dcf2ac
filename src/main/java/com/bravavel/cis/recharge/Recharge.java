/*
 * A recharge form that takes a phone number, an amount and a prepaid or postpaid choice, then
 * posts them with the stored credentials through Volley and toasts the server's reply. The number
 * can be typed, prefilled from launch extras, or taken from a contact. Picking a contact takes two
 * steps: the READ_CONTACTS permission is checked or requested first, then the system picker result
 * is read through the contacts provider in onActivityResult. A grid of five fixed tiles opens
 * PackageListActivity for the chosen tile's name.
 */
package com.bravavel.cis.recharge;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends AppCompatActivity {
    EditText et_phonenumber, et_amount;
    Spinner robi,gp;
    Button btn_send;
    RadioGroup radioGroup;
    RadioButton rdo_prepaid,rdo_postpaid;
    ImageView img_phonebook;
    SQLiteHandler db;
    ListView lv_airtel,lv_robi,lv_banglalink,lv_teletalk,lv_gp;
    TextView tv_airtellist,tv_robilist,tv_banglalinklist,tv_teletalklist,tv_gplist;
    ProgressDialog dialog;
    /**
     * Mirrors the radio selection. onCreate sets it, the group listener updates it, and the send
     * button passes it as the "type" parameter.
     */
    String type = "";
    GridView lv_packages;

    /**
     * Serves as both the permission request code and the activity request code. The two arrive in
     * different callbacks, so they do not clash.
     */
    private static final int PICK_CONTACT=1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        db = new SQLiteHandler(getApplicationContext());
        dialog = new ProgressDialog(this);
        et_amount = (EditText)findViewById(R.id.et_amount);
        img_phonebook = (ImageView)findViewById(R.id.img_phonebookrecharge);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        btn_send = (Button) findViewById(R.id.btn_send_recharge);
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        rdo_prepaid = (RadioButton)findViewById(R.id.radio_prepaid);
        rdo_postpaid = (RadioButton)findViewById(R.id.radio_postpaid);
        lv_packages = (GridView)findViewById(R.id.packagelistview);

        // When launched with a "phonere" extra, both fields are prefilled, so a repeat recharge
        // can be sent without retyping.
        if(getIntent().getStringExtra("phonere")!=null){
            et_phonenumber.setText(getIntent().getStringExtra("phonere"));
            et_amount.setText(getIntent().getStringExtra("amountre"));
        }
//set prepaid as default
        rdo_prepaid.setChecked(true);
        // The radio is checked before the group listener is attached, so the listener never sees
        // this default, and type has to be set by hand to match it.
        type = "Prepaid";

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener checks rdo_prepaid instead of checkedId, so any checked button
                // other than prepaid maps to "Postpaid".
                if (rdo_prepaid.isChecked()){
                    type = "Prepaid";
                }
                else{
                    type= "Postpaid";
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdo_prepaid.isChecked() || rdo_postpaid.isChecked()){
                    // getMobileRecharge copies the phone and amount into final locals before
                    // returning, so clearing the fields on the next lines does not empty the
                    // queued request.
                    getMobileRecharge( type );
                    et_phonenumber.setText("");
                    et_amount.setText("");
                }

                else {
                    et_phonenumber.setText("");
                    et_amount.setText("");
                    Toast.makeText(getApplicationContext(),"You must select the type",Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_phonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission already granted the picker opens at once. Otherwise the request
                // is made, and the picker opens from onRequestPermissionsResult if the user grants
                // it.
                if(ActivityCompat.checkSelfPermission(Recharge.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                    Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, PICK_CONTACT);
                }else{
                    requestContactsPermission();
                }

            }
        });
        getPackageData();
    }

    /**
     * Asks only for READ_CONTACTS. When the system says a rationale should be shown, the reason is
     * toasted before the request.
     */
    protected void requestContactsPermission() {
        // The explanation toast appears only when the system reports a rationale is warranted, and
        // the permission is requested either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(this, "Allow contacts to pick a number from the phonebook", Toast.LENGTH_SHORT).show();
        }

        //Request the permission
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS},
                PICK_CONTACT);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PICK_CONTACT: {

                // grantResults can be empty when the request is interrupted, hence the length
                // check. On denial nothing happens, and the phonebook icon can be tapped again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, PICK_CONTACT);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Results for other request codes, and a cancelled picker, are ignored.
        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK){

            Uri contactData = data.getData();
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);

            // The picked contact URI yields one contact row, and its _ID and HAS_PHONE_NUMBER
            // columns decide whether to look up numbers.
            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER comes back as a string here, so "1" means the contact has at
                // least one number.
                if (hasPhone.equalsIgnoreCase("1")) {
                    // Phone rows are selected by matching CONTACT_ID to the picked contact's id.
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + id, null, null);
                    phones.moveToFirst();
                    // Only the first number of the contact is used.
                    String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.i("phoneNUmber", "The phone number is " + cNumber);
                    et_phonenumber.setText(cNumber.toString());
                    phones.close();
                }


             }
            c.close();
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    /**
     * Credentials and field values are read once, at call time, into finals captured by getParams,
     * so later edits to the form do not change this request.
     */
    private void getMobileRecharge(final String type ) {
        String tag_string_req = "Mobile Recharge";
        Map<String,String> params = new HashMap<String, String>();

        Map<String, String> user = db.getUserDetails();
        final String username = user.get("username").toString();
        final String password = user.get("password").toString();
        final String deviceid = user.get("deviceid").toString();
        final String phone = et_phonenumber.getText().toString();
        final String amount = et_amount.getText().toString();
        String SiteURL = "https://recharge-portal.example/api/?kec=Recharge";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SiteURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both "status" and "desc" must be present, or the JSONException path shows
                    // the parse error instead of the server text.
                    String status = jObj.getString("status");
                    String desc = jObj.getString("desc");
                    // The server's desc text is shown as the result whether the recharge succeeded
                    // or not.
                    Toast.makeText(getApplicationContext(),desc,Toast.LENGTH_SHORT).show();
                    Log.v("______","++++");

                    Log.v("______","++++in if");

                } catch (JSONException e) {

                    // JSON error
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
                        "Response error", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams(){
                // Sends six form fields: the three stored credentials plus number, amount and the
                // prepaid or postpaid type.
                Map<String,String> params = new HashMap<>();
                params.put("username",username);
                params.put("password",password);
                params.put("deviceid",deviceid);
                params.put("number",phone);
                params.put("amount",amount);
                params.put("type",type);
                return params;
            }

        };
        Log.v("_______","+++++++"+stringRequest);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);

    }

    /**
     * Builds five fixed tiles, each pairing a display name with a drawable. Grid positions follow
     * the order they are added, so tapping position 2 passes the third tile's name as
     * "packagename".
     */
    private void getPackageData() {
        final List<Packages> packagesList = new ArrayList<>();
        Packages packages = new Packages("Grameenphone",R.drawable.gptwo);
        packagesList.add(packages);

        packages = new Packages("Robi",R.drawable.robi);
        packagesList.add(packages);

        packages = new Packages("Banglalink",R.drawable.banglalink);
        packagesList.add(packages);

        packages = new Packages("Airtel",R.drawable.airtel);
        packagesList.add(packages);

        packages = new Packages("Teletalk",R.drawable.teletalk);
        packagesList.add(packages);


        CustomPackagesListAdapter packagesListAdapter = new CustomPackagesListAdapter(Recharge.this,packagesList);
        lv_packages.setAdapter(packagesListAdapter);

        lv_packages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped tile's name is looked up in the captured list by grid position and
                // passed on, so the list order and the adapter order must stay the same.
                startActivity(new Intent(Recharge.this,PackageListActivity.class).putExtra("packagename",packagesList.get(i).getName()));
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void showDialog() {
        // The isShowing check stops a second show on a dialog that is already visible.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        // Dismissing only when showing makes repeated hides harmless.
        if (dialog.isShowing())
            dialog.dismiss();
    }


}
