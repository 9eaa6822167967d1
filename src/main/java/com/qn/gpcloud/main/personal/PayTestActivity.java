/*
 * Payment screen with two buttons. The wx button asks the server for payment parameters for the
 * PT_RemindApp product and hands them to WxManager to start payment. A server error code is shown
 * in a toast, and a bad or failed response shows the shared error toasts.
 */
package com.qn.gpcloud.main.personal;

import android.view.View;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayTestActivity extends BaseActivity {

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_pay_test);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAliPayClick();
            }
        });
        findViewById(R.id.btn_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWxPayClick();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void onWxPayClick() {
        // The product type is fixed to PT_RemindApp. The reply carries the partner id, prepay id,
        // nonce, timestamp and sign that reqPay takes.
        Call<Body.WxPayParamsResp> call = RetrofitClient.getInstance().getWebAPI().reqWxPayParams(Define.ProductType.PT_RemindApp_VALUE);
        call.enqueue(new Callback<Body.WxPayParamsResp>() {
            @Override
            public void onResponse(Call<Body.WxPayParamsResp> call, Response<Body.WxPayParamsResp> response) {
                // A non-success HTTP status or an empty body gets the generic response toast. An
                // app-level error shows its code instead.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Body.WxPayParamsResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        Body.WxPayParams payParams = resp.getPayParams();
                        // The values are passed straight through with no local checks, and payment
                        // continues outside this screen.
                        WxManager.getInstance().reqPay(payParams.getPartnerId(), payParams.getPrepayId(),
                                payParams.getNonceStr(), payParams.getTimestamp(), payParams.getSign());
                    } else {
                        ToastUtils.toast("errorCode:" + resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.WxPayParamsResp> call, Throwable t) {
                // A network failure only shows a toast and nothing is retried.
                ToastUtils.netWrong();
            }
        });
    }

    private void onAliPayClick() {

    }
}
