/*
 * Thin wrappers over Log.i. The two-argument form lets the caller pick the tag, and falls back to
 * "tag" when the tag is empty or null.
 */
package com.qn.gpcloud.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志util
 */

public class LogUtils {

	/**
	 * Empty or null messages are logged as the text "null" under a fixed tag.
	 */
	public static void log(String msg) {
		Log.i("wyk", TextUtils.isEmpty(msg) ? "null" : msg);
	}

	public static void log(String tag, String msg) {
		String msgStr = TextUtils.isEmpty(msg) ? "null" : msg;
		Log.i(TextUtils.isEmpty(tag) ? "tag" : tag, msgStr);
	}
}
