/*
 * Lists the user's change-ratio alert conditions in two containers, one for above and one for
 * below, lets the user start adding one of either kind, and opens a help page. The host fills each
 * list through setRatioHigherData or setRatioLowerData, which rebuild their container with one
 * generated row per condition. Add taps go to a ConditionListActivity host as
 * showAddConditionDialog with the matching ratio condition type. Both introduction views open the
 * same page.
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

import java.util.List;

public class PriceChangeRatioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Help page for both introduction views, passed as the URL extra to the web view activity.
     */
    private static final String URL_INTRODUCTION = "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000232&idx=1&sn=d8955232f7e343da8e318da47734682e&chksm=109ef0a727e979b18b695839ddd9e67566c0229915722a04e8ae63fec2c63cd21460211a78b1#rd";


    /**
     * Host context from onAttach, used to build rows and intents and, when it is a
     * ConditionListActivity, to request the add dialog.
     */
    private Context mContext;
    private LinearLayout mRatioHigherContainerLL;
    private LinearLayout mRatioLowerContainerLL;
    private TextView mRatioHigherAddTV;
    private TextView mRatioHigherIntroductionTV;
    private TextView mRatioLowerAddTV;
    private TextView mRatioLowerIntroductionTV;
    private TextView mOpenTextTV;
    private TextView mOpenDescTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_price_change_ratio, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mRatioHigherContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_ratio_higher_container);
        mRatioLowerContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_ratio_lower_container);
        mRatioHigherAddTV = (TextView) rootView.findViewById(R.id.tv_ratio_higher_add);
        mRatioHigherIntroductionTV = (TextView) rootView.findViewById(R.id.tv_ratio_higher_introduction);
        mRatioLowerAddTV = (TextView) rootView.findViewById(R.id.tv_ratio_lower_add);
        mRatioLowerIntroductionTV = (TextView) rootView.findViewById(R.id.tv_ratio_lower_introduction);
        mOpenTextTV = (TextView) rootView.findViewById(R.id.tv_open_text);
        mOpenDescTV = (TextView) rootView.findViewById(R.id.tv_open_desc);

        mRatioHigherAddTV.setOnClickListener(this);
        mRatioHigherIntroductionTV.setOnClickListener(this);
        mRatioLowerAddTV.setOnClickListener(this);
        mRatioLowerIntroductionTV.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here; the containers get rows only through the setters.
     */
    @Override
    protected void initData() {

    }

    /**
     * Clears the container before adding, so each call replaces the previous list: two conditions
     * give exactly two rows however often it is called. An empty list leaves no rows, and a null
     * list throws from the for-each loop.
     */
    public void setRatioHigherData(List<Body.ConditionInfo> conditionInfoList) {
        // The higher and lower lists share this label and the percentage unit, so their rows
        // differ only by which container they sit in.
        String name = getString(R.string.condition_name_ratio);
        String unit = getString(R.string.unit_percentage);
        mRatioHigherContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mRatioHigherContainerLL.addView(view);
        }
    }

    /**
     * Same rebuild as setRatioHigherData, for the lower container.
     */
    public void setRatioLowerData(List<Body.ConditionInfo> conditionInfoList) {
        String name = getString(R.string.condition_name_ratio);
        String unit = getString(R.string.unit_percentage);
        mRatioLowerContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mRatioLowerContainerLL.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ratio_higher_add:
                // Ignored unless the host is a ConditionListActivity; the higher and lower add
                // views differ only in the condition type passed.
                if (mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_RatioHigher_VALUE);
                }
                break;
            case R.id.tv_ratio_higher_introduction:
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
            case R.id.tv_ratio_lower_add:
                if (mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_RatioLower_VALUE);
                }
                break;
            case R.id.tv_ratio_lower_introduction:
                intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
        }
    }
}
