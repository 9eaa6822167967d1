/*
 * Plain holder of two strings, filled by Gson from push parameters.
 */
package com.qn.gpcloud.model;

/**
 * 推送自定义参数，由 Gson 从 {"key":..,"value":..} 解析
 */
public class PushCustomInfo {
    public String key;      // "1" 消息页，"2" 新闻详情
    public String value;
}
