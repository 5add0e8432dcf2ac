/*
 * Adapts a list of Grid items to a grid view: the count and items come straight from the list, and
 * each cell is a custom_grid layout whose image and label are filled from the Grid at that
 * position.
 */
package com.bravavel.cis.recharge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomGridAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<Grid> gridList;

    public CustomGridAdapter(Activity activity, ArrayList<Grid> gridList) {
        this.activity = activity;
        this.gridList = gridList;
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; attachToRoot stays false because the
            // grid adds the cell itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.custom_grid, parent, false);
        }
        ImageView img_grid = (ImageView) convertView.findViewById(R.id.img_grid);
        img_grid.setImageResource(gridList.get(position).getImage());
        TextView tv_grid = (TextView) convertView.findViewById(R.id.tv_grid);
        tv_grid.setText(gridList.get(position).getName());
        return convertView;
    }
}
