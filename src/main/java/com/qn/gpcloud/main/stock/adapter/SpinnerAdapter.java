/*
 * Spinner adapter over a fixed Float array that draws the closed spinner and each drop-down row
 * with the same item_spinner_swing layout. Each value is shown as a whole percentage.
 */
package com.qn.gpcloud.main.stock.adapter;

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

    public SpinnerAdapter(Context context, Float[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.mContext = context;
        this.mItems = items;
    }

    /**
     * Reuses convertView when given and inflates against the parent only for its layout params.
     * The Float is unboxed into formatPercentage, so a null array entry would throw.
     */
    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_swing, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
        tv.setText(formatPercentage(mItems[position]));
        return convertView;
    }

    /**
     * The binding matches the drop-down rows, so the closed spinner shows the chosen value in the
     * same form.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_swing, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
        tv.setText(formatPercentage(mItems[position]));
        return convertView;
    }

    @Nullable
    @Override public Float getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Scales by 100 and truncates toward zero instead of rounding: 0.055 gives 5.5, which is cast
     * to 5 and shown as "5%".
     */
    private String formatPercentage(float percentage) {
        return String.valueOf((int) (percentage * 100)) + "%";
    }
}
