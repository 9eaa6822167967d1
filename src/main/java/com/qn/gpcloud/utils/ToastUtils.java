/*
 * Shows short toasts using the application context read once when the class loads. toast, netWrong
 * and responseWrong go through showToast, which posts a fresh Toast after a 50 ms delay on one
 * shared Handler that is created lazily. That Handler binds to the Looper of the thread that first
 * calls it, so later toasts also run on that thread. The try/catch wrappers catch the exception
 * Handler throws on a thread with no Looper. toastInCenter shows its toast at once, with the given
 * context.
 */
package com.qn.gpcloud.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.qn.gpcloud.main.MyApplication;

public class ToastUtils {

    private static Context mContext = MyApplication.getContextObject();
    private static Toast mToast;
    private static Handler mHandler;

    private static final int DEFAULT_TIME_DELAY = 50;

    public static void toast(String msg) {
        try {

            showToast(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toastInCenter(final Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void showToast(final String msg) {
        // mContext is read once at class initialisation; if it was null then, every call here does
        // nothing.
        if (mContext == null || msg == null) return;

        if (mToast == null) {
            mToast = new Toast(mContext);
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Each run replaces mToast with a new toast, so mToast keeps only the last one shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        }, DEFAULT_TIME_DELAY);
    }

    public static void netWrong() {
        try {
            showToast("网络连接错误");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void responseWrong() {
        try {
            showToast("请求错误");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
