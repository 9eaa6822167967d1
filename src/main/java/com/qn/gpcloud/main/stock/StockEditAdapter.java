/*
 * Drives the followed-stock edit list. Each row shows a stock with pause and start toggles and a
 * delete button, each wired to a server request. Delete asks for confirmation first, while pause
 * and start both call one method that flips the state between 0 and other values. Each action
 * shows a progress dialog before its request. On success, when the context is a StockEditActivity,
 * the adapter asks it to reload the followed list and does not dismiss the dialog here. Each
 * failure path dismisses the dialog and shows a toast.
 */
package com.qn.gpcloud.main.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockEditAdapter extends BaseAdapter {

    private Context mContext;
    private List<Body.StockInfo> mStockEditList = new ArrayList<>();

    public StockEditAdapter(Context context,List<Body.StockInfo> stockEditList){
        mContext = context;
        mStockEditList = stockEditList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing on size().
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if(convertView == null){

            // Inflated with no parent, the same way as the other list adapters here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_edit,null);

            viewHolder = new ViewHolder();

            viewHolder.tv_stock_name = convertView.findViewById(R.id.tv_stock_name);
            viewHolder.tv_stock_label = convertView.findViewById(R.id.tv_stock_label);
            viewHolder.tv_start = convertView.findViewById(R.id.tv_start);
            viewHolder.tv_pause = convertView.findViewById(R.id.tv_pause);
            viewHolder.ll_delete = convertView.findViewById(R.id.ll_delete);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Body.StockInfo stockInfo = mStockEditList.get(position);

        viewHolder.tv_stock_label.setText(stockInfo.getStockLabel());
        viewHolder.tv_stock_name.setText(stockInfo.getStockName());

        // State 0 means paused and selects the pause toggle; any other value selects start.
        if(stockInfo.getState() == 0){
            viewHolder.tv_pause.setSelected(true);
            viewHolder.tv_start.setSelected(false);
        }else{
            viewHolder.tv_pause.setSelected(false);
            viewHolder.tv_start.setSelected(true);
        }

        // Listeners are rebuilt on each bind so that the captured stockInfo matches the row's
        // current position; a recycled view would otherwise act on the stock it showed before.
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除该股票吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog appears only after the user confirms, just before
                        // the delete request is sent.
                        ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                        reqDeleteStock(stockInfo);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });

        // Both toggles send the flipped state. If the state is 0, tapping pause still sends 1, the
        // same as tapping start.
        viewHolder.tv_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                reqUpdateStock(stockInfo);
            }
        });

        viewHolder.tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                reqUpdateStock(stockInfo);
            }
        });

        return convertView;
    }

//================================= Http Request ==================================

    private void reqDeleteStock(Body.StockInfo stockInfo) {
        // The request identifies the stock only by its id.
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqDeleteStock(stockInfo.getStockId());
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        // The list reloads only when the context is a StockEditActivity.
                        if(mContext instanceof StockEditActivity){
                            ((StockEditActivity) mContext).reqFollowStockList();
                        }
                    } else {
                        // On NOT_LOGIN, an automatic login is started and the user is told to
                        // retry; the delete itself is not sent again.
                        if(resp.getErrorCode() == Define.ErrorCode.NOT_LOGIN){
                            ProgressDialogUtils.getInstance().dissmissProgressDialog();
                            UserManager.getInstance().reqAutoLogin();
                            ToastUtil.toast("删除失败，请重试");
                        }else{
                            ProgressDialogUtils.getInstance().dissmissProgressDialog();
                            ToastUtil.toast("删除失败");
                        }
                    }
                } else {
                    // This branch covers a null or non-2xx response, which has no usable body.
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    ToastUtil.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                // This branch covers transport errors such as no network, where no response was
                // received.
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtil.netWrong();
            }
        });
    }

    private void reqUpdateStock(final Body.StockInfo stockInfo) {

        // Maps 0 to 1 and any other state to 0, so a state of 2 is sent as 0.
        int newState = stockInfo.getState() == 0 ? 1 : 0;
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateStock(stockInfo.getStockId(), newState);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                if (response != null && response.isSuccessful()) {
                    Body.CommonResp resp = response.body();
                    if (resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        if(mContext instanceof StockEditActivity){
                            ((StockEditActivity) mContext).reqFollowStockList();
                        }
                    } else {
                        // Any non-success code gets the same message, and unlike delete, there is
                        // no login retry here.
                        ProgressDialogUtils.getInstance().dissmissProgressDialog();
                        ToastUtil.toast("操作失败");
                    }
                } else {
                    ProgressDialogUtils.getInstance().dissmissProgressDialog();
                    ToastUtil.toast("操作失败");
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                ToastUtil.netWrong();
            }
        });
    }

    /**
     * Caches a row's child views so that a reused row skips findViewById.
     */
    class ViewHolder {
        TextView tv_stock_name;
        TextView tv_stock_label;
        TextView tv_start;
        TextView tv_pause;
        LinearLayout ll_delete;
    }
}
