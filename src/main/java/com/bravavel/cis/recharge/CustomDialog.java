/*
 * Shows a dialog without a title bar whose text view displays the description passed to the
 * constructor. Its close button calls onBackPressed, which cancels the dialog when it is
 * cancelable, the Dialog default.
 */
package com.bravavel.cis.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    CustomDialog dialog;
    public Activity activity;
    String desc;
    public Button btn_cancel, btn_confirm;
    TextView tv_desc;
    /**
     * `desc` is applied only in onCreate, so it must be set before the dialog is first shown.
     */
    public CustomDialog(Activity activity, String desc) {
        super(activity);
        this.activity = activity;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        btn_cancel = (Button) findViewById(R.id.btn_closedialog);
        tv_desc = (TextView) findViewById(R.id.desc);
        tv_desc.setText(desc);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
