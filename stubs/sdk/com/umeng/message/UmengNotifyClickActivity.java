// Stand-in for the Umeng push SDK (written for this project).
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 厂商通道通知点击后打开的 Activity：onCreate / onNewIntent 时把 intent 交给 onMessage，
 * 消息 JSON 在 extra "body" 中。
 */
public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
