/*
 * Hosts the app's four main tabs as fragments stacked in one container and switches between them
 * by showing one and hiding the rest. At startup, initData relies on the views found in initView.
 * It then either opens the user guide once or fetches an advertisement. When the ad passes the
 * per-day limit it is shown as a dimmed full-screen popup after a delay, and the update check
 * waits until that popup is dismissed; in every other fetch outcome the check runs at once.
 * EventBus events refresh the Personal tab's red dot or send a failed auto-login back to
 * StartActivity.
 */
package com.qn.gpcloud.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.message.MessageFragment;
import com.qn.gpcloud.main.message.NewsDetailActivity;
import com.qn.gpcloud.main.personal.AdvertisementDetailActivity;
import com.qn.gpcloud.main.personal.PersonalFragment;
import com.qn.gpcloud.main.personal.UserGuideActivity;
import com.qn.gpcloud.main.service.ServiceListFragment;
import com.qn.gpcloud.main.stock.StockFragment;
import com.qn.gpcloud.manager.UpdateManager;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.event.UpdateRingClickEvent;
import com.qn.gpcloud.utils.event.UpgradeRecordClickEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab indexes used throughout are 0 stock, 1 overall (service list), 2 message and 3 personal.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // 消息tab是否显示
    public static final String MESSAGE_TAB_SHOW = "msg_tab_show";

    /**
     * Container into which all four fragments are added; only visibility changes afterwards, so
     * fragments keep their state across tab switches.
     */
    private FrameLayout mFragmentFL;

    private LinearLayout mStockTabLL;
    private LinearLayout mOverallTabLL;
    private LinearLayout mMessageTabLL;
    private LinearLayout mPersonalTabLL;

    /**
     * Set either by initFragment or, when the system re-attaches existing fragments, by
     * onAttachFragment.
     */
    private StockFragment mStockFragment;
    private ServiceListFragment mServiceListFragment;
    private MessageFragment mMessageFragment;
    private PersonalFragment mPersonalFragment;

    /**
     * Created anew for each ad shown and dismissed in onDestroy if still present.
     */
    private PopupWindow mAdvertisementPopupWindow;
    // Runs the delayed ad show; cleared in onDestroy.
    private Handler mHandler = new Handler();
    /**
     * Visible whenever the stored "curr_version" differs from the running app version.
     */
    private ImageView mPersonalDotIV;
    /**
     * Visible until the overall tab is opened for the first time, which saves the
     * "showed_overall_tip" flag.
     */
    private TextView mOverallTipsTV;

    // 退出时间
    private long mExitTime = 0;
    // 间隔
    private final int DOUBLE_CLICK_INTERVAL = 1000;

    @Override
    protected void onCreateView() {
        // Registered before any event can be delivered to the subscribers below, and unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        mFragmentFL = (FrameLayout) findViewById(R.id.fl_fragment);

        mStockTabLL = (LinearLayout) findViewById(R.id.ll_tab_stock);
        mOverallTabLL = (LinearLayout) findViewById(R.id.ll_tab_overall);
        mMessageTabLL = (LinearLayout) findViewById(R.id.ll_tab_message);
        mPersonalTabLL = (LinearLayout) findViewById(R.id.ll_tab_personal);

        mPersonalDotIV = (ImageView) findViewById(R.id.iv_personal_dot);
        mOverallTipsTV = (TextView) findViewById(R.id.tv_tips_overall);

        mStockTabLL.setOnClickListener(this);
        mOverallTabLL.setOnClickListener(this);
        mMessageTabLL.setOnClickListener(this);
        mPersonalTabLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // initFragment must run before initBundle, because initBundle may call onMessageTabClick,
        // which shows and hides the fragment fields.
        initPersonalDot();
        initTips();
        UserManager.getInstance().reqSystemDictionary();
        initFragment();
        // StartActivity.enterHomePage forwards this bundle when it was launched with one; null is
        // handled inside initBundle.
        initBundle(getIntent().getBundleExtra("launchBundle"));
        checkUserGuide();
    }

    private void initTips() {
        boolean showedOverallTip = SharedPreferencesUtils.getInstance().getBooleanFromLocal("showed_overall_tip", false);
        if (!showedOverallTip) {
            mOverallTipsTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The guide and the ad are exclusive at startup: when the guide opens, no ad is fetched and
     * this path runs no update check.
     */
    private void checkUserGuide() {
        boolean showedUserGuide = SharedPreferencesUtils.getInstance().getBooleanFromLocal("showed_user_guide", false);
        if (!showedUserGuide) {
            showUserGuide();
        } else {
            reqAdvertisementList();
        }
    }

    private void initPersonalDot() {
        String localVersion = SharedPreferencesUtils.getInstance().getFromLocal("curr_version");
        String currVersion = CommonUtils.getVersion(this);
        // If no matching version was stored, equals returns false and the dot stays visible.
        if (currVersion.equals(localVersion)) {
            mPersonalDotIV.setVisibility(View.GONE);
        } else {
            mPersonalDotIV.setVisibility(View.VISIBLE);
        }
    }

    // 拉取广告信息
    private void reqAdvertisementList() {
        Call<Body.AdvertisementInfoResp> call = RetrofitClient.getInstance().getWebAPI().reqAdvertisementList();
        call.enqueue(new Callback<Body.AdvertisementInfoResp>() {
            @Override
            public void onResponse(Call<Body.AdvertisementInfoResp> call, Response<Body.AdvertisementInfoResp> response) {
                // Only the path that shows an ad clears this flag, since that popup's dismiss
                // listener runs the update check. Failure, error code, empty list and an ad over
                // its daily limit all check here, so each fetch leads to a single check.
                boolean isCheckUpdate = true;
                if (null == response || !response.isSuccessful()) {
                    LogUtils.log("拉取广告信息失败，服务端异常");
                } else {
                    Body.AdvertisementInfoResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        if (resp.getAdvertisementInfosCount() > 0) {
                            // Only the first advertisement of the list is considered.
                            final Body.AdvertisementInfo advertisementInfo = resp.getAdvertisementInfos(0);
                            int frequency = advertisementInfo.getFrequency();
                            // A true result already counts this show in stored preferences, so the
                            // call itself has a side effect.
                            boolean needShow = needShowAdvertisement(frequency);
                            if (needShow) {
                                isCheckUpdate = false;
                                showAdvertisementDialog(advertisementInfo);
                            }
                        }
                    } else {
                        LogUtils.log("拉取广告信息失败，错误码：" + resp.getErrorCode().getNumber());
                    }
                }
                if (isCheckUpdate) {
                    UpdateManager.getInstance().checkBuglyUpdate(false, false);
                }
            }

            @Override
            public void onFailure(Call<Body.AdvertisementInfoResp> call, Throwable t) {
                LogUtils.log("拉取广告信息失败，网络连接异常");
                UpdateManager.getInstance().checkBuglyUpdate(false, false);
            }
        });
    }

    // 展示广告
    private void showAdvertisementDialog(final Body.AdvertisementInfo advertisementInfo) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent because the view becomes the PopupWindow's whole content.
        View popupView = layoutInflater.inflate(R.layout.dialog_advertisement, null);
        SimpleDraweeView adSdv = (SimpleDraweeView) popupView.findViewById(R.id.sdv_advertisement);
        ImageView closeIV = (ImageView) popupView.findViewById(R.id.iv_close);

        adSdv.setImageURI(advertisementInfo.getImgUrl());
        adSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty link the image is not clickable in effect; the popup stays open.
                if (!TextUtils.isEmpty(advertisementInfo.getLinkUrl())) {
                    Intent intent = new Intent(MainActivity.this, AdvertisementDetailActivity.class);
                    intent.putExtra("ad_name", advertisementInfo.getName());
                    intent.putExtra("link_url", advertisementInfo.getLinkUrl());
                    startActivity(intent);
                }
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing fires the OnDismissListener below, which runs the deferred update
                // check and restores the window alpha.
                mAdvertisementPopupWindow.dismiss();
            }
        });

        // Full-screen and focusable, so it takes touch and key input while shown.
        mAdvertisementPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        mAdvertisementPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UpdateManager.getInstance().checkBuglyUpdate(false, false);
                // Undoes the 0.5 dimming applied when the popup was shown.
                CommonUtils.modifyActivityAlpha(1.0f, MainActivity.this);
            }
        });

        // 1秒后显示
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread one second later; the dimming and the popup appear
                // together, anchored centered on the root layout.
                CommonUtils.modifyActivityAlpha(0.5f, MainActivity.this);
                mAdvertisementPopupWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
            }
        }, 1000);
    }

    // 是否需要展示该广告
    private boolean needShowAdvertisement(int frequency) {
        // The stored "ad_times" value has the form "day#count", where day is the date as yyyyMMdd.
        // frequency is the maximum number of shows per day: 0 means no limit and a negative value
        // means never show. Example: stored "20261214#2" on 2026-12-14 returns false for frequency
        // 2, but for frequency 3 it saves "20261214#3" and returns true. Stored "20261213#5" or
        // "20261114#5" on 2026-12-14 resets the count and saves "20261214#1".
        if (frequency < 0) {
            return false;
        }
        boolean result = false;
        try {
            String adShowTimes = SharedPreferencesUtils.getInstance().getFromLocal("ad_times");
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence +1; year, month and day fill separate decimal
            // places, e.g. month index 0 with day 5 adds 100 + 5 to year × 10000.
            int day = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                    + calendar.get(Calendar.DAY_OF_MONTH);
            int showTimes = 0;
            if (!TextUtils.isEmpty(adShowTimes)) {
                // A stored value without "#" or with non-numeric parts throws. The catch then
                // returns false without rewriting the value.
                String[] splitArray = adShowTimes.split("#");
                int showDay = Integer.valueOf(splitArray[0]);
                showTimes = Integer.valueOf(splitArray[1]);
                if (showDay != day) {
                    // 新的一天重新计数
                    showTimes = 0;
                } else if (showTimes >= frequency && frequency != 0) {
                    return false;
                }
            }
            // 累计展示次数并且返回true
            showTimes++;
            // The count is saved before the popup appears, so a show that the one-second delay
            // never reaches (activity destroyed) still counts.
            SharedPreferencesUtils.getInstance().saveToLocal("ad_times", day + "#" + showTimes);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showUserGuide() {
        // Saved before launching, so the guide opens only once even if the user leaves it at once.
        SharedPreferencesUtils.getInstance().saveToLocal("showed_user_guide", true);
        Intent intent = new Intent(this, UserGuideActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the new intent's bundle like the one read at creation; getIntent() still returns
        // the original intent because setIntent is not called.
        Bundle bundle = intent.getBundleExtra("launchBundle");
        initBundle(bundle);
    }

    // 处理交互传递的值
    private void initBundle(Bundle bundle) {
        if (null != bundle) {
            // 进入消息详情页
            long newsId = bundle.getLong("news_id", -1);
            // -1 is the default when no news id was passed, so no detail page opens.
            if (newsId != -1) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("news_id", newsId);
                startActivity(intent);
            }

            // 显示消息Tab
            boolean isShow = bundle.getBoolean(MESSAGE_TAB_SHOW, false);
            if (isShow) {
                onMessageTabClick();
            }
        }
    }

    private void initFragment() {
        // Fragments are added only while mStockFragment is null; after a re-creation
        // onAttachFragment may already have filled the fields from restored fragments.
        if (null == mStockFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mStockFragment = new StockFragment();
            mServiceListFragment = new ServiceListFragment();
            mMessageFragment = new MessageFragment();
            mPersonalFragment = new PersonalFragment();

            ft.add(R.id.fl_fragment, mStockFragment);
            ft.add(R.id.fl_fragment, mServiceListFragment);
            ft.add(R.id.fl_fragment, mMessageFragment);
            ft.add(R.id.fl_fragment, mPersonalFragment);
            // commit is asynchronous, but the show/hide transaction from onStockTabClick is
            // committed later and runs after it, so the first tab displays over the added
            // fragments.
            ft.commit();
        }

        onStockTabClick();
    }

    // 改变tab选中状态
    private void changeTabStatus(int tabIndex) {
        mStockTabLL.setSelected(false);
        mOverallTabLL.setSelected(false);
        mMessageTabLL.setSelected(false);
        mPersonalTabLL.setSelected(false);

        if (tabIndex == 0) {
            mStockTabLL.setSelected(true);
        } else if (tabIndex == 1) {
            mOverallTabLL.setSelected(true);
        } else if (tabIndex == 2) {
            mMessageTabLL.setSelected(true);
        } else if (tabIndex == 3) {
            mPersonalTabLL.setSelected(true);
        }
    }

    // 显示对应tab下的fragment
    private void changeFragment(int tabIndex) {
        // Each branch shows one fragment and hides the other three; an index outside 0–3 commits
        // an empty transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (tabIndex == 0) {
            ft.show(mStockFragment);
            ft.hide(mServiceListFragment);
            ft.hide(mMessageFragment);
            ft.hide(mPersonalFragment);
        } else if (tabIndex == 1) {
            ft.show(mServiceListFragment);
            ft.hide(mStockFragment);
            ft.hide(mMessageFragment);
            ft.hide(mPersonalFragment);
        } else if (tabIndex == 2) {
            ft.show(mMessageFragment);
            ft.hide(mServiceListFragment);
            ft.hide(mStockFragment);
            ft.hide(mPersonalFragment);
        } else if (tabIndex == 3) {
            ft.show(mPersonalFragment);
            ft.hide(mServiceListFragment);
            ft.hide(mMessageFragment);
            ft.hide(mStockFragment);
        }
        ft.commit();
    }

    private void onStockTabClick() {
        changeTabStatus(0);
        changeFragment(0);
    }

    private void onOverallTabClick() {
        // The first visit saves the flag and hides the tip, so initTips never shows it again on
        // later launches.
        boolean showedOverallTip = SharedPreferencesUtils.getInstance().getBooleanFromLocal("showed_overall_tip", false);
        if (!showedOverallTip) {
            SharedPreferencesUtils.getInstance().saveToLocal("showed_overall_tip", true);
            mOverallTipsTV.setVisibility(View.GONE);
        }

        changeTabStatus(1);
        changeFragment(1);
    }

    private void onMessageTabClick() {
        changeTabStatus(2);
        changeFragment(2);
    }

    private void onPersonalTabClick() {
        changeTabStatus(3);
        changeFragment(3);
    }

    @Override
    public void onClick(View v) {
        // Views other than the four tab layouts fall through without action.
        switch (v.getId()) {
            case R.id.ll_tab_stock:
                onStockTabClick();
                break;
            case R.id.ll_tab_overall:
                onOverallTabClick();
                break;
            case R.id.ll_tab_message:
                onMessageTabClick();
                break;
            case R.id.ll_tab_personal:
                onPersonalTabClick();
                break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each branch fills only a still-null field of the matching type, so fragments created in
        // initFragment are not replaced.
        if (null == mStockFragment && fragment instanceof StockFragment) {
            mStockFragment = (StockFragment) fragment;
        } else if (null == mMessageFragment && fragment instanceof MessageFragment) {
            mMessageFragment = (MessageFragment) fragment;
        } else if (null == mPersonalFragment && fragment instanceof PersonalFragment) {
            mPersonalFragment = (PersonalFragment) fragment;
        } else if (null == mServiceListFragment && fragment instanceof ServiceListFragment) {
            mServiceListFragment = (ServiceListFragment) fragment;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.log("===onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("===onRestoreInstanceState");
        // 状态恢复时重新从启动页进入
        Intent intent = new Intent(this, StartActivity.class);
        // Finishing after starting StartActivity drops this restored instance; the launch runs
        // again from the splash screen.
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press shows the toast and records the time; a second within 1000 ms
            // finishes and ends the process. E.g. presses at t and t+800 exit, while t+1500 shows
            // the toast again and resets mExitTime.
            if ((System.currentTimeMillis() - mExitTime) > DOUBLE_CLICK_INTERVAL) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the key stops the default back handling, so the activity never closes on a
            // single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        // Only failure acts; a successful auto-login leaves this screen as is.
        if (!event.isSuccess) {
            finish();
            Intent intent = new Intent(MainActivity.this, StartActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeRecordClickEvent(UpgradeRecordClickEvent event) {
        // Both events re-run the comparison against the stored "curr_version" to update the dot.
        initPersonalDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRingClickEvent(UpdateRingClickEvent event) {
        initPersonalDot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A pending ad show is dropped and a showing ad closed with the screen.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdvertisementPopupWindow != null) {
            mAdvertisementPopupWindow.dismiss();
        }
    }
}
