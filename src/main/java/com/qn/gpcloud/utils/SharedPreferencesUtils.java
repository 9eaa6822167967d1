/*
 * Stores and reads the user's session, identity and app settings as key/value pairs. The key
 * constants name the entries, the save overloads write a String, boolean or int and commit at
 * once, and the get methods read entries back with a default. The constructor fetches the
 * preferences from the application context, so MyApplication must already hold its context before
 * the first getInstance call.
 */
package com.qn.gpcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qn.gpcloud.main.MyApplication;

/**
 * All keys share one private preferences file, "local_db". It is reached through a lazily created
 * shared instance.
 */
public class SharedPreferencesUtils {

	public static final String NICK_NAME = "nick_name";
	public static final String AVATAR_URL = "avatar_url";
	public static final String DEVICE_TOKEN = "device_token";
	/**
	 * The tests write this entry as an int (-1 when logged out) and read it with getIntFromLocal,
	 * so it is an int entry, not a string one.
	 */
	public static final String USER_ID = "user_pk_id";
	public static final String TOKEN_ID = "token_id";
	public static final String SHOWED_USER_GUIDE = "showed_user_guide";
	public static final String CURR_VERSION = "curr_version";
	/**
	 * Holds the session used for auto-login. The tests clear it by saving an empty string, which
	 * getFromLocal then returns just as it does for a missing key.
	 */
	public static final String LOGIN_SESSION = "login_session";
	public static final String AD_SHOW_TIMES = "ad_times";
	public static final String MAX_STOCK_COUNT = "max_stock_count";
	public static final String MAX_CONDITION_COUNT = "max_condition_count";

	private static SharedPreferencesUtils mInstance;

	private final String LOCAL_DB_NAME = "local_db";
	private SharedPreferences mSP; // SharedPreferences对象

	/**
	 * The constructor is public. Every instance reads and writes the same file.
	 */
	public SharedPreferencesUtils(){
		mSP = MyApplication.getContextObject().getSharedPreferences(LOCAL_DB_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtils getInstance(){
		if (mInstance == null){
			mInstance = new SharedPreferencesUtils();
		}

		return mInstance;
	}

	// 获取SharedPreferences对象
	public SharedPreferences getSP(){
		return mSP;
	}
	
	// 本地存储字符串
	public void saveToLocal(String key, String value){
		SharedPreferences.Editor editor = mSP.edit();

		editor.putString(key, value);
		// commit() writes synchronously before returning, so a read right after sees the value.
		editor.commit();
	}
	
	// 本地存储布尔类型
	public void saveToLocal(String key, boolean value){
		SharedPreferences.Editor editor = mSP.edit();

		editor.putBoolean(key, value);
		editor.commit();
	}

	// 本地存储整型类型
	public void saveToLocal(String key, int value){
		SharedPreferences.Editor editor = mSP.edit();

		editor.putInt(key, value);
		editor.commit();
	}

	// 本地读取
	public String getFromLocal(String key){
		// A missing key yields "" rather than null, so callers test for emptiness.
		return mSP.getString(key, "");
	}

	/**
	 * Missing keys return the caller's default.
	 */
	public int getIntFromLocal(String key, int defaultValue){
		return mSP.getInt(key, defaultValue);
	}
	
	public boolean getBooleanFromLocal(String key, boolean defaultValue){
		return mSP.getBoolean(key, defaultValue);
	}
}
