/*
 * Shows one stock on a screen with two panels that the bottom tabs switch between: a quote panel
 * with live prices and a chart image, and a condition panel listing alert types. Each alert type
 * maps to one of six fragments that share a container, and exactly one is shown at a time. Setup
 * runs in order: read the extras, build the type list, create the fragments, then request the
 * condition list and the flag list, whose callbacks fill the fragments and the per-type counts.
 * Public methods let callers toggle flags, open the condition dialog or delete a condition.
 * EventBus events drive reloads after a delete or an auto-login.
 */
package com.qn.gpcloud.main.stock.condition;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.dialog.ConditionSettingDialogFragment;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.main.stock.adapter.ConditionTypeAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.model.ConditionTypeInfo;
import com.qn.gpcloud.model.SinaStock;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.StockUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.event.RefreshConditionListEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for every clickable view wired in initView, routing by view id
 * in onClick.
 */
public class ConditionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by initIntent. IS_SINGLE is an int that defaults to 0, and a true
     * FROM_ADD_ACTIVITY opens the screen on the condition panel.
     */
    public final static String STOCK_LABEL = "stock_label";
    public final static String STOCK_NAME = "stock_name";
    public final static String STOCK_ID = "stock_id";
    public final static String IS_SINGLE = "is_single";
    public final static String FROM_ADD_ACTIVITY = "from_add_activity";

    private LinearLayout mBackLL;
    private TextView mStockNameTV, mStockLabelTV;
    private TextView mTipsTypeTV;//条件编辑提示

    private RelativeLayout mCustomerServiceRL;
    private RelativeLayout mTipsNotificationRL;//开启消息通知提示
    private ImageView mTipsNotificationCloseIV;//关闭开启通知提示
    private TextView mTipsNotificationDetailTV;//查看开启通知详情

    private RecyclerView mConditionTypeRV;//条件类型列表
    private ConditionTypeAdapter mConditionTypeAdapter;
    /**
     * Row order here is the order of the type list on screen. Index 0 decides which fragment
     * initFragment shows first. The same list is handed to the adapter, so any change to it must
     * be followed by notifyDataSetChanged.
     */
    private List<ConditionTypeInfo> mConditionTypeList = new ArrayList<>();

    /**
     * Either created in initFragment or picked up in onAttachFragment when the FragmentManager
     * re-attaches existing ones.
     */
    private PriceChangeFragment mPriceChangeFragment;
    private PriceChangeRatioFragment mPriceChangeRatioFragment;
    private NewsFlagFragment mNewsFlagFragment;
    private HighLowFlagFragment mHighLowFlagFragment;
    private ProfitLossFragment mProfitLossFragment;
    private SwingFragment mSwingFragment;

    private LinearLayout mQuoteLL;//行情容器
    private RelativeLayout mConditionRL;//条件容器
    private TextView mTabQuoteTV;//切换行情
    private TextView mTabConditionTV;//切换条件
    //行情内容
    private TextView mStockNewPriceTV, mStockChangeTV, mStockChangeRatioTV;//最新价格、涨跌、涨跌幅
    private TextView mStockOpenTV, mStockPrevCloseTV, mStockVolumeTV;//今开、昨收、成交量
    private TextView mStockHighTV, mStockLowTV, mStockAmountTV;//最高、最低、成交额
    private LinearLayout mQuoteMinutesLL, mKlineDayLL, mKlineWeekLL, mKlineMonthLL;//分时、日线、周线、月线
    private SimpleDraweeView mQuoteSdv;

    /**
     * Kept as fields so network callbacks can update counts directly. mNewsType is always created,
     * even when it is left out of mConditionTypeList, so its count can still be written.
     */
    private ConditionTypeInfo mPriceType;//价格变化
    private ConditionTypeInfo mRatioType;//涨跌幅变化
    private ConditionTypeInfo mNewsType;//消息通知
    private ConditionTypeInfo mLowHighType;//底部高点提醒
    private ConditionTypeInfo mProfitLossType;//盈亏预警
    private ConditionTypeInfo mSwingType;//波动预警

    private String mStockLabel;
    private String mStockName;
    private String mStockId;
    /**
     * Read from IS_SINGLE. A value of 1 adds the news type to the list, and the value is also
     * passed to StockUtils.calcPrice when formatting prices.
     */
    private int isSingle = 0;
    private boolean fromAddActivity;//是否从添加自选跳转过来


    /**
     * Used only to evict a chart URL from cache before reloading it.
     */
    private ImagePipeline mImagePipeline = Fresco.getImagePipeline();
    /**
     * 0 = minutes, 1 = day, 2 = week, 3 = month; remembered so onRestart reloads the same chart.
     */
    private int mQuoteTabIndex = 0;//当前选择的行情Tab


    /**
     * 0 = quote panel, any other value = condition panel; set by switchBottomTab.
     */
    private int mBottomTabIndex = 0;//底部选择的Index


    @Override
    protected void onCreateView() {
        // Registered here and unregistered in onDestroy, so events posted while the screen exists,
        // including the one deleteCondition posts, reach the subscriber methods.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_condition_list);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen re-fetches prices and the current chart without touching the tab
        // highlights.
        refreshQuote(mQuoteTabIndex);
    }

    @Override
    protected void initView() {
        mConditionTypeRV = findViewById(R.id.rv_condition_type);
        mBackLL = findViewById(R.id.ll_back);
        mStockNameTV = findViewById(R.id.tv_stock_name);
        mStockLabelTV = findViewById(R.id.tv_stock_label);
        mTipsTypeTV = findViewById(R.id.tv_tips_type);

        mCustomerServiceRL = findViewById(R.id.rl_customer_service);
        mTipsNotificationRL = findViewById(R.id.rl_tips_notification);
        mTipsNotificationCloseIV = findViewById(R.id.iv_tips_notification_close);
        mTipsNotificationDetailTV = findViewById(R.id.tv_tips_notification_detail);

        mQuoteLL = findViewById(R.id.ll_quote);
        mConditionRL = findViewById(R.id.rl_condition);
        mTabQuoteTV = findViewById(R.id.tv_tab_quote);
        mTabConditionTV = findViewById(R.id.tv_tab_condition);

        mStockNewPriceTV = findViewById(R.id.tv_stock_new_price);
        mStockChangeTV = findViewById(R.id.tv_stock_change);
        mStockChangeRatioTV = findViewById(R.id.tv_stock_change_ratio);
        mStockOpenTV = findViewById(R.id.tv_stock_open);
        mStockPrevCloseTV = findViewById(R.id.tv_stock_prev_close);
        mStockVolumeTV = findViewById(R.id.tv_stock_volume);
        mStockHighTV = findViewById(R.id.tv_stock_high);
        mStockLowTV = findViewById(R.id.tv_stock_low);
        mStockAmountTV = findViewById(R.id.tv_stock_amount);
        mQuoteMinutesLL = findViewById(R.id.ll_quote_minutes);
        mKlineDayLL = findViewById(R.id.ll_kline_day);
        mKlineWeekLL = findViewById(R.id.ll_kline_week);
        mKlineMonthLL = findViewById(R.id.ll_kline_month);
        mQuoteSdv = findViewById(R.id.sdv_quote);

        mBackLL.setOnClickListener(this);
        mCustomerServiceRL.setOnClickListener(this);
        mTipsNotificationDetailTV.setOnClickListener(this);
        mTipsNotificationCloseIV.setOnClickListener(this);

        mTabQuoteTV.setOnClickListener(this);
        mTabConditionTV.setOnClickListener(this);
        mQuoteMinutesLL.setOnClickListener(this);
        mKlineDayLL.setOnClickListener(this);
        mKlineWeekLL.setOnClickListener(this);
        mKlineMonthLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Order matters. initIntent sets isSingle, which initConditionType reads.
        // initConditionType fills the list, whose first entry initFragment reads. The requests
        // come last because their callbacks write into the fragments.
        initTip();
        initIntent();
        initConditionType();
        initFragment();

        reqConditionList();
        reqFlagList();
    }

    private void initTip() {
        // The notification tip stays hidden for good once the user closes it, since onClick stores
        // this flag.
        boolean isClose = SharedPreferencesUtils.getInstance().getBooleanFromLocal("close_notification_tip", false);
        if (!isClose) {
            mTipsNotificationRL.setVisibility(View.VISIBLE);
        } else {
            mTipsNotificationRL.setVisibility(View.GONE);
        }

        boolean isShowedTypeTip = SharedPreferencesUtils.getInstance().getBooleanFromLocal("showed_condition_type_tip", false);
        // The type tip is shown on the first visit only; the flag is saved right away, and
        // dispatchTouchEvent hides the tip on the first finger lift.
        if (!isShowedTypeTip) {
            mTipsTypeTV.setVisibility(View.VISIBLE);
            SharedPreferencesUtils.getInstance().saveToLocal("showed_condition_type_tip", true);
        }


    }

    //在FragmentManager中添加Fragment
    private void initFragment() {
        // Only the first field is checked. All six are added in one transaction, so if
        // onAttachFragment has already recovered them after recreation they are not added a second
        // time.
        if (mPriceChangeFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mPriceChangeFragment = new PriceChangeFragment();
            mPriceChangeRatioFragment = new PriceChangeRatioFragment();
            mNewsFlagFragment = new NewsFlagFragment();
            mHighLowFlagFragment = new HighLowFlagFragment();
            mProfitLossFragment = new ProfitLossFragment();
            mSwingFragment = new SwingFragment();
            transaction.add(R.id.fl_fragment, mPriceChangeFragment);
            transaction.add(R.id.fl_fragment, mPriceChangeRatioFragment);
            transaction.add(R.id.fl_fragment, mNewsFlagFragment);
            transaction.add(R.id.fl_fragment, mHighLowFlagFragment);
            transaction.add(R.id.fl_fragment, mProfitLossFragment);
            transaction.add(R.id.fl_fragment, mSwingFragment);
            // commit is asynchronous; the hide/show transaction from changeFragment is queued
            // after it, so it acts on the fragments already added.
            transaction.commit();
        }
        // Shows the price fragment, since the price type is always added first and is preselected.
        changeFragment(mConditionTypeList.get(0).name);
    }

    /**
     * Hides all six, then shows the one whose string resource equals tabName; a name that matches
     * none leaves the container empty.
     */
    private void changeFragment(String tabName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mPriceChangeFragment);
        transaction.hide(mPriceChangeRatioFragment);
        transaction.hide(mNewsFlagFragment);
        transaction.hide(mHighLowFlagFragment);
        transaction.hide(mProfitLossFragment);
        transaction.hide(mSwingFragment);

        if (getString(R.string.condition_type_price).equals(tabName)) {
            transaction.show(mPriceChangeFragment);
        } else if (getString(R.string.condition_type_ratio).equals(tabName)) {
            transaction.show(mPriceChangeRatioFragment);
        } else if (getString(R.string.condition_type_news).equals(tabName)) {
            transaction.show(mNewsFlagFragment);
        } else if (getString(R.string.condition_type_low_high).equals(tabName)) {
            transaction.show(mHighLowFlagFragment);
        } else if (getString(R.string.condition_type_profit_loss).equals(tabName)) {
            transaction.show(mProfitLossFragment);
        } else if (getString(R.string.condition_type_swing).equals(tabName)) {
            transaction.show(mSwingFragment);
        }
        transaction.commit();
    }

    private void initConditionType() {
        mPriceType = new ConditionTypeInfo();
        mPriceType.name = getString(R.string.condition_type_price);
        // Preselected so the highlighted row matches the fragment initFragment shows.
        mPriceType.isSelected = true;
        mConditionTypeList.add(mPriceType);

        mRatioType = new ConditionTypeInfo();
        mRatioType.name = getString(R.string.condition_type_ratio);
        mConditionTypeList.add(mRatioType);

        mNewsType = new ConditionTypeInfo();
        mNewsType.name = getString(R.string.condition_type_news);
        // The news row is listed only when isSingle is 1; otherwise the list holds five rows and
        // the positions of the later types shift up by one.
        if (isSingle == 1) {
            mConditionTypeList.add(mNewsType);
        }

        mLowHighType = new ConditionTypeInfo();
        mLowHighType.name = getString(R.string.condition_type_low_high);
        mConditionTypeList.add(mLowHighType);

        mProfitLossType = new ConditionTypeInfo();
        mProfitLossType.name = getString(R.string.condition_type_profit_loss);
        mConditionTypeList.add(mProfitLossType);

        mSwingType = new ConditionTypeInfo();
        mSwingType.name = getString(R.string.condition_type_swing);
        mConditionTypeList.add(mSwingType);

        mConditionTypeAdapter = new ConditionTypeAdapter(this, mConditionTypeList);
        mConditionTypeRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mConditionTypeRV.setAdapter(mConditionTypeAdapter);

        mConditionTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on ll_main are handled. The position indexes mConditionTypeList, which
                // is the adapter's data, so selection is cleared on all rows, set on the tapped
                // one, redrawn, and the matching fragment is shown.
                switch (view.getId()) {
                    case R.id.ll_main:
                        for (ConditionTypeInfo typeInfo : mConditionTypeList) {
                            typeInfo.isSelected = false;
                        }
                        mConditionTypeList.get(position).isSelected = true;
                        mConditionTypeAdapter.notifyDataSetChanged();
                        changeFragment(mConditionTypeList.get(position).name);
                        break;
                }
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        mStockLabel = intent.getStringExtra(STOCK_LABEL);
        mStockName = intent.getStringExtra(STOCK_NAME);
        mStockId = intent.getStringExtra(STOCK_ID);
        // Defaults to 0 when the extra is absent, which hides the news type.
        isSingle = intent.getIntExtra(IS_SINGLE, 0);
        fromAddActivity = intent.getBooleanExtra(FROM_ADD_ACTIVITY, false);

        // switchBottomTab(0) fetches the quote using mStockLabel, so the extras must be read
        // before the panel is chosen, as happens here.
        if (fromAddActivity) {
            ToastUtils.toast("添加成功，请设置盯盘条件");
            fromAddActivity = false;
            switchBottomTab(1);
        } else {
            switchBottomTab(0);
        }

        mStockNameTV.setText(mStockName);
        mStockLabelTV.setText(mStockLabel);
    }

    //请求基础提醒所有条件
    private void reqConditionList() {
        // With no stock id, nothing is requested and no progress dialog appears; the fragments
        // stay empty.
        if (!TextUtils.isEmpty(mStockId)) {
            ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
            Call<Body.ConditionListResp> call = RetrofitClient.getInstance().getWebAPI()
                    .reqConditionList(mStockId, null, 2);
            call.enqueue(new Callback<Body.ConditionListResp>() {
                @Override
                public void onResponse(Call<Body.ConditionListResp> call, Response<Body.ConditionListResp> response) {
                    // The dialog is dismissed before any branch so it never stays up after a
                    // reply.
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        Body.ConditionListResp resp = response.body();
                        // Success fills the fragments. NOT_LOGIN starts an auto-login, and
                        // onAutoLoginEvent re-runs both requests on success or closes the screen
                        // on failure.
                        if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                            initConditionData(resp.getConditionInfosList(), resp.getProfitLossInfo());
                        } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                            UserManager.getInstance().reqAutoLogin();
                        } else {
                            ToastUtils.toast("获取条件异常：" + resp.getErrorCode());
                        }
                    } else {
                        ToastUtils.responseWrong();
                    }
                }

                @Override
                public void onFailure(Call<Body.ConditionListResp> call, Throwable t) {
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    ToastUtils.netWrong();
                }
            });
        }
    }

    //请求高低点和新闻标志Start
    private void reqFlagList() {
        // Runs without a progress dialog and ignores failures, so the flag counts keep their
        // earlier values.
        Call<Body.StockFlagListResp> call = RetrofitClient.getInstance().getWebAPI().reqStockFlagList(mStockId);
        call.enqueue(new Callback<Body.StockFlagListResp>() {
            @Override
            public void onResponse(Call<Body.StockFlagListResp> call, Response<Body.StockFlagListResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Body.StockFlagListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Only flags with state 1 are counted, but every known flag's state is
                        // pushed to its fragment. For example, NewHigh at 1, NewLow at 0 and News
                        // at 1 give a low/high count of 1 and a news count of 1.
                        int newsFlagCount = 0;//消息通知数量
                        int lowHighFlagCount = 0;//底部高点提醒数量
                        List<Body.StockFlagInfo> stockFlagList = resp.getStockFlagsList();
                        for (Body.StockFlagInfo flagInfo : stockFlagList) {
                            if (flagInfo.getFlag() == Define.StockFlagType.SFT_NewHigh_VALUE) {//创新高
                                if (flagInfo.getState() == 1) {//激活状态
                                    lowHighFlagCount++;
                                }
                                mHighLowFlagFragment.setNewHighFlag(flagInfo.getState());

                            } else if (flagInfo.getFlag() == Define.StockFlagType.SFT_NewLow_VALUE) {//创新低
                                if (flagInfo.getState() == 1) {
                                    lowHighFlagCount++;
                                }
                                mHighLowFlagFragment.setNewLowFlag(flagInfo.getState());
                            } else if (flagInfo.getFlag() == Define.StockFlagType.SFT_News_VALUE) {//新闻
                                if (flagInfo.getState() == 1) {
                                    newsFlagCount++;
                                }
                                mNewsFlagFragment.setNewsFlag(flagInfo.getState());
                            }
                        }
                        // The counts are assigned rather than added, so repeated loads do not
                        // accumulate.
                        mNewsType.count = newsFlagCount;
                        mLowHighType.count = lowHighFlagCount;
                        mConditionTypeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<Body.StockFlagListResp> call, Throwable t) {

            }
        });
    }

    //创新高或创新低及消息
    public void reqUpdateFlag(final int flag, final int status) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateStockFlag(mStockId, flag, status);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // A failed HTTP reply or a null body only logs; the user sees no message.
                if (response.isSuccessful() && response.body() != null) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        LogUtils.log("更新基础提醒成功");
                        ToastUtils.toast("修改成功");

                        if (flag == Define.StockFlagType.SFT_NewHigh_VALUE) {
                            mLowHighType.count = status == 1 ? mLowHighType.count + 1 : mLowHighType.count - 1;
                            mHighLowFlagFragment.setNewHighFlag(status);
                        } else if (flag == Define.StockFlagType.SFT_NewLow_VALUE) {
                            mLowHighType.count = status == 1 ? mLowHighType.count + 1 : mLowHighType.count - 1;
                            mHighLowFlagFragment.setNewLowFlag(status);
                        } else if (flag == Define.StockFlagType.SFT_News_VALUE) {
                            mNewsType.count = status == 1 ? mNewsType.count + 1 : mNewsType.count - 1;
                            mNewsFlagFragment.setNewsFlag(status);
                        }
                        mConditionTypeAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.toast("更新基础提醒失败，errorCode:" + resp.getErrorCodeValue());
                        LogUtils.log("更新基础提醒失败，errorCode:" + resp.getErrorCodeValue());
                    }
                } else {
                    LogUtils.log("更新基础提醒失败");
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                LogUtils.log("更新基础提醒失败，网络失败");
                ToastUtils.netWrong();
            }
        });
    }//请求高低点和新闻标志End


    //按条件类型分组，并更新各Fragment及类型数量
    private void initConditionData(List<Body.ConditionInfo> conditionInfoList, Body.ProfitLossInfo profitLossInfo) {
        // Splits the server list into seven buckets by condition type and drops any other type.
        // Each call builds fresh lists, so the fragments receive complete replacements, not
        // additions.
        List<Body.ConditionInfo> priceHigherList = new ArrayList<>();
        List<Body.ConditionInfo> priceLowerList = new ArrayList<>();
        List<Body.ConditionInfo> ratioHigherList = new ArrayList<>();
        List<Body.ConditionInfo> ratioLowerList = new ArrayList<>();
        List<Body.ConditionInfo> swingList = new ArrayList<>();
        List<Body.ConditionInfo> profitRatioList = new ArrayList<>();
        List<Body.ConditionInfo> lossRatioList = new ArrayList<>();
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            int type = conditionInfo.getConditionType();
            if (type == Define.ConditionType.CT_PriceHigher_VALUE) {//价格上涨
                priceHigherList.add(conditionInfo);
            } else if (type == Define.ConditionType.CT_PriceLower_VALUE) {//价格下跌
                priceLowerList.add(conditionInfo);
            } else if (type == Define.ConditionType.CT_RatioHigher_VALUE) {//涨幅向上
                ratioHigherList.add(conditionInfo);
            } else if (type == Define.ConditionType.CT_RatioLower_VALUE) {//跌幅向下
                ratioLowerList.add(conditionInfo);
            } else if (type == Define.ConditionType.CT_Swing_VALUE) {//波动预警
                swingList.add(conditionInfo);
            } else if (type == Define.ConditionType.CT_ProfitRatio_VALUE) {//盈利预警
                profitRatioList.add(conditionInfo);
            } else if (type == Define.ConditionType.CT_LossRatio_VALUE) {//亏损预警
                lossRatioList.add(conditionInfo);
            }
        }

        mPriceChangeFragment.setPriceHigherData(priceHigherList);
        mPriceChangeFragment.setPriceLowerData(priceLowerList);
        mPriceChangeRatioFragment.setRatioHigherData(ratioHigherList);
        mPriceChangeRatioFragment.setRatioLowerData(ratioLowerList);
        mSwingFragment.setSwingData(swingList);
        mProfitLossFragment.setProfitRatioData(profitRatioList);
        // The loss list is the only setter that also receives the stock id.
        mProfitLossFragment.setLossRatioData(mStockId, lossRatioList);
        // Amount and cost are pushed only when both are non-zero. With amount 100 and cost 0
        // nothing is sent, and the fragment keeps whatever it had.
        if ((profitLossInfo.getAmount() != 0) && (profitLossInfo.getCost() != 0)) {
            mProfitLossFragment.setAmountAndCost(profitLossInfo.getAmount(), profitLossInfo.getCost());
        }

        // Each type's count is the sum of its buckets; 2 higher plus 1 lower gives a price count
        // of 3. News and low/high counts come from reqFlagList instead.
        mPriceType.count = priceHigherList.size() + priceLowerList.size();
        mRatioType.count = ratioHigherList.size() + ratioLowerList.size();
        mProfitLossType.count = profitRatioList.size() + lossRatioList.size();
        mSwingType.count = swingList.size();

        mConditionTypeAdapter.notifyDataSetChanged();
    }


    //显示添加基础提醒Dialog
    public void showAddConditionDialog(int conditionType) {
        ConditionSettingDialogFragment dialog = new ConditionSettingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_condition_type", conditionType);
        bundle.putString("extra_stock_id", mStockId);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    //显示更新基础提醒Dialog
    public void showUpdateConditionDialog(int conditionType, String conditionId, String value, String remark) {
        ConditionSettingDialogFragment dialog = new ConditionSettingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_condition_type", conditionType);
        bundle.putString("extra_stock_id", mStockId);
        bundle.putString("extra_condition_id", conditionId);
        bundle.putString("extra_value", value);
        bundle.putString("extra_remark", remark);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    //显示更新持仓数量和成本Dialog
    public void showUpdateYkInfoDialog(int conditionType, int amount, double cost) {
        ConditionSettingDialogFragment dialog = new ConditionSettingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_condition_type", conditionType);
        bundle.putString("extra_stock_id", mStockId);
        bundle.putInt("extra_amount", amount);
        bundle.putDouble("extra_cost", cost);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    //删除预警条件
    public void deleteCondition(final String conditionId, final int conditionType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqDeleteCondition(conditionId, conditionType);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        ToastUtils.toast("删除成功");
                        EventBus.getDefault().post(new RefreshConditionListEvent(conditionType));
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        ToastUtils.toast("当前用户未登录，请重新登录后再次尝试");
                    } else {
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift anywhere on screen hides the type tip and the price fragment's tips.
        // The event is always passed on, so normal touch handling still runs.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mTipsTypeTV.setVisibility(View.GONE);
            mPriceChangeFragment.hideTips();
        }
        return super.dispatchTouchEvent(ev);
    }


    //====================================行情内容开始===============================================

    private void switchBottomTab(int index) {
        mBottomTabIndex = index;
        if (index == 0) {
            mQuoteLL.setVisibility(View.VISIBLE);
            mConditionRL.setVisibility(View.GONE);
            mTabQuoteTV.setBackgroundResource(R.drawable.xml_pay_bg);
            mTabConditionTV.setBackgroundResource(R.drawable.xml_gray_bg);

            reqDynamicQuote();
            switchQuoteTab(mQuoteTabIndex);
        } else {
            mQuoteLL.setVisibility(View.GONE);
            mConditionRL.setVisibility(View.VISIBLE);
            mTabQuoteTV.setBackgroundResource(R.drawable.xml_gray_bg);
            mTabConditionTV.setBackgroundResource(R.drawable.xml_pay_bg);
        }
    }

    /**
     * Unlike switchQuoteTab, this does not clear the other tab indicators; it only reloads data
     * and the image.
     */
    private void refreshQuote(int tabIndex) {
        reqDynamicQuote();
        updateQuoteImage(tabIndex);
    }

    private void reqDynamicQuote() {
        // No request without a label. The label is lowercased for the request, the raw string
        // reply is parsed, only the first stock is used, and an empty result leaves the fields
        // unchanged.
        if (!TextUtils.isEmpty(mStockLabel)) {
            Call<String> call = RetrofitClient.getInstance().getStringAPI().reqDynamicStock(mStockLabel.toLowerCase());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.isSuccessful()) {
                        String respString = response.body();
                        List<SinaStock> sinaStockList = StockUtils.parseStockList(respString);
                        if (sinaStockList.size() > 0) {
                            updateDynamicQuote(sinaStockList.get(0));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    ToastUtils.netWrong();
                }
            });
        }
    }

    private void updateDynamicQuote(SinaStock sinaStock) {
        // One color is picked per quote and applied to the price, change and ratio fields, so all
        // three move together.
        int quoteColor = StockUtils.getQuoteColor(sinaStock);

        mStockNewPriceTV.setTextColor(getResources().getColor(quoteColor));
        mStockChangeTV.setTextColor(getResources().getColor(quoteColor));
        mStockChangeRatioTV.setTextColor(getResources().getColor(quoteColor));

        mStockNewPriceTV.setText(StockUtils.calcPrice(sinaStock.newPrice, isSingle));
        // The change is the new price minus the previous close: 10.50 − 10.00 gives 0.50.
        mStockChangeTV.setText(StockUtils.calcPrice((sinaStock.newPrice - sinaStock.close), isSingle));
        mStockChangeRatioTV.setText(StockUtils.calcRatioString(sinaStock));
        mStockOpenTV.setText(StockUtils.calcPrice(sinaStock.open, isSingle));
        mStockPrevCloseTV.setText(StockUtils.calcPrice(sinaStock.close, isSingle));

        mStockHighTV.setText(StockUtils.calcPrice(sinaStock.high, isSingle));
        mStockLowTV.setText(StockUtils.calcPrice(sinaStock.low, isSingle));
        // Volume is scaled by 0.01 before the lots suffix, so 250000 becomes 2500.
        mStockVolumeTV.setText(StockUtils.formatAmount(sinaStock.volume * 0.01) + "手");
        mStockAmountTV.setText(StockUtils.formatAmount(sinaStock.amount));

    }

    /**
     * Resets all four indicators and selections first, so that updateQuoteImage leaves exactly one
     * marked.
     */
    private void switchQuoteTab(int index) {
        mQuoteTabIndex = index;
        mQuoteMinutesLL.findViewById(R.id.line_quote_minutes).setVisibility(View.INVISIBLE);
        mKlineDayLL.findViewById(R.id.line_kline_day).setVisibility(View.INVISIBLE);
        mKlineWeekLL.findViewById(R.id.line_kline_week).setVisibility(View.INVISIBLE);
        mKlineMonthLL.findViewById(R.id.line_kline_month).setVisibility(View.INVISIBLE);

        mQuoteMinutesLL.setSelected(false);
        mKlineDayLL.setSelected(false);
        mKlineWeekLL.setSelected(false);
        mKlineMonthLL.setSelected(false);

        updateQuoteImage(index);
    }

    private void updateQuoteImage(int tabIndex) {
        String uri = null;
        // Indexes 0–3 pick a chart URL. Any other index leaves uri null, so no image loads and no
        // tab is marked.
        if (tabIndex == 0) {
            uri = StockUtils.getSinaMinutes(mStockLabel);
            mQuoteMinutesLL.findViewById(R.id.line_quote_minutes).setVisibility(View.VISIBLE);
            mQuoteMinutesLL.setSelected(true);
        } else if (tabIndex == 1) {
            uri = StockUtils.getSinaKlineDay(mStockLabel);
            mKlineDayLL.findViewById(R.id.line_kline_day).setVisibility(View.VISIBLE);
            mKlineDayLL.setSelected(true);
        } else if (tabIndex == 2) {
            uri = StockUtils.getSinaKlineWeek(mStockLabel);
            mKlineWeekLL.findViewById(R.id.line_kline_week).setVisibility(View.VISIBLE);
            mKlineWeekLL.setSelected(true);
        } else if (tabIndex == 3) {
            uri = StockUtils.getSinaKlineMonth(mStockLabel);
            mKlineMonthLL.findViewById(R.id.line_kline_month).setVisibility(View.VISIBLE);
            mKlineMonthLL.setSelected(true);
        }
        if (!TextUtils.isEmpty(uri)) {
            // The chart URL stays the same between loads, so it is evicted from cache first;
            // otherwise the cached image would be shown instead of a fresh chart.
            mImagePipeline.evictFromCache(Uri.parse(uri));
            mQuoteSdv.setImageURI(uri);
        }
    }
    //====================================行情内容结束===============================================


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_customer_service:
                // Opens a web view with a fixed chat page and title.
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
                intent.putExtra("extra_title", "客服");
                startActivity(intent);
                break;

            case R.id.iv_tips_notification_close://关闭通知提示条
                mTipsNotificationRL.setVisibility(View.GONE);
                // Persisted so initTip keeps the bar hidden on later visits.
                SharedPreferencesUtils.getInstance().saveToLocal("close_notification_tip", true);
                break;
            case R.id.tv_tips_notification_detail://开启推送通知帮助
                Intent helpIntent = new Intent(this, CommonWebViewActivity.class);
                helpIntent.putExtra("extra_url", "https://help.example/notification-permission");
                helpIntent.putExtra("extra_title", "开启通知权限");
                startActivity(helpIntent);
                break;

            case R.id.ll_quote_minutes://分时
                // These indexes match the branches in updateQuoteImage.
                switchQuoteTab(0);
                break;
            case R.id.ll_kline_day://日线
                switchQuoteTab(1);
                break;
            case R.id.ll_kline_week://周线
                switchQuoteTab(2);
                break;
            case R.id.ll_kline_month://月线
                switchQuoteTab(3);
                break;

            case R.id.tv_tab_quote://行情
                // Tapping the quote tab re-fetches the quote every time.
                switchBottomTab(0);
                break;
            case R.id.tv_tab_condition://条件
                switchBottomTab(1);
                break;

        }
    }


    //========================================EventBus==========================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        // A successful auto-login reloads both conditions and flags; a failed one closes the
        // screen.
        if (event.isSuccess) {
            reqConditionList();
            reqFlagList();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshConditionListEvent(RefreshConditionListEvent event) {
        // Reloads only the condition list; flag states and their counts are left as they were.
        reqConditionList();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each field is filled only while still null. Fragments created in initFragment are
        // assigned before their commit, so the re-attach path never replaces them; it only
        // recovers fragments the FragmentManager restored.
        if (mPriceChangeFragment == null && fragment instanceof PriceChangeFragment) {
            mPriceChangeFragment = (PriceChangeFragment) fragment;
        } else if (mPriceChangeRatioFragment == null && fragment instanceof PriceChangeRatioFragment) {
            mPriceChangeRatioFragment = (PriceChangeRatioFragment) fragment;
        } else if (mNewsFlagFragment == null && fragment instanceof NewsFlagFragment) {
            mNewsFlagFragment = (NewsFlagFragment) fragment;
        } else if (mHighLowFlagFragment == null && fragment instanceof HighLowFlagFragment) {
            mHighLowFlagFragment = (HighLowFlagFragment) fragment;
        } else if (mProfitLossFragment == null && fragment instanceof ProfitLossFragment) {
            mProfitLossFragment = (ProfitLossFragment) fragment;
        } else if (mSwingFragment == null && fragment instanceof SwingFragment) {
            mSwingFragment = (SwingFragment) fragment;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
