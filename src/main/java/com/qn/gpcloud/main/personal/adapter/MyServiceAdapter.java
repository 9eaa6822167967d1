/*
 * Renders each service as a row whose badges, expiry text and action label depend on two things:
 * whether the service is free, and whether its expiry time has passed. Taps on ll_main go to the
 * owning screen's item child click listener.
 */
package com.qn.gpcloud.main.personal.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class MyServiceAdapter extends BaseQuickAdapter<Body.ServiceInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.ServiceInfo> mDataList;

    public MyServiceAdapter(Context context, List<Body.ServiceInfo> dataList) {
        super(R.layout.item_my_service, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder holder, Body.ServiceInfo serviceInfo) {
        holder.setText(R.id.tv_service_name, serviceInfo.getName());
        // Milliseconds until expiry. A negative value means the expiry time is already past, while
        // exactly zero still counts as active; an expiry one day ahead gives 86,400,000 and takes
        // the renew branch.
        long interval = serviceInfo.getExpireDate() - System.currentTimeMillis();
        if(serviceInfo.getCategory() == Define.RemindCategory.RC_Overall_VALUE) {
            holder.setVisible(R.id.tv_category, true);
        } else {
            holder.setVisible(R.id.tv_category, false);
        }
        // Each bind first hides the three optional views and restores the row background, because
        // a recycled row would otherwise keep what an earlier item turned on.
        holder.setVisible(R.id.tv_free, false);
        holder.setVisible(R.id.tv_action, false);
        holder.setVisible(R.id.iv_arrow, false);
        holder.getView(R.id.ll_main).setBackgroundResource(R.drawable.recycler_bg);
        if(!serviceInfo.getIsFree()) {
            if(interval < 0) {
                holder.setVisible(R.id.iv_arrow, true);
                holder.setText(R.id.tv_expire_date, "未开通");
                holder.setText(R.id.tv_action, "开通");
            } else {
                holder.setVisible(R.id.tv_action, true);
                String expireDate = CommonUtils.formatTime(serviceInfo.getExpireDate(), "yyyy/MM/dd");
                holder.setText(R.id.tv_expire_date, String.format(mContext.getString(R.string.expire_date), expireDate));
                holder.setText(R.id.tv_action, "续费");
            }
        } else {
            holder.setVisible(R.id.tv_free, true);
            holder.setText(R.id.tv_expire_date, String.format(mContext.getString(R.string.expire_date), "永久"));
            // Free rows show the free badge and a permanent expiry text, and resource 0 clears the
            // row background.
            holder.getView(R.id.ll_main).setBackgroundResource(0);
        }
        holder.addOnClickListener(R.id.ll_main);
    }
}
