/*
 * Shows a dialog that either sets a stock alert condition (a threshold value plus an optional
 * remark) or edits a holding's cost price and share count. The arguments bundle picks the mode and
 * supplies the previous values. Those values pre-fill the fields and are later compared with the
 * input to skip saving when nothing changed. On save, the input is validated against fixed ranges
 * and sent through one of three asynchronous Retrofit calls. A successful call closes the dialog
 * and posts an EventBus event so other screens can refresh.
 */
package com.qn.gpcloud.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.RefreshConditionListEvent;
import com.qn.gpcloud.utils.event.RefreshYkInfoEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConditionSettingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Inclusive bounds that saveAmountCost applies to the parsed share count; out-of-range counts
     * show the share-count error toast.
     */
    private static final int MIN_AMOUNT = 1;
    private static final int MAX_AMOUNT = 99999999;

    /**
     * Inclusive bounds shared by the cost-price check in saveAmountCost and the price-higher and
     * price-lower checks in saveValue.
     */
    private static final double MIN_PRICE = 0.001;
    private static final double MAX_PRICE = 99999.999;

    /**
     * Inclusive bounds on the absolute value of each percentage-type condition. The profit-ratio
     * type is checked against MIN_PROFIT..MAX_PROFIT, so it accepts up to 999999.99, far more than
     * the other percentage types.
     */
    private static final double MIN_SWING = 0.01;
    private static final double MAX_SWING = 99.99;
    private static final double MIN_LOSS = 0.01;
    private static final double MAX_LOSS = 99.99;
    private static final double MIN_RATIO = 0.01;
    private static final double MAX_RATIO = 99.99;
    private static final double MIN_PROFIT = 0.01;
    private static final double MAX_PROFIT = 999999.99;

    /**
     * Remarks longer than this many chars are rejected in saveValue before any request is sent.
     */
    private static final int MAX_REMARK_LENGTH = 20;

    /**
     * Argument keys that the caller puts in the fragment's arguments bundle; initData reads each
     * of them once.
     */
    public static final String EXTRA_CONDITION_TYPE = "extra_condition_type";
    public static final String EXTRA_VALUE = "extra_value";
    public static final String EXTRA_STOCK_ID = "extra_stock_id";
    public static final String EXTRA_CONDITION_ID = "extra_condition_id";
    public static final String EXTRA_REMARK = "extra_remark";
    public static final String EXTRA_AMOUNT = "extra_amount";
    public static final String EXTRA_COST = "extra_cost";

    /**
     * Set in onAttach and used later for the progress dialog and for hiding the soft keyboard, so
     * both depend on the fragment having been attached.
     */
    private Context mContext;
    private TextView mTitleTV;
    private TextView mNameTV;
    private TextView mUnitTV;
    private TextView mSaveTV;
    private TextView mCancelTV;
    private TextView mTipsRemarkTV;
    private EditText mValueET;
    private EditText mRemarkET;
    private EditText mAmountET;
    private EditText mCostET;
    private RelativeLayout mConditionRL;
    private LinearLayout mProfitLossLL;

    /**
     * Values captured from the arguments; the save paths read them to choose between add and
     * update and to detect unchanged input.
     */
    private int mConditionType;
    private String mStockId;
    private String mConditionId;
    private String mPrevValue;
    /**
     * Starts as an empty string so the equals calls in saveValue have a non-null receiver even
     * when no bundle is given.
     */
    private String mPrevRemark = "";
    private int mPrevAmount;
    private double mPrevCost;

    /**
     * Kept so dismissAndHideKeyboard can post its delayed keyboard hide onto this view's queue.
     */
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app's dialog style; setStyle only takes effect when called before the dialog
        // is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar; this is called before the content view is returned,
        // which the platform requires for window features.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_condition_setting, container);
        // initView must run first because initData writes into the views it looks up.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mRootView = view;

        mTitleTV = (TextView) view.findViewById(R.id.tv_title);
        mNameTV = (TextView) view.findViewById(R.id.tv_name);
        mUnitTV = (TextView) view.findViewById(R.id.tv_unit);
        mSaveTV = (TextView) view.findViewById(R.id.tv_save);
        mCancelTV = (TextView) view.findViewById(R.id.tv_cancel);
        mValueET = (EditText) view.findViewById(R.id.et_value);
        mRemarkET = (EditText) view.findViewById(R.id.et_remark);
        mAmountET = (EditText) view.findViewById(R.id.et_amount);
        mCostET = (EditText) view.findViewById(R.id.et_cost);
        mTipsRemarkTV = (TextView) view.findViewById(R.id.tv_tips_remark);

        mConditionRL = (RelativeLayout) view.findViewById(R.id.rl_condition);
        mProfitLossLL = (LinearLayout) view.findViewById(R.id.ll_profit_loss);

        // Tapping anywhere in the dialog hides the one-time remark tip. Returning false leaves the
        // touch unconsumed, so normal handling such as focusing a field still happens.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTipsRemarkTV.setVisibility(View.GONE);
                return false;
            }
        });
        // The remark field gets its own listener because a touch on the field is delivered to the
        // field itself and does not reach the root view's listener.
        mRemarkET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    mTipsRemarkTV.setVisibility(View.GONE);
                    return false;
            }
        });

        mSaveTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
    }

    private void initData() {
        // Decides the tip's visibility before the arguments are read, so the tip appears whatever
        // the condition type.
        initTip();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mConditionType = bundle.getInt(EXTRA_CONDITION_TYPE);

            mStockId = bundle.getString(EXTRA_STOCK_ID);
            mConditionId = bundle.getString(EXTRA_CONDITION_ID);
            // These getString calls supply an empty-string default, so a missing value or remark
            // leaves the field blank instead of storing null.
            mPrevValue = bundle.getString(EXTRA_VALUE, "");
            mPrevRemark = bundle.getString(EXTRA_REMARK, "");

            // getInt and getDouble return 0 when the key is absent. A zero is treated as not set,
            // so the field stays empty.
            mPrevAmount = bundle.getInt(EXTRA_AMOUNT);
            mPrevCost = bundle.getDouble(EXTRA_COST);

            if (!TextUtils.isEmpty(mPrevValue)) {
                mValueET.setText(mPrevValue);
                // Places the cursor after the pre-filled text so the user can edit from the end.
                mValueET.setSelection(mPrevValue.length());
            }
            if (!TextUtils.isEmpty(mPrevRemark)) {
                mRemarkET.setText(mPrevRemark);
            }
            if (mPrevAmount != 0) {
                mAmountET.setText(String.valueOf(mPrevAmount));
            }
            if (mPrevCost != 0) {
                // The cost is shown through a formatted resource string. The save path later
                // parses the text of this field as a number, so it takes a decimal point.
                String costText = String.format(Locale.US, getString(R.string.price_higher_value), mPrevCost);
                mCostET.setText(costText);
                mCostET.setSelection(costText.length());
            }
        }

        // Without a usable type or stock id the dialog only warns. The title, name, unit and
        // section visibility then keep their layout defaults.
        if (mConditionType == Define.ConditionType.CT_Default_VALUE || TextUtils.isEmpty(mStockId)) {
            ToastUtils.toast("参数异常");
        } else {
            initNameAndUnit(mConditionType);
            initEditText(mConditionType);
        }
    }

    private void initTip() {
        // 是否已显示备注提示，只显示一次
        boolean isShowedRemarkTip = SharedPreferencesUtils.getInstance().getBooleanFromLocal(
                "showed_condition_remark_tip", false);
        // The flag is written as soon as the tip is shown, so the tip appears on the first opening
        // only, even if the dialog is dismissed before the user reads it.
        if (!isShowedRemarkTip) {
            mTipsRemarkTV.setVisibility(View.VISIBLE);
            SharedPreferencesUtils.getInstance().saveToLocal("showed_condition_remark_tip", true);
        }
    }

    /**
     * 1：当日价格高于，2：当日价格低于，3：当日涨幅，5：当日跌幅，6：当日盈利比例，
     * 7：当日亏损比例，8：当日振幅，20：设置成本价和股数
     */
    private void initNameAndUnit(int type) {
        // The amount-and-cost type swaps the single-value row for the cost and share-count
        // section. Every other type shows the value row with its own title, name and unit.
        if (type == Define.ConditionType.CT_AmountCost_VALUE) {
            mTitleTV.setText("设置成本价和股数");
            mConditionRL.setVisibility(View.GONE);
            mProfitLossLL.setVisibility(View.VISIBLE);
        } else {
            mProfitLossLL.setVisibility(View.GONE);
            mConditionRL.setVisibility(View.VISIBLE);
            // A type not matched by any branch leaves the title, name and unit texts as the layout
            // defines them, while the value row stays visible.
            if (type == Define.ConditionType.CT_PriceHigher_VALUE) {
                mTitleTV.setText("设置当日价格高于提醒");
                mNameTV.setText(getString(R.string.condition_name_high));
                mUnitTV.setText(getString(R.string.unit_price));
            } else if (type == Define.ConditionType.CT_PriceLower_VALUE) {
                mTitleTV.setText("设置当日价格低于提醒");
                mNameTV.setText(getString(R.string.condition_name_low));
                mUnitTV.setText(getString(R.string.unit_price));
            } else if (type == Define.ConditionType.CT_RatioHigher_VALUE) {
                mTitleTV.setText("设置当日涨幅提醒");
                mNameTV.setText(getString(R.string.condition_name_ratio));
                mUnitTV.setText(getString(R.string.unit_percentage));
            } else if (type == Define.ConditionType.CT_RatioLower_VALUE) {
                mTitleTV.setText("设置当日跌幅提醒");
                mNameTV.setText(getString(R.string.condition_name_ratio));
                mUnitTV.setText(getString(R.string.unit_percentage));
            } else if (type == Define.ConditionType.CT_ProfitRatio_VALUE) {
                mTitleTV.setText("设置当日盈利比例提醒");
                mNameTV.setText(getString(R.string.condition_name_ratio));
                mUnitTV.setText(getString(R.string.unit_percentage));
            } else if (type == Define.ConditionType.CT_LossRatio_VALUE) {
                mTitleTV.setText("设置当日亏损比例提醒");
                mNameTV.setText(getString(R.string.condition_name_ratio));
                mUnitTV.setText(getString(R.string.unit_percentage));
            } else if (type == Define.ConditionType.CT_Swing_VALUE) {
                mTitleTV.setText("设置当日振幅提醒");
                mNameTV.setText(getString(R.string.condition_name_ratio));
                mUnitTV.setText(getString(R.string.unit_percentage));
            }
        }
    }

    private void initEditText(int type) {
        // 跌幅和亏损比例只能输入负值
        if (type == Define.ConditionType.CT_RatioLower_VALUE) {
            mValueET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mValueET.addTextChangedListener(minusWatcher);
        } else if (type == Define.ConditionType.CT_LossRatio_VALUE) {
            mValueET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mValueET.addTextChangedListener(minusWatcher);
        }
    }

    /**
     * Keeps a leading minus sign on the value field. The watcher is attached only for the decline
     * and loss-ratio types.
     */
    TextWatcher minusWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is left alone, so clearing the field does not produce a lone minus sign.
            if (!TextUtils.isEmpty(s)) {
                String firstChar = String.valueOf(s.charAt(0));

                // When the text lacks a leading minus, one is prepended and the text is set again.
                // That re-enters this callback, but the new text starts with '-', so the recursion
                // stops after one pass. For example, typing "3" becomes "-3". Deleting the sign
                // from "-3" leaves "3", which becomes "-3" again.
                if (!"-".equals(firstChar)) {
                    String inputText = "-" + s.toString();

                    mValueET.setText(inputText);
                    // Moves the cursor to the end, because replacing the text would otherwise
                    // reset its position.
                    mValueET.setSelection(inputText.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 添加条件
     *
     * @param value
     * @param conditionType
     * @param remark
     */
    private void reqAddCondition(String stockId, String value, final int conditionType, String remark) {
        // The progress dialog is shown before the request and dismissed first in both callbacks,
        // so it never outlives the call.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI()
                .reqAddCondition(stockId, conditionType, value, remark);

        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, so touching views and showing toasts there is allowed.
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();

                // A non-2xx status and an empty body both take the generic response-error path.
                // Only a parsed body is checked for its error code.
                if (response.isSuccessful() && response.body() != null) {
                    Body.CommonResp resp = response.body();

                    // Only success closes the dialog. Every error code leaves it open with the
                    // input intact, so the user can correct it and save again.
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        ToastUtils.toast("保存成功");

                        dismissAndHideKeyboard();
                        // The event carries the condition type so that subscribers can tell which
                        // kind of condition changed.
                        EventBus.getDefault().post(new RefreshConditionListEvent(conditionType));
                    } else if (resp.getErrorCode() == Define.ErrorCode.RECORD_EXISTED) {
                        ToastUtils.toast("当前提醒已存在，请勿重复设置");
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

    /**
     * 修改条件
     *
     * @param conditionId
     * @param value
     * @param remark
     */
    private void reqUpdateCondition(String stockId, String conditionId, final int conditionType,
                                    String value, String remark) {
        // Same flow as reqAddCondition, except for the identifying condition id. Here value and
        // remark may be null: saveValue passes null for each field that did not change.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        // 最后一个参数 2 是请求头 api-version
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI()
                .reqUpdateCondition(stockId, conditionId, conditionType, value, remark, 2);

        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    Body.CommonResp resp = response.body();

                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        ToastUtils.toast("保存成功");

                        dismissAndHideKeyboard();
                        EventBus.getDefault().post(new RefreshConditionListEvent(conditionType));
                    } else if (resp.getErrorCode() == Define.ErrorCode.RECORD_EXISTED) {
                        ToastUtils.toast("当前提醒已存在，请勿重复设置");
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

    /**
     * 更新用户持仓成本价格和股票数量
     * @param stockId
     * @param amount
     * @param cost
     */
    public void reqUpdateYkInfo(String stockId, final int amount, final double cost) {
        // Updates the holding's share count and cost price. The flow matches the condition
        // requests, but there is no branch for an existing record, so such a code falls into the
        // unknown-error toast.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI()
                .reqUpdateStockYkInfo(stockId, amount, cost);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    Body.CommonResp resp = response.body();

                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        ToastUtils.toast("保存成功");

                        dismissAndHideKeyboard();
                        // The event carries the saved amount and cost, so subscribers receive the
                        // new values directly.
                        EventBus.getDefault().post(new RefreshYkInfoEvent(amount, cost));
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
                LogUtils.log("更新盈亏信息失败，网络失败");
            }
        });
    }

    /** 保存成本和股数 */
    private void saveAmountCost() {
        String inputAmount = mAmountET.getText().toString();
        String inputCost = mCostET.getText().toString();

        // Both fields are required. An empty field skips parsing and shows the combined prompt.
        if (!TextUtils.isEmpty(inputAmount) && !TextUtils.isEmpty(inputCost)) {
            int amount;
            double cost;
            // The two fields are parsed separately so each can report its own error. A count too
            // large for an int, such as "9999999999", fails here with the same toast that the
            // range check gives.
            try {
                amount = Integer.parseInt(inputAmount);
            } catch (NumberFormatException e) {
                ToastUtils.toast("请输入正确的股数");
                return;
            }
            try {
                cost = Double.parseDouble(inputCost);
            } catch (NumberFormatException e) {
                ToastUtils.toast("请输入正确的成本价");
                return;
            }

            // Parsed values are checked against the inclusive ranges. For example, amount 0 or
            // cost 0.0005 is rejected before any request.
            if (amount > MAX_AMOUNT || amount < MIN_AMOUNT) {
                ToastUtils.toast("请输入正确的股数");
            } else if (cost > MAX_PRICE || cost < MIN_PRICE) {
                ToastUtils.toast("请输入正确的成本价");
            } else {
                // 如果跟之前设置的一样，直接关闭
                if (amount == mPrevAmount && cost == mPrevCost) {
                    dismissAndHideKeyboard();
                } else {
                    reqUpdateYkInfo(mStockId, amount, cost);
                }
            }
        } else {
            ToastUtils.toast("请输入成本价和股数");
        }
    }

    /** 保存输入值，提醒备注等 */
    private void saveValue() {
        String inputValue = mValueET.getText().toString();
        String inputRemark = mRemarkET.getText().toString();

        // An empty value stops the save here. The remark is optional and may be empty.
        if (TextUtils.isEmpty(inputValue)) {
            ToastUtils.toast("请输入提醒值");
        } else {
            double value;
            try {
                value = Double.parseDouble(inputValue);
            } catch (NumberFormatException e) {
                ToastUtils.toast("请输入合法的提醒值");
                return;
            }
            // Ranges are checked on the absolute value, so the forced minus sign on types 5 and 7
            // still passes. For example, -3.5 is checked as 3.5 against MIN_RATIO..MAX_RATIO.
            double positiveValue = Math.abs(value);

            boolean isLegal = true;
            // Each known type has its own range check. A type not listed here passes without a
            // range check.
            if (mConditionType == Define.ConditionType.CT_PriceLower_VALUE || mConditionType == Define.ConditionType.CT_PriceHigher_VALUE) {
                // 判断当前价格是否在可设置范围内
                if (positiveValue < MIN_PRICE || positiveValue > MAX_PRICE) {
                    isLegal = false;
                }
            } else if (mConditionType == Define.ConditionType.CT_RatioLower_VALUE || mConditionType == Define.ConditionType.CT_RatioHigher_VALUE) {
                // 判断涨跌幅是否在可设置范围内
                if (positiveValue < MIN_RATIO || positiveValue > MAX_RATIO) {
                    isLegal = false;
                }
            } else if (mConditionType == Define.ConditionType.CT_Swing_VALUE) {
                if (positiveValue < MIN_SWING || positiveValue > MAX_SWING) {
                    isLegal = false;
                }
            } else if (mConditionType == Define.ConditionType.CT_ProfitRatio_VALUE) {
                if (positiveValue < MIN_PROFIT || positiveValue > MAX_PROFIT) {
                    isLegal = false;
                }
            } else if (mConditionType == Define.ConditionType.CT_LossRatio_VALUE) {
                if (positiveValue < MIN_LOSS || positiveValue > MAX_LOSS) {
                    isLegal = false;
                }
            }

            if (!isLegal) {
                ToastUtils.toast("请输入合法的提醒值");
            } else {
                // 备注长度不能超过限制
                if (!TextUtils.isEmpty(inputRemark) && inputRemark.length() > MAX_REMARK_LENGTH) {
                    ToastUtils.toast("备注字数超过限制");
                } else {
                    // With no condition id the condition is new, and the raw input text is sent as
                    // typed, including any forced minus sign.
                    if (TextUtils.isEmpty(mConditionId)) {
                        reqAddCondition(mStockId, inputValue, mConditionType, inputRemark);
                    } else {
                        // 如果跟之前设置的一样，直接关闭
                        if (value == Double.parseDouble(mPrevValue) && mPrevRemark.equals(inputRemark)) {
                            dismissAndHideKeyboard();
                        } else {
                            // Only changed fields are sent. For example, prev "5" with remark "a"
                            // and input "5.00" with remark "b" sends a null value and the remark
                            // "b".
                            String editValue = null;
                            String editRemark = null;

                            if (value != Double.parseDouble(mPrevValue)) {
                                editValue = inputValue;
                            }

                            if (!mPrevRemark.equals(inputRemark)) {
                                editRemark = inputRemark;
                            }

                            reqUpdateCondition(mStockId, mConditionId, mConditionType, editValue, editRemark);
                        }
                    }
                }
            }
        }
    }

    // 保存
    private void onSaveClick() {
        // The condition type chosen from the arguments alone decides which form is validated and
        // saved.
        if (mConditionType == Define.ConditionType.CT_AmountCost_VALUE) {
            saveAmountCost();
        } else {
            saveValue();
        }
    }

    // 关闭
    private void dismissAndHideKeyboard() {
        // The keyboard is hidden through mValueET for whichever field has focus. Focus is then
        // cleared from all four fields so none can bring the keyboard back.
        CommonUtils.hideSoftInput(mContext, mValueET);

        mValueET.clearFocus();
        mRemarkET.clearFocus();

        mAmountET.clearFocus();
        mCostET.clearFocus();

        // 延迟再次隐藏软键盘
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.hideSoftInput(mContext, mValueET);

            }
        }, 100);

        // Dismissing comes last, so the keyboard calls above still run while the views are
        // attached.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the save and cancel views register this listener. Cancel closes the dialog without
        // validating or sending anything.
        switch (v.getId()) {
            case R.id.tv_save:
                onSaveClick();
                break;
            case R.id.tv_cancel:
                dismissAndHideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Adds nothing to the base dismissal, which runs unchanged.
        super.onDismiss(dialog);
    }
}
