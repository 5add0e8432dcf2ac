/*
 * Backs the payment-history list with PaymentHistory items, filling five text views in a
 * custom_payment_history row: user id, type, amount, details and time. Each bind overwrites the
 * texts of a recycled row, so no value carries over from its earlier item.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomPaymentHistoryAdapter extends BaseAdapter {
    Context context;
    List<PaymentHistory> paymentHistoryList;

    public CustomPaymentHistoryAdapter(Context context, List<PaymentHistory> paymentHistoryList) {
        this.context = context;
        this.paymentHistoryList = paymentHistoryList;
    }


    @Override
    public int getCount() {
        return paymentHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so ids do not distinguish payments.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates the row layout only when the list has no recycled view to hand back.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.custom_payment_history, parent, false);
        }

        TextView tv_userid= (TextView)convertView.findViewById(R.id.tv_useridpaymenthistory);
        tv_userid.setText(paymentHistoryList.get(position).getUserid());

        TextView tv_type= (TextView)convertView.findViewById(R.id.tv_typepaymenthistory);
        tv_type.setText(paymentHistoryList.get(position).getType());

        TextView tv_amount= (TextView)convertView.findViewById(R.id.tv_amountpaymenthistory);
        // The amount colour is set to green on every bind, whatever the payment type.
        tv_amount.setTextColor(context.getResources().getColor(R.color.green));
        tv_amount.setText(paymentHistoryList.get(position).getAmount());

        TextView tv_details= (TextView)convertView.findViewById(R.id.tv_detailspaymenthistory);
        tv_details.setText(paymentHistoryList.get(position).getDetails());

        TextView tv_time= (TextView)convertView.findViewById(R.id.tv_timepaymenthistory);
        // The time string is shown as returned, with no date formatting.
        tv_time.setText(paymentHistoryList.get(position).getTime());

        return convertView;
    }
}
