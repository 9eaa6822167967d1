/*
 * Binds one message row, filling the label, stock name, time and content from either the market
 * push or the news push inside the item. Only news rows register a click on ll_main, and the
 * fragment turns that click into opening the news detail screen.
 */
package com.qn.gpcloud.main.message.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Body.MessageInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.MessageInfo> mDataList;

    public MessageAdapter(Context context, List<Body.MessageInfo> dataList) {
        // Every row uses item_message. The list passed in is the one the caller changes in place.
        super(R.layout.item_message, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Body.MessageInfo item) {
        Define.MessageType msgType = item.getMsgType();
        // Rows are recycled, so the label is made visible again here before a category-1 market
        // push may hide it, and a click registered for an earlier news row is dropped.
        helper.setVisible(R.id.tv_stock_label, true);
        helper.getView(R.id.ll_main).setOnClickListener(null);
        // Market pushes hide the news-detail marker, show the push time as yyyy-MM-dd HH:mm and
        // show the push content.
        if (msgType == Define.MessageType.MT_MarketPush) {
            Body.MarketPushInfo marketPushInfo = item.getMarketPushInfo();
            helper.setVisible(R.id.tv_news_detail, false);
            helper.setText(R.id.tv_push_time, CommonUtils.formatTime(marketPushInfo.getPushTime(), "yyyy-MM-dd HH:mm"));
            helper.setText(R.id.tv_content, marketPushInfo.getContent());
            // An overall-market push has no stock, so a fixed name stands in for the stock name
            // and the label is hidden.
            if (marketPushInfo.getCategory() == Define.RemindCategory.RC_Overall_VALUE) {
                helper.setText(R.id.tv_stock_name, "盯全盘");
                helper.setVisible(R.id.tv_stock_label, false);
            } else {
                helper.setText(R.id.tv_stock_label, marketPushInfo.getStockLabel());
                helper.setText(R.id.tv_stock_name, marketPushInfo.getStockName());
            }
        } else if (msgType == Define.MessageType.MT_NewsPush) {
            // News rows show the title as their content and are the only rows that register
            // ll_main for child clicks.
            helper.setVisible(R.id.tv_news_detail, true);
            Body.NewsPushInfo newsPushInfo = item.getNewsPushInfo();
            helper.setText(R.id.tv_stock_label, newsPushInfo.getStockLabel());
            helper.setText(R.id.tv_stock_name, newsPushInfo.getStockName());
            helper.setText(R.id.tv_push_time, CommonUtils.formatTime(newsPushInfo.getPushTime(), "yyyy-MM-dd HH:mm"));
            helper.setText(R.id.tv_content, newsPushInfo.getTitle());
            helper.addOnClickListener(R.id.ll_main);
        } else {
            // Other types fill no field, so the recycled row is cleared.
            helper.setVisible(R.id.tv_news_detail, false);
            helper.setText(R.id.tv_stock_label, "");
            helper.setText(R.id.tv_stock_name, "");
            helper.setText(R.id.tv_push_time, "");
            helper.setText(R.id.tv_content, "");
        }
    }
}
