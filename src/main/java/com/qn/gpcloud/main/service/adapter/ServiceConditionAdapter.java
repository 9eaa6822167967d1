/*
 * Lists overall conditions, each with a name and a pause/resume pair whose selected state mirrors
 * the condition's state. Taps on either button go to the owner's child-click listener, which tells
 * them apart by view id.
 */
package com.qn.gpcloud.main.service.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;

import java.util.List;

public class ServiceConditionAdapter extends BaseQuickAdapter<Body.OverallConditionInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.OverallConditionInfo> mDataList;

    public ServiceConditionAdapter(Context context, List<Body.OverallConditionInfo> dataList) {
        super(R.layout.item_service_condition, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Body.OverallConditionInfo conditionInfo) {
        helper.setText(R.id.tv_remind_name, conditionInfo.getConditionName());

        TextView pauseTV = helper.getView(R.id.tv_pause);
        TextView resumeTV = helper.getView(R.id.tv_resume);
        // State 1 selects resume and state 0 selects pause. Any other value leaves both
        // unselected. Both are set on every bind because rows are recycled.
        resumeTV.setSelected(conditionInfo.getState() == 1);
        pauseTV.setSelected(conditionInfo.getState() == 0);

        helper.addOnClickListener(R.id.tv_pause);
        helper.addOnClickListener(R.id.tv_resume);
    }
}
