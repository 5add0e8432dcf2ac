/*
 * Backs a list view with Packages items, each row being a circular image whose drawable comes from
 * the item. A row is inflated only when no recycled view is given.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomPackagesListAdapter extends BaseAdapter {
    Context context;
    List<Packages> packagesList;
    List<PackageData> packagesDataList;


    /**
     * Only packagesList is set here; the list size and items come from it alone.
     */
    public CustomPackagesListAdapter(Context context, List<Packages> packagesList) {
        this.context = context;
        this.packagesList = packagesList;
    }


    @Override
    public int getCount() {
        return packagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return packagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.custom_packages, parent, false);
        }

        CircleImageView img_pack = (CircleImageView) convertView.findViewById(R.id.img_package);
        // getPackagesname supplies the value for setImageResource, so it must be a valid drawable
        // resource id; an unknown id makes the image fail to load.
        img_pack.setImageResource(packagesList.get(position).getPackagesname());

        return convertView;
    }
}
