/*
 * Shows a titled page in a WebView, with a progress bar while loading and in-page back navigation.
 * initData reads the extras and calls showPage, which subclasses call with their own extras.
 * showPage configures the WebView, installs both clients and loads the address.
 */
package com.qn.gpcloud.main.personal;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.utils.ToastUtils;

/**
 * 通用网页界面：extra_title 为标题，extra_url 为网址
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView mCommonWV;
    private ProgressBar mCommonPB;

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_common_web_view);
    }

    @Override
    protected void initView() {
        mCommonWV = (WebView) findViewById(R.id.wv_common);
        mCommonPB = (ProgressBar) findViewById(R.id.pb_common);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        showPage(getIntent().getStringExtra("extra_title"), getIntent().getStringExtra("extra_url"));
    }

    /** 显示标题并加载网页，子类可传入自己参数中的标题和网址 */
    protected void showPage(String title, String url) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // The title is set before this check, so an empty address still shows the title but leaves
        // the WebView unconfigured and unloaded.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toast("传递参数错误");
            return;
        }
        WebSettings webSetting = mCommonWV.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // Zooming works by pinch only, because the built-in controls are hidden. Wide viewport
        // plus overview mode scales wide pages down to fit the screen.
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        // Pages are always fetched from the network, never from the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //http链接在当前WebView中打开
        mCommonWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from handling the address itself, so http and
                // https links reload here and other schemes are ignored.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //显示加载进度，100时隐藏
        mCommonWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, for example when a
                // clicked link starts a new load.
                mCommonPB.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                mCommonPB.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        mCommonWV.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // 网页能后退时先后退（如客服聊天页）
        if (mCommonWV.canGoBack()) {
            mCommonWV.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        mCommonWV.destroy();
        super.onDestroy();
    }
}
