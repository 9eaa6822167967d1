/*
 * Shows the user's paid orders, loaded from the server 20 at a time with pull-to-refresh and
 * load-more. initData sets up the refresh layout and the adapter, shows a progress dialog and asks
 * for the first page. After that, both refresh gestures call reqOrderList. mPageIndex is the page
 * cursor: a refresh resets it to 1, each successful reply appends its rows and moves it on, and a
 * reply shorter than a full page turns load-more off.
 */
package com.qn.gpcloud.main.personal;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.adapter.OrderAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的订单界面
 */

public class OrderListActivity extends BaseActivity {
    private RecyclerView mOrderRV;
    private SmartRefreshLayout mOrderSrl;

    /**
     * The next page to request, counting from 1. Page 1 replaces the list.
     */
    private int mPageIndex = 1;
    /**
     * Also the last-page threshold: fewer rows than this means no more pages.
     */
    private int mPageSize = 20;

    private OrderAdapter mOrderAdapter;
    /**
     * Filled in place by replies and read by the adapter it is given to in initRecyclerView.
     */
    private List<Body.OrderInfo> mOrderList = new ArrayList<>();

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initView() {
        mOrderRV = (RecyclerView) findViewById(R.id.rv_order);
        mOrderSrl = (SmartRefreshLayout) findViewById(R.id.srl_order);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        initSmartRefreshLayout();
        initRecyclerView();
        // The dialog appears only for this first load. Later loads show the header or footer
        // instead, yet every reply still dismisses the dialog.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        reqOrderList();
    }

    private void initSmartRefreshLayout() {
        mOrderSrl.setRefreshHeader(new ClassicsHeader(this));
        mOrderSrl.setRefreshFooter(new ClassicsFooter(this));

        mOrderSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Goes back to page 1 and turns load-more on again after a short page may have
                // turned it off. The old rows stay until the reply clears them.
                mPageIndex = 1;
                mOrderSrl.setEnableLoadmore(true);
                reqOrderList();
            }
        });
        mOrderSrl.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the current mPageIndex, one past the last page that loaded.
                reqOrderList();
            }
        });
    }

    private void initRecyclerView() {
        mOrderAdapter = new OrderAdapter(this, mOrderList);
        mOrderAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        mOrderRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mOrderRV.setAdapter(mOrderAdapter);
    }

    private void reqOrderList() {
        // The status filter is the paid status value sent as a string, followed by the page and
        // the size.
        Call<Body.OrderListResp> call = RetrofitClient.getInstance().getWebAPI().reqOrderList(String.valueOf(Define.OrderStatus.OS_Paid_VALUE), mPageIndex, mPageSize);
        call.enqueue(new Callback<Body.OrderListResp>() {
            @Override
            public void onResponse(Call<Body.OrderListResp> call, Response<Body.OrderListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // Both spinners are ended, whichever gesture started the request.
                mOrderSrl.finishRefresh();
                mOrderSrl.finishLoadmore();
                if (response.isSuccessful() && response.body() != null) {
                    Body.OrderListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Example: page 2 returning 12 orders turns load-more off. A full 20
                        // leaves it on, and an empty page after that turns it off.
                        if (resp.getOrderInfosCount() < mPageSize) {
                            mOrderSrl.setEnableLoadmore(false);
                        }
                        // Only page 1 clears the list, so a refresh replaces the rows while
                        // load-more adds to them.
                        if (mPageIndex == 1) {
                            mOrderList.clear();
                        }
                        mOrderList.addAll(resp.getOrderInfosList());
                        mOrderAdapter.notifyDataSetChanged();
                        // The cursor moves only on success, so after an error the same page is
                        // asked for again.
                        mPageIndex++;
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // The rows and the cursor stay as they are, and an automatic login is
                        // requested.
                        UserManager.getInstance().reqAutoLogin();
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.OrderListResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
                mOrderSrl.finishRefresh();
                mOrderSrl.finishLoadmore();
            }
        });
    }
}
