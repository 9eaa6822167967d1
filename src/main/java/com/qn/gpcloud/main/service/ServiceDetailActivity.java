/*
 * Shows one service's header details and its list of conditions, for a service type passed in the
 * launching intent. initData reads the type and attaches the adapter to a shared list. It then
 * starts two independent Retrofit requests: one fills the header (name, description, expiry, renew
 * button) and one fills the condition list. Tapping pause or resume on a condition row sends an
 * update, and on success the whole list is requested again, so rows always show what the server
 * returned. The service info from the first request is kept so the introduction link can be opened
 * later.
 */
package com.qn.gpcloud.main.service;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.main.service.adapter.ServiceConditionAdapter;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.widgets.AdaptiveLayoutManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：服务详情
 */
public class ServiceDetailActivity extends BaseActivity {
    private TextView mTitleTV;
    private RecyclerView mServiceDetailRV;
    private ServiceConditionAdapter mServiceConditionAdapter;
    private RelativeLayout mCustomerServiceRL;
    private LinearLayout mRenewLL;
    /**
     * Owned by this activity and handed to the adapter by reference; reqOverallConditionList
     * refills it in place with clear and addAll, so the adapter keeps reading this same list
     * object.
     */
    private List<Body.OverallConditionInfo> mOverallConditionList = new ArrayList<>();
    private TextView mServiceDescTV;
    private TextView mExpireDateTV;
    private TextView mExpireStatusTV;
    private LinearLayout mServiceIntroduceLL;

    /**
     * Read once from the intent in initExtra and reused by every request and by the renew click;
     * an empty or missing value only triggers a toast, so later calls receive it as it is.
     */
    private String mServiceType;
    /**
     * Null until reqServiceInfo succeeds; the introduction click checks it before using it.
     */
    private Body.ServiceInfo mServiceInfo;

