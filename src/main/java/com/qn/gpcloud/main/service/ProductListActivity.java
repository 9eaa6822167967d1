/*
 * Shows the products of one service type and of a combo service in a single list, lets the user
 * pick one, and starts an Alipay or WeChat Pay order for it. initData fires two independent
 * Retrofit requests: the service response selects its most expensive non-trial product and fills
 * the list, while the combo response only fills its header card and remembers its own selected
 * index until the user taps that card. Both tabs share mShowProductList, which the adapter holds,
 * so switching tabs clears and refills that one list in place. A pay click finds the selected
 * product for the current tab and fetches pay parameters and an order number from the server. It
 * then hands off to the chosen payment SDK, and success leads to PaySuccessActivity either from
 * the Alipay result or from a PaySuccessEvent on the EventBus.
 */
package com.qn.gpcloud.main.service;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.main.service.adapter.ProductAdapter;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.PaySuccessEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Handles the two pay buttons, the two header cards that act as tabs, and the combo introduction
 * link through one onClick switch; the back button uses its own listener.
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; its string value is passed unchanged to reqServiceInfo, and a missing
     * extra passes null.
     */
    public static final String EXTRA_SERVICE_TYPE = "extra_service_type";

    private RecyclerView mProductRV;
    private LinearLayout mAliPayLL;
    private LinearLayout mWxPayLL;

    private View mHeaderView;
    private TextView mServiceNameTV;
    private TextView mServiceSpecialTV;
    private TextView mServiceCategoryTV;
    private LinearLayout mServiceInfoLL;

    private TextView mComboNameTV;
    private TextView mComboDescTV;
    private TextView mComboSpecialTV;
    private TextView mComboIntroduceTV;
    private LinearLayout mComboInfoLL;

    private View mFooterView;

    private String mServiceType;                    //服务类型

    /**
     * Which tab is active, and so which of the two selected-index fields onPayClick and item
     * clicks read and write.
     */
    private int mSelectedServiceIndex = 0;          //0:标的股、1:套餐
    /**
     * Selected positions are kept per tab, so switching tabs restores the previous choice instead
     * of resetting it.
     */
    private int mSelectedProductIndex = 0;
    private int mSelectedComboProductIndex = 0;

    /**
     * Stays null until its request succeeds; the tab handlers check for null, so a tab cannot be
     * chosen before its data arrives.
     */
    private Body.ServiceInfo mServiceInfo;
    private Body.ServiceInfo mComboServiceInfo;

    private ProductAdapter mProductAdapter;
    /**
     * The adapter keeps this same list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<Body.ProductInfo> mShowProductList = new ArrayList<>();

    /**
     * Order number from the last successful pay-parameter request, read later when opening
     * PaySuccessActivity.
     */
    private String mPayOrderNumber;

    /**
     * Registration here is paired with unregister in onDestroy, so onPaySuccessEvent only receives
     * events while this activity exists.
     */
    @Override
    protected void onCreateView() {
        //注册EventBus
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_product_list);
    }

    @Override
    protected void initView() {
        mProductRV = (RecyclerView) findViewById(R.id.rv_product);
        mAliPayLL = (LinearLayout) findViewById(R.id.ll_ali_pay);
        mWxPayLL = (LinearLayout) findViewById(R.id.ll_wx_pay);

        // Inflated with no parent because it is given to the adapter as a header view rather than
        // added to a layout here.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_product_header, null);
        mServiceNameTV = (TextView) mHeaderView.findViewById(R.id.tv_service_name);
        mServiceSpecialTV = (TextView) mHeaderView.findViewById(R.id.tv_service_special);
        mServiceCategoryTV = (TextView) mHeaderView.findViewById(R.id.tv_service_category);
        mServiceInfoLL = (LinearLayout) mHeaderView.findViewById(R.id.ll_service_info);
        mComboNameTV = (TextView) mHeaderView.findViewById(R.id.tv_combo_name);
        mComboDescTV = (TextView) mHeaderView.findViewById(R.id.tv_combo_desc);
        mComboSpecialTV = (TextView) mHeaderView.findViewById(R.id.tv_combo_special);
        mComboIntroduceTV = (TextView) mHeaderView.findViewById(R.id.tv_combo_introduce);
        mComboInfoLL = (LinearLayout) mHeaderView.findViewById(R.id.ll_combo_info);

        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_product_footer, null);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAliPayLL.setOnClickListener(this);
        mWxPayLL.setOnClickListener(this);

        // These two header cards work as the service and combo tabs.
        mServiceInfoLL.setOnClickListener(this);
        mComboInfoLL.setOnClickListener(this);
        mComboIntroduceTV.setOnClickListener(this);
    }

    /**
     * initRecyclerView must run before either request, because both callbacks use the adapter or
     * the header views it attaches.
     */
    @Override
    protected void initData() {
        mServiceType = getIntent().getStringExtra(EXTRA_SERVICE_TYPE);

        initRecyclerView();

        //获取标的股信息
        reqServiceInfo(mServiceType);
        //获取套餐信息
        reqComboServiceInfo();
    }

    /**
     * Builds the adapter over the shared product list, attaches the header and footer views, and
     * tracks taps on each product row.
     */
    private void initRecyclerView() {
        mProductAdapter = new ProductAdapter(this, mShowProductList);
        mProductAdapter.addHeaderView(mHeaderView);
        mProductAdapter.addFooterView(mFooterView);

        mProductRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mProductRV.setAdapter(mProductAdapter);

        mProductAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_main: {
                        // The selected index is stored for whichever tab is active, so a pay click
                        // after switching tabs still uses that tab's choice.
                        Body.ProductInfo info = mShowProductList.get(position);

                        //设置选中商品、刷新列表
                        if (mSelectedServiceIndex == 0) {
                            mSelectedProductIndex = position;
                        } else {
                            mSelectedComboProductIndex = position;
                        }
                        // The full notify redraws every row so the old selection is cleared along
                        // with the new one being marked.
                        mProductAdapter.setSelectedIndex(position);
                        mProductAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog that both callbacks dismiss; on success it fills the service header
     * card and makes the service tab active.
     */
    private void reqServiceInfo(String serviceType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);

        Call<Body.ServiceInfoResp> call = RetrofitClient.getInstance().getWebAPI().reqServiceInfo(serviceType);
        call.enqueue(new Callback<Body.ServiceInfoResp>() {
            @Override
            public void onResponse(Call<Body.ServiceInfoResp> call, Response<Body.ServiceInfoResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();

                // A non-2xx response and a body carrying a non-success error code are reported
                // with different toasts.
                if (response != null && response.isSuccessful()) {
                    Body.ServiceInfoResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        mServiceInfoLL.setVisibility(View.VISIBLE);
                        // The card is shown only after a successful response, and the category
                        // label is hidden for any category other than overall or single.
                        mServiceInfo = resp.getServiceInfo();

                        //刷新头部服务信息
                        mServiceNameTV.setText(mServiceInfo.getName());
                        if (mServiceInfo.getCategory() == Define.RemindCategory.RC_Overall_VALUE) {
                            mServiceCategoryTV.setText("盯全盘");
                            mServiceCategoryTV.setVisibility(View.VISIBLE);
                        } else if (mServiceInfo.getCategory() == Define.RemindCategory.RC_Single_VALUE) {
                            mServiceCategoryTV.setText("盯个股");
                            mServiceCategoryTV.setVisibility(View.VISIBLE);
                        } else {
                            mServiceCategoryTV.setVisibility(View.GONE);
                        }
                        // The special description line is hidden when empty, so an empty value
                        // leaves no blank row.
                        if (TextUtils.isEmpty(mServiceInfo.getSpecialDesc())) {
                            mServiceSpecialTV.setVisibility(View.GONE);
                        } else {
                            mServiceSpecialTV.setVisibility(View.VISIBLE);
                            mServiceSpecialTV.setText(mServiceInfo.getSpecialDesc());
                        }

                        //寻找最贵的商品索引
                        mSelectedProductIndex = getMostExpensiveIndex(mServiceInfo.getProductInfosList());

                        //点击标的股tab
                        onServiceTabClick();
                    } else {
                        // The most expensive index is computed before onServiceTabClick so the tab
                        // opens with that product already selected.
                        ToastUtils.toast("请求服务信息失败：" + resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceInfoResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    /**
     * Runs without a progress dialog, alongside the service request; on success it fills the combo
     * card but does not switch tabs.
     */
    private void reqComboServiceInfo() {
        Call<Body.ServiceInfoResp> call = RetrofitClient.getInstance().getWebAPI().reqComboServiceInfo();
        call.enqueue(new Callback<Body.ServiceInfoResp>() {
            @Override
            public void onResponse(Call<Body.ServiceInfoResp> call, Response<Body.ServiceInfoResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.ServiceInfoResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // When the response has no service info the combo card is hidden and
                        // mComboServiceInfo stays null, which keeps the combo tab disabled.
                        if (!resp.hasServiceInfo()) {
                            mComboInfoLL.setVisibility(View.GONE);
                            return;
                        }

                        mComboInfoLL.setVisibility(View.VISIBLE);
                        mComboServiceInfo = resp.getServiceInfo();

                        //刷新头部服务信息
                        mComboNameTV.setText(mComboServiceInfo.getName());
                        mComboDescTV.setText(mComboServiceInfo.getDesc());
                        if (TextUtils.isEmpty(mComboServiceInfo.getSpecialDesc())) {
                            mComboSpecialTV.setVisibility(View.GONE);
                        } else {
                            mComboSpecialTV.setVisibility(View.VISIBLE);
                            mComboSpecialTV.setText(mComboServiceInfo.getSpecialDesc());
                        }

                        //寻找最贵的商品索引
                        mSelectedComboProductIndex = getMostExpensiveIndex(mComboServiceInfo.getProductInfosList());
                    } else {
                        // The combo's default selection is stored now and only applied when the
                        // user opens the combo tab.
                        ToastUtils.toast("请求套餐服务信息失败：" + resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceInfoResp> call, Throwable t) {
                ToastUtils.netWrong();
            }
        });
    }

    /**
     * Returns the position of the highest-priced product, skipping trials. Because the comparison
     * is strict, ties keep the earlier one: prices [trial, 30, 68, 68] give 2. An empty list, or
     * one with only trials or prices of zero or less, returns 0.
     */
    private int getMostExpensiveIndex(List<Body.ProductInfo> productInfoList) {
        int index = 0;
        double maxPrice = 0.0;
        for (int i = 0; i < productInfoList.size(); i++) {
            Body.ProductInfo productInfo = productInfoList.get(i);
            if (!productInfo.getIsTrial()) {
                if (productInfo.getAndroidRealPrice() > maxPrice) {
                    maxPrice = productInfo.getAndroidRealPrice();
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Picks the selected index for the active tab and asks the server for pay parameters for that
     * product's type.
     */
    private void onPayClick(final int payType) {
        int productIndex = 0;
        if (mSelectedServiceIndex == 0) {
            productIndex = mSelectedProductIndex;
        } else {
            productIndex = mSelectedComboProductIndex;
        }
        //商品列表尚未加载
        if (productIndex < 0 || productIndex >= mShowProductList.size()) {
            return;
        }
        Body.ProductInfo productInfo = mShowProductList.get(productIndex);
        reqPay(payType, productInfo.getType());
    }

    /**
     * 获取支付参数
     * @param payType 0支付宝、1微信支付
     * @param productType 订单类型
     */
    private void reqPay(final int payType, String productType) {
        // The shown dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);

        Call<Body.PayParamsResp> call = RetrofitClient.getInstance().getWebAPI().reqPayParams(payType, productType, Define.AppType.AT_Android_VALUE);
        call.enqueue(new Callback<Body.PayParamsResp>() {
            @Override
            public void onResponse(Call<Body.PayParamsResp> call, Response<Body.PayParamsResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // Cleared first so a failed request cannot leave the order number of an earlier
                // order in place.
                mPayOrderNumber = null;
                if (response != null && response.isSuccessful()) {
                    Body.PayParamsResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        mPayOrderNumber = resp.getOrderNumber();
                        // The payType sent to the server also picks which SDK receives the
                        // returned parameters; any other value starts neither.
                        if (payType == Define.PayType.PT_WeChat_VALUE) {
                            callWxPay(resp.getWxParams());
                        } else if (payType == Define.PayType.PT_Ali_VALUE) {
                            callAliPay(resp.getAliParams());
                        }
                    } else {
                        ToastUtils.toast("errorCode:" + resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.PayParamsResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                mPayOrderNumber = null;
                ToastUtils.netWrong();
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on the IO scheduler, and the result map
     * is handled on the main thread where toasts and startActivity are allowed.
     */
    private void callAliPay(final String payParams) {
        Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                PayTask aliPay = new PayTask(ProductListActivity.this);
                Map<String, String> payResult = aliPay.payV2(payParams, true);
                subscriber.onNext(payResult);
            }
        }).subscribeOn(Schedulers.io())//上述操作放在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread())//以下操作放在Android主线程中执行
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> payResult) {
                        // Every entry of the result map is logged before the status is checked.
                        if (payResult != null) {
                            Set<Map.Entry<String, String>> entries = payResult.entrySet();
                            for (Map.Entry<String, String> entry : entries) {
                                LogUtils.log(entry.getKey() + "  " + entry.getValue());
                            }
                            // The code takes "9000" as success and opens PaySuccessActivity with
                            // the stored order number, without finishing this screen.
                            String resultStatus = payResult.get("resultStatus");
                            if ("9000".equals(resultStatus)) {
                                ToastUtils.toast("支付成功");
                                Intent intent = new Intent(ProductListActivity.this, PaySuccessActivity.class);
                                intent.putExtra(PaySuccessActivity.EXTRA_ORDER_NUMBER, mPayOrderNumber);
                                startActivity(intent);
                            } else if ("8000".equals(resultStatus) || "4000".equals(resultStatus) || "5000".equals(resultStatus)
                                    || "6001".equals(resultStatus) || "6002".equals(resultStatus) || "6004".equals(resultStatus)) {

                            } else {
                                ToastUtils.toast("支付失败" + resultStatus);
                            }
                        } else {
                            // A null result map is reported as an unknown failure.
                            ToastUtils.toast("支付失败，未知错误");
                        }
                    }
                });
    }

    /**
     * Passes the server's parameters to WxManager; this method does not handle the result, which
     * reaches the activity through onPaySuccessEvent.
     */
    private void callWxPay(final Body.WxPayParams payParams) {
        WxManager.getInstance().reqPay(payParams.getPartnerId(), payParams.getPrepayId(), payParams.getNonceStr(), payParams.getTimestamp(), payParams.getSign());
    }

    /**
     * Makes the service tab active and reloads the shared list with its products, reapplying the
     * index it kept earlier.
     */
    private void onServiceTabClick() {
        if (mServiceInfo != null) {

            //设置选中下标、刷新列表
            mSelectedServiceIndex = 0;
            mProductAdapter.setSelectedIndex(mSelectedProductIndex);

            // The list is refilled in place because the adapter holds this same instance.
            mShowProductList.clear();
            mShowProductList.addAll(mServiceInfo.getProductInfosList());
            mProductAdapter.notifyDataSetChanged();

            // The highlight background moves to the active card and is removed from the other.
            mComboInfoLL.setBackgroundResource(0);
            mServiceInfoLL.setBackgroundResource(R.drawable.xml_service_name_corner);
        }
    }

    /**
     * Mirror of onServiceTabClick for the combo, using mSelectedComboProductIndex.
     */
    private void onComboTabClick() {
        if (mComboServiceInfo != null) {

            //设置选中下标、刷新列表
            mSelectedServiceIndex = 1;
            mProductAdapter.setSelectedIndex(mSelectedComboProductIndex);

            mShowProductList.clear();
            mShowProductList.addAll(mComboServiceInfo.getProductInfosList());
            mProductAdapter.notifyDataSetChanged();

            mServiceInfoLL.setBackgroundResource(0);
            mComboInfoLL.setBackgroundResource(R.drawable.xml_service_name_corner);
        }
    }

    /**
     * Opens the combo introduction page in a web view, and does nothing if the combo is not loaded
     * or has no URL.
     */
    private void onComboIntroduceClick() {
        if (mComboServiceInfo == null || TextUtils.isEmpty(mComboServiceInfo.getIntroductionUrl())) {
            return;
        }

        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("extra_url", mComboServiceInfo.getIntroductionUrl());
        intent.putExtra("extra_title", "盯盘功能说明");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ali_pay:
                onPayClick(Define.PayType.PT_Ali_VALUE);
                break;

            case R.id.ll_wx_pay:
                onPayClick(Define.PayType.PT_WeChat_VALUE);
                break;

            case R.id.ll_service_info:
                onServiceTabClick();
                break;

            case R.id.ll_combo_info:
                onComboTabClick();
                break;

            case R.id.tv_combo_introduce:
                onComboIntroduceClick();
                break;
        }
    }

    /**
     * Runs on the main thread, opens PaySuccessActivity with the last order number, and finishes
     * this screen, unlike the Alipay success path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra(PaySuccessActivity.EXTRA_ORDER_NUMBER, mPayOrderNumber);
        startActivity(intent);
        finish();
    }

    /**
     * Unregisters after super.onDestroy so no payment event reaches this activity once it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解绑EventBus
        EventBus.getDefault().unregister(this);
    }
}
