/*
 * Logs a user in against the API. A stored session skips straight to the dashboard. Otherwise the
 * form's credentials go to checkuser, and a status of "1" saves them locally, sets the session and
 * opens the dashboard. Any other reply shows its desc in a dialog. The sign-up button opens
 * SignUpActivity with the device's ANDROID_ID.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login screen. A start with the session set goes straight to the dashboard.
 */
public class MainActivity extends AppCompatActivity {
    EditText et_username, et_password;
    Button btn_login, btn_signup;
    SQLiteHandler db;
    SessionManager session;
    ApiInterface apiService;
    ProgressDialog dialog;
    String deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // Checked before setContentView so a logged-in start never inflates the form; the return
        // stops the rest of onCreate from running on a finishing activity.
        if (session.isLoggedIn()) {
            startActivity(new Intent(MainActivity.this, DashboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        db = new SQLiteHandler(getApplicationContext());
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        apiService = ApiUtils.getAPIService();
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_signup = (Button) findViewById(R.id.btn_signup);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; the password is sent exactly as typed.
                checkLogin(et_username.getText().toString().trim(), et_password.getText().toString());
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SignUpActivity.class).putExtra("deviceid", deviceid));
            }
        });
    }

    private void checkLogin(final String username, final String password) {
        dialog.show();
        apiService.checkuser(username, password).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                dialog.dismiss();
                User user = response.body();
                // Retrofit gives a null body for a non-2xx reply, which lands in the else branch
                // as "Response error".
                if (user != null && "1".equals(user.getStatus())) {
                    // Credentials are saved before the session flag, so later screens that read
                    // them from SQLiteHandler find a row.
                    db.addUser(username, password, deviceid);
                    session.setLogin(true);
                    startActivity(new Intent(MainActivity.this, DashboardActivity.class));
                    finish();
                } else {
                    new CustomDialog(MainActivity.this, user == null ? "Response error" : user.getDesc()).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Dismissed on both paths so a failed call never leaves the wait dialog up.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Response error", Toast.LENGTH_LONG).show();
            }
        });
    }
}
