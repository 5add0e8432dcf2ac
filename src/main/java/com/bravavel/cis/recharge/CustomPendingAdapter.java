/*
 * Shows pending recharge records in a list, one row per RechargeListResponse, using the
 * custom_pending layout. getView fills seven text fields from the record at the requested position
 * and always sets the status label to "Pending" without reading any status from the record.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list is held by reference, so changes made to it elsewhere appear only after the owning list
 * view is told to refresh.
 */
public class CustomPendingAdapter extends BaseAdapter {
    Context context;
    List<RechargeListResponse> rechargeListResponseArrayList;


    public CustomPendingAdapter(Context context, List<RechargeListResponse> rechargeListResponseArrayList){
        this.context = context;
        this.rechargeListResponseArrayList = rechargeListResponseArrayList;
    }
    @Override
    public int getCount() {
        return rechargeListResponseArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return rechargeListResponseArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means the list has no row to recycle, so one is inflated. Otherwise the old
        // row is reused and every field below is overwritten, so stale values from the previous
        // record never remain.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.custom_pending,viewGroup, false);
        }

        TextView tv_number = view.findViewById(R.id.tv_numberpending);
        // Each setter looks up the record at position i again; the getters' results go straight to
        // setText.
        tv_number.setText(rechargeListResponseArrayList.get(i).getNumber());

        TextView tv_type = view.findViewById(R.id.tv_typepending);
        tv_type.setText(rechargeListResponseArrayList.get(i).getType());

        TextView tv_amount = view.findViewById(R.id.tv_amountpending);
        tv_amount.setText(rechargeListResponseArrayList.get(i).getAmount());

        TextView tv_deducted = view.findViewById(R.id.tv_deductedpending);
        tv_deducted.setText(rechargeListResponseArrayList.get(i).getDeducted());

        TextView tv_balance = view.findViewById(R.id.tv_balancepending);
        tv_balance.setText(rechargeListResponseArrayList.get(i).getBalance());

        TextView tv_trxid = view.findViewById(R.id.tv_trxidpending);
        tv_trxid.setText(rechargeListResponseArrayList.get(i).getTrxid());

        TextView tv_senttime = view.findViewById(R.id.tv_senttimepending);
        tv_senttime.setText(rechargeListResponseArrayList.get(i).getSenttime());

        TextView tv_status = view.findViewById(R.id.tv_textstatus);
        // The status text is fixed, so every row in this adapter reads "Pending" whatever the
        // record holds.
        tv_status.setText("Pending");

        return view;
    }
}
