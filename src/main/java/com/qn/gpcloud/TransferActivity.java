/*
 * Receives the payload of a tapped push notification through the notify-click base activity,
 * parses its JSON "body" extra into a message and passes that message's custom field to the push
 * manager's click handler. If reading, parsing or handling throws, it starts the app's launch
 * activity instead. In both paths the activity finishes itself, so it never stays on screen.
 */
package com.qn.gpcloud;

import android.content.Intent;
import android.os.Bundle;

import com.qn.gpcloud.manager.PushManager;
import com.qn.gpcloud.utils.LogUtils;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

// 可以使用UmengNotifyClickActivity代理跳转Activity，解决了： 当终端被用户杀死时，点击通知打开应用，无法获取到消息的问题。或者其他需要在应用内跳Activity需求。在跳转的Activity中“finish()”掉该Activity。
public class TransferActivity extends UmengNotifyClickActivity {
    private static String TAG = "TransferActivity";
    private static final String PREFERENCE_MSG_ID_KEY = "umeng_msg_id_key";

    @Override  
    protected void onCreate(Bundle bundle) {  
        super.onCreate(bundle);  
    }  
    
    @Override
    public void onMessage(Intent intent) {

        super.onMessage(intent); //此方法必须调用，否则无法统计打开数
        String message = intent.getStringExtra("body");
        LogUtils.log(TAG + " message:" + message);


        try {
            finish();
            UMessage msg = new UMessage(new JSONObject(message));
            PushManager.getInstance().handleClick(this, msg.custom, true);

        } catch (Exception e) {
            e.printStackTrace();
            // The fallback starts the launcher activity in a new task, and the reset flag lets an
            // existing task be reset when it is brought forward.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.qn.gpcloud");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launchIntent);
        }finally {
            finish();
        }


    }  



}
