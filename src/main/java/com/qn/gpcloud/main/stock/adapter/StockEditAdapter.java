/*
 * Backs the followed-stock edit screen. Each Body.StockInfo row shows name and label, which of
 * start or pause is selected, up and down arrows for reordering, and a delete button. Reordering
 * edits mStockEditList in place, passes it to StockUtils.updateStockOrder and redraws. Delete and
 * start/pause instead show the progress dialog and send a Retrofit request. On a SUCCESS reply the
 * adapter calls reqFollowStockList on the hosting StockEditActivity, and each failure path
 * dismisses the dialog and shows a toast.
 */
package com.qn.gpcloud.main.stock.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.stock.StockEditActivity;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.StockUtils;
import com.qn.gpcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockEditAdapter extends BaseAdapter {

    private Context mContext;
    private List<Body.StockInfo> mStockEditList = new ArrayList<>();

    public StockEditAdapter(Context mContext, List<Body.StockInfo> mStockEditList) {
        this.mContext = mContext;
        this.mStockEditList = mStockEditList;
    }

    @Override
    public int getCount() {
        return mStockEditList == null ? 0 : mStockEditList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStockEditList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Every child view is looked up once per inflated row and cached in the tag, and recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_edit, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
            viewHolder.tv_stock_label = (TextView) convertView.findViewById(R.id.tv_stock_label);
            viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            viewHolder.tv_pause = (TextView) convertView.findViewById(R.id.tv_pause);
            viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.ll_sort_up = (LinearLayout) convertView.findViewById(R.id.ll_sort_up);
            viewHolder.ll_sort_down = (LinearLayout) convertView.findViewById(R.id.ll_sort_down);
            viewHolder.iv_arrow_up = (ImageView) convertView.findViewById(R.id.iv_arrow_up);
            viewHolder.iv_arrow_down = (ImageView) convertView.findViewById(R.id.iv_arrow_down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Body.StockInfo stockInfo = mStockEditList.get(position);
        viewHolder.tv_stock_label.setText(stockInfo.getStockLabel());
        viewHolder.tv_stock_name.setText(stockInfo.getStockName());
        // State 0 selects the pause tab; any other state selects start.
        if (stockInfo.getState() == 0) {
            viewHolder.tv_pause.setSelected(true);
            viewHolder.tv_start.setSelected(false);
        } else {
            viewHolder.tv_pause.setSelected(false);
            viewHolder.tv_start.setSelected(true);
        }
        // Up is disabled on the first row and down on the last. The listeners below repeat the
        // bounds check, so an enabled arrow at an end does nothing.
        if (position == 0) {
            viewHolder.iv_arrow_up.setEnabled(false);
            viewHolder.iv_arrow_down.setEnabled(true);
        } else if (position == mStockEditList.size() - 1) {
            viewHolder.iv_arrow_up.setEnabled(true);
            viewHolder.iv_arrow_down.setEnabled(false);
        } else {
            viewHolder.iv_arrow_up.setEnabled(true);
            viewHolder.iv_arrow_down.setEnabled(true);
        }
        // Listeners are set on every bind so they capture this row's final position and stockInfo.
        // Without this, a recycled view would act on the row it showed before.
        viewHolder.ll_sort_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving row 2 up swaps entries 2 and 1. The new order is then handed to
                // StockUtils.updateStockOrder, and notifyDataSetChanged rebinds every row so each
                // listener captures its new position.
                if (position != 0) {
                    Collections.swap(mStockEditList, position, position - 1);
                    StockUtils.updateStockOrder(mStockEditList);
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.ll_sort_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the up case: row 1 of 5 swaps with row 2, and the last row is left
                // alone.
                if (position != mStockEditList.size() - 1) {
                    Collections.swap(mStockEditList, position, position + 1);
                    StockUtils.updateStockOrder(mStockEditList);
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion first asks for confirmation. Only the positive button shows the
                // progress dialog and sends the request; the negative button just dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除该股票吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                        reqDeleteStock(stockInfo);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Both tabs call the same toggle, so the state sent depends on the row's current state,
        // not on which tab was tapped.
        viewHolder.tv_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                reqUpdateStock(stockInfo);
            }
        });
        viewHolder.tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                reqUpdateStock(stockInfo);
            }
        });
        return convertView;
    }

    /**
     * Sends the delete by stock id asynchronously. The row is not removed from mStockEditList
     * here, and on SUCCESS the progress dialog is not dismissed in this method.
     */
    private void reqDeleteStock(final Body.StockInfo stockInfo) {
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqDeleteStock(stockInfo.getStockId());
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                // A non-2xx HTTP reply gets the generic bad-response toast; a 2xx reply is judged
                // by its body's error code.
                if (response != null && response.isSuccessful()) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        if (mContext instanceof StockEditActivity) {
                            ((StockEditActivity) mContext).reqFollowStockList();
                        }
                    } else if (resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN) {
                        // NOT_LOGIN starts an automatic re-login through UserManager and shows a
                        // toast asking to retry. The request itself is not resent.
                        ProgressDialogUtils.getInstance().dissmissProgressDialog();
                        UserManager.getInstance().reqAutoLogin();
                        ToastUtils.toast("删除失败，请重试");
                    } else {
                        ProgressDialogUtils.getInstance().dissmissProgressDialog();
                        ToastUtils.toast("删除失败");
                    }
                } else {
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                // On a network or conversion failure, the dialog is dismissed and the
                // network-error toast is shown.
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    private void reqUpdateStock(final Body.StockInfo stockInfo) {
        // Flips the state: 0 becomes 1 and any other value becomes 0, so a row with state 1 is
        // sent 0.
        int newState = stockInfo.getState() == 0 ? 1 : 0;
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateStock(stockInfo.getStockId(), newState);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                // Unlike delete, every non-SUCCESS code, including NOT_LOGIN, and every non-2xx
                // reply give the same failure toast, with no re-login.
                if (response != null && response.isSuccessful()) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        if (mContext instanceof StockEditActivity) {
                            ((StockEditActivity) mContext).reqFollowStockList();
                        }
                    } else {
                        ProgressDialogUtils.getInstance().dissmissProgressDialog();
                        ToastUtils.toast("操作失败");
                    }
                } else {
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    ToastUtils.toast("操作失败");
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtils.netWrong();
            }
        });
    }

    /**
     * Caches the row's child views so getView can rebind a recycled row without searching its
     * hierarchy again.
     */
    class ViewHolder {
        TextView tv_stock_name;
        TextView tv_stock_label;
        TextView tv_start;
        TextView tv_pause;
        LinearLayout ll_delete;
        LinearLayout ll_sort_up;
        LinearLayout ll_sort_down;
        ImageView iv_arrow_up;
        ImageView iv_arrow_down;
    }
}
