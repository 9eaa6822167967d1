/*
 * Lists the user's price-above and price-below alert conditions in two containers, lets the user
 * start adding one of either kind, and opens a help page. The host fills the lists through
 * setPriceHigherData and setPriceLowerData, and each call rebuilds its container from scratch with
 * one generated row per condition. Add taps are forwarded to a ConditionListActivity host as
 * showAddConditionDialog with the matching condition type. A tip is shown on the first initData
 * only, and the host can hide it through hideTips.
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
import com.qn.gpcloud.utils.SharedPreferencesUtils;

import java.util.List;

public class PriceChangeFragment extends BaseFragment implements View.OnClickListener {

    private static final String URL_INTRODUCTION = "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000235&idx=1&sn=ae6d559b9728f166b6059af5103f5029&chksm=109ef0a427e979b26d3bf7cbd26440ab3d88ef12f56e8588150cd8a3fd0c3db8c1d5dd64bc2a#rd";


    /**
     * Host context from onAttach, used for row generation, the help intent and reaching the host.
     */
    private Context mContext;
    private LinearLayout mPriceHigherContainerLL;
    private LinearLayout mPriceLowerContainerLL;
    private TextView mPriceHigherAddTV;
    private TextView mPriceHigherIntroductionTV;
    private TextView mPriceLowerAddTV;
    private TextView mPriceLowerIntroductionTV;
    /**
     * Tip view about adding conditions; its visibility is set by initData and hideTips.
     */
    private TextView mTipsConditionTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_price_change, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mPriceHigherContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_price_higher_container);
        mPriceLowerContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_price_lower_container);
        mPriceHigherAddTV = (TextView) rootView.findViewById(R.id.tv_price_higher_add);
        mPriceHigherIntroductionTV = (TextView) rootView.findViewById(R.id.tv_price_higher_introduction);
        mPriceLowerAddTV = (TextView) rootView.findViewById(R.id.tv_price_lower_add);
        mPriceLowerIntroductionTV = (TextView) rootView.findViewById(R.id.tv_price_lower_introduction);
        mTipsConditionTV = (TextView) rootView.findViewById(R.id.tv_tips_condition);

        mPriceHigherAddTV.setOnClickListener(this);
        mPriceHigherIntroductionTV.setOnClickListener(this);
        mPriceLowerAddTV.setOnClickListener(this);
        mPriceLowerIntroductionTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The stored flag is written as soon as the tip is shown, so the tip appears on the first
        // run only. Later runs leave the view as the layout defines it.
        boolean showedAddTip = SharedPreferencesUtils.getInstance().getBooleanFromLocal("showed_condition_add_tip", false);
        if (!showedAddTip) {
            mTipsConditionTV.setVisibility(View.VISIBLE);
            SharedPreferencesUtils.getInstance().saveToLocal("showed_condition_add_tip", true);
        }
    }

    /**
     * Removing all views first makes repeated calls replace rather than append: a call with three
     * conditions followed by a call with one leaves a single row. An empty list leaves the
     * container empty, and a null list throws from the for-each loop.
     */
    public void setPriceHigherData(List<Body.ConditionInfo> conditionInfoList) {
        String name = getString(R.string.condition_name_high);
        String unit = getString(R.string.unit_price);
        mPriceHigherContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mPriceHigherContainerLL.addView(view);
        }
    }

    /**
     * Same rebuild as setPriceHigherData, using the low-price label; both lists share the price
     * unit.
     */
    public void setPriceLowerData(List<Body.ConditionInfo> conditionInfoList) {
        String name = getString(R.string.condition_name_low);
        String unit = getString(R.string.unit_price);
        mPriceLowerContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mPriceLowerContainerLL.addView(view);
        }
    }

    /**
     * Hides the tip whether or not initData showed it.
     */
    public void hideTips() {
        mTipsConditionTV.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_price_higher_add:
                // Without a ConditionListActivity host the tap is ignored.
                if (mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_PriceHigher_VALUE);
                }
                break;
            case R.id.tv_price_higher_introduction:
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
            case R.id.tv_price_lower_add:
                if (mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_PriceLower_VALUE);
                }
                break;
            // Both introduction views open the same help page with the same title.
            case R.id.tv_price_lower_introduction:
                intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
        }
    }
}
