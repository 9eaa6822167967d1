/*
 * Shows short toast messages. toast, netWrong and responseWrong go through showToast, which posts
 * the message after 50 ms on a shared Handler, using the application context captured at class
 * load. toastInCenter shows at once, centered, with the caller's context.
 */
package com.qn.gpcloud.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.qn.gpcloud.main.MyApplication;

public class ToastUtil {

	private static final int DEFAULT_TIME_DELAY = 50;
	
	private static Toast mToast = null;
	private static Handler mHandler = null;
	private static Context mContext = MyApplication.getContextObject();

	public static void toast(String msg) {
		try {
			
			showToast(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void toastInCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	// 显示Toast
	private static void showToast(final String msg){
		
		// A context that was null at class load, or a null message, drops the toast silently.
		if(mContext == null || msg == null){
			return;
		}

		if(mToast == null){
			mToast = new Toast(mContext);
		}

		if(mHandler == null){
			// new Handler() binds to the looper of the thread making the first call; without a
			// looper it throws, and the callers' catch blocks print it.
			mHandler = new Handler();
		}

		// 延时显示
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
