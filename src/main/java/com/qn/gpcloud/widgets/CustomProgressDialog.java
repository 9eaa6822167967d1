/*
 * Builds the dialog from a fixed style and layout in the private constructor, so instances come
 * only from createDialog. Touches outside the dialog do not cancel it, and setMessage returns the
 * dialog so calls can be chained.
 */
package com.qn.gpcloud.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.qn.gpcloud.R;

/**
 * 加载中对话框：转圈进度条和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context, R.style.custom_progress_dialog);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public CustomProgressDialog setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        return this;
    }
}
