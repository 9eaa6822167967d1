/*
 * Binds each order to a row showing its number, the ordered service's name, the period in days,
 * the notification time and the price. Unlike the other adapters here, it registers no child click
 * view, so its rows raise no item child click events.
 */
package com.qn.gpcloud.main.personal.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Body.OrderInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.OrderInfo> mDataList;

    public OrderAdapter(Context context, List<Body.OrderInfo> dataList) {
        super(R.layout.item_order_info, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder holder, Body.OrderInfo item) {
        holder.setText(R.id.tv_order_number, item.getOrderNumber());
        holder.setText(R.id.tv_service_name, item.getServiceInfo().getName());
        holder.setText(R.id.tv_service_period, item.getDays() + "天");
        holder.setText(R.id.tv_notify_time, CommonUtils.formatTime(item.getNotifyTime(), "yyyy/MM/dd HH:mm"));
        // CommonUtils.getProductPrice turns the order amount into display text, which is passed as
        // the format argument of the product_price string.
        holder.setText(R.id.tv_price, mContext.getString(R.string.product_price, CommonUtils.getProductPrice(item.getOrderAmout())));
    }
}
