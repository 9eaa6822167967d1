/*
 * Shows a paged list of market and news pushes for the single-stock remind category, loaded 20 at
 * a time. initData sets up the refresh layout and the list, then asks for the first page.
 * Pull-to-refresh, load-more and the public refreshData all go through reqMessageList. mPageIndex
 * is the shared cursor: the refresh paths reset it to 1, and only a successful reply for the
 * current page adds rows and moves it on. Tapping a news row opens its detail screen.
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

/**
 * 单个股市通知页面Fragment
 */

public class MessageSingleFragment extends BaseFragment {
    /**
     * Kept from onAttach and used for the header, footer, adapter, layout manager and detail
     * intent.
     */
    private Context mContext;
    private RecyclerView mMessageRV;
    private SmartRefreshLayout mMessageSrl;
    private TextView mNoDataTV;
    private RelativeLayout mCustomerServiceRL;

    /**
     * The next page to request, counting from 1. Page 1 replaces the list and later pages append
     * to it.
     */
    private int mPageIndex = 1;
    /**
     * A reply with fewer rows than this marks the last page.
     */
    private int mPageSize = 20;

    private MessageAdapter mMessageAdapter;
    /**
     * Handed to the adapter when it is built. Replies clear and fill this list in place, then
     * notify the adapter.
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
        View view = inflater.inflate(R.layout.fragment_message_single, null);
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
        // Both init steps must come before the request, because its reply uses the refresh layout,
        // the adapter and the list.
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
                // Starts over at page 1 and turns load-more back on, since an earlier short page
                // may have turned it off. The old rows stay until the reply arrives.
                mPageIndex = 1;
                mMessageSrl.setEnableLoadmore(true);
                reqMessageList();
            }
        });
        mMessageSrl.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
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
                // The adapter registers ll_main clicks only for news rows. The type check below
                // still keeps market pushes from opening a detail screen.
                switch (view.getId()) {
                    case R.id.ll_main:
                        Body.MessageInfo item = mMessageList.get(position);
                        if (item.getMsgType() == Define.MessageType.MT_NewsPush) {
                            //新闻推送，跳转新闻详情图文界面
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra("news_id", item.getNewsPushInfo().getPushId());
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    private void reqMessageList() {
        // The page asked for; a reply for any other page than the next one is stale and dropped.
        final int pageIndex = mPageIndex;
        Call<Body.MessageListResp> call = RetrofitClient.getInstance().getWebAPI().reqMessageList(mPageIndex, mPageSize, Define.RemindCategory.RC_Single_VALUE);
        call.enqueue(new Callback<Body.MessageListResp>() {
            @Override
            public void onResponse(Call<Body.MessageListResp> call, Response<Body.MessageListResp> response) {
                // Every reply hides the empty-state text and ends both spinners, whichever one
                // started the request. The text is shown again only when the first page comes back
                // empty.
                mNoDataTV.setVisibility(View.GONE);
                mMessageSrl.finishRefresh();
                mMessageSrl.finishLoadmore();
                if (response.isSuccessful() && response.body() != null) {
                    Body.MessageListResp resp = response.body();
                    // Example: pages 1 and 2 have loaded (mPageIndex is 3), a page-3 load is sent,
                    // and then the user pulls to refresh. mPageIndex drops to 1, so the page-3
                    // reply finds 3 != 1 and changes nothing.
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS && pageIndex == mPageIndex) {
                        // With 20 per page, a reply of 7 rows turns load-more off. A full 20
                        // leaves it on, and an empty next page turns it off then.
                        if (resp.getMessageInfosCount() < mPageSize) {
                            mMessageSrl.setEnableLoadmore(false);
                        }
                        if (mPageIndex == 1) {
                            mMessageList.clear();
                            if (resp.getMessageInfosCount() == 0) {
                                mNoDataTV.setVisibility(View.VISIBLE);
                            }
                        }
                        mMessageList.addAll(resp.getMessageInfosList());
                        mMessageAdapter.notifyDataSetChanged();
                        // The cursor moves only here, so after an error reply the same page is
                        // asked for again.
                        mPageIndex++;
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // The rows and the cursor stay as they are. An automatic login is
                        // requested, and this page is not re-sent here.
                        UserManager.getInstance().reqAutoLogin();
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.MessageListResp> call, Throwable t) {
                ToastUtils.netWrong();
                mMessageSrl.finishRefresh();
                mMessageSrl.finishLoadmore();
            }
        });
    }

    public void refreshData() {
        // Does nothing before initView has run, while the layout is still null, or while a
        // pull-to-refresh already has a page-1 request out.
        if (mMessageSrl == null || mMessageSrl.isRefreshing()) {
            return;
        }
        mPageIndex = 1;
        mMessageSrl.setEnableLoadmore(true);
        // Scrolls to the top first, so the reloaded page 1 is what the user sees.
        mMessageRV.scrollToPosition(0);
        reqMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
