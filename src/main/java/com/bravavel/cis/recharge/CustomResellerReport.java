/*
 * Shows per-reseller report rows in the custom_payment_history layout. The layout's views are
 * reused for different data: the view with "type" in its id shows balance, "amount" shows total
 * recharge in green, "details" shows total cost and "time" shows profit.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomResellerReport extends BaseAdapter {
    Context context;
    List<ResellerReport> reportList;

    public CustomResellerReport(Context context, List<ResellerReport> reportList){
        this.context = context;
        this.reportList = reportList;
    }
    @Override
    public int getCount() {
        return reportList.size();
    }

    @Override
    public Object getItem(int i) {
        return reportList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout's view ids do not match the fields written below, so check this mapping
            // before changing either the layout or the setters.
            view = inflater.inflate(R.layout.custom_payment_history, viewGroup,false);
        }
        TextView tv_userid = view.findViewById(R.id.tv_useridpaymenthistory);
        tv_userid.setText(reportList.get(i).getUserid());

        TextView tv_type = view.findViewById(R.id.tv_typepaymenthistory);
        tv_type.setText(reportList.get(i).getBalance());

        TextView tv_amount = view.findViewById(R.id.tv_amountpaymenthistory);
        // The colour is set on every bind, so recycled rows keep the green text.
        tv_amount.setTextColor(context.getResources().getColor(R.color.green));
        tv_amount.setText(reportList.get(i).getTotalrecharge());

        TextView tv_details = view.findViewById(R.id.tv_detailspaymenthistory);
        tv_details.setText(reportList.get(i).getTotalcost());

        TextView tv_time = view.findViewById(R.id.tv_timepaymenthistory);
        // Profit goes into the view whose id names a time field.
        tv_time.setText(reportList.get(i).getProfit());

        return view;
    }
}
