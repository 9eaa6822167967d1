/*
 * Shows a stock's profit-ratio and loss-ratio alert conditions, plus the held amount and cost
 * price, and lets the user add conditions or edit the holding. The host pushes data in through
 * setProfitRatioData, setLossRatioData and setAmountAndCost. Each of these rebuilds or updates
 * views, so it must run after initView has bound them. Taps go through onClick, either to dialogs
 * on the host ConditionListActivity or to a web help page. The fragment registers with EventBus
 * when its view is created and unregisters in onDestroy; in between, RefreshYkInfoEvent posts
 * update the holding on the main thread.
 */
package com.qn.gpcloud.main.stock.condition;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ConditionUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.RefreshYkInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfitLossFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach. It is used to build condition rows, to start the help page and, by cast, to
     * reach the host activity's dialogs.
     */
    private Context mContext;

    private LinearLayout mProfitContainerLL;
    private LinearLayout mLossContainerLL;

    private TextView mProfitAddTV;
    private TextView mProfitIntroductionTV;
    private TextView mLossAddTV;
    private TextView mLossIntroductionTV;

    private LinearLayout mAmountCostInfoParentLL;
    private LinearLayout mAmountCostInfoLL;
    private TextView mAmountCostNoDataTV;
    private TextView mAmountTV;
    private TextView mCostTV;

    private List<Body.ConditionInfo> mProfitConditionInfoList = new ArrayList<>();
    private List<Body.ConditionInfo> mLossConditionInfoList = new ArrayList<>();

    private String mStockId;
    /**
     * Holding values last passed to setAmountAndCost. Zero in either one means no holding is set,
     * which blocks adding conditions; the values are handed to the edit dialog unchanged.
     */
    private int mAmount;
    private double mCost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Pairs with the unregister in onDestroy; from here on every RefreshYkInfoEvent reaches
        // onRefreshYkInfoEvent.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.fragment_profit_loss, null);
    }

    @Override
    protected void initView(View rootView) {
        mProfitContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_profit_container);
        mLossContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_loss_container);

        mAmountCostInfoParentLL = (LinearLayout) rootView.findViewById(R.id.ll_amount_cost_info_parent);
        mAmountCostInfoLL = (LinearLayout) rootView.findViewById(R.id.ll_amount_cost_info);

        mProfitAddTV = (TextView) rootView.findViewById(R.id.tv_profit_add);
        mProfitIntroductionTV = (TextView) rootView.findViewById(R.id.tv_profit_introduction);
        mLossAddTV = (TextView) rootView.findViewById(R.id.tv_loss_add);
        mLossIntroductionTV = (TextView) rootView.findViewById(R.id.tv_loss_introduction);
        mAmountCostNoDataTV = (TextView) rootView.findViewById(R.id.tv_amount_cost_no_data);
        mAmountTV = (TextView) rootView.findViewById(R.id.tv_amount);
        mCostTV = (TextView) rootView.findViewById(R.id.tv_cost);

        mProfitAddTV.setOnClickListener(this);
        mProfitIntroductionTV.setOnClickListener(this);
        mLossAddTV.setOnClickListener(this);
        mLossIntroductionTV.setOnClickListener(this);
        // The whole holding panel, not only its text, is the tap target for editing amount and
        // cost.
        mAmountCostInfoParentLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Replaces the profit rows: the container is cleared, then one row is generated per condition
     * with the shared ratio label and percent unit. Three conditions give three rows, and an empty
     * list leaves the section empty.
     */
    public void setProfitRatioData(List<Body.ConditionInfo> conditionInfoList) {
        mProfitConditionInfoList = conditionInfoList;

        String name = getString(R.string.condition_name_ratio);
        String unit = getString(R.string.unit_percentage);

        mProfitContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mProfitContainerLL.addView(view);
        }
    }

    /**
     * Same rebuild as setProfitRatioData but for the loss section; it also records the stock id.
     */
    public void setLossRatioData(String stockId, List<Body.ConditionInfo> conditionInfoList) {
        mStockId = stockId;
        mLossConditionInfoList = conditionInfoList;

        String name = getString(R.string.condition_name_ratio);
        String unit = getString(R.string.unit_percentage);

        mLossContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mLossContainerLL.addView(view);
        }
    }

    /**
     * A zero amount or a zero cost switches the panel to its no-data background and message and
     * hides the values; for example, amount 100 with cost 0 still counts as no data. The value
     * texts are written in both cases, so they are already current when the panel shows them
     * again.
     */
    public void setAmountAndCost(int amount, double cost) {
        mAmount = amount;
        mCost = cost;

        if (amount == 0 || cost == 0) {
            mAmountCostInfoParentLL.setBackgroundResource(R.drawable.xml_condition_yk_no_data);
            mAmountCostNoDataTV.setVisibility(View.VISIBLE);
            mAmountCostInfoLL.setVisibility(View.GONE);
        } else {
            mAmountCostInfoParentLL.setBackgroundResource(R.drawable.xml_condition_yk);
            mAmountCostNoDataTV.setVisibility(View.GONE);
            mAmountCostInfoLL.setVisibility(View.VISIBLE);
        }

        mAmountTV.setText(String.valueOf(amount));
        mCostTV.setText(String.format(getString(R.string.price_higher_value), cost));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_profit_add:
                // Conditions can only be added once both cost and amount are non-zero; otherwise a
                // toast asks the user to set them first. The cast requires the host to be a
                // ConditionListActivity.
                if (mCost == 0 || mAmount == 0) {
                    ToastUtils.toast("请先设置成本价和股数");
                } else {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_ProfitRatio_VALUE);
                }
                break;
            case R.id.tv_profit_introduction:
                // Both help buttons open the same page in CommonWebViewActivity, passing the
                // address and title as extra_url and extra_title.
                Intent profitIntroductionIntent = new Intent(mContext, CommonWebViewActivity.class);
                profitIntroductionIntent.putExtra("extra_url", "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000208&idx=1&sn" +
                        "=5c14454acd2a05debeecd1a5194824cd&chksm=109ef09f27e97989da944842bf588c2085952b6e2892334421a223c8981b4d6e67170145b406#rd");
                profitIntroductionIntent.putExtra("extra_title", "盯盘功能说明");
                startActivity(profitIntroductionIntent);
                break;
            case R.id.tv_loss_add:
                if (mCost == 0 || mAmount == 0) {
                    ToastUtils.toast("请先设置成本价和股数");
                } else {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_LossRatio_VALUE);
                }
                break;
            case R.id.tv_loss_introduction:
                Intent lossIntroductionIntent = new Intent(mContext, CommonWebViewActivity.class);
                lossIntroductionIntent.putExtra("extra_url", "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000208&idx=1&sn" +
                        "=5c14454acd2a05debeecd1a5194824cd&chksm=109ef09f27e97989da944842bf588c2085952b6e2892334421a223c8981b4d6e67170145b406#rd");
                lossIntroductionIntent.putExtra("extra_title", "盯盘功能说明");
                startActivity(lossIntroductionIntent);
                break;
            // Opens the host's amount and cost dialog seeded with the current values, which are
            // zeros when none have been set.
            case R.id.ll_amount_cost_info_parent:
                ((ConditionListActivity) mContext).showUpdateYkInfoDialog(Define.ConditionType.CT_AmountCost_VALUE, mAmount, mCost);
                break;
        }
    }

    /**
     * Delivered on the main thread because it touches views. The event's amount and cost go
     * through setAmountAndCost, so the same zero rule applies to the panel and to the add buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshYkInfoEvent(RefreshYkInfoEvent event) {
        setAmountAndCost(event.amount, event.cost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed fragment and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
