/*
 * Shows the user's services in a vertical RecyclerView and sends each tap to either a detail
 * screen or an introduction screen. The list is fetched whenever the fragment resumes or becomes
 * visible again. A successful reply refills the list that ServiceAdapter renders. A not-logged-in
 * reply starts an automatic login, and a successful AutoLoginEvent received through EventBus
 * fetches the list again. The subscription lasts from view creation to onDestroy.
 */
package com.qn.gpcloud.main.service;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.main.service.adapter.ServiceAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceListFragment extends BaseFragment {

    /**
     * Set in onAttach and used to build intents, the adapter and the layout manager.
     */
    private Context mContext;

    private RecyclerView mServiceRV;
    private RelativeLayout mCustomerServiceRL;

    private ServiceAdapter mServiceAdapter;
    /**
     * The same instance is handed to ServiceAdapter, so it is only cleared and refilled, never
     * reassigned. Item clicks index into it by adapter position.
     */
    private List<Body.ServiceInfo> mServiceList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            reqServiceList();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy so that onAutoLoginEvent can fetch again
        // after a login retry.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.fragment_overall, null);
    }

    @Override
    protected void initView(View rootView) {
        mServiceRV = (RecyclerView) rootView.findViewById(R.id.rv_service);
        mCustomerServiceRL = (RelativeLayout) rootView.findViewById(R.id.rl_customer_service);
        // Opens the customer-service chat page in the shared web view activity, passing its URL
        // and title as extras.
        mCustomerServiceRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
                intent.putExtra("extra_title", "客服");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        reqServiceList();
    }

    /**
     * Uses mServiceRV, so it must run after initView has bound the views.
     */
    private void initRecyclerView() {
        mServiceAdapter = new ServiceAdapter(mContext, mServiceList);
        mServiceRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mServiceRV.setAdapter(mServiceAdapter);
        mServiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the row's ll_main child, which ServiceAdapter registers, open a
                // screen. The position is used directly as the index into mServiceList.
                switch (view.getId()) {
                    case R.id.ll_main :
                        Body.ServiceInfo serviceInfo = mServiceList.get(position);
                        startServiceDetailActivity(serviceInfo);
                        break;
                }
            }
        });
    }

    /**
     * A service counts as usable when it is free or its expiry is still in the future. For
     * example, an expiry 1000 ms ago gives an interval of -1000, so a paid service goes to the
     * introduction screen with its expiry date and introduction URL. An interval of exactly 0 also
     * counts as expired.
     */
    private void startServiceDetailActivity(Body.ServiceInfo serviceInfo) {
        long interval = serviceInfo.getExpireDate() - System.currentTimeMillis();
        if(serviceInfo.getIsFree() || interval > 0) {
            Intent intent = new Intent(mContext, ServiceDetailActivity.class);
            intent.putExtra("extra_service_type", serviceInfo.getType());
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, ServiceIntroduceActivity.class);
            intent.putExtra("extra_expire_date", serviceInfo.getExpireDate());
            intent.putExtra("extra_service_type", serviceInfo.getType());
            intent.putExtra("extra_url", serviceInfo.getIntroductionUrl());
            startActivity(intent);
        }
    }

    /**
     * Fetches asynchronously. The list changes only on an HTTP success that has a body and a
     * SUCCESS error code.
     */
    private void reqServiceList() {
        Call<Body.ServiceListResp> call = RetrofitClient.getInstance().getWebAPI().reqServiceList(0);
        call.enqueue(new Callback<Body.ServiceListResp>() {
            @Override
            public void onResponse(Call<Body.ServiceListResp> call, Response<Body.ServiceListResp> response) {
                if(response.isSuccessful() && response.body() != null) {
                    Body.ServiceListResp resp = response.body();
                    if(resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Replaces the rows rather than appending, so repeated fetches from
                        // resume, unhide and login events do not duplicate them.
                        mServiceList.clear();
                        mServiceList.addAll(resp.getServiceInfosList());
                        mServiceAdapter.notifyDataSetChanged();
                    } else if(resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // The list is left unchanged here. The fetch is repeated in
                        // onAutoLoginEvent if the login succeeds.
                        UserManager.getInstance().reqAutoLogin();
                    }
                }else {
                    // Covers an HTTP error or an empty body. Transport failures go to onFailure
                    // instead.
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceListResp> call, Throwable t) {
                ToastUtils.netWrong();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        // Only a successful auto-login fetches again. A failed one leaves the list as it was.
        if(event.isSuccess) {
            reqServiceList();
        }
    }
}
