/*
 * Shows the followed stocks in a list for editing. On start it shows a progress dialog and fetches
 * the follow list. It sorts the list with StockUtils.sortStock and refills mStockEditList, the
 * list StockEditAdapter was built on. A not-logged-in reply starts auto-login, and the
 * AutoLoginEvent handler then refetches on success or closes the screen on failure.
 */
package com.qn.gpcloud.main.stock;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.stock.adapter.StockEditAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.StockUtils;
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

public class StockEditActivity extends BaseActivity implements View.OnClickListener {

    private ListView mStockEditLV;
    private TextView mFinishTV;

    private StockEditAdapter mStockEditAdapter;

    /**
     * Filled in place on each successful fetch, so the adapter keeps its reference to this same
     * list.
     */
    private List<Body.StockInfo> mStockEditList = new ArrayList<>();

    @Override
    protected void onCreateView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_stock_edit);
    }

    @Override
    protected void initView() {
        mStockEditLV = findViewById(R.id.lv_stock_edit);
        mFinishTV = findViewById(R.id.tv_finish);
        mFinishTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initListView();
        // The callbacks of the fetch below dismiss this dialog on success, error code, bad
        // response and network failure alike.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        reqFollowStockList();
    }

    private void initListView() {
        mStockEditAdapter = new StockEditAdapter(this, mStockEditList);
        mStockEditLV.setAdapter(mStockEditAdapter);
    }

    public void reqFollowStockList() {
        Call<Body.FollowStockListResp> call = RetrofitClient.getInstance().getWebAPI().reqFollowStockList();
        call.enqueue(new Callback<Body.FollowStockListResp>() {
            @Override
            public void onResponse(Call<Body.FollowStockListResp> call, Response<Body.FollowStockListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // An unsuccessful HTTP status is told as a bad response.
                if (response != null && response.isSuccessful()) {
                    Body.FollowStockListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        mStockEditList.clear();
                        // Old rows are dropped before the sorted server list is added, so a
                        // refetch never duplicates entries.
                        mStockEditList.addAll(StockUtils.sortStock(resp.getFollowStocksList()));
                        mStockEditAdapter.notifyDataSetChanged();
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        UserManager.getInstance().reqAutoLogin();
                    } else {
                        // The numeric error code is appended to the toast text so the failure can
                        // be told apart.
                        ToastUtils.toast("拉取关注股票列表失败：" + resp.getErrorCodeValue());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.FollowStockListResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // A network failure leaves any rows already shown in place.
                ToastUtils.netWrong();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                // Closing returns to StockFragment, which launched this screen for a result and
                // refetches the follow list in onActivityResult.
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        if (event.isSuccess) {
            // Refetches after a successful auto-login; a failed one closes the screen.
            reqFollowStockList();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
