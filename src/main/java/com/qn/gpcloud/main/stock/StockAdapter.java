/*
 * Renders followed stocks as item_follow_stock rows by merging each stored StockInfo with a quote
 * from a separately supplied SinaStock list. A row whose state is non-zero shows price and change
 * ratio. These start as "--" on a neutral background and are then filled from the first quote
 * whose label matches, ignoring case. A row with state 0 hides both and shows the pause marker in
 * a muted colour. setSinaStockList only swaps the list and triggers no redraw, so callers refresh
 * the adapter to show new quotes.
 */
package com.qn.gpcloud.main.stock;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.model.SinaStock;
import com.qn.gpcloud.utils.StockUtils;
import com.qn.gpcloud.utils.greendao.entity.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends BaseQuickAdapter<StockInfo,BaseViewHolder> {

    private Context mContext;
    private List<StockInfo> mFollowStockList = new ArrayList<>();
    /**
     * Starts empty, so rows bound before setSinaStockList is called keep the "--" placeholders.
     */
    private List<SinaStock> mSinaStockList = new ArrayList<>();

    public StockAdapter(Context context, List<StockInfo> dataList){
        super(R.layout.item_follow_stock,dataList);
        mContext = context;
        mFollowStockList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StockInfo stockInfo) {

        baseViewHolder.setText(R.id.tv_stock_label,stockInfo.getStockLabel());
        baseViewHolder.setText(R.id.tv_stock_name,stockInfo.getStockName());
        // Both branches set every visibility and colour, so a recycled holder carries none of them
        // over from its previous stock.
        if(stockInfo.getState() != 0){
            baseViewHolder.setVisible(R.id.tv_new_price,true);
            baseViewHolder.setVisible(R.id.tv_pause,false);
            baseViewHolder.setVisible(R.id.tv_ratio,true);
            baseViewHolder.setTextColor(R.id.tv_stock_name,mContext.getResources().getColor(R.color.pure_black));
            baseViewHolder.setTextColor(R.id.tv_stock_label,mContext.getResources().getColor(R.color.stock_label));
            // These placeholders stay when no quote matches, for example before any quotes have
            // arrived.
            baseViewHolder.setText(R.id.tv_new_price, "--");
            baseViewHolder.setText(R.id.tv_ratio, "--");
            baseViewHolder.setBackgroundRes(R.id.tv_ratio, R.drawable.xml_stock_zero);
            for(SinaStock sinaStock : mSinaStockList){
                // Quotes with an empty label are skipped, and the loop stops at the first label
                // match.
                if(!TextUtils.isEmpty(sinaStock.label) && sinaStock.label.equalsIgnoreCase(stockInfo.getStockLabel())){
                    updateRatioTV(baseViewHolder.getView(R.id.tv_ratio),sinaStock);
                    // The latest price is formatted by StockUtils.calcPrice, using this stock's
                    // isSingle flag.
                    baseViewHolder.setText(R.id.tv_new_price,StockUtils.calcPrice(sinaStock.newPrice,stockInfo.isSingle));
                    break;
                }
            }
        }else{
            baseViewHolder.setVisible(R.id.tv_new_price,false);
            baseViewHolder.setVisible(R.id.tv_pause,true);
            baseViewHolder.setVisible(R.id.tv_ratio,false);
            baseViewHolder.setTextColor(R.id.tv_stock_name,mContext.getResources().getColor(R.color.pause_text));
            baseViewHolder.setTextColor(R.id.tv_stock_label,mContext.getResources().getColor(R.color.pause_text));
        }

        // Every row registers ll_main for child clicks, paused or not.
        baseViewHolder.addOnClickListener(R.id.ll_main);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show at
     * the next bind.
     */
    public void setSinaStockList(List<SinaStock> sinaStockList){
        mSinaStockList = sinaStockList;
    }

    private void updateRatioTV(TextView ratioTV,SinaStock sinaStock) {

        ratioTV.setTextColor(mContext.getResources().getColor(R.color.white));
        // A non-positive open price counts as suspended and gets the neutral background before any
        // price is compared.
        if (sinaStock.open <= 0.0f) {//停牌
            ratioTV.setBackgroundResource(R.drawable.xml_stock_zero);//根据涨跌幅设置背景
        } else if (sinaStock.newPrice > sinaStock.close) {
            ratioTV.setBackgroundResource(R.drawable.xml_stock_up);//根据涨跌幅设置背景
        } else if (sinaStock.newPrice < sinaStock.close) {//跌
            ratioTV.setBackgroundResource(R.drawable.xml_stock_down);//根据涨跌幅设置背景
        } else {
            ratioTV.setBackgroundResource(R.drawable.xml_stock_zero);//根据涨跌幅设置背景
        }

        ratioTV.setText(StockUtils.calcRatioString(sinaStock));
    }
}
