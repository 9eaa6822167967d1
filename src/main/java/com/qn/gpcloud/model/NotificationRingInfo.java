/*
 * Plain holder that pairs a notification channel's id and display name with the ring resource used
 * for it.
 */
package com.qn.gpcloud.model;

/**
 * 通知渠道及其铃声，ringResId 为0时用系统默认声音
 */
public class NotificationRingInfo {
    public String channelId;
    public String channelName;
    public int ringResId;

    public NotificationRingInfo(String channelId, String channelName, int ringResId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.ringResId = ringResId;
    }
}
