/*
 * Shows the device id passed by the launching screen in the "deviceid" extra and sends the user to
 * MainActivity when the register button is pressed.
 */
package com.bravavel.cis.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SignUpActivity extends AppCompatActivity {

    TextView tv_deviceid;
    String deviceID;
    Button btn_register;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        tv_deviceid = (TextView)findViewById(R.id.tv_deviceid);
        btn_register = (Button)findViewById(R.id.btn_register);
        // Null when the launching intent carries no "deviceid" extra.
        deviceID = getIntent().getStringExtra("deviceid");
        tv_deviceid.setText(deviceID);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignUpActivity.this,MainActivity.class);
                // Opens MainActivity without sending any data.
                startActivity(i);
            }
        });
    }
}
