/*
 * Lists the alert condition types and the ring set for each one. The ten rows are built locally in
 * a fixed order. reqRingSetList then fetches the user's ring settings, and updateRingConditionList
 * copies each setting onto the row with the same condition type before the adapter is refreshed.
 * Tapping a row opens RingUpdateActivity with that row's type, name and file name, and any return
 * from it triggers a fresh fetch.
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
import com.qn.gpcloud.main.personal.adapter.ConditionRingAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.model.RingConditionInfo;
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
 * 铃声条件列表
 */
public class RingConditionActivity extends BaseActivity {

    private RecyclerView mRingConditionRV;
    /**
     * This list is shared with the adapter. Rows are only added in initRingConditionList and
     * changed in place afterwards, so notifyDataSetChanged is enough to show updates.
     */
    private List<RingConditionInfo> mConditionRingList = new ArrayList<RingConditionInfo>();
    private ConditionRingAdapter mConditionRingAdapter;

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_ring_condition);
    }

    @Override
    protected void initView() {
        mRingConditionRV = (RecyclerView) findViewById(R.id.rv_condition);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The list must be filled before the adapter is built, and the adapter must exist before
        // the request, because the response callback calls notifyDataSetChanged on it.
        initRingConditionList();
        initRecyclerView();
        // Both request callbacks dismiss this dialog.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        reqRingSetList();
    }

    /**
     * The order here is the display order, and conditionType links each row to the server data.
     * This runs once from initData; calling it again would add duplicate rows.
     */
    private void initRingConditionList() {
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_PriceHigher_VALUE, "价格高于", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_PriceLower_VALUE, "价格低于", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_RatioHigher_VALUE, "当日涨幅", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_RatioLower_VALUE, "当日跌幅", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_ProfitRatio_VALUE, "盈利比例", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_LossRatio_VALUE, "亏损比例", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_Swing_VALUE, "当日振幅", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_NewHigh_VALUE, "当日创新高", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_NewLow_VALUE, "当日创新低", 0, null, null));
        mConditionRingList.add(new RingConditionInfo(Define.ConditionType.CT_News_VALUE, "重大新闻", 0, null, null));
    }

    private void initRecyclerView() {
        mConditionRingAdapter = new ConditionRingAdapter(this, mConditionRingList);
        mConditionRingAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        mRingConditionRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRingConditionRV.setAdapter(mConditionRingAdapter);
        mConditionRingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()) {
                case R.id.ll_main:
                    // 条件铃声点击事件
                    Intent intent = new Intent(RingConditionActivity.this, RingUpdateActivity.class);
                    // fileName is still null if the fetch has not succeeded yet or the condition
                    // has no ring set.
                    intent.putExtra("extra_condition_type", mConditionRingList.get(position).conditionType);
                    intent.putExtra("extra_condition_name", mConditionRingList.get(position).name);
                    intent.putExtra("extra_file_name", mConditionRingList.get(position).fileName);
                    // Request code 1 is not checked in onActivityResult, which refetches on any
                    // return.
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        });
    }

    /**
     * 更新条件铃声列表
     */
    private void updateRingConditionList(List<Body.SetRingInfo> setRingInfoList) {
        // Every row is first reset to ringId 0, a null fileName and the default ring name, so a
        // setting removed on the server stops showing. For example, if the response holds two
        // settings with the same condition type, only the first one is applied, because the inner
        // loop breaks on the first match.
        for(RingConditionInfo ringConditionInfo : mConditionRingList) {
            ringConditionInfo.ringId = 0;
            ringConditionInfo.fileName = null;
            ringConditionInfo.ringName = getString(R.string.default_ring_name);
            for(Body.SetRingInfo setRingInfo : setRingInfoList) {
                if(ringConditionInfo.conditionType == setRingInfo.getConditionType()) {
                    ringConditionInfo.ringId = setRingInfo.getRingId();
                    ringConditionInfo.ringName = setRingInfo.getRingName();
                    ringConditionInfo.fileName = setRingInfo.getFileName();
                    break;
                }
            }
        }
    }

    /**
     * 请求已设置铃声列表
     */
    private void reqRingSetList() {
        Call<Body.SetRingListResp> call = RetrofitClient.getInstance().getWebAPI().reqRingSetList(null, null);
        call.enqueue(new Callback<Body.SetRingListResp>() {
            @Override
            public void onResponse(Call<Body.SetRingListResp> call, Response<Body.SetRingListResp> response) {
                // The dialog is dismissed on every response. Refreshes started from
                // onActivityResult show no dialog beforehand.
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if(response.isSuccessful() && response.body() != null) {
                    Body.SetRingListResp resp = response.body();
                    // Only SUCCESS updates the rows. NOT_LOGIN starts an auto-login without
                    // retrying this request. Any other error code leaves the rows unchanged and
                    // shows no message.
                    if(resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        updateRingConditionList(resp.getRingInfosList());
                        mConditionRingAdapter.notifyDataSetChanged();
                    } else if(resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        UserManager.getInstance().reqAutoLogin();
                    }
                } else {
                    // Reached when the HTTP status is not successful or the body is empty.
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.SetRingListResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // The call failed before any response arrived, for example because of a network
                // error.
                ToastUtils.netWrong();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is re-fetched after any return, including when the user backs out without
        // changing anything.
        super.onActivityResult(requestCode, resultCode, data);
        // 返回刷新列表
        reqRingSetList();
    }
}
