/*
 * Binds each service to a row with its name and description. A status badge depends on whether the
 * service is free and how long it has until expiry. Taps on ll_main are registered for the owning
 * fragment.
 */
package com.qn.gpcloud.main.service.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;

import java.util.List;

public class ServiceAdapter extends BaseQuickAdapter<Body.ServiceInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.ServiceInfo> mDataList;

    public ServiceAdapter(Context context, List<Body.ServiceInfo> dataList) {
        super(R.layout.item_service, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Body.ServiceInfo serviceInfo) {
        helper.setText(R.id.tv_service_name, serviceInfo.getName());
        helper.setText(R.id.tv_service_desc, serviceInfo.getDesc());

        // Milliseconds left, which turns negative once the expiry time has passed.
        long interval = serviceInfo.getExpireDate() - System.currentTimeMillis();
        if(serviceInfo.getIsFree()) {
            helper.setVisible(R.id.tv_service_status, false);
            helper.setVisible(R.id.ll_right, false);
        } else {
            helper.setVisible(R.id.ll_right, true);
            // Expired paid services keep ll_right visible but show no badge.
            if (interval < 0) {
                helper.setVisible(R.id.tv_service_status, false);
            } else if (interval < 3 * 24 * 60 * 60 * 1000) { // 剩余3天到期
                helper.setText(R.id.tv_service_status, "快到期");
                helper.setVisible(R.id.tv_service_status, true);
                helper.setBackgroundRes(R.id.tv_service_status, R.drawable.xml_service_expire_corner);
            } else {
                helper.setText(R.id.tv_service_status, "已开通");
                helper.setVisible(R.id.tv_service_status, true);
                helper.setBackgroundRes(R.id.tv_service_status, R.drawable.xml_service_open_corner);
            }
        }

        helper.addOnClickListener(R.id.ll_main);
    }
}
