/*
 * Screen for editing one stock's alerts. It covers three on/off basic alerts and seven kinds of
 * condition rows, which are loaded from the server and sent back as one add/delete update.
 * initData reads the intent, wires the linked amount and cost fields, applies the share gate to
 * the swing, profit and loss sections, then fires separate requests for the quote, the basic alert
 * flags and the condition list. Each condition kind pairs a list of on-screen rows with a list of
 * loaded conditions; onSaveClick hands both lists to StockConditionUtil, checks amount, cost and
 * the condition limit, and closes the screen on success.
 */
package com.qn.gpcloud.main.stock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.manager.QiYuManager;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.model.SinaStock;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.ConditionFocusChangeListener;
import com.qn.gpcloud.utils.Constant;
import com.qn.gpcloud.utils.DuplicateTextWatcher;
import com.qn.gpcloud.utils.LogUtil;
import com.qn.gpcloud.utils.ProgressDialogUtil;
import com.qn.gpcloud.utils.StockConditionUtil;
import com.qn.gpcloud.utils.StockUtils;
import com.qn.gpcloud.utils.ToastUtil;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.widget.SquareTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by initIntent. STOCK_LABEL feeds the quote request and the title,
     * STOCK_ID every server call. IS_SINGLE is read as an int with default 0; only the value 1
     * keeps the news alert row visible, and the value is also passed to StockUtils.calcPrice.
     */
    public static final String STOCK_LABEL = "stock_label";
    public static final String STOCK_NAME = "stock_name";
    public static final String STOCK_ID = "stock_id";
    public static final String IS_SINGLE = "is_single";

    private LinearLayout mBackLL;
    private TextView mStockInfoTV;
    private TextView mStockPriceTV;
    private TextView mHighPauseTV;
    private TextView mHighStartTV;
    private TextView mLowPauseTV;
    private TextView mLowStartTV;
    private TextView mNewsPauseTV;
    private TextView mNewsStartTV;
    private LinearLayout mPriceHigherAddLL;
    private LinearLayout mPriceHigherContainerLL;
    private LinearLayout mPriceLowerAddLL;
    private LinearLayout mPriceLowerContainerLL;
    private LinearLayout mRatioHigherAddLL;
    private LinearLayout mRatioHigherContainerLL;
    private LinearLayout mRatioLowerAddLL;
    private LinearLayout mRatioLowerContainerLL;
    private LinearLayout mProfitRatioAddLL;
    private LinearLayout mProfitRatioContainerLL;
    /**
     * Shade and unlock views exist only for the three gated sections (profit, loss, swing).
     * initShareShade shows the shade and hides the section's rows when the user has not shared.
     * Each unlock view opens the same share popup.
     */
    private LinearLayout mProfitRatioShadeLL;
    private LinearLayout mProfitRatioUnlockLL;
    private EditText mProfitRatioAmountET;
    private EditText mProfitRatioCostET;
    /**
     * One watcher per amount/cost field, kept in fields so initAmountCostET can link each to the
     * watcher of the matching field in the other section.
     */
    private DuplicateTextWatcher mProfitAmountTW;
    private DuplicateTextWatcher mProfitCostTW;
    private LinearLayout mLossRatioAddLL;
    private LinearLayout mLossRatioContainerLL;
    private LinearLayout mLossRatioShadeLL;
    private LinearLayout mLossRatioUnlockLL;
    private EditText mLossRatioAmountET;
    private EditText mLossRatioCostET;
    private DuplicateTextWatcher mLossAmountTW;
    private DuplicateTextWatcher mLossCostTW;
    private LinearLayout mSwingAddLL;
    private LinearLayout mSwingContainerLL;
    private LinearLayout mSwingShadeLL;
    private LinearLayout mSwingUnlockLL;
    private Button mSaveBtn;
    private Button mCancelBtn;
    private RelativeLayout mCustomerServiceRL;
    private SquareTextView mUnreadCountStv;

    /**
     * Snapshot of the server's conditions from the latest successful reqConditionList. It is
     * cleared and refilled on each reload rather than appended to.
     */
    private List<Body.ConditionInfo> mPrevConditionList = new ArrayList<>();
    private List<Body.YkConditionInfo> mPrevYkConditionList = new ArrayList<>();
    /**
     * Replaced by reference when the flag list arrives. Until then it is empty, so a save made
     * before that reply sends no basic alert updates.
     */
    private List<Body.StockFlagInfo> mStockFlagList = new ArrayList<>();
    private String mStockLabel;
    private String mStockName;
    private String mStockId;
    /**
     * Read from the intent with default 0; 1 is the only value that is tested explicitly here.
     */
    private int isSingle;

    /**
     * Each condition kind keeps two lists. The view list holds the rows on screen now: loaded
     * rows, rows added by the user, minus rows deleted by the user. The condition list holds only
     * entries loaded from the server, appended in step with their rows during load. Deleting a row
     * touches only the view list, so on save the loaded entries are still there to compare against
     * the rows that remain.
     */
    private List<View> mPriceHigherViewList = new ArrayList<>();
    private List<Body.ConditionInfo> mPriceHigherConditionList = new ArrayList<>();

    private List<View> mPriceLowerViewList = new ArrayList<>();
    private List<Body.ConditionInfo> mPriceLowerConditionList = new ArrayList<>();

    private List<View> mRatioHigherViewList = new ArrayList<>();
    private List<Body.ConditionInfo> mRatioHigherConditionList = new ArrayList<>();

    private List<View> mRatioLowerViewList = new ArrayList<>();
    private List<Body.ConditionInfo> mRatioLowerConditionList = new ArrayList<>();

    private List<View> mProfitRatioViewList = new ArrayList<>();
    /**
     * Profit and loss rows use YkConditionInfo instead of ConditionInfo. They also share the
     * single amount and cost fields instead of storing those per row.
     */
    private List<Body.YkConditionInfo> mProfitRatioConditionList = new ArrayList<>();

    private List<View> mLossRatioViewList = new ArrayList<>();
    private List<Body.YkConditionInfo> mLossRatioConditionList = new ArrayList<>();

    private List<View> mSwingViewList = new ArrayList<>();
    private List<Body.ConditionInfo> mSwingConditionList = new ArrayList<>();

    /**
     * Created lazily on the first unlock click and then reused, so its title text is fixed at that
     * moment.
     */
    private PopupWindow mSharePopupWindow;

    @Override
    protected void onCreateView() {
        // Registering before the layout is set lets onAutoLoginEvent receive results from the
        // auto-login that a NOT_LOGIN reply triggers. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_stock_detail);
    }

    @Override
    protected void initView() {
        mBackLL = (LinearLayout) findViewById(R.id.ll_back);
        mStockInfoTV = (TextView) findViewById(R.id.tv_stock_info);
        mStockPriceTV = (TextView) findViewById(R.id.tv_stock_price);
        mHighPauseTV = (TextView) findViewById(R.id.tv_high_pause);
        mHighStartTV = (TextView) findViewById(R.id.tv_high_start);
        mLowPauseTV = (TextView) findViewById(R.id.tv_low_pause);
        mLowStartTV = (TextView) findViewById(R.id.tv_low_start);
        mNewsPauseTV = (TextView) findViewById(R.id.tv_news_pause);
        mNewsStartTV = (TextView) findViewById(R.id.tv_news_start);

        mPriceHigherAddLL = (LinearLayout) findViewById(R.id.ll_price_higher_add);
        mPriceHigherContainerLL = (LinearLayout) findViewById(R.id.ll_price_higher_container);
        mPriceLowerAddLL = (LinearLayout) findViewById(R.id.ll_price_lower_add);
        mPriceLowerContainerLL = (LinearLayout) findViewById(R.id.ll_price_lower_container);

        mRatioHigherAddLL = (LinearLayout) findViewById(R.id.ll_ratio_higher_add);
        mRatioHigherContainerLL = (LinearLayout) findViewById(R.id.ll_ratio_higher_container);
        mRatioLowerAddLL = (LinearLayout) findViewById(R.id.ll_ratio_lower_add);
        mRatioLowerContainerLL = (LinearLayout) findViewById(R.id.ll_ratio_lower_container);

        mProfitRatioAddLL = (LinearLayout) findViewById(R.id.ll_profit_ratio_add);
        mProfitRatioContainerLL = (LinearLayout) findViewById(R.id.ll_profit_ratio_container);
        mProfitRatioShadeLL = (LinearLayout) findViewById(R.id.ll_profit_ratio_shade);
        mProfitRatioUnlockLL = (LinearLayout) findViewById(R.id.ll_profit_ratio_unlock);
        mProfitRatioAmountET = (EditText) findViewById(R.id.et_profit_ratio_amount);
        mProfitRatioCostET = (EditText) findViewById(R.id.et_profit_ratio_cost);

        mLossRatioAddLL = (LinearLayout) findViewById(R.id.ll_loss_ratio_add);
        mLossRatioContainerLL = (LinearLayout) findViewById(R.id.ll_loss_ratio_container);
        mLossRatioShadeLL = (LinearLayout) findViewById(R.id.ll_loss_ratio_shade);
        mLossRatioUnlockLL = (LinearLayout) findViewById(R.id.ll_loss_ratio_unlock);
        mLossRatioAmountET = (EditText) findViewById(R.id.et_loss_ratio_amount);
        mLossRatioCostET = (EditText) findViewById(R.id.et_loss_ratio_cost);

        mSwingAddLL = (LinearLayout) findViewById(R.id.ll_swing_add);
        mSwingContainerLL = (LinearLayout) findViewById(R.id.ll_swing_container);
        mSwingShadeLL = (LinearLayout) findViewById(R.id.ll_swing_shade);
        mSwingUnlockLL = (LinearLayout) findViewById(R.id.ll_swing_unlock);

        mSaveBtn = (Button) findViewById(R.id.btn_save);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);

        mCustomerServiceRL = (RelativeLayout) findViewById(R.id.rl_customer_service);

        mUnreadCountStv = (SquareTextView) findViewById(R.id.stv_unread_count);

        // Every clickable control routes to this activity's onClick, which dispatches on the view
        // id. The delete buttons inside generated rows get their own listeners instead.
        mBackLL.setOnClickListener(this);
        mHighPauseTV.setOnClickListener(this);
        mHighStartTV.setOnClickListener(this);
        mLowPauseTV.setOnClickListener(this);
        mLowStartTV.setOnClickListener(this);
        mNewsPauseTV.setOnClickListener(this);
        mNewsStartTV.setOnClickListener(this);
        mPriceHigherAddLL.setOnClickListener(this);
        mPriceLowerAddLL.setOnClickListener(this);
        mRatioHigherAddLL.setOnClickListener(this);
        mRatioLowerAddLL.setOnClickListener(this);
        mProfitRatioAddLL.setOnClickListener(this);
        mLossRatioAddLL.setOnClickListener(this);
        mSwingAddLL.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mSwingUnlockLL.setOnClickListener(this);
        mLossRatioUnlockLL.setOnClickListener(this);
        mProfitRatioUnlockLL.setOnClickListener(this);

        mCustomerServiceRL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order matters. The watchers are attached before any loaded data is written into the
        // amount and cost fields, so those later setText calls pass through them. initIntent must
        // run before the requests, because the requests read mStockId and mStockLabel, and before
        // initSingleStockView, which reads isSingle.
        initAmountCostET();
        initIntent();
        initSingleStockView();
        initRemindSwitch();
        initShareShade();
        // Only users whose cached flag says not shared trigger a fresh user info fetch. The
        // fetch's callback re-runs initShareShade, so the sections unlock if the new flag says
        // shared.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getShareFlag() == Define.WxShareFlag.WSF_NotShare_VALUE) {
            // 需要重新获取用户的shareFlag
            reqUserInfo();
        }
        // These three requests run concurrently, and their replies may arrive in any order. Each
        // reply updates a separate part of the screen.
        reqDynamicStock();
        reqFlagList(mStockId);
        reqConditionList();
        initQiYuUnreadListener();
    }

    /**
     * On a SUCCESS code the new user info replaces the cached one in UserManager, and the share
     * gate is re-evaluated. Other error codes are ignored without a message; only a network
     * failure shows a toast.
     */
    public void reqUserInfo() {
        Call<Body.WxLoginResp> call = RetrofitClient.getInstance().getWebAPI().reqUserInfo();
        call.enqueue(new Callback<Body.WxLoginResp>() {
            @Override
            public void onResponse(Call<Body.WxLoginResp> call, Response<Body.WxLoginResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.WxLoginResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        Body.UserInfo userInfo = resp.getUserInfo();
                        UserManager.getInstance().setUserInfo(userInfo);
                        initShareShade();
                    }
                }
            }

            @Override
            public void onFailure(Call<Body.WxLoginResp> call, Throwable t) {
                ToastUtil.netWrong();
            }
        });
    }

    /**
     * The check compares only against WSF_Shared. A null user or any other flag value falls into
     * the locked branch, which hides the rows, the add button and the base layout of all three
     * gated sections. The method can be called repeatedly, since each branch sets every affected
     * view explicitly.
     */
    private void initShareShade() {
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getShareFlag() == Define.WxShareFlag.WSF_Shared_VALUE) {
            // 已经分享
            mSwingShadeLL.setVisibility(View.GONE);
            mSwingContainerLL.setVisibility(View.VISIBLE);
            mSwingAddLL.setVisibility(View.VISIBLE);

            mLossRatioShadeLL.setVisibility(View.GONE);
            mLossRatioContainerLL.setVisibility(View.VISIBLE);
            mLossRatioAddLL.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_loss_ratio_base).setVisibility(View.VISIBLE);

            mProfitRatioShadeLL.setVisibility(View.GONE);
            mProfitRatioContainerLL.setVisibility(View.VISIBLE);
            mProfitRatioAddLL.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_profit_ratio_base).setVisibility(View.VISIBLE);

        } else {
            // 未分享
            mSwingShadeLL.setVisibility(View.VISIBLE);
            mSwingContainerLL.setVisibility(View.GONE);
            mSwingAddLL.setVisibility(View.GONE);

            mLossRatioShadeLL.setVisibility(View.VISIBLE);
            mLossRatioContainerLL.setVisibility(View.GONE);
            mLossRatioAddLL.setVisibility(View.GONE);
            findViewById(R.id.ll_loss_ratio_base).setVisibility(View.GONE);

            mProfitRatioShadeLL.setVisibility(View.VISIBLE);
            mProfitRatioContainerLL.setVisibility(View.GONE);
            mProfitRatioAddLL.setVisibility(View.GONE);
            findViewById(R.id.ll_profit_ratio_base).setVisibility(View.GONE);
        }
    }

    /**
     * The news alert row is hidden unless isSingle is exactly 1. Its switch state is still loaded
     * by reqFlagList and compared in onSaveClick.
     */
    private void initSingleStockView() {
        if (isSingle != 1) {
            findViewById(R.id.rl_news_remind).setVisibility(View.GONE);
        }
    }

    /**
     * Amount pairs with amount and cost pairs with cost across the profit and loss sections. Each
     * field's watcher is constructed with the other section's matching field and linked to that
     * field's watcher through setPasteTextWatcher, so both watchers of a pair know each other.
     */
    private void initAmountCostET() {
        mProfitAmountTW = new DuplicateTextWatcher(mLossRatioAmountET);
        mProfitCostTW = new DuplicateTextWatcher(mLossRatioCostET);
        mLossAmountTW = new DuplicateTextWatcher(mProfitRatioAmountET);
        mLossCostTW = new DuplicateTextWatcher(mProfitRatioCostET);

        mProfitAmountTW.setPasteTextWatcher(mLossAmountTW);
        mProfitCostTW.setPasteTextWatcher(mLossCostTW);
        mLossAmountTW.setPasteTextWatcher(mProfitAmountTW);
        mLossCostTW.setPasteTextWatcher(mProfitCostTW);

        mProfitRatioAmountET.addTextChangedListener(mProfitAmountTW);
        mProfitRatioCostET.addTextChangedListener(mProfitCostTW);
        mLossRatioAmountET.addTextChangedListener(mLossAmountTW);
        mLossRatioCostET.addTextChangedListener(mLossCostTW);
    }

    private void initIntent() {
        Intent intent = getIntent();
        mStockLabel = intent.getStringExtra(STOCK_LABEL);
        mStockName = intent.getStringExtra(STOCK_NAME);
        mStockId = intent.getStringExtra(STOCK_ID);
        isSingle = intent.getIntExtra(IS_SINGLE, 0);

        // The title format string receives the name first and the label second.
        mStockInfoTV.setText(String.format(getString(R.string.stock_detail_title), mStockName, mStockLabel));
    }

    /**
     * All three pause switches start selected, so each alert shows as off until reqFlagList
     * reports its state. The start/pause pairs rely on exactly one side being selected, because
     * the toggles flip both sides.
     */
    private void initRemindSwitch() {
        mHighPauseTV.setSelected(true);
        mLowPauseTV.setSelected(true);
        mNewsPauseTV.setSelected(true);
    }

    /**
     * When there is no stock id, nothing is requested and no dialog is shown. A NOT_LOGIN reply
     * starts an auto-login; its event comes back to onAutoLoginEvent, which calls this method
     * again on success.
     */
    private void reqConditionList() {
        if (!TextUtils.isEmpty(mStockId)) {
            ProgressDialogUtil.getInstance().showProgressDialogMessage(this);
            Call<Body.ConditionListResp> call = RetrofitClient.getInstance().getWebAPI().reqConditionList(mStockId);
            call.enqueue(new Callback<Body.ConditionListResp>() {
                @Override
                public void onResponse(Call<Body.ConditionListResp> call, Response<Body.ConditionListResp> response) {
                    ProgressDialogUtil.getInstance().dissmissProgressDialog();
                    if (response != null && response.isSuccessful()) {
                        Body.ConditionListResp resp = response.body();
                        if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                            // Clearing before adding makes a reload replace the loaded snapshot,
                            // with the per-type lists and rows built from it. The dialog is
                            // dismissed on every path, failure included.
                            for (LinearLayout containerLL : Arrays.asList(mPriceHigherContainerLL, mPriceLowerContainerLL,
                                    mRatioHigherContainerLL, mRatioLowerContainerLL, mProfitRatioContainerLL,
                                    mLossRatioContainerLL, mSwingContainerLL)) {
                                containerLL.removeAllViews();
                            }
                            for (List<?> list : Arrays.<List<?>>asList(mPriceHigherViewList, mPriceHigherConditionList,
                                    mPriceLowerViewList, mPriceLowerConditionList, mRatioHigherViewList,
                                    mRatioHigherConditionList, mRatioLowerViewList, mRatioLowerConditionList,
                                    mProfitRatioViewList, mProfitRatioConditionList, mLossRatioViewList,
                                    mLossRatioConditionList, mSwingViewList, mSwingConditionList)) {
                                list.clear();
                            }
                            mPrevConditionList.clear();
                            mPrevConditionList.addAll(resp.getConditionInfosList());
                            mPrevYkConditionList.clear();
                            mPrevYkConditionList.addAll(resp.getYkConditionInfosList());
                            initConditionView(mPrevConditionList);
                            initYkConditionView(mPrevYkConditionList);
                        } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                            UserManager.getInstance().reqAutoLogin();
                        } else {
                            ToastUtil.toast("获取条件异常：" + resp.getErrorCode());
                        }
                    } else {
                        ToastUtil.responseWrong();
                    }
                }

                @Override
                public void onFailure(Call<Body.ConditionListResp> call, Throwable t) {
                    ProgressDialogUtil.getInstance().dissmissProgressDialog();
                    ToastUtil.netWrong();
                }
            });
        }
    }

    /**
     * Rows are dispatched by the exact typeName string; unknown names are skipped. In each branch
     * the condition is added before its row is generated, which keeps the two lists in the same
     * order. Passing false means loaded rows neither take focus nor open the keyboard.
     */
    private void initConditionView(List<Body.ConditionInfo> conditionInfoList) {
        for (Body.ConditionInfo conditionInfo : conditionInfoList) {
            if (conditionInfo.getTypeName().equals("price_greater")) {
                mPriceHigherConditionList.add(conditionInfo);
                View view = generatePriceHigherView(false);
                EditText editText = (EditText) view.findViewById(R.id.et_value);
                editText.setText(StockConditionUtil.formatFloat(R.string.price_higher_value, conditionInfo.getValue()));
            } else if (conditionInfo.getTypeName().equals("price_less")) {
                mPriceLowerConditionList.add(conditionInfo);
                View view = generatePriceLowerView(false);
                EditText editText = (EditText) view.findViewById(R.id.et_value);
                editText.setText(StockConditionUtil.formatFloat(R.string.price_lower_value, conditionInfo.getValue()));
            } else if (conditionInfo.getTypeName().equals("rose_greater")) {
                mRatioHigherConditionList.add(conditionInfo);
                View view = generateRatioHigherView(false);
                EditText editText = (EditText) view.findViewById(R.id.et_value);
                editText.setText(StockConditionUtil.formatFloat(R.string.ratio_higher_value, conditionInfo.getValue()));
            } else if (conditionInfo.getTypeName().equals("rose_less")) {
                mRatioLowerConditionList.add(conditionInfo);
                View view = generateRatioLowerView(false);
                EditText editText = (EditText) view.findViewById(R.id.et_value);
                // Lower-ratio values are shown as magnitudes: a stored "-3.5" is displayed through
                // ratio_lower_value as 3.5. Save passes true for this kind to
                // generateUpdateString, unlike the other three kinds.
                editText.setText(StockConditionUtil.formatFloat(R.string.ratio_lower_value, Math.abs(Float.parseFloat(conditionInfo.getValue()))));
            } else if (conditionInfo.getTypeName().equals("swing")) {
                mSwingConditionList.add(conditionInfo);
                View view = generateSwingView();
                // The server value is divided by 100 and looked up in Constant.SWING_ITEMS: "500"
                // becomes 5.0f, and the spinner then selects that item's index.
                // Arrays.binarySearch requires SWING_ITEMS to be sorted ascending and finds only
                // an exact float match. The spinner's adapter is set inside generateSwingView,
                // before setSelection runs here.
                int position = Arrays.binarySearch(Constant.SWING_ITEMS, Float.parseFloat(conditionInfo.getValue()) / 100);
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner_swing);
                spinner.setSelection(position);
            }
        }
    }

    /**
     * All profit and loss conditions share one amount and cost, taken from the first entry. An
     * empty list leaves both fields as they are. Cost is shown with 3 decimals and each row value
     * with 2. A flag of 0 marks a profit row, and any other flag goes to the loss section.
     */
    private void initYkConditionView(List<Body.YkConditionInfo> conditionInfoList) {
        if (conditionInfoList.size() > 0) {
            mProfitRatioAmountET.setText(String.valueOf(conditionInfoList.get(0).getAmount()));
            mProfitRatioCostET.setText(StockConditionUtil.formatDoubleByScale(3, conditionInfoList.get(0).getCost()));
        }

        for (Body.YkConditionInfo conditionInfo : conditionInfoList) {
            if (conditionInfo.getFlag() == 0) {
                // 止盈率
                mProfitRatioConditionList.add(conditionInfo);
                View view = generateProfitRatioView(false);
                EditText editText = (EditText) view.findViewById(R.id.et_value);
                editText.setText(StockConditionUtil.formatDoubleByScale(2, conditionInfo.getValue()));
            } else {
                // 止损率
                mLossRatioConditionList.add(conditionInfo);
                View view = generateLossRatioView(false);
                EditText editText = (EditText) view.findViewById(R.id.et_value);
                editText.setText(StockConditionUtil.formatDoubleByScale(2, conditionInfo.getValue()));
            }
        }
    }

    private void reqDynamicStock() {
        if (!TextUtils.isEmpty(mStockLabel)) {
            // The label is lowercased before the request. This call goes through the string API
            // and returns raw text, which StockUtils.parseStockList turns into SinaStock entries.
            Call<String> call = RetrofitClient.getInstance().getStringAPI().reqDynamicStock(mStockLabel.toLowerCase());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.isSuccessful()) {
                        String respString = response.body();
                        List<SinaStock> sinaStockList = StockUtils.parseStockList(respString);
                        // Only the first parsed entry is used. An empty parse or an unsuccessful
                        // response leaves the price text unchanged without a message; only a
                        // network failure shows a toast.
                        if (sinaStockList.size() > 0) {
                            SinaStock sinaStock = sinaStockList.get(0);
                            mStockPriceTV.setText(String.format(getString(R.string.stock_detail_price),
                                    StockUtils.calcPrice(sinaStock.newPrice, isSingle), StockUtils.calcRatioString(sinaStock)));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    ToastUtil.netWrong();
                }
            });
        }
    }

    /**
     * Shared pattern of the generate methods: inflate the row with no parent, append it to the
     * section container, and wire its delete button to remove the row from both the container and
     * the view list. The row is then registered in the view list. When needFocus is true, which
     * only onAddClick passes, the value field takes focus and the keyboard opens.
     */
    private View generatePriceHigherView(boolean needFocus) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_price_higher, null);
        mPriceHigherContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPriceHigherContainerLL.removeView(view);
                mPriceHigherViewList.remove(view);
            }
        });

        EditText valueET = (EditText) view.findViewById(R.id.et_value);
        // Price rows pass 3 to ConditionFocusChangeListener, while the ratio, profit and loss rows
        // pass 2.
        valueET.setOnFocusChangeListener(new ConditionFocusChangeListener(3, false));
        if (needFocus) {
            setFocus(valueET, true);
        }
        mPriceHigherViewList.add(view);
        return view;
    }

    /**
     * Same as generatePriceHigherView, but for the price-lower container, view list and item
     * layout.
     */
    private View generatePriceLowerView(boolean needFocus) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_price_lower, null);
        mPriceLowerContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPriceLowerContainerLL.removeView(view);
                mPriceLowerViewList.remove(view);
            }
        });

        EditText valueET = (EditText) view.findViewById(R.id.et_value);
        valueET.setOnFocusChangeListener(new ConditionFocusChangeListener(3, false));
        if (needFocus) {
            setFocus(valueET, true);
        }
        mPriceLowerViewList.add(view);
        return view;
    }

    /**
     * Same pattern for the ratio-higher section, using the 2 argument on the focus listener.
     */
    private View generateRatioHigherView(boolean needFocus) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_ratio_higher, null);
        mRatioHigherContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRatioHigherContainerLL.removeView(view);
                mRatioHigherViewList.remove(view);
            }
        });

        EditText valueET = (EditText) view.findViewById(R.id.et_value);
        valueET.setOnFocusChangeListener(new ConditionFocusChangeListener(2, false));
        if (needFocus) {
            setFocus(valueET, true);
        }
        mRatioHigherViewList.add(view);
        return view;
    }

    private View generateRatioLowerView(boolean needFocus) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_ratio_lower, null);
        mRatioLowerContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRatioLowerContainerLL.removeView(view);
                mRatioLowerViewList.remove(view);
            }
        });

        EditText valueET = (EditText) view.findViewById(R.id.et_value);
        valueET.setOnFocusChangeListener(new ConditionFocusChangeListener(2, false));
        if (needFocus) {
            setFocus(valueET, true);
        }
        mRatioLowerViewList.add(view);
        return view;
    }

    /**
     * Profit rows follow the same pattern. Loaded profit rows get their values from
     * YkConditionInfo in initYkConditionView.
     */
    private View generateProfitRatioView(boolean needFocus) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_profit_ratio, null);
        mProfitRatioContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfitRatioContainerLL.removeView(view);
                mProfitRatioViewList.remove(view);
            }
        });

        EditText valueET = (EditText) view.findViewById(R.id.et_value);
        valueET.setOnFocusChangeListener(new ConditionFocusChangeListener(2, false));
        if (needFocus) {
            setFocus(valueET, true);
        }
        mProfitRatioViewList.add(view);
        return view;
    }

    private View generateLossRatioView(boolean needFocus) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_loss_ratio, null);
        mLossRatioContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLossRatioContainerLL.removeView(view);
                mLossRatioViewList.remove(view);
            }
        });

        EditText valueET = (EditText) view.findViewById(R.id.et_value);
        valueET.setOnFocusChangeListener(new ConditionFocusChangeListener(2, false));
        if (needFocus) {
            setFocus(valueET, true);
        }
        mLossRatioViewList.add(view);
        return view;
    }

    /**
     * Swing rows have no text field, so there is no focus handling. The spinner is filled from
     * Constant.SWING_ITEMS, and initConditionView later selects the loaded entry by index.
     */
    private View generateSwingView() {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_stock_swing, null);
        mSwingContainerLL.addView(view);
        view.findViewById(R.id.ll_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwingContainerLL.removeView(view);
                mSwingViewList.remove(view);
            }
        });

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_swing);
        spinner.setAdapter(new SpinnerAdapter(this, Constant.SWING_ITEMS));
        mSwingViewList.add(view);
        return view;
    }

    /**
     * The focusable flags are set before requestFocus because a view that is not focusable refuses
     * focus. Every caller here passes true, so the keyboard always opens.
     */
    private void setFocus(EditText editText, boolean needKeyboard) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (needKeyboard) {
            CommonUtils.showSoftInput(this, editText);
        }
    }

    /**
     * @param stockId stocks唯一标识
     * @param type 基础提醒类型：1上破，2下破，3新闻
     * @param status 0关闭，1开启
     */
    private void reqUpdateFlag(String stockId, int type, int status) {
        // Requests here are fire-and-forget: the outcome is only logged, and neither
        // mStockFlagList nor the switches are updated afterwards.
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateStockFlag(stockId, type, status);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        LogUtil.log("更新基础提醒成功");
                    } else {
                        LogUtil.log("更新基础提醒失败，errorCode:" + resp.getErrorCodeValue());
                    }
                } else {
                    LogUtil.log("更新基础提醒失败");
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                LogUtil.log("更新基础提醒失败，网络失败");
            }
        });
    }

    /**
     * On success the flag list replaces mStockFlagList, and each known flag sets its pair so that
     * start is selected when state is 1 and pause when state is 0. A state other than 0 or 1
     * leaves both unselected. On failure nothing happens, so the defaults from initRemindSwitch
     * stay.
     */
    private void reqFlagList(String stockId) {
        Call<Body.StockFlagListResp> call = RetrofitClient.getInstance().getWebAPI().reqStockFlagList(stockId);
        call.enqueue(new Callback<Body.StockFlagListResp>() {
            @Override
            public void onResponse(Call<Body.StockFlagListResp> call, Response<Body.StockFlagListResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Body.StockFlagListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        List<Body.StockFlagInfo> stockFlagList = resp.getStockFlagsList();
                        mStockFlagList = stockFlagList;
                        for (Body.StockFlagInfo flagInfo : stockFlagList) {
                            if (flagInfo.getFlag() == Define.StockFlagType.SFT_NewHigh_VALUE) {  // 上破
                                mHighStartTV.setSelected(flagInfo.getState() == 1);
                                mHighPauseTV.setSelected(flagInfo.getState() == 0);
                            } else if (flagInfo.getFlag() == Define.StockFlagType.SFT_NewLow_VALUE) {   // 下破
                                mLowStartTV.setSelected(flagInfo.getState() == 1);
                                mLowPauseTV.setSelected(flagInfo.getState() == 0);
                            } else if (flagInfo.getFlag() == Define.StockFlagType.SFT_News_VALUE) {   // 新闻
                                mNewsStartTV.setSelected(flagInfo.getState() == 1);
                                mNewsPauseTV.setSelected(flagInfo.getState() == 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Body.StockFlagListResp> call, Throwable t) {

            }
        });
    }

    /**
     * Both sides of the pair are flipped. Starting from start selected and pause unselected, one
     * tap gives start unselected and pause selected. Tapping either side of the pair has the same
     * effect.
     */
    private void onHighSwitchClick() {
        mHighStartTV.setSelected(!mHighStartTV.isSelected());
        mHighPauseTV.setSelected(!mHighPauseTV.isSelected());
    }

    private void onLowSwitchClick() {
        mLowStartTV.setSelected(!mLowStartTV.isSelected());
        mLowPauseTV.setSelected(!mLowPauseTV.isSelected());
    }

    private void onNewsSwitchClick() {
        mNewsStartTV.setSelected(!mNewsStartTV.isSelected());
        mNewsPauseTV.setSelected(!mNewsPauseTV.isSelected());
    }

    /**
     * Each type code opens one section's new row with focus and keyboard. Codes other than 1–6 and
     * 8 do nothing. New rows go only into the view list, never into the condition list.
     */
    private void onAddClick(int type) {
        if (type == 1) {    // 价格上破
            generatePriceHigherView(true);
        } else if (type == 2) { // 价格下破
            generatePriceLowerView(true);
        } else if (type == 3) { // 比例高开
            generateRatioHigherView(true);
        } else if (type == 4) { // 比例低开
            generateRatioLowerView(true);
        } else if (type == 5) { // 盈利率（止盈）
            generateProfitRatioView(true);
        } else if (type == 6) { // 亏损率（止损）
            generateLossRatioView(true);
        } else if (type == 8) { // 个股振幅
            generateSwingView();
        }
    }

    private void onSaveClick() {
        // 先更新全部的基础提醒
        for (Body.StockFlagInfo flagInfo : mStockFlagList) {
            if (flagInfo.getFlag() == Define.StockFlagType.SFT_NewHigh_VALUE) {  // 上破
                if ((mHighStartTV.isSelected() ? 1 : 0) != flagInfo.getState()) {
                    reqUpdateFlag(mStockId, Define.StockFlagType.SFT_NewHigh_VALUE, mHighStartTV.isSelected() ? 1 : 0);
                }
            } else if (flagInfo.getFlag() == Define.StockFlagType.SFT_NewLow_VALUE) {   // 下破
                if ((mLowStartTV.isSelected() ? 1 : 0) != flagInfo.getState()) {
                    reqUpdateFlag(mStockId, Define.StockFlagType.SFT_NewLow_VALUE, mLowStartTV.isSelected() ? 1 : 0);
                }
            } else if (flagInfo.getFlag() == Define.StockFlagType.SFT_News_VALUE) {   // 新闻
                if ((mNewsStartTV.isSelected() ? 1 : 0) != flagInfo.getState()) {
                    reqUpdateFlag(mStockId, Define.StockFlagType.SFT_News_VALUE, mNewsStartTV.isSelected() ? 1 : 0);
                }
            }
        }

        // The arrays are read by position: [0] and [1] are passed to reqUpdateCondition as the add
        // and delete strings, while [2] and [3] are parsed as integers and counted as added and
        // deleted. The 4 and 2 arguments differ between the price and ratio kinds.
        String[] priceHigherArray = StockConditionUtil.generateUpdateString(mPriceHigherViewList, mPriceHigherConditionList, 4, false);
        String[] priceLowerArray = StockConditionUtil.generateUpdateString(mPriceLowerViewList, mPriceLowerConditionList, 4, false);
        String[] ratioHigherArray = StockConditionUtil.generateUpdateString(mRatioHigherViewList, mRatioHigherConditionList, 2, false);
        String[] ratioLowerArray = StockConditionUtil.generateUpdateString(mRatioLowerViewList, mRatioLowerConditionList, 2, true);
        String[] profitRatioArray = StockConditionUtil.generateYkUpdateString(mProfitRatioViewList, mProfitRatioConditionList);
        String[] lossRatioArray = StockConditionUtil.generateYkUpdateString(mLossRatioViewList, mLossRatioConditionList);
        String[] swingArray = StockConditionUtil.generateSwingUpdateString(mSwingViewList, mSwingConditionList);

        // An empty field counts as 0 for both amount and cost.
        int amount = 0;
        if (!TextUtils.isEmpty(mProfitRatioAmountET.getText().toString())) {
            amount = Integer.parseInt(mProfitRatioAmountET.getText().toString());
        }

        double cost = 0;
        if (!TextUtils.isEmpty(mProfitRatioCostET.getText().toString())) {
            cost = Double.parseDouble(mProfitRatioCostET.getText().toString());
        }

        // Amount is valid when no profit or loss conditions are involved at all, meaning no add
        // strings, no delete strings and no loaded ones, or when it is above zero. Because deleted
        // rows stay in the loaded lists, a user who deletes both loaded profit rows and clears the
        // amount still fails: the list size is 2 and the amount is 0, so the stock count toast
        // appears.
        if ((TextUtils.isEmpty(profitRatioArray[0]) && TextUtils.isEmpty(profitRatioArray[1])
                && TextUtils.isEmpty(lossRatioArray[0]) && TextUtils.isEmpty(lossRatioArray[1])
                && mProfitRatioConditionList.size() <= 0
                && mLossRatioConditionList.size() <= 0)
                || amount > 0) {
            // 股数无问题

            if ((TextUtils.isEmpty(profitRatioArray[0]) && TextUtils.isEmpty(profitRatioArray[1])
                    && TextUtils.isEmpty(lossRatioArray[0]) && TextUtils.isEmpty(lossRatioArray[1])
                    && mProfitRatioConditionList.size() <= 0
                    && mLossRatioConditionList.size() <= 0)
                    || cost > 0) {
                // 成本无问题

                // 判断是否超过最大限制数
                int conditionCount = 0;
                // The count for each kind is loaded minus deleted plus added. With 3 loaded
                // price-higher rows, 2 added and 1 deleted, that kind contributes 3 + 2 − 1 = 4.
                // The sum of all seven kinds may equal the maximum but not exceed it.
                conditionCount += mPriceHigherConditionList.size() + Integer.parseInt(priceHigherArray[2]) - Integer.parseInt(priceHigherArray[3]);
                conditionCount += mPriceLowerConditionList.size() + Integer.parseInt(priceLowerArray[2]) - Integer.parseInt(priceLowerArray[3]);
                conditionCount += mRatioHigherConditionList.size() + Integer.parseInt(ratioHigherArray[2]) - Integer.parseInt(ratioHigherArray[3]);
                conditionCount += mRatioLowerConditionList.size() + Integer.parseInt(ratioLowerArray[2]) - Integer.parseInt(ratioLowerArray[3]);
                conditionCount += mProfitRatioConditionList.size() + Integer.parseInt(profitRatioArray[2]) - Integer.parseInt(profitRatioArray[3]);
                conditionCount += mLossRatioConditionList.size() + Integer.parseInt(lossRatioArray[2]) - Integer.parseInt(lossRatioArray[3]);
                conditionCount += mSwingConditionList.size() + Integer.parseInt(swingArray[2]) - Integer.parseInt(swingArray[3]);

                if (conditionCount > UserManager.getInstance().getMaxConditionCount()) {
                    ToastUtil.toast("保存失败，最多设置" + UserManager.getInstance().getMaxConditionCount() + "个条件");
                } else {
                    // Arguments are paired as add then delete for each kind. amount and cost sit
                    // between the ratio-lower pair and the profit pair, matching the parameter
                    // order below.
                    reqUpdateCondition(
                            priceHigherArray[0],
                            priceHigherArray[1],
                            priceLowerArray[0],
                            priceLowerArray[1],
                            ratioHigherArray[0],
                            ratioHigherArray[1],
                            ratioLowerArray[0],
                            ratioLowerArray[1],
                            amount,
                            cost,
                            profitRatioArray[0],
                            profitRatioArray[1],
                            lossRatioArray[0],
                            lossRatioArray[1],
                            swingArray[0],
                            swingArray[1]);
                }
            } else {
                ToastUtil.toast("请输入正确的成本");
            }
        } else {
            ToastUtil.toast("请输入正确的股数");
        }
    }

    private void reqUpdateCondition(String addPriceHigher,
                                    String deletePriceHigher,
                                    String addPriceLower,
                                    String deletePriceLower,
                                    String addRatioHigher,
                                    String deleteRatioHigher,
                                    String addRatioLower,
                                    String deleteRatioLower,
                                    int amount,
                                    double cost,
                                    String addProfitRatio,
                                    String deleteProfitRatio,
                                    String addLossRatio,
                                    String deleteLossRatio,
                                    String addSwing,
                                    String deleteSwing) {
        // The progress dialog is dismissed in both callbacks. A SUCCESS reply closes the screen. A
        // NOT_LOGIN reply starts an auto-login; if that succeeds, onAutoLoginEvent reloads the
        // condition list, which clears every row and view list, so unsaved edits are replaced by
        // the server's data.
        ProgressDialogUtil.getInstance().showProgressDialogMessage(this);
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateCondition(
                mStockId,
                addPriceHigher,
                deletePriceHigher,
                addPriceLower,
                deletePriceLower,
                addRatioHigher,
                deleteRatioHigher,
                addRatioLower,
                deleteRatioLower,
                amount,
                cost,
                addProfitRatio,
                deleteProfitRatio,
                addLossRatio,
                deleteLossRatio,
                addSwing,
                deleteSwing);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                ProgressDialogUtil.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        ToastUtil.toast("保存成功");
                        StockDetailActivity.this.finish();
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        UserManager.getInstance().reqAutoLogin();
                    } else {
                        ToastUtil.toast("保存失败：" + resp.getErrorCodeValue());
                    }
                } else {
                    ToastUtil.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                ProgressDialogUtil.getInstance().dissmissProgressDialog();
                ToastUtil.netWrong();
            }
        });
    }

    /**
     * The popup is built on first use and then reused. The window is dimmed to 0.5 before showing,
     * and the dismiss listener restores 1, so every way of closing the popup undims the window.
     */
    private void onUnlockClick() {
        if (mSharePopupWindow == null) {
            initSharePopupWindow();
        }
        modifyActivityAlpha(0.5f);
        mSharePopupWindow.showAtLocation(findViewById(R.id.rl_parent), Gravity.BOTTOM, 0, 0);
    }

    private void initSharePopupWindow() {
        final String url = Constant.SHARE_URL;
        // The nickname is read once, when the popup is built. Since the popup is cached, later
        // nickname changes do not reach the title.
        final String title = "@" + UserManager.getInstance().getNickname() + " 推荐一款炒股智能提醒神器-股票云盯盘";
        final String content = "炒股再也不用盯盘，股票云盯盘实时监控行情，达到设置条件立即通知您";

        View popupView = getLayoutInflater().inflate(R.layout.dialog_share, null);
        popupView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.ll_share_timeline).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share entries differ only in the last shareLink argument, 1 here and 0
                // below. Sharing does not itself unlock any section here; visibility changes only
                // through initShareShade.
                WxManager.getInstance().shareLink(url, title, content, R.drawable.ic_launcher, 1);
                mSharePopupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.ll_share_session).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WxManager.getInstance().shareLink(url, title, content, R.drawable.ic_launcher, 0);
                mSharePopupWindow.dismiss();
            }
        });
        // Making the popup focusable lets it take key focus, so Back dismisses it and the alpha
        // restore runs through the dismiss listener.
        mSharePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                modifyActivityAlpha(1f);
            }
        });
    }

    private void initQiYuUnreadListener() {
        // 监听七鱼未读消息个数
        Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int count) {
                // Counts of zero or less hide the badge. Larger counts are capped for display: 150
                // unread messages show as "99".
                if (count <= 0) {   // 无未读时隐藏
                    mUnreadCountStv.setVisibility(View.GONE);
                } else {
                    if (count > 99) {
                        count = 99;
                    }
                    mUnreadCountStv.setVisibility(View.VISIBLE);
                    mUnreadCountStv.setText(String.valueOf(count));
                }
            }
        }, true);
    }

    /**
     * Window alpha changes the whole activity window. The dim flag is added on every call,
     * including the restore to 1.
     */
    private void modifyActivityAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The pause and start views of each pair call the same toggle. The three unlock views open
        // the same popup. Back and cancel both close the screen without saving, and any basic
        // alert toggles are discarded too.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_customer_service:
                QiYuManager.getInstance().openServiceActivity(this);
                break;
            case R.id.tv_high_pause:
                onHighSwitchClick();
                break;
            case R.id.tv_high_start:
                onHighSwitchClick();
                break;
            case R.id.tv_low_pause:
                onLowSwitchClick();
                break;
            case R.id.tv_low_start:
                onLowSwitchClick();
                break;
            case R.id.tv_news_pause:
                onNewsSwitchClick();
                break;
            case R.id.tv_news_start:
                onNewsSwitchClick();
                break;
            case R.id.ll_price_higher_add:
                onAddClick(1);
                break;
            case R.id.ll_price_lower_add:
                onAddClick(2);
                break;
            case R.id.ll_ratio_higher_add:
                onAddClick(3);
                break;
            case R.id.ll_ratio_lower_add:
                onAddClick(4);
                break;
            case R.id.ll_profit_ratio_unlock:
                onUnlockClick();
                break;
            case R.id.ll_profit_ratio_add:
                onAddClick(5);
                break;
            case R.id.ll_loss_ratio_unlock:
                onUnlockClick();
                break;
            case R.id.ll_loss_ratio_add:
                onAddClick(6);
                break;
            case R.id.ll_swing_unlock:
                onUnlockClick();
                break;
            case R.id.ll_swing_add:
                onAddClick(8);
                break;
            case R.id.btn_save:
                onSaveClick();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Delivered on the main thread, so it may touch views directly. A successful login reloads the
     * conditions, and a failed one closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        if (event.isSuccess) {
            reqConditionList();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops auto-login events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        Unicorn.addUnreadCountChangeListener(null, false);
    }
}
