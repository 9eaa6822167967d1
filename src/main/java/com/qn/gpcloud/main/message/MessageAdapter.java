/*
 * Binds message records to item_message rows and picks which fields to fill by message type.
 * Market pushes show label, name, time to the minute and content, with the news-detail view
 * hidden. News pushes put their title in the content field, show the detail view and register
 * ll_main as a clickable child. Any other type blanks every text field. Each bind first clears
 * ll_main's click listener, so what a row does on tap depends only on the message it now shows.
 */
package com.qn.gpcloud.main.message;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Body.MessageInfo, BaseViewHolder>{

    private Context mContext;
    private List<Body.MessageInfo> mDataList;

    /**
     * Rows are inflated from item_message, and the list goes to the base adapter, which renders
     * from it.
     */
    public MessageAdapter(Context context, List<Body.MessageInfo> dataList) {
        super(R.layout.item_message, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Body.MessageInfo messageInfo) {

        Define.MessageType msgType = messageInfo.getMsgType();

        // A reused holder may have registered ll_main for an earlier news row.
        baseViewHolder.getView(R.id.ll_main).setOnClickListener(null);

        if(msgType == Define.MessageType.MT_MarketPush){
            Body.MarketPushInfo marketPushInfo = messageInfo.getMarketPushInfo();

            baseViewHolder.setVisible(R.id.tv_news_detail,false);

            baseViewHolder.setText(R.id.tv_stock_label,marketPushInfo.getStockLabel());

            baseViewHolder.setText(R.id.tv_stock_name,marketPushInfo.getStockName());

            // Push times use minute precision in the yyyy-MM-dd HH:mm pattern, the same pattern
            // used for news rows.
            baseViewHolder.setText(R.id.tv_push_time, CommonUtils.formatTime(marketPushInfo.getPushTime(),"yyyy-MM-dd HH:mm"));

            baseViewHolder.setText(R.id.tv_content,marketPushInfo.getContent());
        }else if(msgType == Define.MessageType.MT_NewsPush){

            baseViewHolder.setVisible(R.id.tv_news_detail,true);

            Body.NewsPushInfo newsPushInfo = messageInfo.getNewsPushInfo();

            baseViewHolder.setText(R.id.tv_stock_label,newsPushInfo.getStockLabel());

            baseViewHolder.setText(R.id.tv_stock_name,newsPushInfo.getStockName());

            baseViewHolder.setText(R.id.tv_push_time, CommonUtils.formatTime(newsPushInfo.getPushTime(),"yyyy-MM-dd HH:mm"));

            // News rows show their title here, not a body, and the detail view beside it is made
            // visible.
            baseViewHolder.setText(R.id.tv_content,newsPushInfo.getTitle());

            // Registering ll_main sends taps on a news row to the adapter's item-child click
            // listener.
            baseViewHolder.addOnClickListener(R.id.ll_main);
        }else{
            // Other message types fill no field, so the reused holder is cleared.
            baseViewHolder.setVisible(R.id.tv_news_detail,false);

            baseViewHolder.setText(R.id.tv_stock_label,"");

            baseViewHolder.setText(R.id.tv_stock_name,"");

            baseViewHolder.setText(R.id.tv_push_time,"");

            baseViewHolder.setText(R.id.tv_content,"");
        }

    }
}
