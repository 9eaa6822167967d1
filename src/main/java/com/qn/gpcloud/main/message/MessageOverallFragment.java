/*
 * Shows messages of the overall remind category as a pull-to-refresh list, 20 per page. initData
 * sets up the refresh layout and list, then requests page 1. Pull-down and refreshData reset
 * mPageIndex to 1 first, while load-more requests whatever page mPageIndex already names. A
 * successful reply replaces the list on page 1 and appends to it otherwise, then advances
 * mPageIndex. MessageFragment hosts this as its third tab and calls refreshData on refresh and
 * successful auto-login events.
 */
package com.qn.gpcloud.main.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.message.adapter.MessageAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageOverallFragment extends BaseFragment {
    /**
     * mPageIndex is 1-based and names the next page to fetch. mPageSize sets the request size and
     * the length below which a reply is taken as the last page.
     */
    private int mPageIndex = 1, mPageSize = 20;
    /**
     * Set in onAttach and used for the refresh header and footer, the adapter, the layout manager
     * and the detail intent.
     */
    private Context mContext;

    private RecyclerView mMessageRV;
    private SmartRefreshLayout mMessageSrl;
    private TextView mNoDataTV;
    private RelativeLayout mCustomerServiceRL;

    private MessageAdapter mMessageAdapter;
    /**
     * Every message loaded so far across pages, cleared when page 1 arrives. Tap positions index
     * straight into it.
     */
    private List<Body.MessageInfo> mMessageList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_message_overall, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mMessageRV = (RecyclerView) rootView.findViewById(R.id.rv_message);
        mMessageSrl = (SmartRefreshLayout) rootView.findViewById(R.id.srl_message);
        mNoDataTV = (TextView) rootView.findViewById(R.id.tv_no_data);
        mCustomerServiceRL = (RelativeLayout) rootView.findViewById(R.id.rl_customer_service);
    }

    @Override
    protected void initData() {
        // The refresh layout and the adapter are ready before the first request, since the reply
        // callback stops the spinners and notifies the adapter.
        initSmartRefreshLayout();
        initRecyclerView();
        reqMessageList();
    }

    private void initSmartRefreshLayout() {
        mMessageSrl.setRefreshHeader(new ClassicsHeader(mContext));
        mMessageSrl.setRefreshFooter(new ClassicsFooter(mContext));
        mMessageSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // At page 1, the reply clears the list instead of appending to it. Load-more is
                // switched back on in case a short last page had turned it off.
                mPageIndex = 1;
                mMessageSrl.setEnableLoadmore(true);
                reqMessageList();
            }
        });
        mMessageSrl.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // mPageIndex is not changed here, so this fetches the page the last successful
                // reply moved it to, e.g. page 2 after a first page of 20.
                reqMessageList();
            }
        });
    }

    private void initRecyclerView() {
        mMessageAdapter = new MessageAdapter(mContext, mMessageList);
        mMessageRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mMessageRV.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_main:
                        // Only MT_NewsPush items open a screen, and other message types ignore the
                        // tap. The detail screen receives the push id under "news_id".
                        Body.MessageInfo item = mMessageList.get(position);
                        if (item.getMsgType() == Define.MessageType.MT_NewsPush) {
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra("news_id", item.getNewsPushInfo().getPushId());
                            mContext.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void reqMessageList() {
        // Passes the overall category as the third argument. The all tab sends null with the same paging.
        // The page asked for; a reply for any other page than the next one is stale and dropped.
        final int pageIndex = mPageIndex;
        Call<Body.MessageListResp> call = RetrofitClient.getInstance().getWebAPI().reqMessageList(mPageIndex, mPageSize, Define.RemindCategory.RC_Overall_VALUE);
        call.enqueue(new Callback<Body.MessageListResp>() {
            @Override
            public void onResponse(Call<Body.MessageListResp> call, Response<Body.MessageListResp> response) {
                // The no-data label is hidden on every reply and shown again below only for an
                // empty page 1. Both spinners stop regardless of which one started the request.
                mNoDataTV.setVisibility(View.GONE);
                mMessageSrl.finishRefresh();
                mMessageSrl.finishLoadmore();
                if (response.isSuccessful() && response.body() != null) {
                    Body.MessageListResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS && pageIndex == mPageIndex) {
                        // A page shorter than mPageSize means there are no more pages. Load-more
                        // stays off until a pull-to-refresh or refreshData turns it back on.
                        if (resp.getMessageInfosCount() < mPageSize) {
                            mMessageSrl.setEnableLoadmore(false);
                        }
                        if (mPageIndex == 1) {
                            mMessageList.clear();

                            if (resp.getMessageInfosCount() == 0) {
                                mNoDataTV.setVisibility(View.VISIBLE);
                            }
                        }
                        // Example: a first reply of 20 gives 20 rows, moves mPageIndex to 2 and
                        // leaves load-more on. A second reply of 7 gives 27 rows, moves mPageIndex
                        // to 3 and turns load-more off.
                        mMessageList.addAll(resp.getMessageInfosList());
                        mMessageAdapter.notifyDataSetChanged();
                        mPageIndex++;
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // The list and mPageIndex stay unchanged. Error codes other than SUCCESS
                        // and NOT_LOGIN are dropped silently.
                        UserManager.getInstance().reqAutoLogin();
                    }
                } else {
                    // An HTTP error or an empty body shows a toast and changes neither the list
                    // nor mPageIndex.
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.MessageListResp> call, Throwable t) {
                // mPageIndex is unchanged, so the next load-more asks for the same page again. The
                // no-data label keeps its earlier state.
                ToastUtils.netWrong();

                mMessageSrl.finishRefresh();
                mMessageSrl.finishLoadmore();
            }
        });
    }

    public void refreshData() {
        // Skipped before initView has run and while a pull-to-refresh is in flight, whose page-1
        // reply stands. Load-more is re-enabled, as on a pull-down.
        if (mMessageSrl != null && !mMessageSrl.isRefreshing()) {
            mPageIndex = 1;
            mMessageSrl.setEnableLoadmore(true);
            // Returns to the top so the reloaded first page is seen from its start.
            mMessageRV.scrollToPosition(0);
            reqMessageList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
