/*
 * Shows the user's followed stocks with live quotes and pull-to-refresh, plus entry points to add
 * stocks, edit them and open a stock's conditions. The follow list is kept in StockManager.
 * reqFollowStockList fetches and sorts it, stores it with refreshLocalData, toggles the empty view
 * and then calls reqDynamicStock. reqDynamicStock sends the labels of entries with state 1 to a
 * string endpoint and hands the parsed quotes to the adapter. The adapter and the item click
 * handler both read StockManager's list. Pull-to-refresh, returning from the add or edit screens,
 * and login or auto-login events all trigger a refetch.
 */
package com.qn.gpcloud.main.stock;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.stock.adapter.StockAdapter;
import com.qn.gpcloud.main.stock.condition.ConditionListActivity;
import com.qn.gpcloud.manager.StockManager;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.model.SinaStock;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.StockUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.event.LoginEvent;
import com.qn.gpcloud.utils.event.RefreshStockEvent;
import com.qn.gpcloud.utils.greendao.entity.StockInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used for both the add and edit screens; onActivityResult refetches whenever this code comes
     * back, whatever the result code.
     */
    private static final int REQ_CODE_REFRESH = 1111;

    private Context mContext;
    private TextView mEditTV;
    private LinearLayout mSearchLL;
    private RecyclerView mFollowStockRV;
    private LinearLayout mNoDataLL;
    private ImageView mAddStockIV;
    private SmartRefreshLayout mFollowStockSrl;

    private StockAdapter mStockAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, an empty local list gets a full fetch, which itself
        // fetches quotes if stocks come back; otherwise only the quotes are refreshed.
        if (!hidden) { // 显示
            if (StockManager.getInstance().getStockInfoList().size() == 0) {
                reqFollowStockList();
            } else {
                reqDynamicStock();
            }
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Registered when the view is created and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_stock, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mEditTV = rootView.findViewById(R.id.tv_edit);
        mSearchLL = rootView.findViewById(R.id.ll_search);
        mFollowStockRV = rootView.findViewById(R.id.rv_follow_stock);
        mFollowStockSrl = rootView.findViewById(R.id.srl_follow_stock);
        mNoDataLL = rootView.findViewById(R.id.ll_no_data);
        mAddStockIV = rootView.findViewById(R.id.iv_add_stock);

        mEditTV.setOnClickListener(this);
        mSearchLL.setOnClickListener(this);
        mAddStockIV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initSmartRefreshLayout();
        initRecyclerView();
        reqFollowStockList();
        // Runs right after the fetch is queued, so it uses whatever StockManager holds at that
        // moment and sends nothing while that list is empty.
        reqDynamicStock();
    }

    private void initSmartRefreshLayout() {
        mFollowStockSrl.setRefreshHeader(new ClassicsHeader(mContext));
        // Only pull-down refresh is used; loading more is turned off.
        mFollowStockSrl.setEnableLoadmore(false);
        mFollowStockSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reqFollowStockList();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter is built on the list StockManager returns. After refreshLocalData, the code
        // calls notifyDataSetChanged so the rows redraw.
        mStockAdapter = new StockAdapter(mContext, StockManager.getInstance().getStockInfoList());
        mFollowStockRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mFollowStockRV.setAdapter(mStockAdapter);
        mStockAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the stock by position in StockManager's list, the same source the
                // adapter was given.
                StockInfo stockInfo = StockManager.getInstance().getStockInfoList().get(position);
                switch (view.getId()) {
                    case R.id.ll_main:
                        // Only entries with state 1 open the conditions screen; taps on other
                        // entries do nothing. Quotes are also requested only for state 1 entries.
                        if (stockInfo.state == 1) {
                            Intent intent = new Intent(mContext, ConditionListActivity.class);
                            intent.putExtra("stock_label", stockInfo.getStockLabel());
                            intent.putExtra("stock_name", stockInfo.getStockName()); // 股票名称
                            intent.putExtra("stock_id", stockInfo.getStockId()); // 股票ID
                            intent.putExtra("is_single", stockInfo.getIsSingle());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });

        // Footer row added after the stocks. Tapping it opens the add screen for a result, as the
        // search bar does.
        View footView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_stock_footer, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StockAddActivity.class);
                startActivityForResult(intent, REQ_CODE_REFRESH);
            }
        });
        mStockAdapter.addFooterView(footView);
    }

    private void reqFollowStockList() {
        Call<Body.FollowStockListResp> call = RetrofitClient.getInstance().getWebAPI().reqFollowStockList();
        call.enqueue(new Callback<Body.FollowStockListResp>() {
            @Override
            public void onResponse(Call<Body.FollowStockListResp> call, Response<Body.FollowStockListResp> response) {
                // Stops the pull-to-refresh animation on every response, as onFailure also does.
                mFollowStockSrl.finishRefresh();
                if (response != null && response.isSuccessful()) {
                    Body.FollowStockListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        List<Body.StockInfo> newStockInfoList = StockUtils.sortStock(resp.getFollowStocksList());
                        StockManager.getInstance().refreshLocalData(newStockInfoList);

                        mStockAdapter.notifyDataSetChanged();

                        // An empty follow list hides the refresh layout and the edit button and
                        // shows the no-data view. Otherwise the list is shown and quotes are
                        // fetched for it.
                        if (resp.getFollowStocksCount() == 0) {
                            mFollowStockSrl.setVisibility(View.GONE);
                            mEditTV.setVisibility(View.GONE);
                            mNoDataLL.setVisibility(View.VISIBLE);
                        } else {
                            mFollowStockSrl.setVisibility(View.VISIBLE);
                            mEditTV.setVisibility(View.VISIBLE);
                            mNoDataLL.setVisibility(View.GONE);
                            reqDynamicStock();
                        }
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // The auto-login outcome arrives as an AutoLoginEvent, whose handler
                        // refetches on success.
                        UserManager.getInstance().reqAutoLogin();
                    } else {
                        ToastUtils.toast("拉取关注股票列表失败：" + resp.getErrorCodeValue());
                    }
                }
            }

            @Override
            public void onFailure(Call<Body.FollowStockListResp> call, Throwable t) {
                mFollowStockSrl.finishRefresh();
            }
        });
    }

    private void reqDynamicStock() {
        // Nothing is sent while the local list is empty.
        if (StockManager.getInstance().getStockInfoList().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (StockInfo stockInfo : StockManager.getInstance().getStockInfoList()) {
                if (stockInfo.getState() == 1) {
                    sb.append(stockInfo.getStockLabel()).append(",");
                }
            }
            // Labels are joined with a trailing comma and lowercased, and entries of other states
            // are skipped. For example, state 1 labels AB1 and CD2 give ab1,cd2,.
            Call<String> call = RetrofitClient.getInstance().getStringAPI().reqDynamicStock(sb.toString().toLowerCase());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.isSuccessful()) {
                        String respString = response.body();
                        // The raw string body is parsed by StockUtils.parseStockList. A failed or
                        // unsuccessful request leaves the previous quotes in the adapter.
                        List<SinaStock> sinaStockList = StockUtils.parseStockList(respString);
                        mStockAdapter.setSinaStockList(sinaStockList);
                        mStockAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
    }

    private void onEditClick() {
        // The edit screen opens only when at least one stock is followed; otherwise a toast asks
        // the user to add a stock first.
        if (StockManager.getInstance().getStockInfoList().size() == 0) {
            ToastUtils.toast("请先添加股票");
        } else {
            Intent intent = new Intent(mContext, StockEditActivity.class);
            startActivityForResult(intent, REQ_CODE_REFRESH);
        }
    }

    private void onSearchClick() {
        Intent intent = new Intent(mContext, StockAddActivity.class);
        startActivityForResult(intent, REQ_CODE_REFRESH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                onEditClick();
                break;
            case R.id.ll_search:
                onSearchClick();
                break;
            case R.id.iv_add_stock:
                onSearchClick();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add or edit screen refetches, so stocks added or removed there show
        // up here.
        if (requestCode == REQ_CODE_REFRESH) {
            reqFollowStockList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Quotes refresh each time the fragment resumes, using the current local list.
        reqDynamicStock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refetches after a successful login; failed logins are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginEvent event) {
        if (event.isSuccess) {
            reqFollowStockList();
        }
    }

    /**
     * Redraws from StockManager's current list and refreshes quotes without refetching the follow
     * list. The null check skips events that arrive before initRecyclerView has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshStockEvent(RefreshStockEvent event) {
        if (mStockAdapter != null) {
            if (StockManager.getInstance().getStockInfoList().size() > 0) {
                mEditTV.setVisibility(View.VISIBLE);
            } else {
                mEditTV.setVisibility(View.GONE);
            }
            mStockAdapter.notifyDataSetChanged();
            reqDynamicStock();
        }
    }

    /**
     * Refetches once an auto-login, such as one started by a NOT_LOGIN reply, succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        if (event.isSuccess) {
            reqFollowStockList();
        }
    }
}
