/*
 * Binds each ConditionTypeInfo to an item_condition_type row: the name, an optional count badge,
 * and selected or unselected colours. The ll_main click is passed to the adapter's child-click
 * listener.
 */
package com.qn.gpcloud.main.stock.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.model.ConditionTypeInfo;

import java.util.List;

public class ConditionTypeAdapter extends BaseQuickAdapter<ConditionTypeInfo, BaseViewHolder> {

    private Context mContext;

    public ConditionTypeAdapter(Context context, List<ConditionTypeInfo> conditionTypeList) {
        super(R.layout.item_condition_type, conditionTypeList);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ConditionTypeInfo item) {
        viewHolder.setText(R.id.tv_name, item.name);
        // A zero count hides the badge. Counts above 99 are capped and written back into the item,
        // so 150 shows as 99 and item.count stays 99 afterwards.
        if (item.count == 0) {
            viewHolder.setVisible(R.id.tv_count, false);
        } else {
            if (item.count > 99) {
                item.count = 99;
            }
            viewHolder.setVisible(R.id.tv_count, true);
            viewHolder.setText(R.id.tv_count, String.valueOf(item.count));
        }
        // This runs after the count logic, so a new item always shows the marker text in the
        // badge, even when its count is zero and the badge was just hidden.
        if (item.isNew) {
            viewHolder.setVisible(R.id.tv_count, true);
            viewHolder.setText(R.id.tv_count, "新");
        }
        if (item.isSelected) {
            viewHolder.setBackgroundColor(R.id.rl_main, Color.parseColor("#ffffff"));
            viewHolder.setTextColor(R.id.tv_name, Color.parseColor("#333333"));
        } else {
            // An alpha of 00 makes the unselected background fully transparent.
            viewHolder.setBackgroundColor(R.id.rl_main, Color.parseColor("#00ffffff"));
            viewHolder.setTextColor(R.id.tv_name, Color.parseColor("#999999"));
        }
        viewHolder.addOnClickListener(R.id.ll_main);
    }
}
