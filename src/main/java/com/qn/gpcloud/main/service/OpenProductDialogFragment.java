/*
 * Shows a dialog for one subscription service, built from the fragment arguments, and picks one of
 * two panels by comparing the expiry time with the current clock. A lapsed paid service gets the
 * price panel, filled from the orderable product list. Otherwise the condition panel is filled
 * from the per-feature condition list, and each item there can be paused or resumed. The layout
 * root becomes visible only when a first response arrives, and a failed first load dismisses the
 * dialog. The open button either orders a trial, when no expiry was ever set, or opens the product
 * list; a successful trial leads to PaySuccessActivity.
 */
package com.qn.gpcloud.main.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.main.service.adapter.ServiceConditionAdapter;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.widgets.AdaptiveLayoutManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks for the close area, the introduction link and the open button through
 * onClick.
 */
public class OpenProductDialogFragment extends DialogFragment implements View.OnClickListener {

    /** 服务到期时间 **/
    public static final String EXTRA_EXPIRE_DATE = "extra_expire_date";
    /** 服务类型 **/
    public static final String EXTRA_SERVICE_TYPE = "extra_service_type";
    /** 服务名称 **/
    public static final String EXTRA_SERVICE_NAME = "extra_service_name";
    /** 服务描述 **/
    public static final String EXTRA_SERVICE_DESC = "extra_service_desc";
    /** 服务介绍URL **/
    public static final String EXTRA_INTRODUCTION_URL = "extra_introduction_url";
    /** 特殊说明 **/
    public static final String EXTRA_SPECIAL_DESC = "extra_special_desc";
    /** 是否免费 **/
    public static final String EXTRA_IS_FREE = "extra_is_free";

