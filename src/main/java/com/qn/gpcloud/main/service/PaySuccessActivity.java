/*
 * Lists the services that belong to one order, loaded by the order number in the launching intent,
 * with a footer holding a finish button. initRecyclerView uses the RecyclerView and footer view
 * set up in initView, so initView must run before initData. Other buttons open the order list and
 * web pages for help and customer service, each in its own activity.
 */
package com.qn.gpcloud.main.service;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.main.personal.OrderListActivity;
import com.qn.gpcloud.main.service.adapter.OrderServiceAdapter;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the services attached to one order, given by EXTRA_ORDER_NUMBER. It is opened after a
 * trial order or a payment succeeds.
 */
public class PaySuccessActivity extends BaseActivity {

    /** 支付成功后订单号 **/
    public static String EXTRA_ORDER_NUMBER = "extra_order_number";

    private RecyclerView mServiceRV;
    private OrderServiceAdapter mOrderServiceAdapter;
    /**
     * The adapter is built on this list instance, so responses refill it in place rather than
     * replacing it.
     */
    private List<Body.OrderServiceInfo> mServiceList = new ArrayList<>();
    private View mFooterView;
    private String mOrderNumber;

    @Override
    protected void onCreateView() {
        // setStatusBarColor exists on Window from API level 21, and it is called here before the
        // layout is set.
        getWindow().setStatusBarColor(getResources().getColor(R.color.theme_blue));
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initView() {
        mServiceRV = findViewById(R.id.rv_service);
        // Inflated with no parent; it is attached only when initRecyclerView adds it as the
        // adapter's footer.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_order_service_footer, null);
        mFooterView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaySuccessActivity.this, OrderListActivity.class));
            }
        });
        findViewById(R.id.tv_help_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, CommonWebViewActivity.class);
                intent.putExtra("extra_url",
                        "https://help.example/help-center");
                intent.putExtra("extra_title", "帮助中心");
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
                intent.putExtra("extra_title", "客服");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        initRecyclerView();
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        // A missing or empty order number only shows a toast. No request is made, and the list
        // stays empty apart from the footer.
        if (TextUtils.isEmpty(mOrderNumber)) {
            ToastUtils.toast("参数异常");
        } else {
            reqOrderServiceList(mOrderNumber);
        }
    }

    private void initRecyclerView() {
        mOrderServiceAdapter = new OrderServiceAdapter(this, mServiceList);
        // The footer is added before the adapter is attached, so the finish button is there before
        // any data arrives.
        mOrderServiceAdapter.addFooterView(mFooterView);
        mServiceRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mServiceRV.setAdapter(mOrderServiceAdapter);
    }

    /** 请求订单对应的服务列表 **/
    private void reqOrderServiceList(String orderNumber) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.OrderServiceListResp> call = RetrofitClient.getInstance().getWebAPI().reqOrderServiceList(orderNumber);
        call.enqueue(new Callback<Body.OrderServiceListResp>() {
            @Override
            public void onResponse(Call<Body.OrderServiceListResp> call, Response<Body.OrderServiceListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.OrderServiceListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS){
                        // Clearing before adding makes a repeated load replace the rows instead of
                        // appending to them.
                        mServiceList.clear();
                        List<Body.OrderServiceInfo> orderServiceInfosList = resp.getOrderServiceInfosList();
                        mServiceList.addAll(orderServiceInfosList);
                        mOrderServiceAdapter.notifyDataSetChanged();
                    } else {
                        // Errors only show a toast with the server code; the screen stays open and
                        // the list keeps its previous content.
                        ToastUtils.toast("拉取服务列表失败："+resp.getErrorCode());
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.OrderServiceListResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }
}
