/*
 * Renders the followed-stock list, where each StockInfo row shows its label and name. When the
 * stock is active, the row also shows the latest price and change ratio from a separate list of
 * SinaStock quotes matched by label. The quote list is swapped in through setSinaStockList and
 * read on every bind. Paused stocks (state 0) show a pause marker instead of price data. The
 * ll_main click goes to the adapter's child-click listener.
 */
package com.qn.gpcloud.main.stock.adapter;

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

public class StockAdapter extends BaseQuickAdapter<StockInfo, BaseViewHolder> {

    private Context mContext;
    private List<StockInfo> mFollowStockList = new ArrayList<>();
    private List<SinaStock> mSinaStockList = new ArrayList<>();

    public StockAdapter(Context mContext, List<StockInfo> mFollowStockList) {
        super(R.layout.item_follow_stock, mFollowStockList);
        this.mContext = mContext;
        this.mFollowStockList = mFollowStockList;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, StockInfo stockInfo) {
        viewHolder.setText(R.id.tv_stock_label, stockInfo.getStockLabel());
        viewHolder.setText(R.id.tv_stock_name, stockInfo.getStockName());
        if (stockInfo.getState() != 0) {
            viewHolder.setVisible(R.id.tv_new_price, true);
            viewHolder.setVisible(R.id.tv_pause, false);
            viewHolder.setVisible(R.id.tv_ratio, true);
            viewHolder.setTextColor(R.id.tv_stock_name, mContext.getResources().getColor(R.color.pure_black));
            viewHolder.setTextColor(R.id.tv_stock_label, mContext.getResources().getColor(R.color.stock_label));
            // Rows are recycled, so the placeholders and neutral background are reset first.
            // Without this, a stock with no matching quote would keep the previous stock's
            // figures.
            viewHolder.setText(R.id.tv_new_price, "--");
            viewHolder.setText(R.id.tv_ratio, "--");
            viewHolder.setBackgroundRes(R.id.tv_ratio, R.drawable.xml_stock_zero);
            // Scans linearly for the first quote whose label equals the row label, ignoring case.
            // Quotes with an empty label are skipped, and if none matches, the placeholders stay.
            for (SinaStock sinaStock : mSinaStockList) {
                if (!TextUtils.isEmpty(sinaStock.label) && sinaStock.label.equalsIgnoreCase(stockInfo.getStockLabel())) {
                    updateRatioTV(viewHolder.getView(R.id.tv_ratio), sinaStock);
                    viewHolder.setText(R.id.tv_new_price, StockUtils.calcPrice(sinaStock.newPrice, stockInfo.isSingle));
                    break;
                }
            }
        } else {
            viewHolder.setVisible(R.id.tv_new_price, false);
            viewHolder.setVisible(R.id.tv_pause, true);
            viewHolder.setVisible(R.id.tv_ratio, false);
            viewHolder.setTextColor(R.id.tv_stock_name, mContext.getResources().getColor(R.color.pause_text));
            viewHolder.setTextColor(R.id.tv_stock_label, mContext.getResources().getColor(R.color.pause_text));
        }
        viewHolder.addOnClickListener(R.id.ll_main);
    }

    /**
     * Only replaces the reference and redraws nothing, so new quotes appear when rows are next
     * bound.
     */
    public void setSinaStockList(List<SinaStock> sinaStockList) {
        mSinaStockList = sinaStockList;
    }

    private void updateRatioTV(TextView ratioTV, SinaStock sinaStock) {
        ratioTV.setTextColor(mContext.getResources().getColor(R.color.white));
        // The colour shows direction against close. A non-positive open picks the neutral
        // background; otherwise newPrice above close is up, below is down, and equal is neutral.
        // For example, close 10.00 and newPrice 10.50 gives up.
        if (sinaStock.open <= 0) {
            ratioTV.setBackgroundResource(R.drawable.xml_stock_zero);
        } else if (sinaStock.newPrice > sinaStock.close) {
            ratioTV.setBackgroundResource(R.drawable.xml_stock_up);
        } else if (sinaStock.newPrice < sinaStock.close) {
            ratioTV.setBackgroundResource(R.drawable.xml_stock_down);
        } else {
            ratioTV.setBackgroundResource(R.drawable.xml_stock_zero);
        }
        ratioTV.setText(StockUtils.calcRatioString(sinaStock));
    }
}
