/*
 * Shows the on/off state of two stock alerts, new high and new low, each as a pause/resume pair of
 * text views, and opens a help page from either introduction view. The host pushes state in
 * through setNewHighFlag and setNewLowFlag. Taps on an unselected option are forwarded to the host
 * as reqUpdateFlag calls, and the views change only when the host later pushes the new state back.
 * The context stored on attach is used both to start the help activity and to reach the host.
 */
package com.qn.gpcloud.main.stock.condition;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.proto.Define;

public class HighLowFlagFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Help page shared by both introduction views; it is passed to the web view activity as the
     * URL extra.
     */
    private static final String URL_INTRODUCTION = "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000183&idx=1&sn=94adcf48312f1e6ae35210a22bfd0827&chksm=109ef0f827e979ee8d1aa736585442d7ee61788009786cf4a5fdb0a82a4dc7d7ee1ed25951fc#rd";

    /**
     * Host context captured in onAttach; it builds the help intent and, when it is a
     * ConditionListActivity, is used to send flag updates.
     */
    private Context mContext;
    private TextView mNewHighFlagIntroductionTV;
    private TextView mNewLowFlagIntroductionTV;
    private TextView mLowResumeTV;
    private TextView mLowPauseTV;
    private TextView mHighResumeTV;
    private TextView mHighPauseTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_high_low_flag, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mNewHighFlagIntroductionTV = (TextView) rootView.findViewById(R.id.tv_new_high_flag_introduction);
        mNewLowFlagIntroductionTV = (TextView) rootView.findViewById(R.id.tv_new_low_flag_introduction);
        mLowResumeTV = (TextView) rootView.findViewById(R.id.tv_low_resume);
        mLowPauseTV = (TextView) rootView.findViewById(R.id.tv_low_pause);
        mHighResumeTV = (TextView) rootView.findViewById(R.id.tv_high_resume);
        mHighPauseTV = (TextView) rootView.findViewById(R.id.tv_high_pause);

        mNewHighFlagIntroductionTV.setOnClickListener(this);
        mNewLowFlagIntroductionTV.setOnClickListener(this);
        mLowResumeTV.setOnClickListener(this);
        mLowPauseTV.setOnClickListener(this);
        mHighResumeTV.setOnClickListener(this);
        mHighPauseTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both alerts start shown as paused until the host reports their real state; this needs
        // the views found in initView.
        mHighPauseTV.setSelected(true);
        mLowPauseTV.setSelected(true);
    }

    /**
     * Selects pause for state 0 and resume for state 1; any other value clears both, so neither
     * option appears chosen. For example, state 1 deselects pause and selects resume.
     */
    public void setNewHighFlag(int state) {
        mHighPauseTV.setSelected(state == 0);
        mHighResumeTV.setSelected(state == 1);
    }

    /**
     * Same 0/1 mapping as setNewHighFlag, applied to the new-low pair.
     */
    public void setNewLowFlag(int state) {
        mLowPauseTV.setSelected(state == 0);
        mLowResumeTV.setSelected(state == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_high_flag_introduction:
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
            case R.id.tv_new_low_flag_introduction:
                intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
            case R.id.tv_high_resume:
                // Only an unselected option sends a request, so tapping the already active choice
                // does nothing. The selection itself is not changed here and waits for
                // setNewHighFlag.
                if (!mHighResumeTV.isSelected() && mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).reqUpdateFlag(Define.StockFlagType.SFT_NewHigh_VALUE, 1);
                }
                break;
            case R.id.tv_high_pause:
                if (!mHighPauseTV.isSelected() && mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).reqUpdateFlag(Define.StockFlagType.SFT_NewHigh_VALUE, 0);
                }
                break;
            case R.id.tv_low_resume:
                if (!mLowResumeTV.isSelected() && mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).reqUpdateFlag(Define.StockFlagType.SFT_NewLow_VALUE, 1);
                }
                break;
            case R.id.tv_low_pause:
                if (!mLowPauseTV.isSelected() && mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).reqUpdateFlag(Define.StockFlagType.SFT_NewLow_VALUE, 0);
                }
                break;
        }
    }

}
