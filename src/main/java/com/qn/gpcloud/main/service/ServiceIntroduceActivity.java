/*
 * Shows a web page describing a service, with a bottom button that either starts a free trial or
 * opens the product list. The launching intent supplies the page address, the service type and an
 * expiry time. An expiry of 0, which is also the default when the extra is missing, selects trial
 * mode: the product list is requested only to label the button with the trial length, and a tap
 * requests a trial, then moves to the payment-success screen with the returned order number. Any
 * other expiry relabels the button to open the service, and a tap opens the product list for the
 * same type. mExpireDate and mServiceType are set once in initData and read later by the click
 * handler and callbacks.
 */
package com.qn.gpcloud.main.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceIntroduceActivity extends BaseActivity {

    /**
     * Intent keys read in initData; EXTRA_SERVICE_TYPE is also reused when starting
     * ProductListActivity.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_EXPIRE_DATE = "extra_expire_date";
    public static final String EXTRA_SERVICE_TYPE = "extra_service_type";

    private WebView mCommonWV;
    private ProgressBar mCommonPB;
    private TextView mTitleTV;
    private RelativeLayout mCustomerServiceRL;
    private LinearLayout mOpenProductLL;
    private TextView mOpenTextTV;
    private TextView mOpenDescTV;

    /**
     * 0 means no expiry was passed, which selects trial mode in initData, the product-list
     * callback and the button click.
     */
    private long mExpireDate;
    private String mServiceType;

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_service_introduce);
    }

    @Override
    protected void initView() {
        mCommonWV = (WebView) findViewById(R.id.wv_common);
        mCommonPB = (ProgressBar) findViewById(R.id.pb_common);
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mCustomerServiceRL = (RelativeLayout) findViewById(R.id.rl_customer_service);
        mOpenProductLL = (LinearLayout) findViewById(R.id.ll_open_product);
        mOpenTextTV = (TextView) findViewById(R.id.tv_open_text);
        mOpenDescTV = (TextView) findViewById(R.id.tv_open_desc);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 客服
        mCustomerServiceRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceIntroduceActivity.this, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
                intent.putExtra("extra_title", "客服");
                startActivity(intent);
            }
        });

        mOpenProductLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenProductClick();
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        mExpireDate = getIntent().getLongExtra(EXTRA_EXPIRE_DATE, 0);
        mServiceType = getIntent().getStringExtra(EXTRA_SERVICE_TYPE);
        // A missing URL or type only shows a toast and skips loading the page; the button setup
        // below still runs in either case.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mServiceType)) {
            ToastUtils.toast("传递参数错误");
        }
        else {
            initWebView(url);
        }

        // In trial mode the description stays visible and the button text waits for the product
        // list; otherwise the text is set at once and the description hidden.
        if (mExpireDate == 0) {
            reqProductList(mServiceType);
            mOpenDescTV.setVisibility(View.VISIBLE);
        }
        else {
            mOpenTextTV.setText("开通服务");
            mOpenDescTV.setVisibility(View.GONE);
        }
    }

    /** 初始化webview配置 */
    private void initWebView(String url) {
        WebSettings webSetting = mCommonWV.getSettings();
        // JavaScript and DOM storage are enabled so scripted pages can run, and LOAD_NO_CACHE
        // below makes each load fetch from the network.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置WebViewClient，http链接在当前WebView中打开
        mCommonWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that navigation was handled here: links
                // starting with "http" (including https) reload in this same view, and links with
                // any other scheme are dropped.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //设置WebChromeClient，显示加载进度
        mCommonWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and is shown again when a later page load reports lower
                // progress.
                if (newProgress == 100) {
                    mCommonPB.setVisibility(View.GONE);
                }
                else {
                    if (View.GONE == mCommonPB.getVisibility()) {
                        mCommonPB.setVisibility(View.VISIBLE);
                    }
                    mCommonPB.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }
        });

        mCommonWV.loadUrl(url);
    }

    /** 请求产品列表 */
    private void reqProductList(String serviceType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.ProductListResp> call = RetrofitClient.getInstance().getWebAPI().reqProductList(serviceType, null);
        call.enqueue(new Callback<Body.ProductListResp>() {
            @Override
            public void onResponse(Call<Body.ProductListResp> call, Response<Body.ProductListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.ProductListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Each trial product overwrites the button text with its day count through
                        // the trial_days format string, so with several trial products the last
                        // one in the list wins; non-trial products leave the text unchanged.
                        if (resp.getProductInfosCount() > 0 && mExpireDate == 0) {
                            for (Body.ProductInfo info : resp.getProductInfosList()) {
                                if (info.getIsTrial()) {
                                    mOpenTextTV.setText(String.format(getString(R.string.trial_days), info.getDays()));
                                }
                            }
                        }
                    }
                    else {
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                }
                else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ProductListResp> call, Throwable t) {
                ToastUtils.netWrong();
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
            }
        });
    }

    private void onOpenProductClick() {
        // Trial mode requests a trial directly; otherwise the user picks a paid product on the
        // list screen.
        if (mExpireDate == 0) {
            reqServiceTrial(mServiceType);
        }
        else {
            Intent intent = new Intent(ServiceIntroduceActivity.this, ProductListActivity.class);
            intent.putExtra(EXTRA_SERVICE_TYPE, mServiceType);
            startActivity(intent);
        }
    }

    /** 试用服务 */
    private void reqServiceTrial(String serviceType) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.ServiceTrialResp> call = RetrofitClient.getInstance().getWebAPI().reqServiceTrial(serviceType);
        call.enqueue(new Callback<Body.ServiceTrialResp>() {
            @Override
            public void onResponse(Call<Body.ServiceTrialResp> call, Response<Body.ServiceTrialResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.ServiceTrialResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // On success the order number is passed to the payment-success screen and
                        // this screen finishes, so going back does not return to the introduction.
                        Intent intent = new Intent(ServiceIntroduceActivity.this, PaySuccessActivity.class);
                        intent.putExtra(PaySuccessActivity.EXTRA_ORDER_NUMBER, resp.getOrderNumber());
                        startActivity(intent);
                        finish();
                    }
                    else {
                        ToastUtils.toast("未知错误：" + resp.getErrorCode());
                    }
                }
                else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.ServiceTrialResp> call, Throwable t) {
                // The dialog is dismissed on network failure too, so it never stays on screen
                // after the call ends.
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

}
