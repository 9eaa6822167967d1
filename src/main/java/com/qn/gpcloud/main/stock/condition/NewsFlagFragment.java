/*
 * Shows the pause/resume state of the news alert and opens a help page from its introduction view.
 * The host pushes state in through setNewsFlag. Taps on the unselected option are forwarded to a
 * ConditionListActivity host as reqUpdateFlag with the news flag type, and the selection only
 * changes when the host pushes the new state back.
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

public class NewsFlagFragment extends BaseFragment implements View.OnClickListener {

    private static final String URL_INTRODUCTION = "http://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000186&idx=1&sn=726bbf2014fecc16fa4058fde11613dd&chksm=109ef0f527e979e3e6a8414b969958cde58c655736108f880a5c46219824ea4bf0ffbd142906#rd";

    /**
     * Host context from onAttach; resume and pause taps reach the host only when it is a
     * ConditionListActivity and are ignored otherwise.
     */
    private Context mContext;
    private TextView mNewsFlagIntroductionTV;
    private TextView mNewsResumeTV;
    private TextView mNewsPauseTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_news_flag, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mNewsFlagIntroductionTV = (TextView) rootView.findViewById(R.id.tv_news_flag_introduction);
        mNewsResumeTV = (TextView) rootView.findViewById(R.id.tv_news_resume);
        mNewsPauseTV = (TextView) rootView.findViewById(R.id.tv_news_pause);

        mNewsFlagIntroductionTV.setOnClickListener(this);
        mNewsResumeTV.setOnClickListener(this);
        mNewsPauseTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts as paused until setNewsFlag reports the real state.
        mNewsPauseTV.setSelected(true);
    }

    /**
     * State 0 selects pause and 1 selects resume; any other value leaves neither selected.
     */
    public void setNewsFlag(int state) {
        mNewsPauseTV.setSelected(state == 0);
        mNewsResumeTV.setSelected(state == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_news_flag_introduction:
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", URL_INTRODUCTION);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
            case R.id.tv_news_resume:
                // Skips the request when resume is already selected, so repeated taps send
                // nothing.
                if (!mNewsResumeTV.isSelected() && mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).reqUpdateFlag(Define.StockFlagType.SFT_News_VALUE, 1);
                }
                break;
            case R.id.tv_news_pause:
                // Pause sends state 0, matching the 0 that setNewsFlag maps to the pause view.
                if (!mNewsPauseTV.isSelected() && mContext instanceof ConditionListActivity) {
                    ((ConditionListActivity) mContext).reqUpdateFlag(Define.StockFlagType.SFT_News_VALUE, 0);
                }
                break;
        }
    }
}
