package com.bravavel.cis.recharge;

import android.os.Bundle;

/**
 * The bKash screen with DBBL chosen as the company.
 */
public class DbblActivity extends BkashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinner_companytype.setSelection(1);
    }
}
