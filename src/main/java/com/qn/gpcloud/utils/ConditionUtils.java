/*
 * Builds one row view for a reminder condition and connects its buttons to the hosting
 * ConditionListActivity. The edit button opens that activity's update dialog with the condition's
 * type, id, value and remark. The delete button asks for confirmation first and then calls
 * deleteCondition. Both actions do nothing when the context is not a ConditionListActivity.
 */
package com.qn.gpcloud.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.stock.condition.ConditionListActivity;
import com.qn.gpcloud.proto.Body;

/**
 * 提醒条件列表的一行：名称、数值+单位、备注，以及修改、删除按钮
 */
public class ConditionUtils {

    public static View generateView(final Context context, String name, String unit, final Body.ConditionInfo conditionInfo) {
        // Inflated without a parent, so the caller must add the row to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.item_condition, null);
        TextView remarkTV = (TextView) view.findViewById(R.id.tv_remark);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_value)).setText(conditionInfo.getValue() + unit);
        // The value is followed directly by the unit with no space. The remark line is hidden when
        // the remark is null or empty, so rows without one take no space.
        remarkTV.setText(conditionInfo.getRemark());
        remarkTV.setVisibility(TextUtils.isEmpty(conditionInfo.getRemark()) ? View.GONE : View.VISIBLE);

        // 修改：值原样传给对话框（对话框会解析成数字）
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ConditionListActivity) {
                    ((ConditionListActivity) context).showUpdateConditionDialog(conditionInfo.getConditionType(),
                            conditionInfo.getConditionId(), conditionInfo.getValue(), conditionInfo.getRemark());
                }
            }
        });
        // 删除：用户确认后才删除
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the row's context, which must be an activity for show to
                // succeed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认删除该提醒吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (context instanceof ConditionListActivity) {
                            ((ConditionListActivity) context).deleteCondition(conditionInfo.getConditionId(),
                                    conditionInfo.getConditionType());
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog; nothing is deleted.
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        return view;
    }
}
