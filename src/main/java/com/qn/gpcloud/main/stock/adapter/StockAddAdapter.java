/*
 * ListView adapter for stock search matches. Each Body.MatchStock is shown as its name and label,
 * formatted through the match_stock_name string, with the current search text highlighted by
 * CommonUtils.highlight. The caller sets the search text with setMatchStr, and the next getView
 * uses it.
 */
package com.qn.gpcloud.main.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class StockAddAdapter extends BaseAdapter {

    private Context mContext;
    private List<Body.MatchStock> mStockList;
    private String mMatchStr = "";

    public StockAddAdapter(Context mContext, List<Body.MatchStock> mStockList) {
        this.mContext = mContext;
        this.mStockList = mStockList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return mStockList == null ? 0 : mStockList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The TextView is looked up once per inflated view and cached in its tag, so recycled
        // views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_add, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Body.MatchStock matchStock = mStockList.get(position);
        String stockName = String.format(mContext.getString(R.string.match_stock_name),
                matchStock.getStockName(), matchStock.getStockLabel());
        viewHolder.tv_stock_name.setText(CommonUtils.highlight(stockName, mMatchStr));
        return convertView;
    }

    /**
     * Stores the text only, so rows keep their old highlight until the list is redrawn.
     */
    public void setMatchStr(String matchStr) {
        this.mMatchStr = matchStr;
    }

    class ViewHolder {
        TextView tv_stock_name;
    }
}
