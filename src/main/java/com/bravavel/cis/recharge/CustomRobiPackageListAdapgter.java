/*
 * Lists package entries by name and amount using the custom_package_list layout. Each row shows
 * only those two fields from the PackageData at that position, and there is no click handling.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomRobiPackageListAdapgter extends BaseAdapter {
    Context context;
    List<PackageData> packageDataList;

    public CustomRobiPackageListAdapgter(Context context, List<PackageData> packageDataList){
        this.context = context;
        this.packageDataList = packageDataList;
    }

    @Override
    public int getCount() {
        return packageDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return packageDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every entry, so the position is the only way to tell packages apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when no old one is offered for reuse. Both fields are then
        // overwritten for the package at i.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.custom_package_list,viewGroup, false);
        }

        TextView tv_name = view.findViewById(R.id.tv_packagetitle);
        tv_name.setText(packageDataList.get(i).getName());

        TextView tv_amount = view.findViewById(R.id.tv_packageamount);
        tv_amount.setText(packageDataList.get(i).getAmount());

        return view;
    }
}
