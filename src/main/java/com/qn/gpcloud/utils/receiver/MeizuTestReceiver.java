package com.qn.gpcloud.utils.receiver;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

/**
 * 魅族的"推送"推送
 */

public class MeizuTestReceiver extends UmengMeizuPushReceiver {
}
