/*
 * Lists stock search matches in a plain ListView adapter. Each row formats the name and label
 * through match_stock_name, with the current query highlighted. setMatchStr stores the query for
 * later getView calls but does not redraw, so callers refresh the list after setting it. Row views
 * are reused through a holder kept in the view tag.
 */
package com.qn.gpcloud.main.stock;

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

    public StockAddAdapter(Context context, List<Body.MatchStock> stockAddList) {
        mContext = context;
        mStockList = stockAddList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView on it.
        return mStockList == null ? 0 : mStockList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            // Inflated with no parent, so any layout params on the root of item_stock_add are not
            // applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_add, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        Body.MatchStock matchStock = mStockList.get(position);

        // Name comes first and label second; this order must match the placeholders in
        // match_stock_name.
        String searchResult = String.format(mContext.getString(R.string.match_stock_name),matchStock.getStockName(),matchStock.getStockLabel());
        viewHolder.tv_stock_name.setText(CommonUtils.highlight(searchResult, mMatchStr));

        return convertView;
    }

    /**
     * Changing the query affects only rows bound after this call.
     */
    public void setMatchStr(String matchStr) {
        mMatchStr = matchStr;
    }

    class ViewHolder {
        TextView tv_stock_name;
    }
}
