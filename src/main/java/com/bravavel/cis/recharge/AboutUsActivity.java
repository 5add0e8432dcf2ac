/*
 * Shows the static about screen: on creation the activity only inflates activity_about_us as its
 * content view.
 */
package com.bravavel.cis.recharge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
