/*
 * Static helpers with no shared state, covering package and version queries, window and keyboard
 * handling, and turning values into display text. Helpers without a Context parameter use
 * MyApplication's application context.
 */
package com.qn.gpcloud.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * Returns null when the package cannot be found; the two version getters turn that into "" and
     * 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本名，取不到时返回""（用作请求头，不能为null）
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 与本地保存的 curr_version 比较，决定升级记录红点
     */
    public static String getVersion(Context context) {
        // Returns exactly what getAppVersionName returns.
        return getAppVersionName(context);
    }

    public static boolean isAppExist(String packageName) {
        try {
            // The lookup succeeds only if the package is installed; NameNotFoundException means it
            // is not.
            MyApplication.getContextObject().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用是否还有界面任务在运行（进程在但界面都已退出时返回false）
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // A task counts when its base activity belongs to the package; tasks without a base
            // activity are skipped.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 修改activity透明度
     */
    public static void modifyActivityAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // FLAG_DIM_BEHIND dims whatever is behind the window, while alpha, for example 0.5f, makes
        // the window itself half transparent.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard tied to the window that holds the given view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 毫秒时间按 pattern 格式化，如 "yyyy/MM/dd"
     */
    public static String formatTime(long millis, String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads; the
        // device's default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 把 text 中所有（不分大小写的）key 标成主题红色；key 为空时原样返回
     */
    public static CharSequence highlight(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(MyApplication.getContextObject(), R.color.theme_red);
        String lowerText = text.toLowerCase();
        String lowerKey = key.toLowerCase();
        // Matching runs on lowercased copies but spans go on the original text, so "ABCabc" with
        // key "bc" marks positions 1 to 3 and 4 to 6.
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole match, so matches never overlap: key "aa" in
            // "aaa" marks only the first two letters.
            index = lowerText.indexOf(lowerKey, index + lowerKey.length());
        }
        return span;
    }

    /**
     * 价格（元）保留至多两位小数并去掉多余的0，如 98.00 -> "98"，9.90 -> "9.9"
     */
    public static String getProductPrice(double price) {
        // String.valueOf keeps the decimal digits as printed. For example, 9.995 becomes 10.00
        // after HALF_UP rounding and "10" after stripping zeros, and toPlainString avoids the
        // "1E+1" form.
        return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * 服务全称：名称加类别，如 "xx服务(盯个股)"
     */
    public static String getServiceFullName(Body.ServiceInfo serviceInfo) {
        if (serviceInfo.getCategory() == Define.RemindCategory.RC_Overall_VALUE) {
            return serviceInfo.getName() + "(盯全盘)";
        } else if (serviceInfo.getCategory() == Define.RemindCategory.RC_Single_VALUE) {
            return serviceInfo.getName() + "(盯个股)";
        }
        // Any other category returns the bare name.
        return serviceInfo.getName();
    }
}
