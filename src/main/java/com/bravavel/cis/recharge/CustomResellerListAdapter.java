/*
 * Shows resellers as rows with user id, balance and status, plus an edit icon. Tapping the icon
 * starts ResellerEditActivity with that row's user id as an extra. No data changes happen here;
 * editing is left to the started activity.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomResellerListAdapter extends BaseAdapter {
    Context context;
    List<Reseller> resellerList;

    public CustomResellerListAdapter(Context context, List<Reseller> resellerList){
        this.context = context;
        this.resellerList = resellerList;
    }

    @Override
    public int getCount() {
        return resellerList.size();
    }

    @Override
    public Object getItem(int i) {
        return resellerList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so callers cannot use item ids to identify a reseller. The user id from
        // getItem serves that purpose instead.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.custom_reseller_list, viewGroup,false);
        }

        TextView tv_user_id = view.findViewById(R.id.tv_useridreseller);
        tv_user_id.setText(resellerList.get(position).getUserid());

        TextView tv_balance = view.findViewById(R.id.tv_balancereseller);
        tv_balance.setText(resellerList.get(position).getBalance());

        TextView tv_status = view.findViewById(R.id.tv_statusreseller);
        tv_status.setText(resellerList.get(position).getStatus());

        ImageView img_edit = view.findViewById(R.id.img_edit);
        // A fresh listener is set on each bind, so a recycled icon opens the editor for the
        // reseller now shown, not the one it first displayed.
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ResellerEditActivity.class);
                // The id goes under the key "userId". The started activity has to read that same
                // key to find the reseller.
                i.putExtra("userId",resellerList.get(position).getUserid());
                // The start runs from the adapter's context, the one passed in by whoever built
                // the adapter.
                context.startActivity(i);
            }
        });

        return view;
    }
}
