/*
 * Binds each ring entry to a row with its name and a check mark that is visible only while
 * isSelected is true. RingUpdateActivity sets those flags and calls notifyDataSetChanged, and
 * ll_main taps go back to that activity's child click listener.
 */
package com.qn.gpcloud.main.personal.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.model.RingInfo;

import java.util.List;

public class RingInfoAdapter extends BaseQuickAdapter<RingInfo, BaseViewHolder> {

    private Context mContext;
    private List<RingInfo> mDataList;

    public RingInfoAdapter(Context context, List<RingInfo> dataList) {
        super(R.layout.item_ring_info, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder holder, RingInfo ringInfo) {
        holder.setText(R.id.tv_ring_name, ringInfo.ringName);
        if(ringInfo.isSelected) {
            holder.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row text does not shift
            // when the selection moves. Both branches set visibility because rows are recycled.
            holder.getView(R.id.iv_selected).setVisibility(View.INVISIBLE);
        }
        holder.addOnClickListener(R.id.ll_main);
    }
}
