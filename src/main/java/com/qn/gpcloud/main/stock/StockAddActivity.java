/*
 * Lets the user search stocks by typed text and follow one of the results. Each edit of the search
 * box sends a match request, and the reply refills mStockList, which the list adapter draws from.
 * Tapping a result checks the follow limit and sends an add request. After a successful add it
 * fetches the follow list and opens ConditionListActivity before closing. The screen is registered
 * with EventBus from onCreateView to onDestroy, so a not-logged-in reply can start auto-login and
 * then a retry through onAutoLoginEvent.
 */
package com.qn.gpcloud.main.stock;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.stock.adapter.StockAddAdapter;
import com.qn.gpcloud.main.stock.condition.ConditionListActivity;
import com.qn.gpcloud.manager.StockManager;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the match request as the number of results to ask for; the shown code does not cap
     * the list itself.
     */
    private static final int MATCH_COUNT = 10;

    private TextView mFinishTV;
    private LinearLayout mClearLL;
    private EditText mSearchET;
    private ListView mStockSearchLV;

    private StockAddAdapter mStockAdapter;

    /**
     * Backing list handed to StockAddAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same object and only needs notifyDataSetChanged.
     */
    private List<Body.MatchStock> mStockList = new ArrayList<>();
    /**
     * Remembers the tapped result so onAutoLoginEvent can resend the add request after a login
     * retry.
     */
    private Body.MatchStock mClickStock;

    @Override
    protected void onCreateView() {
        // Registered here and unregistered in onDestroy, so auto-login events reach this screen
        // for its whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_stock_add);
    }

    @Override
    protected void initView() {
        mFinishTV = findViewById(R.id.tv_finish);
        mClearLL = findViewById(R.id.ll_clear);
        mSearchET = findViewById(R.id.et_search);
        mStockSearchLV = findViewById(R.id.lv_stock_search);

        mFinishTV.setOnClickListener(this);
        mClearLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initListView();
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An empty box sends no request. It clears the results and the match string
                // locally, which is also how the clear button empties the list.
                if (TextUtils.isEmpty(content)) {
                    mStockList.clear();
                    mStockAdapter.setMatchStr("");
                    mStockAdapter.notifyDataSetChanged();
                } else {
                    // Each non-empty edit sends its own request, so typing five characters sends
                    // five requests.
                    reqMatchStock(content);
                }
            }
        });
    }

    private void initListView() {
        mStockAdapter = new StockAddAdapter(this, mStockList);
        mStockSearchLV.setAdapter(mStockAdapter);
        mStockSearchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Body.MatchStock matchStock = mStockList.get(position);
                // The limit check uses the locally held follow list. For example, with a maximum
                // of 20 and 20 stocks already followed, the add is refused with a toast and
                // nothing is sent.
                if (StockManager.getInstance().getStockInfoList().size() >= UserManager.getInstance().getMaxStockCount()) {
                    ToastUtils.toast("添加失败，最多关注" + UserManager.getInstance().getMaxStockCount() + "只股票");
                } else {
                    mClickStock = matchStock;
                    reqAddStock(matchStock.getStockLabel());
                }
            }
        });
    }

    private void reqAddStock(String stockLabel) {
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqAddStock(stockLabel);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                // Dismissed in both callbacks, so the dialog shown above is closed on every
                // outcome.
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                if (response != null && response.isSuccessful()) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // A successful add is followed by a fresh list fetch rather than a local
                        // insert.
                        reqFollowStockList();
                    } else if (resp.getErrorCode() == Define.ErrorCode.RECORD_EXISTED) {
                        ToastUtils.toast("添加失败，该股票已存在");
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // Only starts auto-login; the retry of this add happens in
                        // onAutoLoginEvent.
                        UserManager.getInstance().reqAutoLogin();
                    } else {
                        ToastUtils.toast("添加失败");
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

    private void reqFollowStockList() {
        Call<Body.FollowStockListResp> call = RetrofitClient.getInstance().getWebAPI().reqFollowStockList();
        call.enqueue(new Callback<Body.FollowStockListResp>() {
            @Override
            public void onResponse(Call<Body.FollowStockListResp> call, Response<Body.FollowStockListResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.FollowStockListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // Opens the conditions screen for the first entry of the returned list and
                        // sets from_add_activity so that screen knows where it came from.
                        Body.StockInfo stockInfo = resp.getFollowStocks(0);
                        Intent intent = new Intent(StockAddActivity.this, ConditionListActivity.class);
                        intent.putExtra("stock_label", stockInfo.getStockLabel());
                        intent.putExtra("stock_name", stockInfo.getStockName()); // 股票名称
                        intent.putExtra("stock_id", stockInfo.getStockId()); // 股票ID
                        intent.putExtra("is_single", stockInfo.getIsSingle());
                        intent.putExtra("from_add_activity", true);
                        startActivity(intent);
                    }
                }
                // Reached on every response, successful or not, as is the finish in onFailure.
                // This screen therefore closes once the list request returns, and StockFragment's
                // onActivityResult then refetches.
                finish();
            }

            @Override
            public void onFailure(Call<Body.FollowStockListResp> call, Throwable t) {
                finish();
            }
        });
    }

    private void reqMatchStock(String content) {
        Call<Body.MatchStockResp> call = RetrofitClient.getInstance().getWebAPI().reqMatchStock(content, MATCH_COUNT);
        call.enqueue(new Callback<Body.MatchStockResp>() {
            @Override
            public void onResponse(Call<Body.MatchStockResp> call, Response<Body.MatchStockResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.MatchStockResp resp = response.body();
                    // A reply that arrives after the box was emptied is dropped.
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS && !TextUtils.isEmpty(mSearchET.getText())) {
                        List<Body.MatchStock> stockList = resp.getStocksList();
                        mStockList.clear();
                        mStockList.addAll(stockList);
                        // Passes the query that produced this reply, not the box's current text.
                        mStockAdapter.setMatchStr(content);
                        mStockAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<Body.MatchStockResp> call, Throwable t) {

            }
        });
    }

    private void onClearClick() {
        // Goes through the TextWatcher, whose empty branch clears the results.
        mSearchET.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                finish();
                break;
            case R.id.ll_clear:
                onClearClick();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        if (event.isSuccess) {
            // Retries the add for the remembered stock; a failed login closes the screen instead.
            reqAddStock(mClickStock.getStockLabel());
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
