/*
 * Keeps at most one loading dialog on screen through a lazily created shared instance. Each show
 * call first dismisses the previous dialog, then builds a new CustomProgressDialog on the given
 * context, sets its text and shows it, and records the context and a showing flag. Dismissal
 * depends on that recorded context, so show must have been called with an Activity before dismiss
 * can do more than clear the flag.
 */
package com.qn.gpcloud.utils;

import android.app.Activity;
import android.content.Context;

import com.qn.gpcloud.widgets.CustomProgressDialog;

/**
 * 请求服务器时，显示"正在加载..."
 */
public class ProgressDialogUtils {

	// 工具类本身的实例
	private static ProgressDialogUtils mInstance = null;

	// 我们自定义的ProgressDialog
	private CustomProgressDialog mCustomProgressDialog = null;

	// 上下文，用于触发ProgressDialog
	private Context mContext;

	// 判断ProgressDialog是否弹出，默认没有弹出false
	private boolean mShowing = false;

	// 替代构造方法
	public static ProgressDialogUtils getInstance(){
		if (mInstance == null){
			mInstance = new ProgressDialogUtils();
		}

		return mInstance;
	}

	/**
	 * 供外部调用，显示ProgressDialog
	 * 
	 * @param context  Context 上下文，触发的地方
	 * 
	 * @return CustomProgressDialog 
	 */
	public CustomProgressDialog showProgressDialogMessage(Context context){
		// Delegates with the default text, so both overloads share the same dismiss-then-show
		// path.
		return showProgressDialogMessage(context, "正在加载...");
	}

	public CustomProgressDialog showProgressDialogMessage(Context context, String message){
		
		// 如果这里在收到取消请求后再次发起了请求，那么ProgressDialog
		// 就需要消失，再重新显示
		dissmissProgressDialog();

		// Kept so that a later dismissal can check whether this context's Activity is finishing.
		mContext = context;

		mCustomProgressDialog = CustomProgressDialog.createDialog(context);
		// 设置加载的文字，默认是“正在加载...”
		mCustomProgressDialog.setMessage(message);

		mCustomProgressDialog.show();

		mShowing = true;

		return mCustomProgressDialog;
	}

	/**
	 * 关闭ProgressDialog
	 */
	public void dissmissProgressDialog(){

		// The context is cast to Activity. On this path only the flag is cleared; the dialog
		// reference stays as it is.
		if(mContext == null || ((Activity) mContext).isFinishing()) { // 没有上下文或页面销毁了，默认设置为false
			mShowing = false;
			return;
		}
		
		// A dialog that is no longer showing is left referenced and the flag is not reset.
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
			// Clearing the reference after dismissing means a second dismissal finds null and does
			// nothing.
			mCustomProgressDialog.dismiss();
			mCustomProgressDialog = null;
			mShowing = false;
		}
	}
}