    private RelativeLayout mMainRL;
    private TextView mServiceNameTV;
    private TextView mServiceDescTV;
    private TextView mIntroduceTV;
    private TextView mServiceStatusTV;
    private TextView mExpireDateTV;
    private TextView mPriceTV;
    private TextView mOpenTextTV;
    private TextView mOpenDescTV;
    private TextView mProductNameTV;
    private LinearLayout mConditionLL;
    private LinearLayout mPriceLL;
    private LinearLayout mOpenProductLL;
    private RecyclerView mConditionRV;
    private ServiceConditionAdapter mServiceConditionAdapter;
    /**
     * ServiceConditionAdapter is built on this same list instance, so it is refilled in place and
     * never reassigned; a new reference would leave the adapter showing the old rows.
     */
    private List<Body.OverallConditionInfo> mOverallConditionList = new ArrayList<>();
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the adapter and progress
     * dialog built during view creation.
     */
    private Context mContext;
    /**
     * Expiry in milliseconds, compared with System.currentTimeMillis(). A value of 0 is treated as
     * a first-time user: the open text shows the new-user label, trial days are filled in, and the
     * open button requests a trial.
     */
    private long mExpireDate;
    private String mServiceType;
    private String mServiceName;
    private String mServiceDesc;
    private String mIntroductionUrl;
    /**
     * When true, the status reads as opened, the open button is hidden and the condition panel is
     * shown, whatever the expiry time.
     */
    private boolean isFree;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested on the dialog window before its content is set, and
        // that happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_open_product, container);
        initView(view);
        // initData needs the views found by initView, so these two calls keep this order.
        initData();
        return view;
    }

    private void initView(View view) {
        mMainRL = view.findViewById(R.id.rl_main);
        mServiceNameTV = view.findViewById(R.id.tv_service_name);
        mServiceDescTV = view.findViewById(R.id.tv_service_desc);
        mIntroduceTV = view.findViewById(R.id.tv_introduction);
        mServiceStatusTV = view.findViewById(R.id.tv_service_status);
        mExpireDateTV = view.findViewById(R.id.tv_expire_date);
        mPriceTV = view.findViewById(R.id.tv_price);
        mOpenTextTV = view.findViewById(R.id.tv_open_text);
        mOpenDescTV = view.findViewById(R.id.tv_open_desc);
        mProductNameTV = view.findViewById(R.id.tv_product_name);
        mConditionLL = view.findViewById(R.id.ll_condition);
        mPriceLL = view.findViewById(R.id.ll_price);
        mOpenProductLL = view.findViewById(R.id.ll_open_product);
        mConditionRV = view.findViewById(R.id.rv_condition);
        view.findViewById(R.id.ll_close).setOnClickListener(this);
        mIntroduceTV.setOnClickListener(this);
        mOpenProductLL.setOnClickListener(this);
    }

    private void initData() {
        // The adapter is attached before any data arrives so the condition callbacks only need to
        // refresh it. Arguments are read next because setData depends on them; getArguments() must
        // not be null, or initBundle throws.
        initRecyclerView();
        initBundle(getArguments());
        setData();
    }

    /**
     * 解析arguments
     **/
    private void initBundle(Bundle bundle) {
        // A missing expiry comes back as 0 from getLong, which the rest of the class treats as the
        // first-time case.
        mExpireDate = bundle.getLong(EXTRA_EXPIRE_DATE);
        mServiceType = bundle.getString(EXTRA_SERVICE_TYPE);
        mServiceName = bundle.getString(EXTRA_SERVICE_NAME);
        mServiceDesc = bundle.getString(EXTRA_SERVICE_DESC);
        mIntroductionUrl = bundle.getString(EXTRA_INTRODUCTION_URL);
        isFree = bundle.getBoolean(EXTRA_IS_FREE, false);
    }

    private void initRecyclerView() {
        mServiceConditionAdapter = new ServiceConditionAdapter(mContext, mOverallConditionList);
        mConditionRV.setLayoutManager(new AdaptiveLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mConditionRV.setAdapter(mServiceConditionAdapter);
        mServiceConditionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mOverallConditionList directly because the adapter shows that
                // same list.
                Body.OverallConditionInfo conditionInfo = mOverallConditionList.get(position);
                switch (view.getId()) {
                    case R.id.tv_resume:
                        // Only states 0 and 1 are acted on. Resume sends 1 only from 0, and pause
                        // sends 0 only from 1, so tapping the button for the current state sends
                        // nothing. For example, pause on an item in state 1 calls
                        // reqUpdateOverallCondition(type, 0).
                        if (conditionInfo.getState() == 0)
                            reqUpdateOverallCondition(conditionInfo.getConditionType(), 1);
                        break;
                    case R.id.tv_pause:
                        if (conditionInfo.getState() == 1)
                            reqUpdateOverallCondition(conditionInfo.getConditionType(), 0);
                        break;
                }
            }
        });
    }

    /**
     * 更新功能状态
     *
     * @param conditionType 功能类型
     * @param state         功能新状态
     */
    private void reqUpdateOverallCondition(int conditionType, int state) {
        // On success this spinner is left open and is closed by the reload's response, so one
        // spinner covers both requests.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        Call<Body.OverallConditionListResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateOverallCondition(conditionType, state);
        call.enqueue(new Callback<Body.OverallConditionListResp>() {
            @Override
            public void onResponse(Call<Body.OverallConditionListResp> call, Response<Body.OverallConditionListResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.OverallConditionListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Reloads the whole list with showProgress false because the spinner from
                        // this update is still showing.
                        reqOverallConditionList(mServiceType, false);
                    } else {
                        ProgressDialogUtils.getInstance().dissmissProgressDialog();
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                } else {
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.OverallConditionListResp> call, Throwable t) {
                ToastUtils.netWrong();
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
            }
        });
    }

    private void setData() {
        // Negative once the expiry has passed. With mExpireDate 0 it is always negative, so a
        // first-time user who is not free lands in the price panel.
        long validTime = mExpireDate - System.currentTimeMillis();
        initServiceName();
        initOpenStatus(validTime);
        initOpenText(validTime);
        // Only a lapsed paid service shows prices; a free service, or one still valid, shows its
        // feature conditions instead.
        if (validTime < 0 && !isFree) {
            mPriceLL.setVisibility(View.VISIBLE);
            mConditionLL.setVisibility(View.GONE);
            reqProductList(mServiceType);
        } else {
            mPriceLL.setVisibility(View.GONE);
            mConditionLL.setVisibility(View.VISIBLE);
            reqOverallConditionList(mServiceType, true);
        }
    }

    private void showDialog() {
        // Called from the first response of either request, so the dialog content appears only
        // after data has loaded.
        mMainRL.setVisibility(View.VISIBLE);
    }

    /**
     * 请求可订购商品列表
     *
     * @param serviceType 服务类型
     */
    private void reqProductList(String serviceType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        Call<Body.ProductListResp> call = RetrofitClient.getInstance().getWebAPI().reqProductList(serviceType, null);
        call.enqueue(new Callback<Body.ProductListResp>() {
            @Override
            public void onResponse(Call<Body.ProductListResp> call, Response<Body.ProductListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                showDialog();
                if (response != null && response.isSuccessful()) {
                    Body.ProductListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        if (resp.getProductInfosCount() > 0) {
                            // The price and name shown are those of the cheapest non-trial
                            // product.
                            int cheapestIndex = getCheapestIndex(resp.getProductInfosList());
                            Body.ProductInfo productInfo = resp.getProductInfos(cheapestIndex);
                            // Strings come from mContext: the dialog may have been closed with
                            // back while loading, and a detached fragment has no resources.
                            mPriceTV.setText(String.format(mContext.getString(R.string.decimal_product_price),
                                    productInfo.getAndroidRealPrice()));
                            mProductNameTV.setText(productInfo.getName());
                            // For a first-time user, the open text that initOpenText left empty is
                            // replaced by the trial length. If several products are trials, the
                            // last one in the list wins.
                            if (mExpireDate == 0) {
                                for (Body.ProductInfo info : resp.getProductInfosList()) {
                                    if (info.getIsTrial()) {
                                        mOpenTextTV.setText(String.format(mContext.getString(R.string.trial_days),
                                                info.getDays()));
                                    }
                                }
                            }
                        }
                    } else {
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                        // A failed load closes the whole dialog, since neither panel would have
                        // data.
                        dismiss();
                    }
                } else {
                    ToastUtils.responseWrong();
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<Body.ProductListResp> call, Throwable t) {
                ToastUtils.netWrong();
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                dismiss();
            }
        });
    }

    /**
     * 请求各项功能状态
     *
     * @param serviceType 服务类型
     */
    private void reqOverallConditionList(String serviceType, boolean showProgress) {
        if (showProgress)
            ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        Call<Body.OverallConditionListResp> call = RetrofitClient.getInstance().getWebAPI().reqOverallConditionList(serviceType);
        call.enqueue(new Callback<Body.OverallConditionListResp>() {
            @Override
            public void onResponse(Call<Body.OverallConditionListResp> call, Response<Body.OverallConditionListResp> response) {
                showDialog();
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.OverallConditionListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        mOverallConditionList.clear();
                        mOverallConditionList.addAll(resp.getOverallConditionInfosList());
                        mServiceConditionAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                        dismiss();
                    }
                } else {
                    ToastUtils.responseWrong();
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<Body.OverallConditionListResp> call, Throwable t) {
                ToastUtils.netWrong();
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                dismiss();
            }
        });
    }

    /** 获取数组中最便宜商品对应的下标 **/
    private int getCheapestIndex(List<Body.ProductInfo> productInfoList) {
        // Starts at index 0 with a ceiling of 99999, so if every product is a trial or costs at
        // least 99999, the first product is returned. Example: trial 0, 30.0, 18.0 gives index 2;
        // the trial is skipped even though it is cheapest.
        int index = 0;
        double minPrice = 99999d;
        for (int i = 0; i < productInfoList.size(); i++) {
            Body.ProductInfo productInfo = productInfoList.get(i);
            if (!productInfo.getIsTrial() && productInfo.getAndroidRealPrice() < minPrice) {
                minPrice = productInfo.getAndroidRealPrice();
                index = i;
            }
        }
        return index;
    }

    /** 初始化服务名和服务描述 **/
    private void initServiceName() {
        mServiceNameTV.setText(mServiceName);
        mServiceDescTV.setText(mServiceDesc);
    }

    /** 初始化服务状态以及过期时间 **/
    private void initOpenStatus(long validTime) {
        // Free is checked first, so a free service shows as opened with no date even when
        // mExpireDate is in the past.
        if (isFree) {
            mServiceStatusTV.setText("已开通");
            mServiceStatusTV.setTextColor(Color.parseColor("#7ED321"));
            mExpireDateTV.setVisibility(View.GONE);
        } else if (validTime < 0) {
            mExpireDateTV.setVisibility(View.GONE);
            mServiceStatusTV.setText("需开通");
            mServiceStatusTV.setTextColor(Color.parseColor("#999999"));
        } else {
            mExpireDateTV.setVisibility(View.VISIBLE);
            mExpireDateTV.setText(CommonUtils.formatTime(mExpireDate, "yyyy/MM/dd到期"));
            // Less than three days left is shown as near expiry.
            if (validTime < 3 * 24 * 60 * 60 * 1000L) {
                mServiceStatusTV.setText("快到期");
                mServiceStatusTV.setTextColor(Color.parseColor("#F54945"));
            } else {
                mServiceStatusTV.setText("已开通");
                mServiceStatusTV.setTextColor(Color.parseColor("#7ED321"));
            }
        }
    }

    /** 初始化开通按钮文字 **/
    private void initOpenText(long validTime) {
        // The description label starts hidden and is shown only in the first-time branch.
        mOpenDescTV.setVisibility(View.GONE);
        if (isFree) {
            mOpenProductLL.setVisibility(View.GONE);
        } else if (validTime < 0) {
            // First-time users get the new-user label and an empty open text, which reqProductList
            // later fills with the trial days.
            if (mExpireDate == 0) {
                mOpenDescTV.setVisibility(View.VISIBLE);
                mOpenDescTV.setText("新用户特权");
                mOpenTextTV.setText("");
            } else {
                mOpenTextTV.setText("开通服务");
            }
        } else {
            mOpenTextTV.setText("服务续费");
        }
    }

    /**
     * 请求试用服务
     */
    private void reqServiceTrial(String serviceType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
        Call<Body.ServiceTrialResp> call = RetrofitClient.getInstance().getWebAPI().reqServiceTrial(serviceType);
        call.enqueue(new Callback<Body.ServiceTrialResp>() {
            @Override
            public void onResponse(Call<Body.ServiceTrialResp> call, Response<Body.ServiceTrialResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.ServiceTrialResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // The new order number goes to PaySuccessActivity, which loads that
                        // order's services; the dialog closes only after the activity starts.
                        Intent intent = new Intent(mContext, PaySuccessActivity.class);
                        intent.putExtra(PaySuccessActivity.EXTRA_ORDER_NUMBER, resp.getOrderNumber());
                        startActivity(intent);
                        dismiss();
                    } else {
                        // Unlike the loading requests, a failed trial leaves the dialog open, so
                        // the button can be tapped again.
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceTrialResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    /** 开通服务按钮点击 **/
    private void onOpenProductClick() {
        // The same mExpireDate == 0 test that showed the new-user label decides that the button
        // orders a trial rather than opening the product list.
        if (mExpireDate == 0) {
            reqServiceTrial(mServiceType);
        } else {
            Intent intent = new Intent(mContext, ProductListActivity.class);
            // The product list receives the service type under this fragment's own key.
            intent.putExtra(EXTRA_SERVICE_TYPE, mServiceType);
            startActivity(intent);
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                dismiss();
                break;
            case R.id.ll_open_product:
                onOpenProductClick();
                break;
            case R.id.tv_introduction:
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // CommonWebViewActivity reads the page address and title under these literal keys.
                intent.putExtra("extra_url", mIntroductionUrl);
                intent.putExtra("extra_title", "盯盘功能说明");
                startActivity(intent);
                break;
        }
    }
}
