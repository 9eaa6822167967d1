/*
 * Binds each ordered service to a row showing its full name, its end date as year/month/day
 * followed by an expiry suffix, and a marker for orders that have not started yet.
 */
package com.qn.gpcloud.main.service.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class OrderServiceAdapter extends BaseQuickAdapter<Body.OrderServiceInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.OrderServiceInfo> mDataList;

    public OrderServiceAdapter(Context context, List<Body.OrderServiceInfo> dataList) {
        super(R.layout.item_order_service, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Body.OrderServiceInfo item) {
        helper.setText(R.id.tv_service_name, CommonUtils.getServiceFullName(item.getServiceInfo()));
        helper.setText(R.id.tv_expire_date, CommonUtils.formatTime(item.getEndDate(), "yyyy/MM/dd") + "到期");

        // A start date later than now marks a deferred order. Both branches set visibility because
        // recycled rows keep their previous state.
        if(item.getStartDate() > System.currentTimeMillis()) {
            helper.setVisible(R.id.tv_delay, true);
        } else {
            helper.setVisible(R.id.tv_delay, false);
        }
    }
}
