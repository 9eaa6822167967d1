// Stand-in for the Umeng push SDK (written for this project).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** 通知的 after_open 为 go_custom 时点击调用 */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
