/*
 * Hosts three message tabs (all, single, overall) in a ViewPager, with clickable labels and an
 * underline drawn by DynamicLine. initData builds the page list, reusing restored pages, works out
 * the underline geometry from the screen width, then attaches the pager and its listener. The
 * listener keeps mCurrPosition, mStartX and mEndX on the settled page and stretches the underline
 * between pages while scrolling. The fragment registers with EventBus when its view is created and
 * unregisters in onDestroy. Refresh events and successful auto-login events make all three tabs
 * reload from page 1.
 */
package com.qn.gpcloud.main.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.message.adapter.MessagePagerAdapter;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.event.RefreshMessageDataEvent;
import com.qn.gpcloud.utils.event.RefreshMessageEvent;
import com.qn.gpcloud.utils.widget.DynamicLine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout mCustomerServiceRL;
    private TextView mAllMessageTV, mSingleMessageTV, mOverallMessageTV;
    private ViewPager mMessageVP;
    private DynamicLine mTabLineDL;

    private MessagePagerAdapter mMessagePagerAdapter;
    /**
     * Replaced in initFragment. Its size, the tab count, is what every underline formula divides
     * the tab width by.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MessageAllFragment mMessageAllFragment;
    private MessageSingleFragment mMessageSingleFragment;
    private MessageOverallFragment mMessageOverallFragment;

    /**
     * Index of the page the pager last settled on, updated only when scrolling goes idle.
     * onPageScrolled measures every movement relative to it.
     */
    private int mCurrPosition = 0;
    /**
     * mStartX and mEndX are the underline ends under the settled page, in pixels. mTabWidth is the
     * screen width less padding on both sides, shared equally by the tabs, and mTabLineWidth is
     * the underline length.
     */
    private float mStartX, mEndX, mTabLineWidth, mTabWidth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Pages restored with this fragment's state attach here before initFragment runs, which then
     * keeps them, since the pager shows those and not new ones.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof MessageAllFragment) {
            mMessageAllFragment = (MessageAllFragment) childFragment;
        } else if (childFragment instanceof MessageSingleFragment) {
            mMessageSingleFragment = (MessageSingleFragment) childFragment;
        } else if (childFragment instanceof MessageOverallFragment) {
            mMessageOverallFragment = (MessageOverallFragment) childFragment;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy. The three subscribers below receive
        // events between those two points.
        EventBus.getDefault().register(this);   //EventBus注册
        View view = inflater.inflate(R.layout.fragment_message, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mCustomerServiceRL = (RelativeLayout) rootView.findViewById(R.id.rl_customer_service);
        mAllMessageTV = (TextView) rootView.findViewById(R.id.tv_message_all);
        mSingleMessageTV = (TextView) rootView.findViewById(R.id.tv_message_single);
        mOverallMessageTV = (TextView) rootView.findViewById(R.id.tv_message_overall);
        mMessageVP = (ViewPager) rootView.findViewById(R.id.vp_message);
        mTabLineDL = (DynamicLine) rootView.findViewById(R.id.dl_tab_line);

        mCustomerServiceRL.setOnClickListener(this);
        mAllMessageTV.setOnClickListener(this);
        mSingleMessageTV.setOnClickListener(this);
        mOverallMessageTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // initFragment must run first. Before it the list is empty, and initTabParams would then
        // divide by a zero tab count; the pager adapter also takes the list it builds.
        initFragment();
        initTabParams();
        initViewPager();
    }

    private void initTabParams() {
        mTabLineWidth = getResources().getDimension(R.dimen.message_tab_line);
        int screenWidth = CommonUtils.getScreenWidth(mContext);
        // Example: a screen 1080 wide with padding 90 gives mTabWidth 900, so each of the three
        // tabs is 300 wide.
        mTabWidth = screenWidth - getResources().getDimension(R.dimen.message_tab_padding) * 2;
        // Centres the underline under the first tab. With a tab width of 900, the centre is 900/6
        // = 150, and a line width of 60 gives 120..180.
        mStartX = mTabWidth / (mFragmentList.size() * 2) - mTabLineWidth / 2;
        mEndX = mTabWidth / (mFragmentList.size() * 2) + mTabLineWidth / 2;
        mTabLineDL.updateView(mStartX, mEndX);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        mFragmentList = new ArrayList<>();

        // Pages restored through onAttachFragment are kept and only missing ones are created. The
        // list then holds the pages in the order all, single, overall, matching label indices 0,
        // 1, 2.
        if (null == mMessageAllFragment) mMessageAllFragment = new MessageAllFragment();
        if (null == mMessageSingleFragment) mMessageSingleFragment = new MessageSingleFragment();
        if (null == mMessageOverallFragment) mMessageOverallFragment = new MessageOverallFragment();

        mFragmentList.add(mMessageAllFragment);
        mFragmentList.add(mMessageSingleFragment);
        mFragmentList.add(mMessageOverallFragment);
    }

    private void initViewPager() {
        // The first label starts selected because the pager opens on page 0. onPageSelected keeps
        // the labels in step afterwards.
        mAllMessageTV.setSelected(true);
        // The pages belong to this fragment's own manager, not to the activity's.
        mMessagePagerAdapter = new MessagePagerAdapter(getChildFragmentManager(), mFragmentList);
        mMessageVP.setAdapter(mMessagePagerAdapter);
        mMessageVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // partTabWidth is one tab's width. ViewPager reports position as the left page of
                // the pair on screen, so a position below mCurrPosition means moving toward a page
                // on the left.
                float startX = mStartX, endX = mEndX, partTabWidth = mTabWidth / mFragmentList.size();
                // Moving left, the start edge leads and the end follows. With tabs 300 wide and
                // page 1 settled at 420..480, position 0 at offset 0.75 gives 270..480. Offset
                // 0.25 gives 120..330, heading for 120..180 under page 0.
                if (mCurrPosition > position) {
                    if (positionOffset < 0.5) {
                        startX = mStartX - (int) partTabWidth * (mCurrPosition - position);
                        endX = mEndX - (int) (2 * partTabWidth * (0.5 - positionOffset) * (mCurrPosition - position));
                    } else {
                        startX = mStartX - (int) (partTabWidth * 2 * (1 - positionOffset)) * (mCurrPosition - position);
                        endX = mEndX - (mCurrPosition - position - 1) * partTabWidth;
                    }
                } else {
                    // Moving right, the end edge leads in the first half and the start catches up
                    // in the second. From page 0 at 120..180, offset 0.25 gives 120..330, offset
                    // 0.5 gives 120..480 and offset 0.75 gives 270..480.
                    if (positionOffset < 0.5) {
                        startX = mStartX + (int) partTabWidth * (position - mCurrPosition);
                        // A zero offset at a page other than mCurrPosition means the pager rests
                        // on a new page before going idle. The underline then goes straight to
                        // that page, e.g. from page 0 to page 2 it gives 720..780.
                        if (positionOffset == 0 && position != mCurrPosition) {
                            endX = mEndX + (position - mCurrPosition) * partTabWidth;
                        } else {
                            endX = mEndX + (int) (2 * partTabWidth * positionOffset * (position - mCurrPosition + 1));
                        }
                    } else {
                        startX = mStartX + (int) (partTabWidth * (positionOffset - 0.5) * 2) * (position - mCurrPosition + 1);
                        endX = mEndX + (position - mCurrPosition + 1) * partTabWidth;
                    }
                }
                LogUtils.log("mCurrPosition:" + mCurrPosition + ",position:" + position + ","
                        + "positionOffset:" + positionOffset + "," + "startX:" + startX + "," + "endX:" + endX
                        + ",positionOffset > 0.01f:" + (positionOffset > 0.01f));
                mTabLineDL.updateView(startX, endX);
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one of the three labels is selected for positions 0 to 2.
                mAllMessageTV.setSelected(position == 0);
                mSingleMessageTV.setSelected(position == 1);
                mOverallMessageTV.setSelected(position == 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Recomputed only on idle, so the next scroll starts from the settled page. The
                // centre is tabWidth/6 × (2k+1); for page 1 that is 450, giving 420..480.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mCurrPosition = mMessageVP.getCurrentItem();
                    LogUtils.log("mCurrPosition:" + mCurrPosition);
                    mStartX = (mTabWidth / (mFragmentList.size() * 2)) * (mCurrPosition * 2 + 1) - mTabLineWidth / 2;
                    mEndX = (mTabWidth / (mFragmentList.size() * 2)) * (mCurrPosition * 2 + 1) + mTabLineWidth / 2;
                    mTabLineDL.updateView(mStartX, mEndX);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so events stop reaching the tabs after
        // this.
        EventBus.getDefault().unregister(this);     //EventBus解绑
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_customer_service:
                // Opens CommonWebViewActivity with the support page address and the title passed
                // as extras.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
                intent.putExtra("extra_title", "客服");
                startActivity(intent);
                break;
            case R.id.tv_message_all:
                // The pager then reports scrolling and selection, so the underline and label
                // states follow the tap through the listener above.
                mMessageVP.setCurrentItem(0);
                break;
            case R.id.tv_message_single:
                mMessageVP.setCurrentItem(1);
                break;
            case R.id.tv_message_overall:
                mMessageVP.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    //EventBus订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessageEvent(RefreshMessageEvent event) {
        // Delivered on the main thread, so the tabs can touch their views. Each tab ignores the
        // call before its views exist or during a pull-to-refresh.
        mMessageAllFragment.refreshData();
        mMessageSingleFragment.refreshData();
        mMessageOverallFragment.refreshData();
    }

    //EventBus订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessageDataEvent(RefreshMessageDataEvent event) {
        // Does the same as onRefreshMessageEvent: either event restarts every tab at page 1.
        mMessageAllFragment.refreshData();
        mMessageSingleFragment.refreshData();
        mMessageOverallFragment.refreshData();
    }

    //EventBus订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        // A failed auto-login leaves the lists as they are. On success every tab reloads page 1,
        // including any tab whose earlier request got NOT_LOGIN.
        if (!event.isSuccess) {
            return;
        }
        mMessageAllFragment.refreshData();
        mMessageSingleFragment.refreshData();
        mMessageOverallFragment.refreshData();
    }
}
