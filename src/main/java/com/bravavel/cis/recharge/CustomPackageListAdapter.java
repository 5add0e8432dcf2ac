/*
 * Backs a list view with PackageData items, showing each package's name and amount in a
 * custom_package_list row. Recycled rows are reused and both texts are set on every bind.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomPackageListAdapter extends BaseAdapter {
    Context context;
    List<PackageData> packageDataList;

    public CustomPackageListAdapter(Context context,
                                      List<PackageData> packageDataList) {
        this.context = context;
        this.packageDataList = packageDataList;
    }

    @Override
    public int getCount() {
        return packageDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids do not tell packages apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A layout is inflated only for a new row; a recycled row is rebound in place.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.custom_package_list, parent, false);
        }

        final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_packagetitle);
        tv_name.setText(packageDataList.get(position).getName());

        final TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_packageamount);
        // The amount goes to setText as returned by getAmount, with no formatting.
        tv_amount.setText(packageDataList.get(position).getAmount());


        return convertView;
    }
}
