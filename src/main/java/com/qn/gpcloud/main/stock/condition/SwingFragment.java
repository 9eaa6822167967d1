/*
 * Lists a stock's swing alert conditions and offers buttons to add one or to read a help page. The
 * host fills the list through setSwingData, which needs initView to have bound the container
 * first; taps go through onClick.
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

public class SwingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host context from onAttach, used to build rows, start the help page and reach
     * ConditionListActivity.
     */
    private Context mContext;

    private LinearLayout mSwingContainerLL;

    private TextView mSwingAddTV;
    private TextView mSwingIntroductionTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_swing, null);
    }

    @Override
    protected void initView(View rootView) {
        mSwingContainerLL = (LinearLayout) rootView.findViewById(R.id.ll_swing_container);

        mSwingAddTV = (TextView) rootView.findViewById(R.id.tv_swing_add);
        mSwingIntroductionTV = (TextView) rootView.findViewById(R.id.tv_swing_introduction);

        mSwingAddTV.setOnClickListener(this);
        mSwingIntroductionTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears the container and adds one generated row per condition, labelled with the ratio name
     * and percent unit. An empty list leaves no rows, and the list itself is not kept.
     */
    public void setSwingData(List<Body.ConditionInfo> conditionInfoList) {
        String name = getString(R.string.condition_name_ratio);
        String unit = getString(R.string.unit_percentage);

        mSwingContainerLL.removeAllViews();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            View view = ConditionUtils.generateView(mContext, name, unit, conditionInfo);
            mSwingContainerLL.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_swing_add:
                // Adding a condition needs the host's dialog, so the tap does nothing when the
                // fragment sits in any other activity. Unlike the profit and loss buttons, no
                // holding check is made here.
                if (mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).showAddConditionDialog(Define.ConditionType.CT_Swing_VALUE);
                }
                break;
            case R.id.tv_swing_introduction:
                // Opens the swing help page in CommonWebViewActivity through the extra_url and
                // extra_title extras.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000180&idx=1&" +
                        "sn=ff7775fcb1f5452bdba0178856f6225c&chksm=109ef0fb27e979ed6dc076a6b9712e4f7842dbe4826d3ea7aec8503ebde2d22ddfe7e8efcf85#rd");
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
        }
    }
}
