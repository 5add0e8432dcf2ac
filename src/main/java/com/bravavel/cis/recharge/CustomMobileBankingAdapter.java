/*
 * Backs the transfer-history list with RechargeListResponse items. Each row shows seven text
 * fields copied straight from the item, a status label with a colour taken from a numeric code,
 * and a bank logo chosen from the bank string. Rows are recycled, so each bind sets these views
 * afresh.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomMobileBankingAdapter extends BaseAdapter {
    Context context;
    List<RechargeListResponse> rechargeListResponseArrayList;

    public CustomMobileBankingAdapter(Context context,
                                   List<RechargeListResponse> rechargeListResponseArrayList) {
        this.context = context;
        this.rechargeListResponseArrayList = rechargeListResponseArrayList;
    }

    @Override
    public int getCount() {
        return rechargeListResponseArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeListResponseArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always returns 0, so item ids carry no row identity.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when there is no recycled view; otherwise the old row is
        // reused and overwritten below.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.custom_recharge_history, parent, false);
        }

        final TextView number = (TextView) convertView.findViewById(R.id.tv_numberrechargelist);
        number.setText(rechargeListResponseArrayList.get(position).getNumber());

        TextView type = (TextView) convertView.findViewById(R.id.tv_typerechargelist);
        type.setText(rechargeListResponseArrayList.get(position).getType());

        TextView amount = (TextView) convertView.findViewById(R.id.tv_amountrechargelist);
        amount.setText(rechargeListResponseArrayList.get(position).getAmount());

        TextView deducted = (TextView) convertView.findViewById(R.id.tv_deductedrechargelist);
        deducted.setText(rechargeListResponseArrayList.get(position).getDeducted());

        TextView balance = (TextView) convertView.findViewById(R.id.tv_balancerechargelist);
        balance.setText(rechargeListResponseArrayList.get(position).getBalance());

        TextView trxid = (TextView) convertView.findViewById(R.id.tv_trxidrechargelist);
        trxid.setText(rechargeListResponseArrayList.get(position).getTrxid());

        TextView senttime = (TextView) convertView.findViewById(R.id.tv_senttimerechargelist);
        senttime.setText(rechargeListResponseArrayList.get(position).getSenttime());

        ImageView img_rechargelogo = (ImageView) convertView.findViewById(R.id.img_rechargelogo);
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_completehistory);
        // Maps status codes "0" to "5" to a label and colour: for example "3" gives "Waiting" in
        // blue, and both "0" and "2" use red. Any other code sets neither text nor colour, so a
        // recycled row keeps the label from its earlier item. A null status throws on equals.
        if(rechargeListResponseArrayList.get(position).getStatus().equals("0")){
            tv_status.setText("Pending");
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }else if(rechargeListResponseArrayList.get(position).getStatus().equals("1")){
            tv_status.setText("Sent");
            tv_status.setTextColor(context.getResources().getColor(R.color.green));
        }else if(rechargeListResponseArrayList.get(position).getStatus().equals("2")){
            tv_status.setText("Failed");
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }else if(rechargeListResponseArrayList.get(position).getStatus().equals("3")){
            tv_status.setText("Waiting");
            tv_status.setTextColor(context.getResources().getColor(R.color.blue));
        }else if(rechargeListResponseArrayList.get(position).getStatus().equals("4")){
            tv_status.setText("Processing");
            tv_status.setTextColor(context.getResources().getColor(R.color.blue));
        }else if(rechargeListResponseArrayList.get(position).getStatus().equals("5")){
            tv_status.setText("Refunded");
            tv_status.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The first bank literal must match exactly, while the second check is a prefix match, so
        // any bank value that starts with it gets the same logo.
        if(rechargeListResponseArrayList.get(position).getBank().equals("bKash")){
            img_rechargelogo.setImageResource(R.drawable.bkashlogoback);
        }else if(rechargeListResponseArrayList.get(position).getBank().startsWith("DBBL")){
            img_rechargelogo.setImageResource(R.drawable.dbbllogo);
        }else{
            // Clears the image for any other bank so a recycled row does not keep the logo from
            // its earlier item.
            img_rechargelogo.setImageDrawable(null);
        }
        return convertView;
    }
}
