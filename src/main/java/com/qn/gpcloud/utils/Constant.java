package com.qn.gpcloud.utils;

/**
 * 全局常量
 */
public class Constant {

    // 服务器地址，必须以"/"结尾；测试与本机运行用系统属性 gpcloud.server.url 指向替身服务器
    public static final String SERVER_URL = System.getProperty("gpcloud.server.url", "http://127.0.0.1:18080/");

    // 微信分享落地页
    public static final String SHARE_URL = "https://share.example/download";

    // 微信开放平台AppID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