    /**
     * Key used both to read the type from the launching intent and to forward it to
     * ProductListActivity.
     */
    public static final String EXTRA_SERVICE_TYPE = "extra_service_type";

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_service_detail);
    }

    @Override
    protected void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mServiceDetailRV = (RecyclerView) findViewById(R.id.rv_service_detail);
        mCustomerServiceRL = (RelativeLayout) findViewById(R.id.rl_customer_service);
        mRenewLL = (LinearLayout) findViewById(R.id.ll_renew);
        mServiceDescTV = (TextView) findViewById(R.id.tv_service_desc);
        mExpireDateTV = (TextView) findViewById(R.id.tv_expire_date);
        mExpireStatusTV = (TextView) findViewById(R.id.tv_expire_status);
        mServiceIntroduceLL = (LinearLayout) findViewById(R.id.ll_service_introduce);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 客服
        mCustomerServiceRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailActivity.this, CommonWebViewActivity.class);
                // Opens the customer service chat page in the shared web view screen, passing a
                // fixed page address and title under that screen's "extra_url" and "extra_title"
                // keys.
                intent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
                intent.putExtra("extra_title", "客服");
                startActivity(intent);
            }
        });

        // 续费
        mRenewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailActivity.this, ProductListActivity.class);
                // Forwards the current type so the product list offers renewals for the same
                // service.
                intent.putExtra(EXTRA_SERVICE_TYPE, mServiceType);
                startActivity(intent);
            }
        });

        // 功能说明
        mServiceIntroduceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The introduction URL comes only from the service-info response, so taps before
                // it arrives, or after that request failed, do nothing.
                if (mServiceInfo != null) {
                    Intent intent = new Intent(ServiceDetailActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("extra_url", mServiceInfo.getIntroductionUrl());
                    intent.putExtra("extra_title", "盯盘功能说明");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Order matters: the type must be read before the requests use it, and the adapter must
        // exist before the list callback calls notifyDataSetChanged on it.
        initExtra();
        initRecyclerView();
        // The two requests run independently and their callbacks may arrive in either order;
        // neither depends on the other's result.
        reqServiceInfo(mServiceType);
        reqOverallConditionList(mServiceType);
    }

    private void initExtra() {
        mServiceType = getIntent().getStringExtra(EXTRA_SERVICE_TYPE);
        // Only warns the user; the activity is not finished.
        if (TextUtils.isEmpty(mServiceType)) {
            ToastUtils.toast("参数异常");
        }
    }

    private void initRecyclerView() {
        mServiceConditionAdapter = new ServiceConditionAdapter(this, mOverallConditionList);
        mServiceDetailRV.setLayoutManager(new AdaptiveLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mServiceDetailRV.setAdapter(mServiceConditionAdapter);

        mServiceConditionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list the adapter displays, because the adapter was
                // built on mOverallConditionList.
                Body.OverallConditionInfo conditionInfo = mOverallConditionList.get(position);
                switch (view.getId()) {
                    case R.id.tv_pause:
                        // A state 1 row can only be paused (sent as 0) and a state 0 row only
                        // resumed (sent as 1); for example, tapping resume on a row already in
                        // state 1 sends nothing.
                        if (conditionInfo.getState() == 1) {
                            reqUpdateOverallCondition(conditionInfo.getConditionType(), 0);
                        }
                        break;

                    case R.id.tv_resume:
                        if (conditionInfo.getState() == 0) {
                            reqUpdateOverallCondition(conditionInfo.getConditionType(), 1);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /** 请求服务信息 */
    private void reqServiceInfo(String serviceType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.ServiceInfoResp> call = RetrofitClient.getInstance().getWebAPI().reqServiceInfo(serviceType);
        call.enqueue(new Callback<Body.ServiceInfoResp>() {
            @Override
            public void onResponse(Call<Body.ServiceInfoResp> call, Response<Body.ServiceInfoResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // Retrofit on Android delivers these callbacks on the main thread, so views can be
                // updated here directly.
                if (response != null && response.isSuccessful()) {
                    Body.ServiceInfoResp resp = response.body();
                    // Only a SUCCESS code stores the info and fills the header; any other code is
                    // shown in a toast with its numeric value.
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        Body.ServiceInfo serviceInfo = resp.getServiceInfo();
                        mServiceInfo = serviceInfo;
                        setServiceInfo(serviceInfo);

                    }
                    else {
                        ToastUtils.toast("请求服务信息失败：" + resp.getErrorCode());
                    }
                }
                else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceInfoResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    /** 设置服务信息 */
    private void setServiceInfo(Body.ServiceInfo serviceInfo) {
        mTitleTV.setText(serviceInfo.getName());
        mServiceDescTV.setText(serviceInfo.getDesc());

        //进行日期比较
        mExpireStatusTV.setVisibility(View.GONE);
        // Free services hide the renew button and show a permanent-free label instead of a date.
        if (serviceInfo.getIsFree()) {
            mRenewLL.setVisibility(View.GONE);
            mExpireDateTV.setText("永久免费");
        }
        else {
            mRenewLL.setVisibility(View.VISIBLE);
            // The expiry is compared with System.currentTimeMillis, so it is treated as epoch
            // milliseconds. Example: expiry two days ahead gives interval 172,800,000, below the
            // three-day limit, so the date and the status label both show; an expiry in the past
            // gives a negative interval, so only the needs-opening text shows while renew stays
            // visible.
            long interval = serviceInfo.getExpireDate() - System.currentTimeMillis();
            if (interval < 0) {
                mExpireDateTV.setText("需开通");
            }
            else {
                mExpireDateTV.setText(CommonUtils.formatTime(serviceInfo.getExpireDate(), "yyyy/MM/dd"));
                // 3天以内
                if (interval < 3 * 24 * 60 * 60 * 1000L) {
                    mExpireStatusTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** 更新条件状态 */
    private void reqUpdateOverallCondition(int conditionType, int state) {
        // No progress dialog is shown for this call; the list request made after success shows its
        // own.
        Call<Body.OverallConditionListResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateOverallCondition(conditionType, state);
        call.enqueue(new Callback<Body.OverallConditionListResp>() {
            @Override
            public void onResponse(Call<Body.OverallConditionListResp> call, Response<Body.OverallConditionListResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.OverallConditionListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // After a successful change the list is fetched again rather than edited
                        // locally, so the displayed states come from the server.
                        reqOverallConditionList(mServiceType);
                    }
                    else {
                        ProgressDialogUtils.getInstance().dissmissProgressDialog();
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                }
                else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.OverallConditionListResp> call, Throwable t) {
                ToastUtils.netWrong();
            }
        });
    }

    /** 请求条件列表 */
    private void reqOverallConditionList(String serviceType) {
        // Shown at each fetch, including the refresh after a pause or resume, and dismissed in
        // both callbacks.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.OverallConditionListResp> call = RetrofitClient.getInstance().getWebAPI().reqOverallConditionList(serviceType);
        call.enqueue(new Callback<Body.OverallConditionListResp>() {
            @Override
            public void onResponse(Call<Body.OverallConditionListResp> call, Response<Body.OverallConditionListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.OverallConditionListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        mOverallConditionList.clear();
                        mOverallConditionList.addAll(resp.getOverallConditionInfosList());
                        mServiceConditionAdapter.notifyDataSetChanged();
                    }
                    else {
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                }
                else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.OverallConditionListResp> call, Throwable t) {
                ToastUtils.netWrong();
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
            }
        });
    }
}
