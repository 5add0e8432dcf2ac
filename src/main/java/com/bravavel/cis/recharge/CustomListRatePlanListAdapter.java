/*
 * Backs a list view with RatePlan items, inflating custom_rateplanlist only when no recycled row
 * is given and filling in the plan name. Each row's button opens RatePlanDetailsActivity, passing
 * the plan's id and name as extras. The list is kept by reference, so outside changes appear after
 * notifyDataSetChanged.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/********** Rate plan list adapter; each row opens the plan's details ****************/
public class CustomListRatePlanListAdapter extends BaseAdapter {

    Context context;
    List<RatePlan> ratePlanList;

    public CustomListRatePlanListAdapter(Context context, List<RatePlan> ratePlanList){
        this.context = context;
        this.ratePlanList = ratePlanList;
    }

    @Override
    public int getCount() {
        return ratePlanList.size();
    }

    @Override
    public Object getItem(int position) {
        return ratePlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.custom_rateplanlist, parent, false);
        }

        TextView tv_service= (TextView)convertView.findViewById(R.id.tv_servicerateplanname);
        tv_service.setText(ratePlanList.get(position).getName());

        Button btn_view = (Button) convertView.findViewById(R.id.btn_viewrate);
        // A new listener is attached on every bind and replaces the one from the row's earlier
        // position, so a recycled row opens the plan at its current position.
        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RatePlanDetailsActivity.class);
                intent.putExtra("id", ratePlanList.get(position).getId());
                intent.putExtra("rateplanname", ratePlanList.get(position).getName());
                // Starting an activity from a non-Activity context throws unless
                // FLAG_ACTIVITY_NEW_TASK is set, so this adapter needs an Activity context.
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
