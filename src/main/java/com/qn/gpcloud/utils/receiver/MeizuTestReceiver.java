package com.qn.gpcloud.utils.receiver;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

/**
 * 魅族推送通道的接收器（沿用友盟 UmengMeizuPushReceiver）
 */

public class MeizuTestReceiver extends UmengMeizuPushReceiver {
}
