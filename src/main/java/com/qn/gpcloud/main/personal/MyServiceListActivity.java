/*
 * Shows the user's services in one list, fetched once when the screen opens, with an empty view
 * when there are none. reqServiceList shows a progress dialog and replaces the whole list on
 * success. It dismisses the dialog on both success and failure. Tapping a row sends it by paid
 * status and expiry: an active paid service opens the product list, an expired paid service opens
 * the introduction page, and a free service opens nothing.
 */
package com.qn.gpcloud.main.personal;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.adapter.MyServiceAdapter;
import com.qn.gpcloud.main.service.ProductListActivity;
import com.qn.gpcloud.main.service.ServiceIntroduceActivity;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的服务界面
 */

public class MyServiceListActivity extends BaseActivity {
    private RecyclerView mServiceRV;

    private MyServiceAdapter mMyServiceAdapter;
    /**
     * Owned by this screen and handed to the adapter. Each successful reply clears and refills it.
     */
    private List<Body.ServiceInfo> mServiceList = new ArrayList<>();

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_my_service_list);
    }

    @Override
    protected void initView() {
        mServiceRV = (RecyclerView) findViewById(R.id.rv_service);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter has to exist before the request, because the reply notifies it.
        initRecyclerView();
        reqServiceList();
    }

    private void initRecyclerView() {
        mMyServiceAdapter = new MyServiceAdapter(this, mServiceList);
        // The adapter shows this view while the list is empty, including before the first reply.
        mMyServiceAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        mServiceRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mServiceRV.setAdapter(mMyServiceAdapter);
        mMyServiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_main:
                        // position indexes mServiceList, the same list the adapter draws.
                        Body.ServiceInfo serviceInfo = mServiceList.get(position);
                        startServiceDetailActivity(serviceInfo);
                        break;
                }
            }
        });
    }

    private void reqServiceList() {
        // The dialog is dismissed in both callbacks, whatever the outcome.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.ServiceListResp> call = RetrofitClient.getInstance().getWebAPI().reqMyServiceList();
        call.enqueue(new Callback<Body.ServiceListResp>() {
            @Override
            public void onResponse(Call<Body.ServiceListResp> call, Response<Body.ServiceListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Body.ServiceListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Replaced rather than appended, because this request has no paging.
                        mServiceList.clear();
                        mServiceList.addAll(resp.getServiceInfosList());
                        mMyServiceAdapter.notifyDataSetChanged();
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // The list keeps its earlier rows and an automatic login is requested.
                        UserManager.getInstance().reqAutoLogin();
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceListResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    private void startServiceDetailActivity(Body.ServiceInfo serviceInfo) {
        // Expiry minus now, compared in the unit of System.currentTimeMillis, so expireDate is
        // read as epoch milliseconds. Example: an expiry 5000 ms ahead gives 5000 and counts as
        // active, while an expiry equal to now gives 0 and counts as expired.
        long interval = serviceInfo.getExpireDate() - System.currentTimeMillis();
        // Free services match no branch and open nothing.
        if (!serviceInfo.getIsFree()) {
            if (interval > 0) {
                //付费且未过期，跳到产品列表界面
                Intent intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("extra_service_type", serviceInfo.getType());
                startActivity(intent);
            } else {
                //付费已过期，跳到服务介绍界面
                Intent intent = new Intent(this, ServiceIntroduceActivity.class);
                // The introduction page gets the expiry date, the service type and the
                // introduction URL. The product list gets only the type.
                intent.putExtra("extra_expire_date", serviceInfo.getExpireDate());
                intent.putExtra("extra_service_type", serviceInfo.getType());
                intent.putExtra("extra_url", serviceInfo.getIntroductionUrl());
                startActivity(intent);
            }
        }
    }
}
