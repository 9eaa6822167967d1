/*
 * Fetches one news item by the id passed in the intent and shows its title, stock, time, and
 * either its HTML body or its link. The Retrofit request runs behind a progress dialog. A
 * not-logged-in reply starts auto-login, and the resulting AutoLoginEvent either repeats the
 * request or closes the page. The page stays an EventBus subscriber from onCreateView until
 * onDestroy.
 */
package com.qn.gpcloud.main.message;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻详情图文界面：标题、股票、时间和正文（HTML），参数 news_id
 */
public class NewsDetailActivity extends BaseActivity {

    private TextView mNewsTitleTV, mStockTV, mTimeTV;
    private WebView mContentWV;

    @Override
    protected void onCreateView() {
        // 先注册，本页请求引起的自动登录结果才能收到
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void initView() {
        mNewsTitleTV = (TextView) findViewById(R.id.tv_news_title);
        mStockTV = (TextView) findViewById(R.id.tv_stock);
        mTimeTV = (TextView) findViewById(R.id.tv_time);
        mContentWV = (WebView) findViewById(R.id.wv_content);
        // 链接在当前页面中打开
        mContentWV.setWebViewClient(new WebViewClient());

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // A missing news_id falls back to 0, which is still sent to the server.
        reqNewsDetail(getIntent().getLongExtra("news_id", 0));
    }

    private void reqNewsDetail(long newsId) {
        // Both callbacks dismiss this dialog, so every outcome of the request closes it.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.NewsDetailResp> call = RetrofitClient.getInstance().getWebAPI().reqNewsDetail(newsId);
        call.enqueue(new Callback<Body.NewsDetailResp>() {
            @Override
            public void onResponse(Call<Body.NewsDetailResp> call, Response<Body.NewsDetailResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // HTTP errors, empty bodies and error codes other than success or not-logged-in
                // all end in the same response-error toast.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Body.NewsDetailResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        showNews(resp.getNewsInfo());
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // Nothing is shown here; the page waits for onAutoLoginEvent to decide
                        // whether to retry.
                        UserManager.getInstance().reqAutoLogin();
                    } else {
                        ToastUtils.responseWrong();
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.NewsDetailResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    private void showNews(Body.NewsInfo newsInfo) {
        mNewsTitleTV.setText(newsInfo.getTitle());
        mStockTV.setText(newsInfo.getStockName() + " " + newsInfo.getStockLabel());
        // pushTime is passed to formatTime, which treats it as milliseconds.
        mTimeTV.setText(CommonUtils.formatTime(newsInfo.getPushTime(), "yyyy-MM-dd HH:mm"));
        // 有正文时显示正文，否则打开新闻链接
        if (!TextUtils.isEmpty(newsInfo.getContent())) {
            // A null base URL loads the HTML as about:blank, so relative links in it have nothing
            // to resolve against; if both content and url are empty, the WebView stays blank.
            mContentWV.loadDataWithBaseURL(null, newsInfo.getContent(), "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(newsInfo.getUrl())) {
            mContentWV.loadUrl(newsInfo.getUrl());
        }
    }

    /**
     * Delivered on the main thread, for every AutoLoginEvent posted while this page is registered,
     * whichever request started the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        if (event.isSuccess) {
            // initData re-reads news_id and sends the request again with a fresh progress dialog.
            initData();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
