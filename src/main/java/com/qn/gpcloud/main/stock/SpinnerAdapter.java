/*
 * Shows an array of Float fractions in a spinner as whole percentages. The closed view and each
 * drop-down row both use item_spinner_swing. Both view methods reuse a passed convertView when one
 * exists and look up tv_item on every call.
 */
package com.qn.gpcloud.main.stock;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qn.gpcloud.R;

public class SpinnerAdapter extends ArrayAdapter<Float> {

    private Context mContext;
    private Float[] mItems;

    public SpinnerAdapter(Context context, Float[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        mContext = context;
        mItems = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) { //转化view或者复用convertView
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_swing, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
        // The item is read from the array passed to the constructor, so position must lie inside
        // that array.
        tv.setText(formatPercentage(mItems[position]));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { //转化view或者复用convertView
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_swing, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
        tv.setText(formatPercentage(mItems[position]));
        return convertView;
    }


    @Nullable
    @Override
    public Float getItem(int position) {
        return super.getItem(position);

    }

    /**
     * Multiplies by 100 and casts to int, which truncates toward zero: 0.125 gives 12.5 and then
     * 12%, and 0.25 gives 25%.
     */
    private String formatPercentage(float fraction) {
        return String.valueOf((int) (fraction * 100)) + "%";
    }

}
