/*
 * Reuses the payment-history screen for three reports. It sets kec and type before the parent's
 * onCreate sends the request, titles the screen from the type, and turns each dataList row into a
 * ResellerReport.
 */
package com.bravavel.cis.recharge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reseller, service or profit-and-cost report, as the "activity" extra says.
 */
public class ResellerReportActivity extends PaymentHistoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, because that call runs getList, which reads kec at
        // once and type when the body is built.
        kec = "ResellerReport";
        type = getIntent().getStringExtra("activity");
        super.onCreate(savedInstanceState);
        if (type.equals("reseller")) {
            tv_title.setText("Reseller Report");
        } else if (type.equals("service")) {
            tv_title.setText("Service Report");
        } else {
            // Any other type, such as "profit", gets this title.
            tv_title.setText("Profit and Cost Report");
        }
    }

    @Override
    void showList(JSONArray jsonArray) throws JSONException {
        List<ResellerReport> reportList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            reportList.add(new ResellerReport(jsonObject.getString("userid"), jsonObject.getString("balance"),
                    jsonObject.getString("totalrecharge"), jsonObject.getString("totalcost"), jsonObject.getString("profit")));
        }
        lv_history.setAdapter(new CustomResellerReport(ResellerReportActivity.this, reportList));
    }
}
