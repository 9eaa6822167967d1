/*
 * Binds each ring condition to a row showing the condition name and the name of its current ring.
 * Registering ll_main as a child click view routes row taps, with their position, to the
 * OnItemChildClickListener that the owning screen sets.
 */
package com.qn.gpcloud.main.personal.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.model.RingConditionInfo;

import java.util.List;

public class ConditionRingAdapter extends BaseQuickAdapter<RingConditionInfo, BaseViewHolder> {

    private Context mContext;
    private List<RingConditionInfo> mDataList;

    public ConditionRingAdapter(Context context, List<RingConditionInfo> dataList) {
        super(R.layout.item_ring_condition, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder holder, RingConditionInfo ringConditionInfo) {
        holder.setText(R.id.tv_condition_name, ringConditionInfo.name);
        holder.setText(R.id.tv_ring_name, ringConditionInfo.ringName);
        holder.addOnClickListener(R.id.ll_main);
    }
}
