/*
 * Reads UMENG_CHANNEL from the app's manifest meta-data, returning an empty string instead of
 * throwing when it is missing or unreadable.
 */
package com.qn.gpcloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：读取清单中的 UMENG_CHANNEL meta-data
 */
public class ChannelUtils {

    /**
     * 没有配置或读取失败时返回""，不抛异常
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // toString also covers values the manifest parser stores as numbers, such as a
                // purely numeric channel.
                return info.metaData.get("UMENG_CHANNEL").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
