/*
 * Shows rate plan entries read-only, one custom_rateplan_details row per RatePlanDetails. getView
 * copies country, name, prefix, base rate, commission and charge into text views. It has no click
 * handling and never changes the list.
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
 * The read-only counterpart of CustomRatePlanEditAdapter: it shows the same six fields, but
 * commission and charge are TextViews.
 */
public class CustomRateplanListAdapter extends BaseAdapter {
    Context context;
    List<RatePlanDetails> ratePlanDetailsList;

    public CustomRateplanListAdapter(Context context, List<RatePlanDetails> ratePlanDetailsList){
        this.context = context;
        this.ratePlanDetailsList = ratePlanDetailsList;
    }

    @Override
    public int getCount() {
        return ratePlanDetailsList.size();
    }

    @Override
    public Object getItem(int i) {
        return ratePlanDetailsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every position, so row ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Rows are inflated only when none can be recycled. The six setText calls below overwrite
        // all fields on a reused row.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.custom_rateplan_details, viewGroup,false);
        }

        TextView tv_country = view.findViewById(R.id.tv_countryplan);
        tv_country.setText(ratePlanDetailsList.get(position).getCountryname());

        TextView tv_name = view.findViewById(R.id.tv_namerateplan);
        tv_name.setText(ratePlanDetailsList.get(position).getName());

        TextView tv_prefix = view.findViewById(R.id.tv_prefixrateplan);
        tv_prefix.setText(ratePlanDetailsList.get(position).getPrefix());

        TextView tv_BaseRate = view.findViewById(R.id.tv_baseraterateplan);
        tv_BaseRate.setText(ratePlanDetailsList.get(position).getBaserate());

        TextView tv_commission = view.findViewById(R.id.tv_comissionrateplan);
        tv_commission.setText(ratePlanDetailsList.get(position).getComission());

        TextView tv_charge = view.findViewById(R.id.tv_chargerateplan);
        tv_charge.setText(ratePlanDetailsList.get(position).getCharge());

        return view;
    }
}
